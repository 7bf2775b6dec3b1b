/*
 * Label-printing home screen. It lists saved price-label templates in a two-column grid and lets
 * the user select, add, edit and delete them, connect a USB label printer, and print the selected
 * template a chosen number of times. Templates are loaded from PriceLabelRepository into
 * labelList, which the adapter displays directly. Every change arrives as a
 * SettlePriceLabelMainEvent on the default EventBus and is saved back at once. Each print or
 * connect request goes through connectAndPrint, which connects on a worker thread and then, on the
 * main thread, runs device detection, prints a sample, or hands the selected label to
 * LabelPrintController.
 */
package com.dravivia.pos.presentation.view.fragment.setting.pricelabel;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

/***
 *标签打印首页
 */

public class SettingPriceLabelMianV2Fragment extends BaseMainFragment<SettlePriceLabelMainEvent>
						implements View.OnClickListener {
	public static SettingPriceLabelMianV2Fragment newInstance() {
		return new SettingPriceLabelMianV2Fragment();
	}
	//标签列表
	private List<CustPriceLabelModel> labelList = new ArrayList<CustPriceLabelModel>();
	private RecyclerView templateListView;
	private LabelTempalteAdapter labelAdapter;
	private TextView newLabelButton;
	private TextView printerStatusText;
	/**
	 * Connection settings for the label printer, taken from LabelConnFeatureCache or from the USB
	 * dialog's result. While it is null, connectAndPrint refuses to print.
	 */
	private DevConnFeature connFeature;
	/**
	 * Set only by the connected (3) and disconnected (4) events, which connectAndPrint posts from
	 * its connect callbacks.
	 */
	private boolean deviceConnected = false;
	/**
	 * Bound to the main looper so connect callbacks, which arrive off the UI thread, can touch
	 * views and post events safely.
	 */
	private Handler uiHandler = new Handler(Looper.getMainLooper());
	private FastClickUtil fastClickUtil;
	private TSCPrinterWarpper printerWrapper;
	private TextView printCountText;
	/**
	 * Copies per print job, kept between 1 and 9999 by decreaseCount and increaseCount and passed
	 * to PrintProcessor in printViaDialog.
	 */
	private int printCount = 1;
	private PrinterController printer;
	private LabelPrintController printJobHandler;
	private PriceLabelSelectView statusHelper;
	private AutoConnController autoConnController;

	@Override
	protected void initViews() {
		newLabelButton = (TextView) findRootChildView(R.id.tv_new_label);
		printCountText = (TextView) findRootChildView(R.id.tv_print_count);
		templateListView = (RecyclerView) findRootChildView(R.id.rcv_label_template_list);

		newLabelButton.setOnClickListener(this);
		findRootChildView(R.id.rl_printer_connect).setOnClickListener(this);
		findRootChildView(R.id.tv_print_label).setOnClickListener(this);
		findRootChildView(R.id.iv_count_reduce).setOnClickListener(this);
		findRootChildView(R.id.iv_count_add).setOnClickListener(this);

		printerStatusText = (TextView) findRootChildView(R.id.tv_printer_connect_status);
        printerWrapper = new TSCPrinterWarpper(context);
	}

	/**
	 * Creates the auto-connect controller and binds its printer over USB. It must run before
	 * loadData, which may call autoConnect and so use autoConnController and printer.
	 */
	private void initConnController() {
		autoConnController = new AutoConnController(context);
		printer = autoConnController.getPrinterController();
		printer.bindUsb();
	}

	@Override
	public void onLazyInitView(Bundle savedInstanceState) {
		super.onLazyInitView(savedInstanceState);

		// Order matters: the adapter must exist before loadData calls notifyDataSetChanged, and
		// the controller must exist before loadData can start a connection.
		initConnController();
		setupTemplateList();
		loadData();
		statusHelper = new PriceLabelSelectView(context, getRootView());
		statusHelper.bindViews();
		// The subclass routes LabelPrintController's progress hints to this fragment's loading
		// dialog: a non-empty message is shown as is, an empty one falls back to the default
		// loading view, and the dialog is hidden when printing finishes.
		printJobHandler = new LabelPrintController(context) {

			@Override
			protected void showHint(String message) {
				super.showHint(message);
				if (!TextUtils.isEmpty(message)) {
					showLoadingDialog(message);
				} else {
					showDefaultLoading();
				}
			}

			@Override
			protected void onPrintFinished() {
				super.onPrintFinished();
				hideLoading();
			}
		};
		printJobHandler.setSelector(statusHelper);
	}

	/**
	 * Replaces the list contents with the repository's labels, redraws the grid and saves the list
	 * straight back. If a saved connection exists, it clears the status text and starts a
	 * detection-only connect; the text becomes "connected" only when event 3 arrives.
	 */
	private void loadData() {

		labelList.clear();
		//初始化数据
		List<CustPriceLabelModel> list = PriceLabelRepository.getInstance().loadLabels(context);
		labelList.addAll(list);
		//通知刷新
		labelAdapter.notifyDataSetChanged();
		//保存标签
		saveLabels();

		//加载连接配置
		connFeature = LabelConnFeatureCache.loadConnFeature();
		if (connFeature != null) {
			printerStatusText.setText("");
			autoConnect();
		}

	}

	private void setupTemplateList() {
		// The layout id passed here has no effect, because the adapter always inflates its own
		// template item layout. Editing opens the edit screen for the tapped label.
		labelAdapter = new LabelTempalteAdapter(context, 0, labelList) {
			@Override
			protected void onEditClick(CustPriceLabelModel label, int position) {
				super.onEditClick(label, position);
				//编辑标签
				start(SettingPriceLabelEditV2Fragment.newInstance(label));
			}
		};

		//初始化gridlayout
		GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
		templateListView.setLayoutManager(manager);
		// Item decoration for a 2-column grid, with spacing taken from the 8dp and 16dp dimension
		// resources.
		templateListView.addItemDecoration(new GridLayoutSpaceItemDecoration(2,
						(int) resources.getDimension(R.dimen.dp_8),
						(int) resources.getDimension(R.dimen.dp_16)));

		templateListView.setAdapter(labelAdapter);
		labelAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
				// Selecting a template needs the same edit permission as creating one; without it
				// the tap only shows a tip.
				if (UserPermissionManager.getInstance().lacksPermission(UserPermission.SETTING_USE_LABEL_TEMPLETE_INFO_EDIT)) {
					UserPermissionManager.showNoPermissionTip(context);
					return;
				}
				if (labelList.size() == 0) {
					return;
				}
				CustPriceLabelModel selectedLabel = labelList.get(position);
				if (selectedLabel == null) {
					return;
				}
				//标签选中
				for (CustPriceLabelModel label : labelList) {
					CustPriceLabelModel setting = label;
					setting.setSelected(false);
				}
				selectedLabel.setSelected(true);
				labelAdapter.notifyDataSetChanged();

				// Event 1 comes back to this fragment's onEventMainThread, which runs updateLabel;
				// that is how the new selection gets saved.
				EventBus.getDefault().post(new SettlePriceLabelMainEvent(1, selectedLabel));

			}

			@Override
			public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
				return false;
			}
		});
	}

	@Override
	public void onEventMainThread(SettlePriceLabelMainEvent event) {
		if (event == null) {
			return;
		}
		switch (event.getEventId()) {
			case 1:
				CustPriceLabelModel updateLabel = (CustPriceLabelModel) event.getData();
				if (updateLabel == null) {
					return;
				}
				updateLabel(updateLabel);
				break;
			case 2:
				CustPriceLabelModel deleteLabel = (CustPriceLabelModel) event.getData();
				if (deleteLabel == null) {
					return;
				}
				removeLabel(deleteLabel);
				break;
			case 3:
				deviceConnected = true;
				printerStatusText.setText(resources.getString(R.string.setting_label_common_text_06));
				break;
			case 4:
				deviceConnected = false;
				printerStatusText.setText("");
				break;
			case 6:
				CustPriceLabelModel custPriceLabelModel = (CustPriceLabelModel) event
								.getData();
				// Before the sample print, the label is stamped with the wrapper's current
				// device-type flag, which LabelParam.make later reads through isTaiBanDevice.
				boolean taiBanDevice = printerWrapper.isTaiBanDevice2();
				custPriceLabelModel.setTaiBanDevice(taiBanDevice);
				if (custPriceLabelModel != null) {
					printLabel(true, custPriceLabelModel);
				}
				break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_new_label:
				if (UserPermissionManager.getInstance().lacksPermission(UserPermission.SETTING_USE_LABEL_TEMPLETE_INFO_EDIT)) {
					UserPermissionManager.showNoPermissionTip(context);
					return;
				}
				// A null model opens the edit screen for a brand-new label.
				start(SettingPriceLabelEditV2Fragment.newInstance((CustPriceLabelModel) null));
				break;
			case R.id.rl_printer_connect:
				if (UserPermissionManager.getInstance().lacksPermission(UserPermission.SETTING_USE_LABEL_PRINTER)) {
					UserPermissionManager.showNoPermissionTip(context);
					return;
				}
				//弹出usb连接对话框
				UsbPrinterConnectDialog dialog = new UsbPrinterConnectDialog(context) {

					@Override
					public void onSearchStart() {
						getCallback();
					}

					@Override
					public void onStatusUpdated() {
						getRootView();
					}
				};
				dialog.startDiscovery(printer);
				dialog.show();

				dialog.setOnResultCallback(new BaseDialog.OnResultCallback2() {
					@Override
					public void onResult(Object data) {
						if (data != null && data instanceof DevConnFeature) {

							connFeature = (DevConnFeature) data;
							autoConnect();

						}
					}
				});
				break;
			case R.id.tv_print_label:
				if (fastClickUtil == null) {
					fastClickUtil = FastClickUtil.get();
				}

				// Clicks within 1000 ms of the previous one are ignored, so a double tap cannot
				// start two print jobs.
				if (fastClickUtil.isFastClick(1000L)) {
					return;
				}

				// Only the presence of a selection is checked here. printViaDialog looks the
				// selected label up again after the connection succeeds.
				CustPriceLabelModel model = getSelectedLabel();
				if (model == null) {
					ToastCommom.ToastShow(resources
									.getString(R.string.cashier_setting_text_select_label_tips));
					return;
				}
				printLabel(false, null);
				break;
			case R.id.iv_count_reduce:
				decreaseCount();
				break;
			case R.id.iv_count_add:
				increaseCount();
				break;
		}
	}

	/**
	 * 更新标签
	 */
	private void updateLabel(CustPriceLabelModel label) {
		CustPriceLabelModel updatedLabel = null;
		for (CustPriceLabelModel l : labelList) {
			if (l.getId() == label.getId()) {
				updatedLabel = l;
				break;
			}
		}

		if (label.isSelected()) {
			for (CustPriceLabelModel l : labelList) {
				if (updatedLabel == null) {
					l.setSelected(false);
					continue;
				}
				if (l.getId() != updatedLabel.getId()) {
					l.setSelected(false);
				}
			}
		}

		if (updatedLabel != null) {
			// An existing entry is updated in place, copying only data, image path and selection
			// state, so its position in the grid is kept.
			updatedLabel.setLabelData(label.getLabelData());
			updatedLabel.setLabelImageUrl(label.getLabelImageUrl());
			updatedLabel.setSelected(label.isSelected());
			updatedLabel.setTaiBanDevice(printerWrapper.isTaiBanDevice2());
		} else {
			boolean taiBanDevice = printerWrapper.isTaiBanDevice2();
			label.setTaiBanDevice(taiBanDevice);
			labelList.add(label);
		}

		labelAdapter.notifyDataSetChanged();
		//保存标签
		saveLabels();
	}

	/**
	 * 删除标签
	 */
	private void removeLabel(CustPriceLabelModel label) {
		CustPriceLabelModel deletedLabel = null;
		for (CustPriceLabelModel l : labelList) {
			if (l.getId() == label.getId()) {
				deletedLabel = l;
				break;
			}
		}

		if (deletedLabel != null) {
			String labelImageUrl = deletedLabel.getLabelImageUrl();

			if (!TextUtils.isEmpty(labelImageUrl)) {
				boolean deleteFileResult = FileUtils.deleteFile(new File(labelImageUrl));
				Logger.d("删除标签 清除标签图片缓存 deleteFileResult = " + deleteFileResult);
			}

			//删除
			labelList.remove(deletedLabel);
			labelAdapter.notifyDataSetChanged();
			//保存标签
			saveLabels();
		}
	}


	//打印标签
	private void printLabel(boolean mustCallback, CustPriceLabelModel model) {
		connectAndPrint(mustCallback, false, model);
	}

	/**
	 * Flags choose what happens after a successful connect: detection wins over cb, cb prints the
	 * given model as a sample, and otherwise the selected label is printed through the dialog
	 * flow. The connect runs on a new thread; both outcomes are posted back to the main looper,
	 * and errors from autoConn are only logged.
	 */
	private void connectAndPrint(final boolean cb,
	                             final boolean detection, final CustPriceLabelModel model) {
		if (connFeature == null) {
			ToastCommom.ToastShow("设备未连接");
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					autoConnController.autoConn(AutoConnController.ConnType.TYPE_USB_LABEL,
									connFeature, new ConnectCallback() {
										@Override
										public void onConnSuccess() {
											uiHandler.post(new Runnable() {
												@Override
												public void run() {
													Logger.d("AutoConnController autoConn onConnSuccess");
													// Event 3 reaches onEventMainThread, which sets
													// deviceConnected and shows the connected status
													// text. A failed connect posts 4 to clear them.
													EventBus.getDefault()
																	.post(new SettlePriceLabelMainEvent(3));
													if (detection) {
														printerWrapper.setConnected(true);
														printerWrapper.detectDevice();
													} else if (cb) {
														printSampleLabel(model);
													} else {
														printViaDialog();
													}
												}
											});
										}

										@Override
										public void onConnError(final int code, final String msg) {
											uiHandler.post(new Runnable() {
												@Override
												public void run() {
													Logger.d("AutoConnController autoConn onConnError " +
																	"code = " + code + "  msg = " + msg);
													EventBus.getDefault()
																	.post(new SettlePriceLabelMainEvent(4));
													ToastCommom.ToastShow(resources
																	.getString(R.string.cashier_setting_text_conn_device_tips));
												}
											});
										}
									});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 获取当前选中的标签模型
	 */
	private CustPriceLabelModel getSelectedLabel() {
		if (labelList == null || labelList.size() == 0) {
			return null;
		}

		for (CustPriceLabelModel label : labelList) {
			if (label.isSelected()) {
				return label;
			}
		}

		return null;
	}

	/**
	 * 保存标签模型
	 */
	private void saveLabels() {
		PriceLabelRepository.getInstance().saveLabels(labelList);
	}

	/**
	 * 打印选中的标签
	 */

	private void printViaDialog() {
		// Builds a PrintProcessor from the selected label's sub-items, the shared printer and the
		// current copy count, then lets LabelPrintController run the job and drive the loading
		// dialog.
		PrintProcessor process = new PrintProcessor();
		CustPriceLabelModel model = getSelectedLabel();
		List<SubLabelItem> data = model.getLabelData();
		Logger.d("标签打印数据 = " + model);
		process.setSubLabelItems(data);
		process.setCustPriceLabel(model);
		process.setPrinter(printer);
		process.setPrintCount(printCount);

		printJobHandler.setHandler(process);

		printJobHandler.printSelected();
	}

	/**
	 * 模拟打印数据
	 */
	private void printSampleLabel(CustPriceLabelModel model) {
		final CustPriceLabelModel selectLabel = model;
		final List<SubLabelItem> labelData = selectLabel.getLabelData();
		Logger.d("标签打印数据 = " + model);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					CommodityParam comdty = new CommodityParam();
					comdty.setBarcode("1234567890");
					comdty.setCommodityName("测试纯净水");
					comdty.setMemberPrice("2.50");
					comdty.setSellPrice("3.50");
					comdty.setShopName("XXX便利店");
					comdty.setSpecification("500ML/瓶");
					comdty.setUnit("瓶");
					comdty.setMemberPrice("3.20");
					comdty.setSupplier("XXX供应商");
					comdty.setNumberCard("88");
					comdty.setRemarks("这是测试的备注信息这是测试的备注信息");
					comdty.setCharging("这是测试的加料商品信息");

					// Layout values such as size, gap, direction, dpi, paper type and unit all
					// come from the label template; only the commodity data is sample text.
					LabelParam lb = LabelParam.make(comdty, labelData, selectLabel.getLabelWidth(),
									selectLabel.getLabelHeight(), selectLabel.getLabelInterval(), selectLabel.isPrintAttrTitle(),
									selectLabel.getDirection(),selectLabel.isTaiBanDevice(),
									selectLabel.getPrinterDpi(),selectLabel.getPaperType()
							,selectLabel.getUnit(),selectLabel.getUnitName());
					lb.setPrintCount(1);
					printer.print(lb);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Connects using the current connFeature and only runs device detection; nothing is printed.
	 */
	private void autoConnect() {
		connectAndPrint(false, true, null);
	}


	/**
	 * Lower bound: at 1 the tap does nothing, so the count never drops below one copy.
	 */
	private void decreaseCount() {
		if (printCount <= 1) {
			return;
		}
		printCount--;
		printCountText.setText(String.valueOf(printCount));
	}

	/**
	 * Upper bound: at 9999 the tap does nothing.
	 */
	private void increaseCount() {
		if (printCount >= 9999) {
			return;
		}
		printCount++;
		printCountText.setText(String.valueOf(printCount));
	}

	@Override
	public void onSupportVisible() {
		super.onSupportVisible();
		// statusHelper is created in onLazyInitView, so it can still be null if the fragment
		// becomes visible before lazy init has run.
		if (statusHelper != null) {
			statusHelper.loadShopCommodityCount();
		}
	}

	@Override
	public void onDestroyView() {
		// The printer exists only after lazy init; when it does, it is released before the view is
		// torn down.
		if (printer != null) {
			printer.release();
		}
		super.onDestroyView();
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_setting_main_price_label_v2;
	}

	public static class LabelTempalteAdapter extends
					CommonAdapter<CustPriceLabelModel> {
		public LabelTempalteAdapter(Context context, int itemLayoutId,
		                            List<CustPriceLabelModel> dataList) {
			super(context, R.layout.adapter_item_setting_price_label_template,
							dataList);
		}

		@Override
		protected void convert(ViewHolder holder, CustPriceLabelModel model, int position) {
			bindItemView(holder, model, position);
		}

		protected void bindItemView(ViewHolder holder,
		                            final CustPriceLabelModel model, final int position) {
			if (model == null) {
				return;
			}
			// Each item reflects the model's selection twice: through the item container's
			// selected state and through the check icon.
			final View itemView = holder.getView(R.id.item_content);
			itemView.setSelected(model.isSelected());

			ImageView iv_choice = (ImageView) holder.getView(R.id.iv_choice);
			if (model.isSelected()) {
				iv_choice.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_common_selected));
			} else {
				iv_choice.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_common_unselect));
			}

			ImageView contentImageView = (ImageView) holder.getView(R.id.iv_content_image);
			//默认标签使用内置图片
			if (model.getId() == 1524551166169l && model.getUpdateTime() == 1524878689556l) {
				Drawable imageDraw = mContext.getResources().getDrawable(R.drawable.icon_default_price_label);
				contentImageView.setImageDrawable(imageDraw);
			} else {
				ImageLoader.getInstance().load(mContext, model.getLabelImageUrl(), contentImageView);
			}

			holder.setText(R.id.tv_label_name, model.getName());
			// Renders size and gap in millimetres, for example "<size text>40mm x 30mm  <gap
			// text>2mm" for a 40 by 30 label with a 2 mm gap.
			holder.setText(R.id.tv_label_size, mContext.getResources().getString(R.string.setting_label_common_text_04)
							+ model.getLabelWidth() + "mm x " + model.getLabelHeight() + "mm  "
							+ mContext.getResources().getString(R.string.setting_label_common_text_05) + model.getLabelInterval() + "mm");
			holder.getView(R.id.tv_edit_label).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									onEditClick(model, position);
								}
							});
		}

		/**
		 * An empty hook for the edit button, overridden by the fragment to open the edit screen
		 * for that label.
		 */
		protected void onEditClick(CustPriceLabelModel label, int position) {

		}
	}
}
