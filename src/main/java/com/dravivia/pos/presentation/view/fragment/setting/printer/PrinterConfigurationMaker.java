/*
 * Creates one ticket printer configuration automatically on supported devices when no USB or
 * serial configuration is stored yet. autoAddPrinter moves the work to a background executor.
 * autoMakeConfiguration checks the device kind, then either promotes a matching existing
 * configuration to the default or starts a device search. The search tries USB first and falls
 * back to serial only when no USB device is found, and the first usable device goes to
 * createConfiguration. That method checks the stored configurations again just before saving,
 * because the searches answer through callbacks.
 */
package com.dravivia.pos.presentation.view.fragment.setting.printer;

import android.content.res.Resources;
import android.hardware.usb.UsbDevice;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.data.disk.db.dao.PrinterConfigDao;
import com.dravivia.pos.domain.executor.impl.BackgroundExecutor;
import com.dravivia.pos.domain.model.model.setting.SerialDeviceModel;
import com.dravivia.pos.domain.model.model.setting.TicketPrintCountModel;
import com.dravivia.pos.domain.model.model.setting.TicketPrinterCfgModel;
import com.dravivia.pos.domain.model.model.setting.UsbDeviceModel;
import com.dravivia.pos.main.App;
import com.dravivia.pos.main.utils.DeviceChecker;
import com.dravivia.printer.universal.WtPrinterSdk;
import com.dravivia.printer.universal.driver.base.OnFindDeviceResult;
import com.dravivia.printer.universal.driver.conn.DevConnFeature;
import com.dravivia.printer.universal.driver.conn.DevConnType;
import com.dravivia.printer.universal.driver.conn.DeviceConnUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PrinterConfigurationMaker {
	private static final String TAG = "PrinterConfigurationMak";

	/**
	 * Runs detection and saving off the calling thread, so the caller returns at once and never
	 * sees a result or an error.
	 */
	public void autoAddPrinter() {
		BackgroundExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				autoMakeConfiguration();
			}
		});
	}

	private void autoMakeConfiguration() {
		Logger.t(TAG).d("自动添加打印机 ### 初始化...");

		boolean isWtTsDevice = DeviceChecker.isWtTsDevice();
		boolean isWtDsDevice = DeviceChecker.isWtDsDevice();

		Logger.t(TAG).d("自动添加打印机 ### 设备检测 ### isWtTsDevice = " + isWtTsDevice);
		Logger.t(TAG).d("自动添加打印机 ### 设备检测 ### isWtDsDevice = " + isWtDsDevice);

		// Exactly one of the two device checks must be true: neither means the device is
		// unsupported, and both is treated as a faulty detection; in either case nothing is
		// created.
		if (!isWtTsDevice && !isWtDsDevice) {
			Logger.t(TAG).d("自动添加打印机 ### 设备检测 ### 当前设备不是星橙设备，无法自动添加打印机");
			return;
		}
		if (isWtTsDevice && isWtDsDevice) {
			Logger.t(TAG).d("自动添加打印机 ### 设备检测 ### 当前设备检测异常");
			return;
		}
		if (isWtTsDevice || isWtDsDevice) {
			Logger.t(TAG).d("自动添加打印机 ### 设备检测 ### 检测到当前设备是星橙设备");
		}

		if (isWtTsDevice) {
			Logger.t(TAG).d("自动添加打印机 ### 设备检测 ### 星橙T系列设备");
		}
		// spec records which check matched: 1 for the first, 2 for the second; createConfiguration
		// turns it into a paper width of 80 or 58.
		int spec = 1;
		if (isWtDsDevice) {
			Logger.t(TAG).d("自动添加打印机 ### 设备检测 ### 星橙D系列设备");
			spec = 2;
		}

		boolean needAuto = isNeedAutoMakeConfiguration();
		Logger.t(TAG).d("自动添加打印机 ### isNeedAutoMakeConfiguration = " + needAuto);

		// When a USB or serial configuration already exists, no new one is made, but an existing
		// one may still be promoted to the default.
		if (!needAuto) {
			updateDefaultConfiguration();
			Logger.t(TAG).d("自动添加打印机 ### 已存在USB或串口打印机配置，自动添加打印机配置结束");
			return;
		}

		handleUsbPrinter(spec);
	}

	/**
	 * Reached only from the USB search when it finds no devices. Connection type 2 is the serial
	 * value that isNeedAutoMakeConfiguration counts, and the device path becomes the connection
	 * feature.
	 */
	private void handleSerialPrinter(final int spec) {
		Logger.t(TAG).d("自动添加打印机 ### onHandleSerialPrinter");

		findSerialDevices(new OnFindResult<SerialDeviceModel>() {
			@Override
			public void onResult(List<SerialDeviceModel> models) {
				if (CollectionUtil.isEmpty(models)) {
					Logger.t(TAG).d("自动添加打印机 ### 没有检测到串口打印设备");
					Logger.t(TAG).d("自动添加打印机 ### 没有检测到打印设备，无法自动添加打印机配置");
				} else {
					SerialDeviceModel model = SerialDeviceModel.getDefaultPrinter(models);
					if (model == null) {
						Logger.t(TAG).d("自动添加打印机 ### 获取串口打印机设备失败 SerialDeviceModel = null");
						return;
					}

					Logger.t(TAG).d("自动添加打印机 ### 开始创建串口打印机配置");

					createConfiguration(spec, 2, model.getDevicePath());
				}
			}
		});
	}

	/**
	 * Only the first USB device is used, saved with connection type 1 and the feature string from
	 * DeviceConnUtils. A null first entry or a null UsbDevice ends the search without trying
	 * serial.
	 */
	private void handleUsbPrinter(final int spec) {
		Logger.t(TAG).d("自动添加打印机 ### onHandleUsbPrinter");

		findUsbDevices(new OnFindResult<UsbDeviceModel>() {
			@Override
			public void onResult(List<UsbDeviceModel> models) {
				if (CollectionUtil.isEmpty(models)) {
					Logger.t(TAG).d("自动添加打印机 ### 没有检测到USB打印设备");
					handleSerialPrinter(spec);
				} else {
					UsbDeviceModel model = models.get(0);
					if (model == null) {
						Logger.t(TAG).d("自动添加打印机 ### 获取USB打印机设备失败 UsbDeviceModel = null");
						return;
					}

					UsbDevice usbDevice = model.getUsbDevice();
					if (usbDevice == null) {
						Logger.t(TAG).d("自动添加打印机 ### 获取USB打印机设备失败 usbDevice = null");
						return;
					}

					Logger.t(TAG).d("自动添加打印机 ### 开始创建USB打印机配置");

					createConfiguration(spec, 1, DeviceConnUtils.getUsbFeature(usbDevice));
				}
			}
		});
	}

	/**
	 * synchronized on this instance, so the re-check and save of one call cannot interleave with
	 * another call on the same object.
	 */
	private synchronized void createConfiguration(int spec, int connType, String path) {
		try {
			TicketPrinterCfgModel configuration = new TicketPrinterCfgModel();

			//设置连接
			DevConnFeature devConnFeature = new DevConnFeature();
			// One millisecond timestamp becomes the shared id of the connection, the print counts
			// and the configuration, which links the three records.
			devConnFeature.setId(System.currentTimeMillis());
			devConnFeature.setName(getDefaultPrinterName());
			devConnFeature.setSpec(spec == 1 ? 80 : 58);
			devConnFeature.setType(connType);
			devConnFeature.setFeatrue(path);
			// Serial connections (type 2) get a baud rate of 115200; USB gets 0.
			devConnFeature.setBaudrate(connType == 2 ? 115200 : 0);

			//设置打印份数
			TicketPrintCountModel printCountModel = new TicketPrintCountModel();
			printCountModel.setId(devConnFeature.getId());
			printCountModel.setOfflineOrderCount(1);//现场交易1张
			printCountModel.setNetworkOrderCount(1);//网络交易1张
			printCountModel.setReturnOrderCount(1);//退货交易1张
			printCountModel.setHandoverCount(1);//交接班打印1张
			printCountModel.setMemberRechargeCount(1);//会员充值打印1张
			printCountModel.setPlaceOrderCount(1);//预单打印1张
			printCountModel.setReturnFoodCount(1);//退菜单打印1张
			printCountModel.setChangeDeskCount(1);//换台单打印1张
			printCountModel.setRemoveOrderCount(1);//请单打印1张

			configuration.setCfgId(devConnFeature.getId());
			configuration.setDevConnFeature(devConnFeature);
			configuration.setPrintCountModel(printCountModel);
			configuration.setRelationMoneyBox(true);
			configuration.setRelationSettlePrint(false);
			configuration.setTicketPointType(0);
			configuration.setPrintCommodityType(0);
			// cfgType 1 marks the default configuration, the same value updateDefaultConfiguration
			// checks for.
			configuration.setCfgType(1);

			Logger.t(TAG).d("自动添加打印机 ### 创建的打印机配置 ### configuration = " + configuration);

			// The device search answered asynchronously, so another configuration may have been
			// stored since the first check; if a USB or serial one now exists, saving is skipped.
			boolean needAuto = isNeedAutoMakeConfiguration();
			Logger.t(TAG).d("自动添加打印机 ### 在保存配置前再次确认是否需要添加 #### isNeedAutoMakeConfiguration = " + needAuto);
			if (!needAuto) {
				Logger.t(TAG).d("自动添加打印机 ### 在保存配置前再次确认是否需要添加 ###　已存在USB或串口打印机配置，自动添加打印机配置结束");
				return;
			}

			PrinterConfigDao.savePrinterConfig(configuration);
			Logger.t(TAG).d("自动添加打印机 ### 创建打印机配置完成");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private interface OnFindResult<T> {
		void onResult(List<T> list);
	}

	/**
	 * results is cleared on every SDK answer, so each callback receives only the latest devices. A
	 * null or empty SDK list yields an empty list, which starts the serial fallback.
	 */
	private void findUsbDevices(final OnFindResult<UsbDeviceModel> callback) {
		final List<UsbDeviceModel> results = new ArrayList<>();

		WtPrinterSdk.getInstance().findDevices(DevConnType.TYPE_USB, new OnFindDeviceResult<UsbDevice>() {
			@Override
			public void onResult(List<UsbDevice> list) {
				results.clear();

				if (!CollectionUtil.isEmpty(list)) {
					results.addAll(UsbDeviceModel.make(list));
				}

				if (callback != null) {
					callback.onResult(results);
				}
			}
		});
	}

	private void findSerialDevices(final OnFindResult<SerialDeviceModel> callback) {
		final List<SerialDeviceModel> results = new ArrayList<>();

		WtPrinterSdk.getInstance().findDevices(DevConnType.TYPE_SERIAL, new OnFindDeviceResult<String>() {
			@Override
			public void onResult(List<String> list) {
				// A null list ends the serial search without any callback, while an empty list
				// still calls back and is logged as no device found.
				if (list == null) return;

				results.clear();

				if (!CollectionUtil.isEmpty(list)) {
					results.addAll(SerialDeviceModel.make(list));
				}

				if (callback != null) {
					callback.onResult(results);
				}
			}
		});
	}

	/**
	 * 是否自动添加打印机配置
	 */
	private boolean isNeedAutoMakeConfiguration() {
		// Returns true when nothing is stored or no configuration has connection type 1 or 2;
		// entries without a connection feature are skipped. For example, a single configuration of
		// type 3 gives true.
		List<TicketPrinterCfgModel> all = PrinterConfigDao.findAllPrinterConfigs();
		Logger.t(TAG).d("自动添加打印机 ### 检查已有的打印机配置 ### all = " + all);
		if (CollectionUtil.isEmpty(all)) {
			return true;
		}

		for (TicketPrinterCfgModel configuration : all) {
			DevConnFeature feature = configuration.getDevConnFeature();
			if (feature == null) continue;

			if (feature.getType() == 1 ||
				feature.getType() == 2) {
				return false;
			}
		}

		return true;
	}

	/**
	 * 更新默认的Printer配置：
	 * 1. 判断本地是否存在名称为小票打印的配置，
	 * 2. 判断是否存在默认的配置，
	 * 3. 如果存在名称为小票打印的配置，并且不存在默认的配置，修改成默认的配置
	 */
	private void updateDefaultConfiguration() {
		List<TicketPrinterCfgModel> all = PrinterConfigDao.findAllPrinterConfigs();
		Logger.t(TAG).d("自动添加打印机 ### 检查已有的打印机配置 ### all = " + all);

		final String nameX = "小票打印";

		// count tallies USB or serial configurations with cfgType 0 and the name in nameX. Any
		// cfgType 1 entry resets it to 0 and stops the scan, so an existing default blocks every
		// change.
		int count = 0;
		for (TicketPrinterCfgModel configuration : all) {
			DevConnFeature feature = configuration.getDevConnFeature();
			if (feature == null) continue;

			if (feature.getType() == 1 ||
				feature.getType() == 2) {

				if (configuration.getCfgType() == 0 && nameX.equals(feature.getName())) {
					count++;
				}
			}

			if (configuration.getCfgType() == 1) {
				count = 0;
				Logger.t(TAG).d("自动添加打印机 ### 修改默认打印机配置类型和名称 ### 已存在默认配置，不做修改");
				break;
			}
		}

		// Only a single candidate is promoted. For example, two matching entries give count 2 and
		// nothing is changed.
		if (count != 1) {
			Logger.t(TAG).d("自动添加打印机 ### 修改默认打印机配置类型和名称 ### count = " + count);
			return;
		}

		// Uses the same match as the first pass, so it reaches the one counted entry, marks it as
		// the default, renames it and writes it back.
		for (TicketPrinterCfgModel configuration : all) {
			DevConnFeature feature = configuration.getDevConnFeature();
			if (feature == null) continue;

			if ((feature.getType() == 1 || feature.getType() == 2) &&
				(configuration.getCfgType() == 0 && nameX.equals(feature.getName()))) {
				configuration.setCfgType(1);

				feature.setName(getDefaultPrinterName());
				PrinterConfigDao.updatePrinterConfig(configuration);
			}
		}

		Logger.t(TAG).d("自动添加打印机 ### 修改默认打印机配置类型和名称 ### 修改完成");
	}

    /**
     * Returns a fixed built-in name when the app has no Resources; otherwise reads the string
     * resource, so the name follows the app's locale.
     */
    public static String getDefaultPrinterName() {
		Resources resources = App.getInstance().getResources();
		if (resources == null) return "内置小票打印机";
		return resources.getString(R.string.cashier_setting_printer_name_02);
    }
}
