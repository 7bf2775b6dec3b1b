/*
 * Shows the screen for adding or editing a Bluetooth ticket printer. It fills a PrinterConfigPanel
 * from an optional TicketPrinterCfgModel and offers paired devices found by a Bluetooth scan as
 * choices. On lazy init it builds the panel and a ConnConfigProvider, binds the config, then runs
 * a background task that checks the adapter, registers a broadcast listener and requests
 * discovery. Found or newly bonded devices are added to deviceList inside MainThreadHelper posts.
 * The selection dialog shares that list, and the entry matching the saved config is marked
 * selected. Destroying the view cancels discovery and unregisters the listener.
 */
package com.dravivia.pos.presentation.view.fragment.setting.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.executor.impl.BackgroundExecutor;
import com.dravivia.pos.domain.model.model.BaseSelectObject;
import com.dravivia.pos.domain.model.model.setting.DeviceModel;
import com.dravivia.pos.domain.model.model.setting.TicketPrinterCfgModel;
import com.dravivia.pos.main.App;
import com.dravivia.pos.main.MainThreadHelper;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.presentation.view.dialog.cashier.CommonSingleSelectionDialog;
import com.dravivia.pos.presentation.view.fragment.base.BaseBackFragment;
import com.dravivia.printer.universal.driver.bluetooth.utils.BluetoothBaudrateUtils;
import com.dravivia.printer.universal.driver.bluetooth.utils.BluetoothEventListener;
import com.dravivia.printer.universal.driver.conn.AutoConnController;
import com.dravivia.printer.universal.driver.conn.DevConnFeature;

import java.util.ArrayList;
import java.util.List;

/** 蓝牙打印机配置界面 */
public class SettingEditBluetoothPrinterFragment extends BaseBackFragment {

    private static final String TAG = "BluetoothPrinterFragment";

    /**
     * Assigned by checkBluetoothAvailable on the background task. It is null before that and on
     * devices without Bluetooth, so the receiver callbacks and onDestroyView depend on that task
     * having run.
     */
    private BluetoothAdapter bluetoothAdapter;

    /**
     * Created and registered by the background task only, so onDestroyView unregisters it only if
     * it exists.
     */
    private BluetoothEventListener bluetoothReceiver;

    private TextView titleView;

    /**
     * Config being edited. Null means a new printer, and bindPrinterConfig then keeps the "add"
     * title and leaves the panel's defaults.
     */
    private TicketPrinterCfgModel printerConfig;

    private PrinterConfigPanel printerHelper;

    /**
     * Package-private so the nested BluetoothConfigPanel can return it from getTester.
     */
    ConnConfigProvider callback;

    /**
     * Created on the first onSelectDevice and reused. It stays null until then, so every refresh
     * checks it first.
     */
    CommonSingleSelectionDialog selectionDialog;

    /**
     * Paired devices from the current scan. It is cleared each time startDiscovery runs, and the
     * selection dialog receives this same list through setData.
     */
    List<DeviceModel<BluetoothDevice>> deviceList = new ArrayList<>();

    /**
     * Stores the config before any view exists; onLazyInitView reads it later. Passing null opens
     * the screen in add mode.
     */
    public static SettingEditBluetoothPrinterFragment newInstance(TicketPrinterCfgModel config){
        SettingEditBluetoothPrinterFragment fragment = new SettingEditBluetoothPrinterFragment();
        fragment.setPrinterConfig(config);
        return fragment;
    }

    @Override
    public void onEventMainThread(BaseEvent event) {

    }

    @Override
    protected void onLazyInitView() {
        setupViews();
    }

    private void setupViews(){
        // ======================== 监听事件处理 ========================
        printerHelper = new BluetoothConfigPanel(this, context, getContentView());
        // Lets the panel read the current config, the panel itself and the chosen device address
        // without holding deviceList.
        callback = new ConnConfigProvider() {
            @Override
            public TicketPrinterCfgModel getConfig() {
                return printerConfig;
            }

            @Override
            public PrinterConfigPanel getPanel() {
                return printerHelper;
            }

            @Override
            public String getDeviceAddress() {
                // Returns null when nothing is selected or the entry has no device. Otherwise it
                // joins the address and the Android device type with "&&&&", e.g. a classic device
                // (DEVICE_TYPE_CLASSIC is 1) gives "AA:BB:CC:DD:EE:FF&&&&1".
                DeviceModel<BluetoothDevice> selectItem = DeviceModel.getSelectItem(deviceList);
                if(selectItem == null){
                    return null;
                }
                BluetoothDevice device = selectItem.getDevice();
                if(device == null){
                    return null;
                }
                return device.getAddress() + "&&&&" + device.getType();
            }
        };

        // Binding needs printerHelper to exist already. Discovery starts afterwards, so each
        // device it adds can be matched against printerConfig.
        bindPrinterConfig();
        startBluetoothDiscovery();
    }

    private void bindPrinterConfig(){
        // The title starts as the "add" text and switches to "edit" only after a non-null config
        // has been copied into the panel.
        titleView = (TextView) findView(R.id.tv_title);
        titleView.setText(resources.getString(R.string.setting_add_bluetooth_printer));
        if(printerConfig == null){
            return;
        }
        if(printerHelper != null){
            printerHelper.setConfig(printerConfig);
            printerHelper.setNameMode(printerConfig.getCfgType());
            // Calls getDevConnFeature() without a null check whenever a config exists; the name,
            // paper spec and feature string all come from it.
            printerHelper.setPrinterName(printerConfig.getDevConnFeature().getName());
            printerHelper.setPaperWidth(printerConfig.getDevConnFeature().getSpec());
            printerHelper.setMoneyBoxOn(printerConfig.isRelationMoneyBox());
            printerHelper.setTicketPointType(printerConfig.getTicketPointType());
            printerHelper.setKitchenPrintType(printerConfig.getTicketkitchenPrintType());
            printerHelper.setPrintCount(printerConfig.getPrintCountModel());
            printerHelper.setStartOn(printerConfig.getOpenStatus());
            printerHelper.setCommodityScope(printerConfig.getPrintCommodityType());
            // The stored feature string is the value selectDevice compares with each device
            // address.
            printerHelper.setDeviceName(printerConfig.getDevConnFeature().getFeatrue());
        }
        titleView.setText(resources.getString(R.string.setting_edit_bluetooth_printer));
    }

    public void setPrinterConfig(TicketPrinterCfgModel printerConfig) {
        this.printerConfig = printerConfig;
    }

    /**
     * Marks the first entry whose non-empty address equals the saved feature string, then stops.
     * It never clears other selections, and a null feature does nothing.
     */
    private void selectDevice(DevConnFeature device){
        if(device == null){
            return;
        }
        for(DeviceModel<BluetoothDevice> deviceModel : deviceList){
            BluetoothDevice androidDevice = deviceModel.getDevice();
            String address = androidDevice.getAddress();
            if(TextUtils.isEmpty(address)){
                continue;
            }
            if(address.equals(device.getFeatrue())){
                deviceModel.setSelect(true);
                break;
            }
        }
    }

    //开始搜索，需要在后台线程进行
    private void startBluetoothDiscovery() {

        // Runs off the UI thread because checkBluetoothAvailable may sleep for one second while
        // the adapter turns on.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                //检测蓝牙是否可用
                checkBluetoothAvailable();
                //注册蓝牙广播接收器
                bluetoothReceiver = new BluetoothEventListener() {
                    @Override
                    public void btStartDiscovery(Intent intent) {
                        Logger.t(TAG).d("正在搜索蓝牙设备...");
                    }

                    @Override
                    public void btFinishDiscovery(Intent intent) {
                        Logger.t(TAG).d("搜索完成...");
                    }

                    @Override
                    public void btFoundDevice(Intent intent) {
                        Logger.t(TAG).d("btFoundDevice...");
                        // The extra may be null; addDiscoveredDevice ignores a null device.
                        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        //只添加还没有添加过的
                        addDiscoveredDevice(device);
                    }

                    @Override
                    public void btStatusChanged(Intent intent) {
                        Logger.t(TAG).d("btStatusChanged...");
                        // Each state change asks a switched-off adapter to turn on. Once the
                        // adapter reports STATE_ON, discovery restarts, which also empties
                        // deviceList.
                        if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                            //如果没打开则开启蓝牙
                            bluetoothAdapter.enable();
                        }
                        if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                            startDiscovery();
                        }
                    }

                    @Override
                    public void btBondStatusChange(Intent intent) {
                        super.btBondStatusChange(intent);

                        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        // Only BOND_BONDED adds the device, so a device paired during the scan
                        // shows up in the list. BOND_BONDING and BOND_NONE are only logged.
                        switch (device.getBondState()) {
                            case BluetoothDevice.BOND_BONDING:
                                Logger.t(TAG).d("BlueToothTestActivity", "正在配对......");
                                break;
                            case BluetoothDevice.BOND_BONDED:
                                Logger.t(TAG).d("BlueToothTestActivity", "完成配对");
                                addDiscoveredDevice(device);
                                break;
                            case BluetoothDevice.BOND_NONE:
                                Logger.t(TAG).d("BlueToothTestActivity", "取消配对");
                            default:
                                break;
                        }
                    }
                };
                // The listener is registered and startDiscovery is called whatever
                // checkBluetoothAvailable returned; startDiscovery itself scans only when the
                // adapter is ready.
                bluetoothReceiver.register(context);
                //开始搜索
                startDiscovery();
            }
        });
    }

    // 检测蓝牙是否可用
    public boolean checkBluetoothAvailable() {
        //1.检测蓝牙是否可用
        //获得BluetoothAdapter
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter, it posts a toast and returns false.
        if (null == bluetoothAdapter) {
            // 设备不支持蓝牙
            MainThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    ToastCommom.ToastShow(context, "该设备不支持蓝牙");
                }
            });
            Logger.t(TAG).d("initCheck ### 该设备不支持蓝牙");
            return false;
        }
        // When not ready and the state is STATE_OFF, it enables the adapter, waits 1 s and returns
        // true without checking again. Any other not-ready state, such as turning on, shows
        // "蓝牙未打开" and returns false.
        if (!BluetoothBaudrateUtils.isReady(bluetoothAdapter)) {
            if (BluetoothAdapter.STATE_OFF == bluetoothAdapter.getState()) {
                //如果没打开则开启蓝牙
                bluetoothAdapter.enable();
                try {
                    //等待蓝牙开启
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // If interrupted, it prints the stack trace and still returns true.
                    e.printStackTrace();
                }
            } else {
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastCommom.ToastShow(context, "蓝牙未打开");
                    }
                });
                Logger.t(TAG).d("initCheck ### 蓝牙未打开");
                return false;
            }
        }
        return true;
    }

    // 开始搜索
    private void startDiscovery() {
        // Posted through MainThreadHelper. When the adapter is ready, it empties deviceList and
        // refreshes the dialog so old entries disappear, then scans. When not ready it does
        // nothing, and btStatusChanged retries once the adapter is on.
        MainThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                if (BluetoothBaudrateUtils.isReady(bluetoothAdapter)) {
                    deviceList.clear();
                    if(selectionDialog != null){
                        selectionDialog.refreshData();
                    }
                    BluetoothBaudrateUtils.startDiscovery(bluetoothAdapter);
                }
            }
        });
    }

    private void addDiscoveredDevice(final BluetoothDevice device) {
        // Does nothing for a null adapter or device. The name and address fallbacks below are used
        // only for the log line.
        if (bluetoothAdapter != null && device != null) {
            String dName = device.getName() == null ? "未知设备" : device.getName();
            String dAddress = device.getAddress() == null ? "未知地址" : device.getAddress();
            Logger.t(TAG).d("搜索到设备... dName = " + dName + "  dAddress = " + dAddress);
            MainThreadHelper.prepare();
            MainThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    //判断扫描到的设备是否已经绑定
                    if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                        // Skips an address that is already listed, so repeated found or bond
                        // broadcasts add one entry.
                        if(DeviceModel.isItemExist(deviceList, device.getAddress())){
                            return;
                        }
                        DeviceModel<BluetoothDevice> model = new DeviceModel<>();
                        model.setDevice(device);
                        model.setSelect(false);
                        model.setShowName(buildDeviceName(device));
                        deviceList.add(model);
                        // Matching runs again after every add, so the saved device is marked as
                        // soon as it arrives.
                        if(printerConfig != null){
                            selectDevice(printerConfig.getDevConnFeature());
                        }
                        if(selectionDialog != null){
                            selectionDialog.setData(deviceList);
                        }
                        if(selectionDialog != null){
                            selectionDialog.refreshData();
                        }
                    }
                }
            });
        }
    }

    /**
     * Replaces a null or empty name or address with a placeholder. E.g. name null and address
     * "AA:BB" gives "UnKnow Device(AA:BB)"; a null device gives "".
     */
    private String buildDeviceName(BluetoothDevice device) {
        if (device == null) {
            return "";
        }
        String sDeviceName = "UnKnow Device";
        String sDeviceAddr = "Unknow Address";
        if (device.getName() != null) {
            sDeviceName = device.getName();
        }
        if (TextUtils.isEmpty(sDeviceName)) {
            sDeviceName = "UnKnow Device";
        }

        if (device.getAddress() != null) {
            sDeviceAddr = device.getAddress();
        }

        if (TextUtils.isEmpty(sDeviceAddr)) {
            sDeviceAddr = "Unknow Address";
        }
        return sDeviceName + "(" + sDeviceAddr + ")";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //关闭蓝牙搜索，注销蓝牙广播接收器
        if(this.bluetoothAdapter != null){
            // Both calls check for null because the background task may not have created the
            // adapter or the receiver yet.
            BluetoothBaudrateUtils.cancelDiscovery(this.bluetoothAdapter);
        }
        if(this.bluetoothReceiver != null){
            this.bluetoothReceiver.unregister(context);
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Reloads the commodity count each time the fragment becomes visible. This is skipped
        // before lazy init has built the panel.
        if(printerHelper != null){
            printerHelper.loadShopCommodityCount();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting_common_printer_info_v1;
    }

    /**
     * Supplies the Bluetooth texts and conn type and holds the fragment to reach callback,
     * selectionDialog and pop.
     */
    static class BluetoothConfigPanel extends PrinterConfigPanel {

        final SettingEditBluetoothPrinterFragment fragment;

        BluetoothConfigPanel(SettingEditBluetoothPrinterFragment fragment, Context context, View fragmentContent) {
            super(context, fragmentContent);
            this.fragment = fragment;
        }

        // The text getters run inside the PrinterConfigPanel constructor, before fragment is assigned.
        @Override
        protected String getPrinterTypeName() {
            return App.getInstance().getString(R.string.setting_printer_mode_tips_05);
        }

        @Override
        protected String getDeviceTip() {
            return App.getInstance().getString(R.string.setting_printer_mode_tips_06);
        }

        @Override
        protected ConnConfigProvider getTester() {
            // Null until setupViews has assigned callback.
            return fragment.callback;
        }

        @Override
        protected void onClose() {
            fragment.pop();
        }

        @Override
        protected AutoConnController.ConnType getConnType() {
            return AutoConnController.ConnType.TYPE_BLUETOOTH;
        }

        @Override
        protected void onSelectDevice() {
            // The dialog is stored on the fragment so that addDiscoveredDevice and startDiscovery
            // can push list changes into it.
            if(fragment.selectionDialog == null){
                fragment.selectionDialog = new DeviceSelectionDialog(this, fragment.context);
            }
            fragment.selectionDialog.show();
        }

    }

    /**
     * Single-choice list over the fragment's deviceList, with a bottom button that opens the
     * system Bluetooth settings.
     */
    static class DeviceSelectionDialog extends CommonSingleSelectionDialog {

        final BluetoothConfigPanel panel;

        DeviceSelectionDialog(BluetoothConfigPanel panel, Context context){
            super(context);
            this.panel = panel;
        }

        @Override
        protected String getTitle() {
            return resources.getString(R.string.setting_printer_common_tips_02);
        }

        @Override
        protected void onViewsReady() {
            // An empty list leaves the dialog without data; later adds push it through setData.
            if(!CollectionUtil.isEmpty(this.panel.fragment.deviceList)){
                setData(this.panel.fragment.deviceList);
            }
        }

        @Override
        protected void onItemSelected(BaseSelectObject object) {
            if(object == null){
                return;
            }
            // Writes the display text, e.g. "Name(address)", into the panel. getDeviceAddress
            // reads the selected DeviceModel instead, not this text.
            this.panel.setDeviceName(object.getShowName());
        }

        @Override
        protected boolean hasBottomButton(){
            return true;
        }

        @Override
        protected String getBottomButtonText(){
            return resources.getString(R.string.setting_printer_common_tips_03);
        }

        @Override
        protected void onBottomButtonClick() {
            super.onBottomButtonClick();
            // Opens the system Bluetooth settings, where the user can pair a device; the
            // bond-change callback then adds it to the list.
            Intent intentSettings = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
            context.startActivity(intentSettings);
        }
    }
}
