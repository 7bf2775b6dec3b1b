/*
 * Shows the saved price-label templates in a two-column grid and manages a USB label printer for
 * printing them. The templates live in labelModels, which is loaded from PriceLabelRepository,
 * shown by LabelTempalteAdapter and written back after every add, update or delete. Edits,
 * deletions, connection results and print requests arrive as SettlePriceLabelMainEvent ids handled
 * in onEventMainThread. Printer work goes through connectPrinter, which connects on a background
 * thread and then, on the main thread, either detects the device type, prints one label or opens
 * the batch print dialog. initConnection and initRecyclerView must run before refreshData, because
 * refreshData uses the controller and the adapter they create.
 */
package com.dravivia.pos.presentation.view.fragment.setting.pricelabel;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.FileUtils;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.FastClickUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.setting.CustPriceLabelModel;
import com.dravivia.pos.main.events.SettlePriceLabelMainEvent;
import com.dravivia.pos.main.imageload.ImageLoader;
import com.dravivia.pos.presentation.view.adapter.decoration.GridLayoutSpaceItemDecoration;
import com.dravivia.pos.presentation.view.business.permission.UserPermission;
import com.dravivia.pos.presentation.view.business.permission.UserPermissionManager;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.setting.UsbPrinterConnectDialog;
import com.dravivia.pos.presentation.view.dialog.setting.pricelabel.PriceLabelBatchPrintDialog;
import com.dravivia.pos.presentation.view.dialog.setting.pricelabel.handler.PrintProcessor;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;
import com.dravivia.printer.universal.driver.PrinterController;
import com.dravivia.printer.universal.driver.conn.AutoConnController;
import com.dravivia.printer.universal.driver.conn.ConnectCallback;
import com.dravivia.printer.universal.driver.conn.DevConnFeature;
import com.dravivia.printer.universal.ticket.param.CommodityParam;
import com.dravivia.printer.universal.ticket.param.LabelParam;
import com.dravivia.printer.universal.view.SubLabelItem;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SettingPriceLabelMianFragment extends BaseMainFragment<SettlePriceLabelMainEvent> implements View.OnClickListener {

    private TextView newLabelView;
    private RecyclerView templateListView;
    private LabelTempalteAdapter templateAdapter;

    /**
     * 标签设置相关
     */
    private PrinterController printerDriver;
    private TextView printerStatusView;
    private AutoConnController autoConnController;

    private FastClickUtil fastClickUtil;
    private DevConnFeature devConnFeature;

    /**
     * Backs the grid adapter directly, so every change is followed by notifyDataSetChanged and
     * saveLabels to keep screen and storage in step; updateLabel deselects the others whenever a
     * selected template arrives.
     */
    private List<CustPriceLabelModel> labelModels = new ArrayList<>();
    /**
     * Set to true by event 3 and to false by event 4.
     */
    private boolean connected = false;

    /**
     * Connection callbacks are re-posted here so their view and EventBus work runs on the main
     * thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());//定义主线程的Handler，用于切换UI线程使用
    private TSCPrinterWarpper printerWrapper;

    public static SettingPriceLabelMianFragment newInstance() {
        SettingPriceLabelMianFragment fragment = new SettingPriceLabelMianFragment();
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting_main_price_label;
    }

    @Override
    protected void initViews() {
        newLabelView = (TextView) findRootChildView(R.id.tv_new_label);
        templateListView = (RecyclerView) findRootChildView(R.id.rcv_label_template_list);
        newLabelView.setOnClickListener(this);
        findRootChildView(R.id.rl_printer_connect).setOnClickListener(this);
        findRootChildView(R.id.rl_print_label).setOnClickListener(this);
        printerStatusView = (TextView) findRootChildView(R.id.tv_printer_connect_status);

        // Used for the device-type check after a detect connect and to stamp each template's
        // TaiBan flag.
        printerWrapper = new TSCPrinterWarpper(context);
    }

    private void initConnection() {
        autoConnController = new AutoConnController(context);
        //打印机connect
        printerDriver = autoConnController.getPrinterController();
        printerDriver.bindUsb();
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // Order matters: refreshData may call reconnectPrinter, which needs autoConnController,
        // and it notifies templateAdapter, which initRecyclerView creates.
        initConnection();
        initRecyclerView();
        refreshData();
    }

    private void refreshData() {
        // The list object is cleared and refilled rather than replaced, because the adapter keeps
        // a reference to this same list.
        labelModels.clear();
        List<CustPriceLabelModel> labels = PriceLabelRepository.getInstance().loadLabels(context);
        labelModels.addAll(labels);
        templateAdapter.notifyDataSetChanged();

        // Writes the freshly loaded list straight back to the repository.
        saveLabels();

        // A cached connection feature starts an automatic reconnect in detect mode; without one,
        // no connection is tried until a device is chosen in the connect dialog.
        devConnFeature = LabelConnFeatureCache.loadConnFeature();
        if (devConnFeature != null) {
            printerStatusView.setText("");
            reconnectPrinter();
        }
    }

    private void initRecyclerView() {
        templateAdapter = new LabelTempalteAdapter(context, 0, labelModels);
        final int span = 2;
        GridLayoutManager manager = new GridLayoutManager(getActivity(), span);
        templateListView.setLayoutManager(manager);
        // Adds dp_20 spacing between the two columns and between rows.
        templateListView.addItemDecoration(new GridLayoutSpaceItemDecoration(span,
                (int)resources.getDimension(R.dimen.dp_20), (int)resources.getDimension(R.dimen.dp_20)));
        templateListView.setAdapter(templateAdapter);

        templateAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (UserPermissionManager.getInstance().isPermissionDenied(UserPermission.SETTING_USE_LABEL_TEMPLETE_INFO_EDIT)) {
                    UserPermissionManager.showPermissionDeniedTips(context);
                    return;
                }

                // Keeps labelModels.get(position) from throwing when the list is empty.
                if (labelModels.size() == 0) {
                    return;
                }

                CustPriceLabelModel item = labelModels.get(position);
                if (item == null) {
                    return;
                }

                // Opens the editor on the tapped template, whose result is expected back as event
                // 1 or 2.
                start(SettingPriceLabelEditFragment.newInstance(item));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // do nothing
                return false;
            }
        });
    }

    @Override
    public void onEventMainThread(SettlePriceLabelMainEvent event) {
        if (event == null) return;

        // Ids: 1 updates or adds a template, 2 deletes one, 3 and 4 report connect success and
        // failure, 6 prints one label; any other id is ignored.
        switch (event.getEventId()) {
            case 1: {
                CustPriceLabelModel model = (CustPriceLabelModel) event.getData();
                if (model == null) return;

                updateLabel(model);
                break;
            }
            case 2: {
                CustPriceLabelModel model = (CustPriceLabelModel) event.getData();
                if (model == null) return;

                deleteLabel(model);
                break;
            }
            // Posted by connectPrinter on a successful connection; clears the status text.
            case 3:
                connected = true;
                printerStatusView.setText("");
                break;
            // Posted by connectPrinter when the connection fails.
            case 4: {
                connected = false;
                break;
            }
            // The TaiBan flag is refreshed from the wrapper before printing so LabelParam gets the
            // current device type.
            case 6: {
                CustPriceLabelModel model = (CustPriceLabelModel) event.getData();
                if (model != null) {
                    model.setTaiBanDevice(printerWrapper.isTaiBanDevice2());
                    connectAndPrint(true, model);
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_new_label:
                if (UserPermissionManager.getInstance().isPermissionDenied(UserPermission.SETTING_USE_LABEL_TEMPLETE_INFO_EDIT)) {
                    UserPermissionManager.showPermissionDeniedTips(context);
                    return;
                }
                // A null model opens the editor for a new template.
                start(SettingPriceLabelEditFragment.newInstance((CustPriceLabelModel)null));

                break;
            case R.id.rl_printer_connect: {
                if (UserPermissionManager.getInstance().isPermissionDenied(UserPermission.SETTING_USE_LABEL_PRINTER)) {
                    UserPermissionManager.showPermissionDeniedTips(context);
                    return;
                }

                // The dialog's search and status hooks show and hide the loading view through
                // searchDevices and updateStatusView.
                UsbPrinterConnectDialog dialog = new UsbPrinterConnectDialog(context) {
                    @Override
                    public void onSearchStart() {
                        searchDevices();
                    }

                    @Override
                    public void onStatusUpdated() {
                        updateStatusView();
                    }
                };
                dialog.startDiscovery(printerDriver);
                dialog.show();

                // Choosing a device yields a DevConnFeature, which becomes the current target and
                // is connected in detect mode; any other result is ignored.
                dialog.setResultCallback(new BaseDialog.OnResultCallback2() {
                    @Override
                    public void onResult(Object data) {
                        if (data != null && data instanceof DevConnFeature) {
                            devConnFeature = (DevConnFeature) data;
                            reconnectPrinter();
                        }
                    }
                });
                break;
            }
            case R.id.rl_print_label:
            {
                if (fastClickUtil == null) {
                    fastClickUtil = FastClickUtil.get();
                }
                // Taps that isFastClick(1000) reports as too quick are dropped, so one press
                // cannot start several connect threads.
                if (fastClickUtil.isFastClick(1000)) {
                    break;
                }
                // Batch printing needs a selected template; showPrintDialog reads the selection
                // again once the connection succeeds.
                CustPriceLabelModel model = getSelectedModel();
                if (model == null) {
                    ToastCommom.ToastShow(resources.getString(R.string.cashier_setting_text_select_label_tips));
                } else {
                    connectAndPrint(false, null);
                }
                break;
            }
        }
    }

    /**
     * Merges an edited template into labelModels by id. Example: ids 1 (selected) and 2 are listed
     * and an edited 2 arrives selected; 1 is deselected, and 2 keeps its position while taking the
     * new label data, image path, selection and TaiBan flag. An unknown id is appended instead,
     * and if it is selected every existing entry is deselected first.
     */
    private void updateLabel(CustPriceLabelModel model) {
        CustPriceLabelModel preDefaultModel = null;
        for (CustPriceLabelModel m : labelModels) {
            if (m.getId() == model.getId()) {
                preDefaultModel = m;
                break;
            }
        }

        if (model.isSelected()) {
            for (CustPriceLabelModel m : labelModels) {
                if (preDefaultModel == null) {
                    m.setSelected(false);
                } else if (m.getId() != preDefaultModel.getId()) {
                    m.setSelected(false);
                }
            }
        }

        // Only label data, image path, selection and TaiBan flag are copied; the listed entry
        // keeps its other fields.
        if (preDefaultModel != null) { //update
            preDefaultModel.setLabelData(model.getLabelData());
            preDefaultModel.setLabelImageUrl(model.getLabelImageUrl());
            preDefaultModel.setSelected(model.isSelected());
            preDefaultModel.setTaiBanDevice(printerWrapper.isTaiBanDevice2());
        } else { //add new
            model.setTaiBanDevice(printerWrapper.isTaiBanDevice2());
            labelModels.add(model);
        }
        templateAdapter.notifyDataSetChanged();
        saveLabels();
    }

    /**
     * Removes the template with the same id and deletes its cached image file; an unknown id
     * changes nothing and saves nothing.
     */
    private void deleteLabel(CustPriceLabelModel model) {
        CustPriceLabelModel toDelete = null;
        for (CustPriceLabelModel m : labelModels) {
            if (m.getId() == model.getId()) {
                toDelete = m;
                break;
            }
        }

        if (toDelete != null) {
            String imageUrl = toDelete.getLabelImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                //清除标签图片缓存
                boolean deleteFileResult = FileUtils.deleteFile(new File(imageUrl));
                Logger.d("删除标签 清除标签图片缓存 deleteFileResult = " + deleteFileResult);
            }
            labelModels.remove(toDelete);
            templateAdapter.notifyDataSetChanged();
            saveLabels();
        }
    }

    /**
     * Binds each template to a grid cell showing its selection mark, preview image, name and size.
     */
    public static class LabelTempalteAdapter extends CommonAdapter {

        protected void bindItem(ViewHolder viewHolder, CustPriceLabelModel item, int position) {
            if (item == null) {
                return;
            }
            viewHolder.getView(R.id.item_content).setSelected(item.isSelected());
            ((ImageView) viewHolder.getView(R.id.iv_choice)).setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
            ImageView imageView = (ImageView) viewHolder.getView(R.id.iv_content_image);
            // A template with exactly this id and update time shows the bundled default drawable;
            // any other template loads its image from labelImageUrl.
            if (item.getId() == 1524551166169L && item.getUpdateTime() == 1524878689556L) {
                imageView.setImageDrawable(this.mContext.getResources().getDrawable(R.drawable.icon_default_price_label));
            } else {
                ImageLoader.getInstance().load(this.mContext, item.getLabelImageUrl(), imageView);
            }
            viewHolder.setText(R.id.tv_label_name, item.getName());
            // For width 40, height 30 and interval 2 this shows "40mm*30mm*2mm".
            viewHolder.setText(R.id.tv_label_size, item.getLabelWidth() + "mm*" + item.getLabelHeight() + "mm*" + item.getLabelInterval() + "mm");
        }

        @Override
        protected void convert(ViewHolder viewHolder, Object item, int position) {
            bindItem(viewHolder, (CustPriceLabelModel) item, position);
        }

        /**
         * Each row is inflated from the fixed template item layout.
         */
        public LabelTempalteAdapter(Context context, int layoutResId, List datas) {
            super(context, R.layout.adapter_item_setting_price_label_template, datas);
        }

    }

    /**
     * Connects without the detect step, then prints printModel when print is true or opens the
     * batch print dialog when it is false.
     */
    private void connectAndPrint(boolean print, CustPriceLabelModel printModel) {
        connectPrinter(print, false, printModel);
    }

    /**
     * Needs devConnFeature; without it this only shows a toast and starts no thread. autoConn runs
     * on a new thread, and both callbacks move to mainHandler before touching views. detect takes
     * priority over print, so a detect connect never prints. An exception thrown by autoConn is
     * only printed, so no event 4 is posted for it.
     */
    private void connectPrinter(final boolean print, final boolean detect, final CustPriceLabelModel model) {
        if (devConnFeature == null) {
            ToastCommom.ToastShow("设备未连接");
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    autoConnController.autoConn(
                            AutoConnController.ConnType.TYPE_USB_LABEL,
                            devConnFeature,
                            new ConnectCallback() {
                                @Override
                                public void onConnSuccess() {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Logger.d("AutoConnController autoConn onConnSuccess");
                                            // Event 3 goes through EventBus so onEventMainThread
                                            // updates connected and the status text.
                                            EventBus.getDefault().post(new SettlePriceLabelMainEvent(3));

                                            if (detect) {
                                                //检测太邦打印机型号
                                                printerWrapper.setConnected(true);
                                                printerWrapper.detectDevice();

                                            } else if (print) {
                                                printLabel(model);
                                            } else {
                                                showPrintDialog();
                                            }

                                        }
                                    });
                                }

                                @Override
                                public void onConnError(int code, String msg) {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Logger.d("AutoConnController autoConn onConnError code = " + code + "  msg = " + msg);
                                            // Event 4 clears connected, and the toast asks the
                                            // user to check the device.
                                            EventBus.getDefault().post(new SettlePriceLabelMainEvent(4));
                                            ToastCommom.ToastShow(resources.getString(R.string.cashier_setting_text_conn_device_tips));
                                        }
                                    });
                                }
                            }
                    );

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Returns the first selected template, or null when the list is empty or nothing is selected.
     */
    private CustPriceLabelModel getSelectedModel() {
        if (labelModels == null || labelModels.size() == 0) {
            return null;
        }
        for (CustPriceLabelModel m : labelModels) {
            if (m.isSelected()) {
                return m;
            }
        }
        return null;
    }

    private void saveLabels() {
        PriceLabelRepository.getInstance().saveLabels(labelModels);
    }

    /**
     * Hands the selected template, its sub-items and the printer to a PrintProcessor that drives
     * the batch dialog; the print button checks that a template is selected before connecting.
     */
    private void showPrintDialog() {
        PriceLabelBatchPrintDialog dialog = new PriceLabelBatchPrintDialog(context);
        dialog.show();

        PrintProcessor processor = new PrintProcessor();
        CustPriceLabelModel labelMode = getSelectedModel();
        final List<SubLabelItem> subItems = labelMode.getLabelData();
        Logger.d("标签打印数据 = " + labelMode);
        processor.setSubLabelItems(subItems);
        processor.setCustPriceLabel(labelMode);
        processor.setPrinter(printerDriver);
        dialog.setPrintHandler(processor);
    }

    private void printLabel(final CustPriceLabelModel model) {
        final List<SubLabelItem> subItems = model.getLabelData();
        Logger.d("标签打印数据 = " + model);
        // The job is built and sent on a background thread to keep printing off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The label is filled with fixed sample commodity values rather than real
                    // goods data.
                    CommodityParam param = new CommodityParam();
                    param.setBarcode("1234567890");
                    param.setCommodityName("测试纯净水");
                    param.setMemberPrice("2.50");
                    param.setSellPrice("3.50");
                    param.setShopName("XXX便利店");
                    param.setSpecification("500ML/瓶");
                    param.setUnit("瓶");
                    param.setMemberPrice("3.20");
                    param.setSupplier("XXX供应商");
                    param.setNumberCard("88");

                    // Size, interval, direction, DPI, paper type and unit come from the template,
                    // together with its TaiBan flag.
                    LabelParam p = LabelParam.make(param,
                            subItems,
                            model.getLabelWidth(),
                            model.getLabelHeight(),
                            model.getLabelInterval(),
                            model.isPrintAttrTitle(),
                            model.getDirection(),
                            model.isTaiBanDevice(),
                            model.getPrinterDpi(),
                            model.getPaperType(),
                            model.getUnit(),
                            model.getUnitName());

                    // Each request from event 6 prints a single copy.
                    p.setPrintCount(1);

                    printerDriver.print(p);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Connects in detect mode, so success marks the wrapper connected and runs device detection
     * instead of printing.
     */
    private void reconnectPrinter() {
        connectPrinter(false,true, null);
    }

    // 搜索USB打印机期间显示加载框
    private void searchDevices() {
        showDefaultLoading();
    }

    // 搜索或连接有了结果，关闭加载框
    private void updateStatusView() {
        hideLoading();
    }
}
