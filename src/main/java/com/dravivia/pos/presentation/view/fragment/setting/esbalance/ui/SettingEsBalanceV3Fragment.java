/*
 * Drives the electronic scale settings screen: it shows whether the pricing scale is reachable,
 * lets the user choose the barcode scale brand, manage the saved IP addresses for that brand, and
 * open the label, hotkey and PLU transfer screens. initViews binds the views and click handlers.
 * Each time the screen becomes visible, refreshConnection probes the scale over serial or USB;
 * when it is hidden, the status resets and any serial link closes. The esModel field, ipList,
 * currentIpBean and ipSelectDialog are shared between the IP select dialog and the add/edit/delete
 * callbacks. The chosen IP is persisted per brand through DaHuaConfig2 or DingJianConfig.
 */
package com.dravivia.pos.presentation.view.fragment.setting.esbalance.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenbenor.electricscale.utils.SPGlobalUtils;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.common.log.util.MLog;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.BaseSelectObject;
import com.dravivia.pos.domain.model.model.EsIpAddressBean;
import com.dravivia.pos.domain.model.model.EsModelBean;
import com.dravivia.pos.main.events.SettingElectronicBalanceEvent;
import com.dravivia.pos.main.helper.electronic.StubUsbHelper;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.presentation.view.business.callback.ICommonCallback;
import com.dravivia.pos.presentation.view.business.permission.UserPermission;
import com.dravivia.pos.presentation.view.business.permission.UserPermissionManager;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.cashier.CommonSingleSelectionDialog;
import com.dravivia.pos.presentation.view.dialog.setting.EsIpEditDialog;
import com.dravivia.pos.presentation.view.dialog.setting.ValuationBalanceDialog;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;
import com.dravivia.pos.presentation.view.fragment.setting.ConnectConfig;
import com.dravivia.pos.presentation.view.fragment.setting.DaHuaSerialConnector;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.base.BalanceConfigProvider;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.common.EsIpRepository;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.common.EsModel;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.EsBalanceHotkeyFragment;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.EsBalanceLabelFragment;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.config.DaHuaConfig2;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian.DingJianEsBalanceHotkeyFragment;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian.DingJianEsBalanceLabelFragment;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian.driver.DingJianConfig;
import com.dravivia.weight.serial.DaHuaAscHandler;
import com.dravivia.weight.usb.pl2303hxa.Pl2303Device;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 电子秤界面
 */
public class SettingEsBalanceV3Fragment extends BaseMainFragment<SettingElectronicBalanceEvent> implements View.OnClickListener {

    /**
     * Log tag for the MLog calls in this class.
     */
    private static final String TAG = "EsBalanceV2Fragment";

    private TextView tvValuationBalance;
    private TextView tvBarcodeModel;
    private View blockBarcodeIp;
    private TextView tvBarcodeIp;


    /**
     * Replaced by a new connector on every serial probe in refreshConnection; onSupportInvisible
     * disconnects it when one exists.
     */
    private DaHuaSerialConnector scaleConnection;

    /**
     * Loaded from EsIpRepository each time the IP select dialog opens, then appended to or shrunk
     * by the add and delete callbacks and pushed back into ipSelectDialog. The edit dialog is only
     * reachable from the select dialog, so this list has been loaded before those callbacks run.
     */
    private List<EsIpAddressBean> ipList;
    private CommonSingleSelectionDialog ipSelectDialog;

    /**
     * Entry whose IP matches the persisted IP for the current brand; the edit and delete callbacks
     * compare its id to decide whether the persisted IP must change too.
     */
    private EsIpAddressBean currentIpBean;

    /**
     * Starts as DAHUA but is overwritten from BalanceConfigProvider in initViewData and on the
     * label and hotkey clicks, and changed and saved by the brand dialog; the IP handlers read it
     * to pick the config store and the repository type (1 or 2).
     */
    private EsModel esModel = EsModel.DAHUA; // 默认大华




    public static SettingEsBalanceV3Fragment newInstance() {
        return new SettingEsBalanceV3Fragment();
    }



    /**
     * initSerial gives SPGlobalUtils its context before any saved settings are read. initViewData
     * must assign the TextView fields before refreshConnection or the click handlers write to
     * them.
     */
    @Override
    protected void initViews() {
        initSerial();
        initViewData();
        initListeners();
    }




    /**
     * Shows connection status in tvValuationBalance. Connect type 2 means serial: the label first
     * reads "not connected", then a fresh DaHuaSerialConnector tries the saved device path and
     * baud rate, and only onConnected changes the label. Any other type searches USB for PL2303
     * devices.
     */
    private void refreshConnection() {
        // The context must be set before ConnectConfig is read.
        ConnectConfig.initContext(context);
        int connectType = ConnectConfig.getConnectType();
        // 2: 串口
        if (connectType == 2) {
            // Despite the variable name, this holds the serial device path; it is what the label
            // shows once connected.
            final String ipAddress = ConnectConfig.getSerialDevicePath();
            final int baudRate = ConnectConfig.getBaudRate();
            tvValuationBalance.setText(resources.getString(R.string.txt_tv_electronic_no_connect));
            scaleConnection = new DaHuaSerialConnector();
            scaleConnection.connect(ipAddress, baudRate, new DaHuaAscHandler.OnResultCallback() {
                @Override
                public void onConnected() {
                    Logger.d("大华计价秤 onConnected ### 连接成功");
                    tvValuationBalance.setText(ipAddress + resources.getString(R.string.txt_tv_electronic_connected));
                    // The link is used only as a status probe: once connected, the label is
                    // updated and the port is closed at once, so the other callbacks only log.
                    scaleConnection.disconnect();
                }

                @Override
                public void onDisConnect() {
                    Logger.d("大华计价秤 onConnected ### 已断开连接");
                }

                @Override
                public void onSuccess(String weight) {
                    Logger.d("大华计价秤 onSuccess ### weight = " + weight);
                }

                @Override
                public void onError(String msg) {
                    Logger.d("大华计价秤 onError ### msg = " + msg);
                }
            });
        } else {
            // usb
            StubUsbHelper hepler = new StubUsbHelper(context);
            List<Pl2303Device> list = hepler.SearchPL2303Driver();
            // With several devices found, only the first name is shown, for example two adapters
            // give "<first name> connected". An empty list shows "not connected".
            if (list.size() > 0) {
                tvValuationBalance.setText(list.get(0).getDeviceName() + resources.getString(R.string.txt_tv_electronic_connected));
            } else {
                tvValuationBalance.setText(resources.getString(R.string.txt_tv_electronic_no_connect));
            }
        }
    }

    /**
     * Must run before any saved settings are read; initViews calls it first.
     */
    private void initSerial() {
        SPGlobalUtils.setContext(context);
    }

    private void initViewData() {
        tvValuationBalance = (TextView) findRootChildView(R.id.tv_valuation_balance);

        tvBarcodeModel = (TextView) findRootChildView(R.id.tvBardcodeBalanceModel);
        blockBarcodeIp = findRootChildView(R.id.blockBardcodeBalanceIp);
        tvBarcodeIp = (TextView) findRootChildView(R.id.tvBardcodeBalanceIp);
        // 获取已经设置的型号
        EsModel model = BalanceConfigProvider.getEsModel();
        tvBarcodeModel.setText(model.desc);

        // Refreshes the field from saved config so later clicks act on the saved brand. Only DAHUA
        // and DINGJIAN set the IP text; any other model leaves it as the layout provides.
        esModel = BalanceConfigProvider.getEsModel();
        if (esModel == EsModel.DAHUA) {
            // IP地址 --> 大华
            tvBarcodeIp.setText(SafeUtil.toString(DaHuaConfig2.getSavedIpAddress()));
        } else if (esModel == EsModel.DINGJIAN) {
            // IP地址 顶尖
            tvBarcodeIp.setText(DingJianConfig.getIpAddress());
        }

        // The hint tells the user that DINGJIAN needs an IP while DAHUA does not, which matches
        // checkIpConfigured checking only DINGJIAN.
        updateIpHint(esModel);
    }

    private void initListeners() {
        findRootChildView(R.id.ll_valuation_balance).setOnClickListener(this);
        findRootChildView(R.id.llBardcodeBalanceModel).setOnClickListener(this);
        findRootChildView(R.id.blockBardcodeBalanceIp).setOnClickListener(this);

        findRootChildView(R.id.ll_label_upload).setOnClickListener(this);
        findRootChildView(R.id.ll_transfer_hotkey).setOnClickListener(this);
        findRootChildView(R.id.blcokTransferPlu).setOnClickListener(this);
    }

    /**
     * Reads the persisted IP for the brand in esModel, passed through SafeUtil.toString; any other
     * brand gives null. showIpSelectDialog uses it to find the selected entry.
     */
    private String getCurrentIp() {
        if (esModel == EsModel.DAHUA) {
            return SafeUtil.toString(DaHuaConfig2.getSavedIpAddress());
        } else if (esModel == EsModel.DINGJIAN) {
            return SafeUtil.toString(DingJianConfig.getIpAddress());
        }
        return null;
    }

    /**
     * Returns true when the caller must stop, which happens only when the brand is DINGJIAN and no
     * IP is saved; a toast explains why. DAHUA always passes because its IP is optional.
     */
    private boolean checkIpConfigured() {
        if (esModel == EsModel.DINGJIAN) {
            // 检测是否已经设置IP地址
            String ipAddress = DingJianConfig.getIpAddress();
            if (TextUtils.isEmpty(ipAddress)) {
                ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_es_barcode_balance_ip_address_null_hint));
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_valuation_balance:
                // 称重、条码秤 设置
                if (UserPermissionManager.getInstance().lacksPermission(UserPermission.SETTING_USE_WEIGHT_BALANCE)) {
                    UserPermissionManager.showNoPermissionToast(context);
                    return;
                }
                ValuationBalanceDialog valuationDialog = new ValuationBalanceDialog(context);
                valuationDialog.show();
                // The callback is set after show(); any result from the dialog re-runs the probe
                // so the label reflects the new connection settings.
                valuationDialog.setOnResultCallback(new BaseDialog.OnResultCallback2() {
                    @Override
                    public void onResult(Object o) {
                        refreshConnection();
                    }
                });
                break;
            case R.id.llBardcodeBalanceModel:
                // 电子秤型号 （大华、顶尖）
                List<EsModelBean> models = Arrays.asList(new EsModelBean(1L, "大华", BalanceConfigProvider.getEsModel() == EsModel.DAHUA),
                        new EsModelBean(2L, "顶尖", BalanceConfigProvider.getEsModel() == EsModel.DINGJIAN));

                CommonSingleSelectionDialog electronicBarcodeBalanceModelDialog = new CommonSingleSelectionDialog(context) {
                    @Override
                    protected void onViewsReady() {
                        setData(models);
                    }

                    @Override
                    protected String getTitle() {
                        return mContext.getString(R.string.cashier_text_es_balance_model_dialog_title);
                    }

                    @Override
                    protected void onItemSelected(BaseSelectObject data) {
                        if (data == null) return;
                        if (data instanceof EsModelBean) {
                            EsModelBean selected = (EsModelBean) data;
                            Logger.t("EsConfiguration").d("选择电子秤品牌... data = " + selected);
                            if (selected == null || selected.getId() == null) return;
                            // getId() is unboxed for these comparisons. Any id other than 1 or 2
                            // keeps the previous esModel, which is still saved below.
                            if (selected.getId() == 1L) {
                                esModel = EsModel.DAHUA; // 大华
                            } else if (selected.getId() == 2L) {
                                esModel = EsModel.DINGJIAN; // 顶尖
                            }
                            tvBarcodeModel.setText(selected.getName());

                            // The hint, the shown IP and the saved model switch together, so the
                            // label, hotkey and PLU clicks, which read config or the field, follow
                            // the new brand.
                            updateIpHint(esModel);
                            if (esModel == EsModel.DAHUA) {
                                // IP地址 --> 大华
                                tvBarcodeIp.setText(SafeUtil.toString(DaHuaConfig2.getSavedIpAddress()));
                            } else if (esModel == EsModel.DINGJIAN) {
                                // IP地址 顶尖
                                tvBarcodeIp.setText(DingJianConfig.getIpAddress());
                            }

                            // 存储配置
                            BalanceConfigProvider.saveEsModel(esModel);
                            Logger.t("EsConfiguration").d("选择电子秤品牌... mEsModel = " + esModel);
                        }
                    }
                };
                electronicBarcodeBalanceModelDialog.show();
                break;
            case R.id.blockBardcodeBalanceIp:
                // IP地址
                if (UserPermissionManager.getInstance().lacksPermission(UserPermission.SETTING_USE_BARCODE_BALANCE_TRANSMISSION)) {
                    UserPermissionManager.showNoPermissionToast(context);
                    return;
                }
                showIpSelectDialog();
                break;

            case R.id.ll_label_upload:
                // The brand is re-read from saved config rather than trusting the field. DAHUA
                // opens label upload directly, DINGJIAN only once an IP is saved, and any other
                // brand does nothing.
                esModel = BalanceConfigProvider.getEsModel();
                if (esModel == EsModel.DAHUA) {
                    // 标签上传
                    start(EsBalanceLabelFragment.newInstance());
                } else if (esModel == EsModel.DINGJIAN) {
                    // 检测是否已经设置IP地址
                    if (checkIpConfigured()) return;
                    // 顶尖
                    start(DingJianEsBalanceLabelFragment.newInstance());
                }
                break;
            case R.id.ll_transfer_hotkey:
                // Same brand routing as label upload, opening the hotkey screen for the saved
                // brand.
                esModel = BalanceConfigProvider.getEsModel();
                if (esModel == EsModel.DAHUA) {
                    // 快捷键传输
                    start(EsBalanceHotkeyFragment.newInstance());
                } else if (esModel == EsModel.DINGJIAN) {
                    // 检测是否已经设置IP地址
                    if (checkIpConfigured()) return;
                    // 顶尖
                    start(DingJianEsBalanceHotkeyFragment.newInstance());
                }
                break;
            case R.id.blcokTransferPlu:
                // 检测是否已经设置IP地址
                if (checkIpConfigured()) return;
                MLog.e(TAG, "设置的ipAddress = " + getCurrentIp());
                // PLU传输
                start(EsBalancePluFragment.newInstance());
                break;
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        tvValuationBalance.setText(resources.getString(R.string.txt_tv_electronic_no_connect));
        if (scaleConnection != null) {
            scaleConnection.disconnect();
        }
    }

    @Override
    public void onSupportVisible() {
        // Re-probes on every return to the screen, so connection changes made elsewhere show up.
        super.onSupportVisible();
        refreshConnection();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting_electronic_balance_v3;
    }

    /**
     * Any brand other than DINGJIAN and DAHUA keeps the previous hint.
     */
    private void updateIpHint(EsModel model) {
        if (model == EsModel.DINGJIAN) {
            tvBarcodeIp.setHint("请输入IP地址");
        } else if (model == EsModel.DAHUA) {
            tvBarcodeIp.setHint("请输入IP地址(非必填)");
        }
    }

    @Override
    public void onEventMainThread(SettingElectronicBalanceEvent event) {
    }


    private void showIpSelectDialog() {
        // Every brand other than DAHUA maps to repository type 2.
        final int modelType = (esModel == EsModel.DAHUA) ? 1 : 2; // 1=大华, 2=顶尖
        ipList = EsIpRepository.queryByType(modelType);
        final String currentIp = getCurrentIp();
        // When the repository has no entries for this type but an IP is already persisted, that IP
        // is stored as an entry named "默认", so the saved address appears in the list. The select
        // flag set here is cleared and then set again by the loops below.
        if (FormatUtils.isNotEmpty(currentIp) && CollectionUtil.isEmpty(ipList)) {
            EsIpRepository.EsIpOperationResult result = EsIpRepository.add("默认", currentIp, modelType);
            if (result.isSuccess()) {
                EsIpAddressBean bean = (EsIpAddressBean) result.getData();
                bean.setSelect(true);
                ipList.add(bean);
            }
        }
        // All flags are cleared first, so exactly one entry is marked at most: the first whose IP
        // equals the persisted one. If nothing matches, currentIpBean keeps whatever it held
        // before.
        if (CollectionUtil.isNotEmpty(ipList)) {
            for (EsIpAddressBean bean : ipList) {
                bean.setSelect(false);
            }
            for (EsIpAddressBean bean : ipList) {
                if (bean.getIp().equals(currentIp)) {
                    // 设置当前ip选中
                    bean.setSelect(true);
                    currentIpBean = bean;
                    break;
                }
            }
        }

        // onViewsReady reads the ipList field when the views are ready, and the callbacks later
        // call setData with the same field after it changes.
        ipSelectDialog = new CommonSingleSelectionDialog(context) {
            @Override
            protected void onViewsReady() {
                setData(ipList);
            }

            @Override
            protected String getTitle() {
                return mContext.getString(R.string.cashier_text_es_balance_select_ip_dialog_title);
            }

            @Override
            protected String getSubTitle() {
                return mContext.getString(R.string.cashier_text_es_balance_select_ip_dialog_sub_title);
            }

            @Override
            protected String getBottomButtonText() {
                return mContext.getString(R.string.cashier_text_es_balance_select_ip_dialog_add);
            }

            @Override
            protected void onBottomButtonClick() {
                super.onBottomButtonClick();
                showIpEditDialog((EsIpAddressBean) null);
            }

            @Override
            protected boolean hasBottomButton() {
                return true;
            }

            @Override
            protected void onItemSelected(BaseSelectObject data) {
                if (data == null) return;
                if (data instanceof EsIpAddressBean) {
                    EsIpAddressBean selected = (EsIpAddressBean) data;
                    Logger.t("EsConfiguration").d("选择电子秤IP... data = " + selected);
                    if (selected == null || selected.getId() == null) return;
                    // 保存 or 更新 IP地址
                    currentIpBean = selected; // 保存当前选中IP地址
                    final String ip = selected.getIp();
                    setIpAddress(ip);
                }
            }

            @Override
            protected void onItemLongClicked(BaseSelectObject data) {
                super.onItemLongClicked(data);
                if (data == null) return;
                if (data instanceof EsIpAddressBean) {
                    // 长按修改
                    showIpEditDialog((EsIpAddressBean) data);
                }
            }
        };
        ipSelectDialog.show();
    }

    /**
     * Writes the IP to the config store for the current brand and always updates the label; for
     * other brands only the label changes. An empty string clears the stored IP.
     */
    private void setIpAddress(String ip) {
        // 给IP赋值
        if (esModel == EsModel.DAHUA) {
            DaHuaConfig2.saveIpAddress(ip);
        } else if (esModel == EsModel.DINGJIAN) {
            DingJianConfig.saveIpAddress(ip);
        }
        tvBarcodeIp.setText(ip);
    }

    /**
     * Save adds or updates an entry and refreshes the open select dialog; delete removes one. Both
     * compare ids with currentIpBean to keep the persisted IP in step with the edited entry.
     */
    private void showIpEditDialog(EsIpAddressBean model) {
        EsIpEditDialog ipEditDialog = new EsIpEditDialog(context);
        ipEditDialog.setData(model);
        ipEditDialog.show();
        // 新增、修改
        ipEditDialog.setOnSaveCallback(new ICommonCallback() {
            @Override
            public void callback(Object object) {
                EsIpAddressBean address = (EsIpAddressBean) object;
                MLog.e(TAG, "新增或编辑IP操作 : " + address);
                // An id of null or 0 means the entry is new. The repository insert returns a
                // stored bean whose id is copied onto address before it is appended, so a later
                // edit or delete of it takes the id path.
                if (address.getId() == null || address.getId() == 0L) {
                    EsIpRepository.EsIpOperationResult result = EsIpRepository.add(address.getName(), address.getIp(), esModel == EsModel.DAHUA ? 1 : 2);
                    if (result.isSuccess()) {
                        address.setId(((EsIpAddressBean) result.getData()).getId());
                        ipList.add(address);
                    } else {
                        ToastCommom.show(context, result.getMessage());
                    }
                } else {
                    // 是否是选中的IP地址,如果是，则更新IP地址
                    if (currentIpBean != null && currentIpBean.getId() != null
                            && currentIpBean.getId().longValue() == address.getId().longValue()) {
                        MLog.e(TAG, "当前选中IP被编辑 》》》");
                        currentIpBean = address; // 给当前保存的IP对象重新赋值
                        setIpAddress(address.getIp());
                    }
                    // The update always runs, whether or not the edited entry is the selected one.
                    EsIpRepository.update(address.getId(), address.getName(), address.getIp(), esModel == EsModel.DAHUA ? 1 : 2);
                }
                // Pushes the changed list into the open dialog; ipSelectDialog is null only if the
                // select dialog never opened.
                if (ipSelectDialog != null) {
                    ipSelectDialog.setData(ipList);
                }
            }
        });
        // 删除
        ipEditDialog.setOnDeleteCallback(new ICommonCallback() {
            @Override
            public void callback(Object object) {
                // Entries that are null or have no saved id (null or 0) are ignored. On success
                // the entry leaves ipList and the dialog is refreshed; on failure the repository
                // message is shown as a toast.
                EsIpAddressBean address = (EsIpAddressBean) object;
                MLog.e(TAG, "删除IP操作 : " + address);
                MLog.e(TAG, "删除IP操作 : currentEsIpAddressBean = " + currentIpBean);
                if (address == null) return;
                Long id = address.getId();
                if (id == null || id == 0L) return;
                EsIpRepository.EsIpOperationResult result = EsIpRepository.delete(address.getId());
                if (result.isSuccess()) {
                    ipList.remove(address);
                    if (ipSelectDialog != null) {
                        ipSelectDialog.setData(ipList);
                    }
                } else {
                    ToastCommom.show(context, result.getMessage());
                }
                // 是否是选中的IP地址,删除当前选中IP地址
                if (currentIpBean != null && currentIpBean.getId() != null
                        && currentIpBean.getId().longValue() == id.longValue()) {
                    MLog.e(TAG, "当前选中IP被删除 》》》");
                    currentIpBean = null; // 给当前保存的IP对象置空
                    // Persisting an empty IP means a DINGJIAN scale is then stopped by
                    // checkIpConfigured until a new IP is chosen.
                    setIpAddress("");
                }
            }
        });
    }

}
