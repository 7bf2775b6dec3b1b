/*
 * Binds USB printer entries to rows that show a readable device name and a check icon whose
 * selected state follows each item's isChecked flag.
 */
package com.dravivia.pos.presentation.view.adapter.setting;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dravivia.pos.R;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.printer.universal.driver.usbdevices.UsbDeviceItem;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * USB打印机列表Adapter
 */
public class UsbPrinterListAdapter extends CommonAdapter<UsbDeviceItem> {

    @Override
    protected void convert(ViewHolder holder, UsbDeviceItem item, int position) {
        bindItem(holder, item, position);
    }

    public UsbPrinterListAdapter(Context context, int layoutId, List<UsbDeviceItem> datas) {
        super(context, R.layout.adapter_printer_list, datas);
    }

    protected void bindItem(ViewHolder holder, UsbDeviceItem item, int position) {
        if (null == item) {
            return;
        }

        String printerName = null;
        // The manufacturer and product name getters on UsbDevice exist from API 21, so older
        // systems label the row with the vendor id.
        if (Build.VERSION.SDK_INT >= 21) {
            String manufacturerName = item.getDevice().getManufacturerName();
            String productName = item.getDevice().getProductName();
            printerName = FormatUtils.formatText(manufacturerName) + "  " + FormatUtils.formatText(productName);

            // Emptiness is tested on the raw names, not on the formatted text. If both names are
            // empty or null, the label becomes the vendor id instead, so a device with vendor id
            // 1155 shows VendorId：1155.
            if (TextUtils.isEmpty(manufacturerName) && TextUtils.isEmpty(productName)) {
                printerName = "VendorId：" + item.getDevice().getVendorId();
            }
        } else {
            printerName = "VendorId：" + item.getDevice().getVendorId();
        }
        holder.setText(R.id.tv_printer_name, printerName);

        ImageView ivChoice = (ImageView) holder.getView(R.id.iv_choice);
        ivChoice.setSelected(item.isChecked());
    }
}
