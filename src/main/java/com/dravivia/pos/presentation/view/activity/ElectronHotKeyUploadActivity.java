/*
 * Loads a shop's weighing goods and hot key table, shows the hot keys in a list, and pushes both
 * to an electronic scale reached at the IP address passed in the launching intent. Startup runs
 * initData, then initViews, then queryWeightGoods; for deviceType 0 the goods result then triggers
 * queryHotKeyList, while for deviceType 1 the hot key rows come from the goods themselves. Tapping
 * upload creates a scale manager and connects, and each scale callback becomes a handler message.
 * That message chain then runs connect, a delayed hot key upload, the goods upload and finally
 * closing the screen. The goods, hot key and row lists, deviceType and the uploading flag are
 * shared between these steps.
 */
package com.dravivia.pos.presentation.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbenor.electricscale.ElectricV2Notify;
import com.fenbenor.electricscale.bean.ElectricScaleDataParam;
import com.fenbenor.electricscale.utils.SPGlobalUtils;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.adapter.CommonAdapter;
import com.dravivia.common.android.common.adapter.ViewHolder;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.common.android.common.view.zrclistview.ZrcListView;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.SettingRepository;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.model.commodity.archives.CommodityArchivesModel;
import com.dravivia.pos.domain.model.model.setting.QueryWeightGoodsModel;
import com.dravivia.pos.domain.model.model.setting.WeightGoodsHotkeyModel;
import com.dravivia.pos.domain.model.param.setting.QueryWeightGoodsHotKeyParam;
import com.dravivia.pos.domain.model.param.setting.QueryWeightGoodsParam;
import com.dravivia.pos.domain.model.param.setting.UpdateWeightGoodsHotKeyParam;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.events.SettingElectronicBalanceEvent;
import com.dravivia.pos.main.helper.ZrcListViewRefreshViewHelper;
import com.dravivia.pos.main.helper.electronic.ElectricScaleManager;
import com.dravivia.pos.main.helper.newelec.ElectricV2Manager;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.presenter.SettingPresenter;
import com.dravivia.pos.presentation.presenter.impl.SettingPresenterImpl;
import com.dravivia.pos.presentation.view.activity.base.BaseCommonActivity;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.helper.DaHuaWeightGoodsMapper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ElectronHotKeyUploadActivity extends BaseCommonActivity implements View.OnClickListener, ElectricV2Notify, SettingPresenter.QueryWeightGoodsHotKeyListView, SettingPresenter.QueryWeightGoodsView, SettingPresenter.UpdateWeightGoodsHotKeyView {

    private ImageView closeView;
    private TextView goodsCountView;
    private RelativeLayout uploadHotKeyLayout;
    /**
     * Created on the first row tap and reused afterwards; the tapped row index is handed to it
     * with setSelectedPosition and read back as editPosition in its result callback.
     */
    private com.dravivia.pos.presentation.view.dialog.commodity.archives.CommoditySearchDialog editDialog;
    private ZrcListView listView;
    private HotKeyAdapter adapter;

    /**
     * One presenter per request kind, all bound to this activity as their view; their results come
     * back through the matching Success and Fail methods below.
     */
    private SettingPresenter  weightGoodsPresenter;
    private SettingPresenter hotKeyPresenter;
    private SettingPresenter updatePresenter;
    /**
     * Rebuilt on every upload tap in initDevice and closed in onDestroy; handler case 11 checks it
     * for null before using it.
     */
    private ElectricV2Manager electricManager;

    /**
     * The same list object backs the adapter, because setNewData is always given hotKeyItems
     * itself, so rows changed here are what the list shows.
     */
    List<QueryWeightGoodsModel.QueryWeightGoodsItemModel> hotKeyItems = new ArrayList<>();
    List<ElectricScaleDataParam> dingJianHotKeys = new ArrayList<>();
    List<QueryWeightGoodsModel.QueryWeightGoodsItemModel> dingJianGoods = new ArrayList<>();
    List<ElectricScaleDataParam> daHuaGoods = new ArrayList<>();
    List<ElectricScaleDataParam> daHuaHotKeys = new ArrayList<>();
    private QueryWeightGoodsModel.QueryWeightGoodsItemModel editingItem; //正在修改的热键
    private int editPosition; //正在修改的位置

    /**
     * Filled from the "ip" intent extra in initData and passed unchanged to connect.
     */
    private String ipAddress = "";
    private int deviceType = 2; //0：大华电子称，1：顶尖电子称
    /**
     * Guard checked by startUpload; cleared again in initData, onNewIntent, by handler codes 13,
     * 16 and 23, and by the delayed close after code 15.
     */
    private boolean uploading = false;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_electron_hotkey_upload;
    }

    @Override
    protected void onDestroy() {
        // Closing and nulling the manager here means a code 11 message that arrives after
        // destruction finds no manager and does nothing.
        Logger.t("dzc").d("传称Activity onDestroy 断开电子称连接 A");
        if (electricManager != null) {
            electricManager.closeConnect();
            electricManager = null;
            Log.d("dzc", "传称Activity onDestroy 断开电子称连接 B");
        }
        super.onDestroy();
    }

    /**
     * A handler built with no Looper argument uses the looper of the thread that creates it, which
     * for an activity field is the main thread; scale callbacks are turned into these codes so
     * that progress, toasts and finish run there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                //连接设备成功
                case 4:
                    Logger.t("dzc").d("FLAG_CONNECT_SUCCESS 设备连接成功");
                    startUpload();
                    break;

                //重连设备成功
                case 5:
                    Logger.t("dzc").d("FLAG_RECONNECT_SUCCESS 重连设备连接成功");

                    Logger.t("dzc").d("hotkey连接成功");
                    break;

                //重连设备失败
                case 6:
                    Logger.t("dzc").d("FLAG_RECONNECT_FAILED 重连设备连接失败");
                    break;

                // Sent by startUpload three seconds after a connect; deviceType 0 sends goods and
                // hot keys together here, while deviceType 1 sends only hot keys and sends goods
                // later, after code 12.
                case 11:
                    if (electricManager == null) {
                        break;
                    }
                    showProgress(resources.getString(R.string.txt_tv_electronic_uploading_hotkey));
                    Logger.t("dzc").d("FLAG_UPLOAD_KEY 正在上传热键");
                    if (deviceType == 0) {
                        electricManager.uploadGoods(daHuaGoods);
                        electricManager.uploadHotkey(daHuaHotKeys);
                    } else if (deviceType == 1) {
                        electricManager.uploadHotkey(dingJianHotKeys);
                    }
                    break;

                // No shown code sends codes 5, 6 or 21; they only log or show progress.
                case 21:
                    showProgress(resources.getString(R.string.txt_tv_electronic_uploading_hotkey));
                    Logger.t("dzc").d("FLAG_DAHUA_UPLOAD_KEY 正在上传热键");
                    break;

                // Hot key upload finished, so the goods upload starts next.
                case 12:
                    Logger.t("dzc").d("FLAG_UPLOAD_KEY_SUCCESS 上传热键成功");
                    hideProgress();
                    uploadWeightGoods();
                    break;

                case 13:
                    hideProgress();
                    ToastCommom.ToastShow(resources.getString(R.string.txt_tv_electronic_upload_googs_fail));
                    // Clearing the flag without finishing keeps the screen open so the user can
                    // tap upload again.
                    uploading = false;
                    break;

                case 15:
                    Logger.t("dzc").d("上传称重商品成功，延时10s后关闭");

                    //延时10s后关闭
                    long delayTime = 10 * 1000;
                    // The delay runs on this same handler, so hideProgress, the toast and finish
                    // all happen ten seconds after the goods upload reports success.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            ToastCommom.ToastShow(resources.getString(R.string.txt_tv_electronic_upload_googs_success));
                            Logger.t("dzc").d("PLU商品上传成功 上传称重商品成功，关闭");
                            finish();
                            uploading = false;
                        }
                    }, delayTime);
                    break;

                case 16:
                    Logger.t("dzc").d("上传称重商品失败");

                    hideProgress();

                    // obj is the text given to onUploadGoodsFailed; one known error string gets
                    // its own message, and any other text is appended after a comma, e.g.
                    // "timeout" becomes the failure text followed by ",timeout".
                    String msgStr = (String) msg.obj;
                    if (msgStr != null && (msgStr instanceof String)) {
                        String str = (String) msgStr;
                        if ("ERROR_TYPE_NAME_CONTAINS_CHARACTER".equals(str)) {
                            ToastCommom.ToastShow(resources.getString(R.string.txt_tv_electronic_upload_goods_name_can_not_caontain_character));
                        } else {
                            ToastCommom.ToastShow(resources.getString(R.string.txt_tv_electronic_upload_googs_fail) + "," + str);
                        }
                    } else {
                        ToastCommom.ToastShow(resources.getString(R.string.txt_tv_electronic_upload_googs_fail));
                    }

                    finish();
                    uploading = false;
                    break;

                case 23:
                    hideProgress();
                    // Used for both a failed connect and a scale exception; both close the screen.
                    ToastCommom.ToastShow(resources.getString(R.string.txt_tv_electronic_upload_googs_fail_and_check_connect));
                    Logger.t("dzc").d("PLU商品上传失败 上传称重商品失败，请检查设备连接，关闭传称");
                    finish();
                    uploading = false;
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 上传称重商品
     */
    public void uploadWeightGoods() {
        // Reached from handler code 12 after the hot key upload succeeds.
        Logger.t("dzc").d("开始上传称重商品");
        showProgress(resources.getString(R.string.txt_tv_electronic_uploading_googs));

        // dingJianGoods is only filled in the deviceType 1 branch of queryWeightGoodsSuccess, so
        // for deviceType 0 this method makes no upload call.
        if (dingJianGoods.size() > 0) {
            List uploadWeightList = new ArrayList<>();
            uploadWeightList.addAll(dingJianGoods);
            // The listener is set again before uploading so that the goods result comes back as
            // code 15 or 16.
            electricManager.setElectricV2Notify(this);
            electricManager.uploadGoods(uploadWeightList);
        }
    }

    /**
     * 开始上传
     */
    private void startUpload() {
        // Stops a second connect callback from scheduling another upload while one is running.
        if (uploading) {
            Logger.t("dzc").d("正在上传,请稍后");
            return;
        }
        // Code 11 is sent three seconds after the connect callback rather than straight away; an
        // empty goods or hot key list only shows a toast.
        if (!isGoodsOrHotKeysEmpty()) {
            //连接成功是延迟3s，_(:3」∠)_
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                    handler.sendEmptyMessage(11);
                }
            }, 3000);
        } else {
            hideProgress();
            ToastCommom.ToastShow(context, resources.getString(R.string.txt_tv_electronic_upload_googs_can_not_be_empty));
        }
        // Set on both branches; the failure codes, the delayed close, onNewIntent and initData
        // clear it again.
        uploading = true;
    }

    /**
     * True when either list needed by the current scale type is empty, e.g. deviceType 1 with 5
     * goods and 0 hot keys gives true; any other deviceType gives false.
     */
    private boolean isGoodsOrHotKeysEmpty() {
        if (deviceType == 0) {
            return !(daHuaGoods.size() > 0 && daHuaHotKeys.size() >0);
        } else if (deviceType == 1) {
            return !(dingJianHotKeys.size() > 0 && dingJianGoods.size() > 0);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Upload does not send data directly: initDevice connects, and the upload continues from
        // onConnectSuccess through the handler.
        switch (v.getId()) {
            case R.id.rl_upload_hotkey:
                if (!isGoodsOrHotKeysEmpty()) {
                    initDevice();
                } else {
                    ToastCommom.ToastShow(context, resources.getString(R.string.txt_tv_electronic_upload_googs_can_not_be_empty));
                }
                break;

            case R.id.rl_close:
                // Tells other listeners that this screen closed before it finishes.
                EventBus.getDefault().post(new SettingElectronicBalanceEvent(6));
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void initData(Bundle bundle) {
        // The scale library's preference helper gets a context before any scale manager is
        // created.
        SPGlobalUtils.setContext(context);
        // getStringExtra returns null when the extra is missing, and that value would reach
        // connect unchanged.
        ipAddress = getIntent().getStringExtra("ip");
        deviceType = ElectricScaleManager.getInstance().selectScaleType(ElectronHotKeyUploadActivity.this);
        SettingRepository repository = RepositoryManagerImpl.getInstance().getSettingRepository();
        weightGoodsPresenter = new SettingPresenterImpl(repository, this);
        hotKeyPresenter = new SettingPresenterImpl(repository, this);
        updatePresenter = new SettingPresenterImpl(repository, this);
        // initViews also starts the first goods query, so deviceType has to be set before this
        // call.
        initViews();
        uploading = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch of an existing instance resets the upload guard so the user can upload again.
        uploading = false;
    }

    private void initDevice() {
        showProgress(resources.getString(R.string.txt_tv_electronic_init_device));
        Logger.t("dzc").d("传称 ### 初始化电子称");
        // Any earlier manager is closed first, so repeated upload taps leave only one connection.
        if (electricManager != null) {
            electricManager.closeConnect();
            electricManager = null;
        }
        electricManager = ElectricV2Manager.create();
        if (deviceType == 0) {
            Logger.t("dzc").d("使用大华电子称");
            electricManager.switchType(ElectricV2Manager.ElectricType.ELECTRIC_TYPE_DAHUA);
        } else if (deviceType == 1) {
            Logger.t("dzc").d("使用顶尖电子称");
            electricManager.switchType(ElectricV2Manager.ElectricType.ELECTRIC_TYPE_DINGJIAN);
        } else {
            ToastCommom.ToastShow(resources.getString(R.string.txt_tv_electronic_connect_fail_and_check_connect));
            return;
        }
        // The listener is set before connect so the connect result reaches onConnectSuccess or
        // onConnectFailed.
        electricManager.setElectricV2Notify(this);
        electricManager.connect(ipAddress);
    }


    private void initViews() {
        listView = (ZrcListView) findViewById(R.id.lv_hot_key);
        // Read again here because the adapter's editable mode depends on it: only deviceType 0
        // rows can be edited.
        deviceType = ElectricScaleManager.getInstance().selectScaleType(ElectronHotKeyUploadActivity.this);
        boolean isDaHua = deviceType == 0;
        adapter = new HotKeyAdapter(context, hotKeyItems, R.layout.dialog_electron_hotkey_upload_item, isDaHua);
        listView.setAdapter(adapter);
        adapter.setOnItemSelectCallback(new OnItemSelectCallback() {
            @Override
            public void onItemSelected(final int position) {
                // Guards against taps that arrive before any rows are loaded.
                if (hotKeyItems == null || hotKeyItems.size() == 0)
                    return;

                final QueryWeightGoodsModel.QueryWeightGoodsItemModel item = hotKeyItems.get(position);
                if (item == null)
                    return;

                Logger.t("dzc").d("DaHua 修改上传的称重商品：position = " + position);
                if (editDialog == null) {
                    editDialog = new com.dravivia.pos.presentation.view.dialog.commodity.archives.CommoditySearchDialog(context);
                    editDialog.setResultCallback(new BaseDialog.OnResultCallback2() {
                        @Override
                        public void onResult(Object object) {
                            if (object == null || !(object instanceof CommodityArchivesModel))
                                return;

                            CommodityArchivesModel archivesModel = (CommodityArchivesModel) object;
                            // The chosen commodity is merged into the row through convert, but the
                            // hot key number is copied from the row at editPosition so the slot
                            // keeps its key.
                            editingItem = item.convert(archivesModel);
                            editPosition = editDialog.getSelectedPosition();
                            editingItem.setHotkey(hotKeyItems.get(editPosition).getHotkey());
                            Logger.t("dzc").d("DaHua 修改上传的热键：" + editingItem.toString());
                            // The list itself changes only in updateWeightGoodsHotKeySuccess,
                            // after the server accepts the change.
                            updateWeightGoodsHotKey();
                        }
                    });
                    // Restricts the search dialog to weighing commodities.
                    editDialog.setOnlySearchWeight(true);
                }
                if (editDialog != null && !editDialog.isShowing()) {
                    editDialog.setSelectedPosition(position);
                    editDialog.show();
                }
            }
        });
        goodsCountView = (TextView) findViewById(R.id.tv_upload_goods_count);
        uploadHotKeyLayout = (RelativeLayout) findViewById(R.id.rl_upload_hotkey);
        uploadHotKeyLayout.setOnClickListener(this);

        closeView = (ImageView) findViewById(R.id.iv_close);
        findViewById(R.id.rl_close).setOnClickListener(this);

        queryWeightGoods();
    }

    public void queryWeightGoods() {
        // Requests type 2, page 1 with size 10000, so every item comes back in a single page.
        showDefaultLoading();
        QueryWeightGoodsParam param = new QueryWeightGoodsParam();
        param.setShopId(SessionManager.getInstance().getShopId());
        param.setType(2);
        param.setPage(1);
        param.setSize(10000);
        weightGoodsPresenter.queryWeightGoods(param);
    }

    private void refreshDaHuaHotKeys() {
        // Rebuilt from hotKeyItems after each load or edit so the next upload sends the table as
        // it is shown.
        daHuaHotKeys.clear();
        daHuaHotKeys.addAll(convertToParams(hotKeyItems));
        Logger.t("dzc").d("热键：mDaHuaHotKeyList   size = " + daHuaHotKeys.size() + " content = " + daHuaHotKeys);
    }

    @Override
    public void queryWeightGoodsSuccess(final QueryWeightGoodsModel response) {
        // A missing body only removes the progress; the lists keep their previous contents.
        if (null == response || null == response.getData()) {
            hideProgress();
            return;
        }
        // For deviceType 0 the goods and the hot keys come from separate requests, and the hot key
        // table is fetched only after the goods are stored.
        if (deviceType == 0) {
            daHuaGoods.clear();
            daHuaGoods.addAll(convertToParams(response.getData().getList()));
            Logger.t("dzc").d("传称商品：mDaHuaUploadWeightList size = " + daHuaGoods.size() + "  content = " + daHuaGoods);
            updateGoodsCountText();

            hideProgress();
            queryHotKeyList();
        } else if (deviceType == 1) {
            // Sorting runs off the main thread. The lists and the UI are then updated through
            // the handler, because the adapter's data must only be touched on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final List<QueryWeightGoodsModel.QueryWeightGoodsItemModel> list = response.getData().getList();
                    // Sorts the response list in place by its natural ordering before the rows are
                    // mapped.
                    Collections.sort(list);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            hotKeyItems.clear();
                            // For deviceType 1 the same mapped rows serve as the displayed hot
                            // keys, as the goods to upload and, converted, as the hot keys to
                            // upload.
                            hotKeyItems.addAll(DaHuaWeightGoodsMapper.toHotKeyItems(list));

                            dingJianGoods.clear();
                            dingJianHotKeys.clear();

                            dingJianGoods.addAll(hotKeyItems);
                            dingJianHotKeys.addAll(convertToParams(hotKeyItems));

                            Logger.t("dzc").d("传称商品：mDingJianUpWeightList size = " + dingJianGoods.size() + "  content = " + dingJianGoods);
                            Logger.t("dzc").d("热键：mDingJianHotKeyList   size = " + dingJianHotKeys.size() + " content = " + dingJianHotKeys);

                            adapter.setNewData(hotKeyItems);

                            updateGoodsCountText();

                            hideProgress();
                        }
                    });
                }
            }).start();

        }
    }

    private void updateGoodsCountText() {
        if (deviceType == 0) {
            // deviceType 0 counts every goods item, while deviceType 1 counts only rows that carry
            // a commodity id, through countValidGoods.
            goodsCountView.setText("(" + daHuaGoods.size() + getString(R.string.txt_tv_weight_goods_count) + ")");
        } else if (deviceType == 1) {
            goodsCountView.setText("(" + countValidGoods() + getString(R.string.txt_tv_weight_goods_count) + ")");
        }
    }

    @Override
    public void queryWeightGoodsFail(int code, String msg) {
        hideProgress();
        // Shows the presenter's message text as it is.
        ToastCommom.ToastShow(msg);
    }

    public void queryHotKeyList() {
        QueryWeightGoodsHotKeyParam param = new QueryWeightGoodsHotKeyParam();
        param.setShopId(SessionManager.getInstance().getShopId());
        // The page size is passed to the presenter unchanged.
        param.setSize(71);
        showDefaultLoading();
        hotKeyPresenter.queryWeightGoodsHotKeyList(param);
    }

    @Override
    public void queryWeightGoodsHotKeyListSuccess(List<WeightGoodsHotkeyModel> response) {
        hideProgress();
        // A null list keeps the rows already shown.
        if (response == null)
            return;

        hotKeyItems.clear();

        // Each hot key entry becomes a display row; the commodity id, name, price and key number
        // are copied across.
        for (int i = 0; i < response.size(); i++) {
            QueryWeightGoodsModel.QueryWeightGoodsItemModel model = new QueryWeightGoodsModel.QueryWeightGoodsItemModel();
            WeightGoodsHotkeyModel hotkey = response.get(i);
            model.setHotkey(String.valueOf(hotkey.getHotKey()));
            model.setName(hotkey.getName());
            model.setSellPrice(hotkey.getPrice());

            // An entry without a PLU gets its 1-based position, e.g. the third entry becomes "3".
            String plu = String.valueOf(i + 1);
            if (!TextUtils.isEmpty(hotkey.getPlu()))
                plu = hotkey.getPlu();
            model.setBarcode(plu);
            model.setId(String.valueOf(hotkey.getCommodityId()));
            hotKeyItems.add(model);
        }

        adapter.setNewData(hotKeyItems);

        // The display rows and daHuaHotKeys are refreshed together so the upload matches the list.
        refreshDaHuaHotKeys();
    }

    @Override
    public void queryWeightGoodsHotKeyListFail(int code, String msg) {
        hideProgress();
        ToastCommom.ToastShow(context, getString(R.string.txt_tv_get_hotkey_fail));
    }

    public void updateWeightGoodsHotKey() {
        // Nothing is sent until a commodity has been chosen in the search dialog.
        if (editingItem == null) {
            return;
        }
        UpdateWeightGoodsHotKeyParam param = new UpdateWeightGoodsHotKeyParam();
        // The string id is turned into a long with SafeUtil.toLong for the request.
        param.setCommodityId(SafeUtil.toLong(editingItem.getId()));
        param.setHotKey(editingItem.getHotkey());
        param.setShopId(SessionManager.getInstance().getShopId());
        showDefaultLoading();
        updatePresenter.updateWeightGoodsHotKey(param);
    }

    @Override
    public void updateWeightGoodsHotKeySuccess(BaseModel response) {
        hideProgress();
        // Removing and then inserting at the same index swaps the row in place, keeping the list
        // size and the order of other rows.
        hotKeyItems.remove(editPosition);
        hotKeyItems.add(editPosition, editingItem);
        Logger.t("dzc").d("修改后的热键列表：mDatas = " + hotKeyItems);
        adapter.setNewData(hotKeyItems);

        // Editing is only enabled for deviceType 0, so only daHuaHotKeys is rebuilt here.
        refreshDaHuaHotKeys();
    }

    @Override
    public void updateWeightGoodsHotKeyFail(int code, String msg) {
        hideProgress();
        ToastCommom.ToastShow(context, getString(R.string.txt_tv_upate_hotkey_fail));
    }


    /**
     * Builds a new list on every call: barcode becomes the PLU and the hotkey string becomes an
     * int through SafeUtil.toInt, e.g. "12" gives 12; a null or empty input gives an empty list.
     */
    public List<ElectricScaleDataParam> convertToParams(List<QueryWeightGoodsModel.QueryWeightGoodsItemModel> dataList) {
        List<ElectricScaleDataParam> hotKeyList = new ArrayList<>();
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                ElectricScaleDataParam param = new ElectricScaleDataParam();
                QueryWeightGoodsModel.QueryWeightGoodsItemModel query = dataList.get(i);
                param.setName(query.getName());
                param.setPlu(query.getBarcode());
                param.setSellingPrice(query.getSellPrice());
                param.setHotKey(SafeUtil.toInt(query.getHotkey()));
                hotKeyList.add(param);
            }
        }
        return hotKeyList;
    }


    @Override
    public void onUploadHotkeySuccess() {
        handler.sendEmptyMessage(12);
    }

    @Override
    public void onUploadLabelFailed() {

    }

    @Override
    public void onUploadLabelSuccess() {

    }

    @Override
    public void onUploadLable() {

    }

    @Override
    public void onEventMainThread(BaseEvent event) {

    }

    /**
     * Rows show a 1-based slot number, the PLU and the commodity name; in editable mode the name
     * can be tapped to pick a commodity.
     */
    public class HotKeyAdapter extends CommonAdapter implements ZrcListViewRefreshViewHelper.RefreshLoadAdapter {

        private OnItemSelectCallback callback;
        private boolean editable = false;

        public HotKeyAdapter(Context context, List<QueryWeightGoodsModel.QueryWeightGoodsItemModel> mDatas, int resId, boolean isDaHua) {
            super(context, mDatas, resId);
            this.editable = isDaHua;
        }

        @Override
        public void convert(ViewHolder viewHolder, Object data, int position) {
            bindItem(viewHolder, (QueryWeightGoodsModel.QueryWeightGoodsItemModel) data, position);
        }

        public void bindItem(ViewHolder holder, QueryWeightGoodsModel.QueryWeightGoodsItemModel item, final int position) {

            item.getBarcode2().replaceAll("^(0+)", "");
            // The first column is the row position plus one, not the item's hotkey field.
            holder.setText(R.id.tv_hotnum, String.valueOf(position + 1));
            holder.setText(R.id.tv_plu, item.getBarcode2());
            TextView tvName = (TextView) holder.getView(R.id.tv_commodity_name);
            if (editable) {
                // The listener is set again on every bind so that a reused view reports the
                // position it is now showing.
                holder.getView(R.id.tv_commodity_name).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null)
                            callback.onItemSelected(position);
                    }
                });
                tvName.setTextColor(Color.parseColor("#479EFF"));
                // An id that SafeUtil.toLong turns into 0 marks an empty slot, which shows the
                // "添加商品" placeholder instead of a name.
                if (SafeUtil.toLong(item.getId()) == 0) {
                    holder.setText(R.id.tv_commodity_name, "添加商品");
                } else {
                    holder.setText(R.id.tv_commodity_name, item.getName());
                }
            } else {
                // Read-only rows use a different text color and set no click listener.
                tvName.setTextColor(Color.parseColor("#ff5c6d7e"));
                holder.setText(R.id.tv_commodity_name, item.getName());
            }
        }

        @Override
        public void setNewData(List mDatas) {
            // Replaces the list reference rather than copying it; callers pass hotKeyItems, so the
            // adapter keeps sharing that list.
            this.mDatas = mDatas;
            notifyDataSetChanged();
        }

        @Override
        public void addData(List mDatas) {
            // Appends to whatever list the adapter currently holds, which is hotKeyItems after
            // setNewData.
            this.mDatas.addAll(mDatas);
            notifyDataSetChanged();
        }

        public void setOnItemSelectCallback(OnItemSelectCallback callback) {
            this.callback = callback;
        }
    }


    @Override
    public void onConnectSuccess() {
        // Code 4 runs startUpload.
        handler.sendEmptyMessage(4);
    }

    @Override
    public void onConnectFailed() {
        // Code 23 shows a check-the-connection message and closes the screen.
        handler.sendEmptyMessage(23);
    }

    @Override
    public void onUploadGoodsSuccess() {
        handler.sendEmptyMessage(15);
    }

    @Override
    public void onUploadGoodsFailed(String msg) {
        // The failure text rides in the message object so case 16 can choose the toast to show.
        Message msgGoods = handler.obtainMessage(16, msg);
        handler.sendMessage(msgGoods);
    }

    /**
     * Receives the adapter position of the tapped name.
     */
    public interface OnItemSelectCallback {
        void onItemSelected(int position);
    }

    /**
     * Counts the rows whose id parses to a positive number, e.g. ids "5", "0" and "7" give 2.
     */
    private int countValidGoods() {
        if (dingJianGoods == null || dingJianGoods.size() == 0) {
            return 0;
        }

        int count = 0;
        for (int i = 0; i < dingJianGoods.size(); i++) {
            QueryWeightGoodsModel.QueryWeightGoodsItemModel model = dingJianGoods.get(i);
            Logger.t("dzc").d("DINGJIAN  ### QueryWeightGoodsItemModel = " + model);
            if (SafeUtil.toLong(model.getId()) > 0 &&
                    SafeUtil.toLong(model.getId()) > 0) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onUploadHotkeyFailed() {
        handler.sendEmptyMessage(13);
    }

    @Override
    public void onException() {
        handler.sendEmptyMessage(23);
    }
}
