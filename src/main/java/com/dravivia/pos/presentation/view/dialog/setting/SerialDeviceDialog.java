/*
 * Lists the serial device paths reported by SerialDriver, marks a previously chosen path, and lets
 * the user pick one by tapping. On dismiss it hands the chosen path to the result callback. The
 * `devices` list is shared by the adapter, the click handler and getSelectedDevice. A tap clears
 * every flag before setting one, so tapping leaves at most one device selected.
 */
package com.dravivia.pos.presentation.view.dialog.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.setting.SerialDeviceModel;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.weight.serial.SerialDriver;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 串口选择弹框
 */
public class SerialDeviceDialog extends BaseDialog
{
	private RecyclerView recyclerView;
	private SerialDeviceAdapter adapter;
	/**
	 * Path to preselect; it stays null with the one-argument constructor, so nothing is
	 * preselected.
	 */
	private String selectedPath = null;
	private List<SerialDeviceModel> devices = new ArrayList<>();
	public SerialDeviceDialog(Context context)
	{
		super(context);
	}
	public SerialDeviceDialog(Context context, String selectedPath)
	{
		super(context);
		this.selectedPath = selectedPath;
	}

	private void initDialogViews()
	{
		setCloseView(R.id.rl_dialog_close);
		((TextView) findViewById(R.id.tv_dialog_title)).setText(resources.getString(R.string.cashier_text_select_seril_device));
		recyclerView = (RecyclerView) findViewById(R.id.rcv_list);

		adapter = new SerialDeviceAdapter(context, devices);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getDialogContext());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener()
		{
			@Override
			public void onItemClick(View view, RecyclerView.ViewHolder holder, int position)
			{
				if (CollectionUtil.isEmpty(devices)) return;
				// The adapter position indexes `devices` directly, since the adapter was built on
				// this same list.
				SerialDeviceModel model = devices.get(position);

				// Tapping the row that is already selected does nothing, so a tap can change the
				// selection but never clear it.
				if (model == null || model.isSelect())
				{
					return;
				}
				//操作选中状态
				{
					// Clearing every flag first keeps only one device selected after the tap.
					SerialDeviceModel.cleanSelect(devices);
					model.setSelect(true);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position)
			{
				return false;
			}
		});
		setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialogInterface)
			{
				// Closing without a selection shows a prompt and skips the callback, so the caller
				// gets no result.
				SerialDeviceModel selectedDevice = getSelectedDevice();
				if (selectedDevice == null)
				{
					ToastCommom.ToastShow(context, "请选择设备");
					return;
				}

				if (resultCallback != null)
				{
					resultCallback.onResult(selectedDevice.getDevicePath());
				}
			}
		});

		// The device list is built once when the dialog initializes; later device changes are not
		// picked up.
		SerialDriver driver = new SerialDriver();
		List<String> pathList = driver.listDevices();
		if (!CollectionUtil.isEmpty(pathList))
		{
			for (String path : pathList)
			{
				SerialDeviceModel model = new SerialDeviceModel();
				model.setDevicePath(path);
				model.setSelect(false);
				devices.add(model);
			}
			//默认选中选择的设备
			if (!TextUtils.isEmpty(selectedPath))
			{
				// If the saved path is not among the listed devices, every device stays
				// unselected.
				markSelected(selectedPath, devices);
			}
			// Redraws only when devices were found; otherwise the list stays empty.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void initDialog()
	{
		initDialogViews();
	}

	/**
	 * 获取选中的串口设备
	 */
	public SerialDeviceModel getSelectedDevice()
	{
		// Returns the first selected device in list order, or null when none is selected.
		if (CollectionUtil.isEmpty(devices)) return null;
		{
			for (SerialDeviceModel device : devices)
			{
				if (device.isSelect())
				{
					return device;
				}
			}
		}
		return null;
	}

	public static void markSelected(String selectedDevice, List<SerialDeviceModel> models)
	{
		if (CollectionUtil.isEmpty(models)) return;
		if (TextUtils.isEmpty(selectedDevice)) return;

		for (SerialDeviceModel target : models)
		{
			// Overwrites every model's flag: with "/dev/ttyS1" against paths ttyS0 and ttyS1, the
			// flags become false and true. Duplicate matching paths would all be marked.
			target.setSelect(selectedDevice.equals(target.getDevicePath()));
		}
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.dialog_baudrate_list;
	}

	public class SerialDeviceAdapter extends CommonAdapter
	{
		public SerialDeviceAdapter(Context context, List<SerialDeviceModel> datas)
		{
			super(context, R.layout.adapter_item_serial_printer_baudrate, datas);
		}

		@Override
		protected void convert(ViewHolder viewHolder, Object item, int position)
		{
			bindItem(viewHolder, ((SerialDeviceModel) item), position);
		}

		protected void bindItem(ViewHolder holder, SerialDeviceModel model, int positon)
		{
			if (model == null) return;
			// String.valueOf turns a missing path into the text "null" instead of failing.
			holder.setText(R.id.tv_cfg_name, String.valueOf(model.getDevicePath()));
			holder.getView(R.id.iv_select).setSelected(model.isSelect());
		}
	}
}
