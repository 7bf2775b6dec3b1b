/*
 * Lets a user review the scale's hotkey rows, rebind a hotkey to another weighed commodity, and
 * then push the hotkeys and the full weighed-goods list to an electronic scale. On open, initData
 * builds the presenters and initViews wires the list. Loading weighed goods then triggers loading
 * hotkeys from its success callback, so the two server queries run one after the other. Tapping a
 * row name opens a commodity search dialog. The chosen commodity is saved to the server, and only
 * on success does it replace that row in hotKeyItems, after which hotKeyParams is rebuilt.
 * Uploading first checks product names on a worker thread, then sends hotkeys, then PLUs, posting
 * UI work from the task callbacks through MainThreadHelper.
 */
package com.dravivia.pos.presentation.view.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbenor.electricscale.bean.ElectricScaleDataParam;
import com.fenbenor.electricscale.utils.SPGlobalUtils;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.adapter.CommonAdapter;
import com.dravivia.common.android.common.adapter.ViewHolder;
import com.dravivia.common.android.common.utils.CollectionUtil;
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
import com.dravivia.pos.main.MainThreadHelper;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.helper.ZrcListViewRefreshViewHelper;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.presenter.SettingPresenter;
import com.dravivia.pos.presentation.presenter.impl.SettingPresenterImpl;
import com.dravivia.pos.presentation.view.activity.base.BaseCommonActivity;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.commodity.archives.CommoditySearchDialog;
import com.dravivia.pos.presentation.view.dialog.setting.DaHuaEsGoodNameCheckResultDialog;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.base.IEsHandler;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.callback.IConnCallback;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.callback.IHotKeyUpCallback;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.callback.IPluUpCallback;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.bean.DaHuaDataParam;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.config.DaHuaCommandBuilder;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.config.DaHuaConfig2;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.handler.label.HotKeyUploadTask;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.handler.label.PluUploadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements three presenter view interfaces; each presenter is built with this activity as its
 * view, so query, hotkey and update results come back through the matching success and fail
 * methods below.
 */
public class EsBalanceHotKeyPluUpV2Activity extends BaseCommonActivity
        implements View.OnClickListener,
        SettingPresenter.QueryWeightGoodsHotKeyListView,
        SettingPresenter.QueryWeightGoodsView,
        SettingPresenter.UpdateWeightGoodsHotKeyView {

    private static final String TAG = "EsBalanceHotKeyPluUpV2";

    private ZrcListView listView;
    private HotKeyAdapter adapter;
    private TextView uploadCountView;
    private RelativeLayout uploadHotKeyLayout;

    // 热键列表（界面显示）
    List<QueryWeightGoodsModel.QueryWeightGoodsItemModel> hotKeyItems = new ArrayList<>();

    // 称重商品（全部）
    List<ElectricScaleDataParam> weightGoodsItems = new ArrayList<>();

    // 热键列表
    List<ElectricScaleDataParam> hotKeyParams = new ArrayList<>();

    //----------------------------------------------------------------
    private SettingPresenter weightGoodsPresenter;
    private SettingPresenter hotKeyPresenter;
    private SettingPresenter updatePresenter;

    //----------------------------------------------------------------
    private CommoditySearchDialog archivesDialog;

    /**
     * 当前点击的热键item哪个，列表中的位置
     */
    private int selectedPosition;

    /**
     * 当前点击的
     */
    private QueryWeightGoodsModel.QueryWeightGoodsItemModel selectedItem;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_electron_hotkey_upload;
    }

    /**
     * The upload button does not upload at once: it starts the name check, which calls
     * uploadHotKeys either directly or after the result dialog answers.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_close:
                finish();
                break;

            case R.id.rl_upload_hotkey:
                // 上传热键
                checkGoodsNames();
                break;
            default:
                break;
        }
    }

    /**
     * Three presenters share one repository and each gets this activity as its view; initViews
     * runs last because it starts loading, which needs the presenters to exist.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        SPGlobalUtils.setContext(context);

        SettingRepository settingRepository = RepositoryManagerImpl.getInstance().getSettingRepository();

        weightGoodsPresenter = new SettingPresenterImpl(settingRepository, this);
        hotKeyPresenter = new SettingPresenterImpl(settingRepository, this);
        updatePresenter = new SettingPresenterImpl(settingRepository, this);
        initViews();
    }

    private void initViews() {

        listView = (ZrcListView) findViewById(R.id.lv_hot_key);
        // The adapter is built over hotKeyItems, the same list the server callbacks clear and
        // refill.
        adapter = new HotKeyAdapter(context, hotKeyItems, R.layout.dialog_electron_hotkey_upload_item, true);
        listView.setAdapter(adapter);

        // 点击商品名称，选择该位置的商品
        adapter.setItemSelectCallback(new OnItemSelectCallback() {
            @Override
            public void onItemSelected(int position) {
                // Guards against taps that arrive while no hotkey rows are loaded.
                if (hotKeyItems == null || hotKeyItems.size() == 0) {
                    return;
                }
                // 修改商品或者添加商品
                final QueryWeightGoodsModel.QueryWeightGoodsItemModel item = hotKeyItems.get(position);
                if (item == null) {
                    return;
                }
                Logger.t("EsConfiguration").d("DaHua 修改上传的称重商品：position = " + position);
                // The dialog and its result callback are created once and reused; later taps only
                // reset the selected position before showing it again.
                if (archivesDialog == null) {
                    archivesDialog = new CommoditySearchDialog(context);
                    archivesDialog.setResultCallback(new BaseDialog.OnResultCallback2() {
                        @Override
                        public void onResult(Object result) {
                            if (result != null && result instanceof CommodityArchivesModel) {
                                CommodityArchivesModel res = (CommodityArchivesModel) result;

                                // 更新商品名称+价格
                                selectedItem = item.convert(res); // 用新的商品档案，替换原有商品档案
                                // The row index is read back from the dialog rather than from this
                                // click's position, so the callback uses the position set by the
                                // most recent setSelectedPosition call.
                                selectedPosition = archivesDialog.getSelectedPosition();
                                // Copies the hotkey number of the existing row onto the new item,
                                // so rebinding changes the commodity bound to a key, not the key
                                // itself.
                                selectedItem.setHotkey(hotKeyItems.get(selectedPosition).getHotkey());
                                Logger.t("EsConfiguration").d("DaHua 修改上传的热键：" + selectedItem.toString());
                                // 修改商品
                                updateHotKey();
                            }
                        }
                    });
                    // Limits the search dialog to weighed commodities.
                    archivesDialog.setOnlySearchWeight(true);
                }

                // Setting the position before show lets the result callback find the row; a dialog
                // already on screen is left alone.
                if (archivesDialog != null && !archivesDialog.isShowing()) {
                    archivesDialog.setSelectedPosition(position);
                    archivesDialog.show();
                }
            }
        });
        uploadCountView = (TextView) findViewById(R.id.tv_upload_goods_count);
        uploadHotKeyLayout = (RelativeLayout) findViewById(R.id.rl_upload_hotkey);
        uploadHotKeyLayout.setOnClickListener(this);
        findViewById(R.id.rl_close).setOnClickListener(this);

        // Starts the load chain: weighed goods first, then hotkeys from queryWeightGoodsSuccess.
        loadWeightGoods();
    }

    // 加载称重商品
    public void loadWeightGoods() {
        showDefaultLoading();
        QueryWeightGoodsParam param = new QueryWeightGoodsParam();
        param.setShopId(SessionManager.getInstance().getShopId());
        param.setType(2);
        param.setPage(1);
        // Asks for page 1 with a size of 10000 so the whole weighed-goods list should come back in
        // one response.
        param.setSize(10000);
        weightGoodsPresenter.queryWeightGoods(param);
    }

    /**
     * Rebuilds hotKeyParams from the current hotKeyItems; it is called after every load or edit so
     * the scale-format copy follows the display rows.
     */
    private void refreshHotKeyParams() {
        hotKeyParams.clear();
        hotKeyParams.addAll(convertToScaleParams(hotKeyItems));
        Logger.t("EsConfiguration").d("热键：mDaHuaHotKeyList" + "   size = " + hotKeyParams.size() + " content = " + hotKeyParams);
    }

    @Override
    public void queryWeightGoodsSuccess(QueryWeightGoodsModel queryWeightGoodsModel) {
        // A null model or data ends the chain here, so the hotkey list is not requested and
        // earlier items stay as they were.
        if (queryWeightGoodsModel == null || queryWeightGoodsModel.getData() == null) {
            hideProgress();
            return;
        }
        weightGoodsItems.clear();
        List<QueryWeightGoodsModel.QueryWeightGoodsItemModel> goodsList = queryWeightGoodsModel.getData().getList();
        weightGoodsItems.addAll(convertToScaleParams(goodsList));

        int count = weightGoodsItems.size();
        Logger.t(TAG).d("称重商品数量 = " + count);
        // The full list is logged only when it has fewer than 100 entries; the count is logged in
        // every case.
        if (count < 100) {
            Logger.t(TAG).d("称重商品 = " + weightGoodsItems.toString());
        }
        // For example, 25 weighed goods produce a header of "(25" followed by the localized count
        // text and ")".
        uploadCountView.setText("(" + weightGoodsItems.size() + getString(R.string.txt_tv_weight_goods_count) + ")");

        hideProgress();

        // Hotkeys are requested only after weighed goods load, so both lists are filled before the
        // user can upload.
        loadHotKeyList();
    }

    @Override
    public void queryWeightGoodsFail(int code, String message) {
        // On failure the chain stops with a toast and no hotkey query is made.
        hideProgress();
        ToastCommom.ToastShow(message);
    }

    // 加载热键
    public void loadHotKeyList() {
        final QueryWeightGoodsHotKeyParam param = new QueryWeightGoodsHotKeyParam();
        param.setShopId(SessionManager.getInstance().getShopId());
        // Requests 71 hotkeys, the same cap buildHotKeyUploadList applies when preparing the
        // hotkey upload.
        param.setSize(71);  // 热键数量
        showDefaultLoading();
        hotKeyPresenter.queryWeightGoodsHotKeyList(param);
    }

    // 加载热键成功
    @Override
    public void queryWeightGoodsHotKeyListSuccess(List<WeightGoodsHotkeyModel> weightGoodsHotkeyModels) {
        hideProgress();

        // A null list leaves the previous rows on screen; an empty list clears them.
        if (weightGoodsHotkeyModels == null) {
            return;
        }
        hotKeyItems.clear();

        for (int i = 0; i < weightGoodsHotkeyModels.size(); i++) {
            QueryWeightGoodsModel.QueryWeightGoodsItemModel itemModel = new QueryWeightGoodsModel.QueryWeightGoodsItemModel();
            WeightGoodsHotkeyModel item = weightGoodsHotkeyModels.get(i);

            // Each server hotkey becomes a display row; the numeric key, name, price, PLU and
            // commodity id are all stored as strings or copied over.
            itemModel.setHotkey(String.valueOf(item.getHotKey()));
            itemModel.setName(item.getName());
            itemModel.setSellPrice(item.getPrice());
            // A hotkey without a PLU falls back to its 1-based place in the response; for example,
            // the third entry with an empty PLU gets barcode "3".
            itemModel.setBarcode(TextUtils.isEmpty(item.getPlu()) ? String.valueOf(i + 1) : item.getPlu());

            // 该热键是否已经绑定了称重商品
            itemModel.setId(String.valueOf(item.getCommodityId()));

            // The id holds the commodity id as text, and the adapter treats a parsed value of 0 as
            // no commodity bound.
            hotKeyItems.add(itemModel);
        }

        // 刷新热键
        adapter.setNewData(hotKeyItems);

        // Keeps hotKeyParams in step with the freshly loaded rows.
        refreshHotKeyParams();
    }

    // 获取热键异常
    @Override
    public void queryWeightGoodsHotKeyListFail(int code, String message) {
        hideProgress();
        ToastCommom.ToastShow(context, getString(R.string.txt_tv_get_hotkey_fail));
    }

    // 更新热键
    public void updateHotKey() {
        // Nothing is sent unless a commodity was chosen in the search dialog; the local list is
        // not touched until the server confirms.
        if (selectedItem == null) {
            return;
        }
        UpdateWeightGoodsHotKeyParam param = new UpdateWeightGoodsHotKeyParam();
        // The commodity id string is parsed with SafeUtil.toLong before it is sent with the kept
        // hotkey number and the session shop id.
        param.setCommodityId(SafeUtil.toLong(selectedItem.getId()));
        param.setHotKey(selectedItem.getHotkey());
        param.setShopId(SessionManager.getInstance().getShopId());
        showDefaultLoading();
        updatePresenter.updateWeightGoodsHotKey(param);
    }

    // 更新热键成功
    @Override
    public void updateWeightGoodsHotKeySuccess(BaseModel baseModel) {
        hideProgress();
        // Remove then insert at the same index swaps the row in place, keeping the list size and
        // the order of the other hotkeys.
        hotKeyItems.remove(selectedPosition);
        hotKeyItems.add(selectedPosition, selectedItem);
        Logger.t("EsConfiguration").d("修改后的热键列表：mDatas = " + hotKeyItems);
        // 刷新热键
        adapter.setNewData(hotKeyItems);

        // Refreshes hotKeyParams so it reflects the rebound commodity.
        refreshHotKeyParams();
    }

    // 更新热键异常
    @Override
    public void updateWeightGoodsHotKeyFail(int code, String message) {
        hideProgress();
        // On failure the row keeps its old commodity, because hotKeyItems is changed only in the
        // success path.
        ToastCommom.ToastShow(context, getString(R.string.txt_tv_upate_hotkey_fail));
    }

    // 拷贝 QueryWeightGoodsItemModel 到 ElectricScaleDataParam
    public List<ElectricScaleDataParam> convertToScaleParams(List<QueryWeightGoodsModel.QueryWeightGoodsItemModel> goodsList) {
        // Returns a new list in every case: null or empty input gives an empty list, never null.
        List<ElectricScaleDataParam> lists = new ArrayList<>();

        if (goodsList != null && goodsList.size() > 0) {
            for (int i = 0; i < goodsList.size(); i++) {
                ElectricScaleDataParam scaleParam = new ElectricScaleDataParam();
                QueryWeightGoodsModel.QueryWeightGoodsItemModel model = goodsList.get(i);
                scaleParam.setName(model.getName());
                scaleParam.setPlu(model.getBarcode());
                scaleParam.setSellingPrice(model.getSellPrice());
                // The hotkey string is parsed with SafeUtil.toInt; the barcode goes into the plu
                // field and the sell price is copied as is.
                scaleParam.setHotKey(SafeUtil.toInt(model.getHotkey()));
                lists.add(scaleParam);
            }
        }
        return lists;
    }

    // 上传热键
    private void uploadHotKeys() {

        // The progress shown here is hidden by whichever callback ends the chain: a connection or
        // upload error, an empty PLU list, or PLU success.
        showProgress("正在上传...");

        // 先上传热键
        List<DaHuaDataParam> hotKeyUploadList = buildHotKeyUploadList();

        // With no hotkey rows the hotkey step is skipped and the PLU upload starts at once.
        if (CollectionUtil.isEmpty(hotKeyUploadList)) {

            Logger.t(TAG).d("没有设置热键，直接上传PLU...");
            uploadPlu();

            return;
        }

        // The task is fully configured with address, data and callbacks before invoke starts it.
        IEsHandler<DaHuaDataParam, DaHuaDataParam> hotKeyHandler = new HotKeyUploadTask();
        hotKeyHandler.setIpAddress(DaHuaConfig2.getLocalIpAddress());
        hotKeyHandler.setHotKeys(hotKeyUploadList);
        // A successful connection only logs; the progress dialog stays until an upload callback
        // ends it.
        hotKeyHandler.setConnCallback(new IConnCallback() {
            @Override
            public void success() {
                Logger.t(TAG).d("DaHuaHotKeylHandler 连接成功...");
            }

            @Override
            public void error(final String msg) {
                // A connection failure ends the chain; the hide and the toast are posted through
                // MainThreadHelper since they touch the UI.
                Logger.t(TAG).d("DaHuaHotKeylHandler 连接失败...");
                final MainThreadHelper helper = MainThreadHelper.getInstance();
                helper.post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        ToastCommom.ToastShow(context, "连接失败 ### " + msg);
                    }
                });
            }
        });
        hotKeyHandler.setHotKeyUpCallback(new IHotKeyUpCallback() {
            @Override
            public void success() {
                // 上传热键完毕后，在上传 PLU
                Logger.t(TAG).d("DaHuaHotKeylHandler 热键上传成功...");
                Logger.t(TAG).d("DaHuaHotKeylHandler 准备上传PLU...");
                // PLUs are sent only after the hotkeys succeed; uploadPlu is called straight from
                // this callback, not posted.
                uploadPlu();
            }

            @Override
            public void error(final String msg) {
                // A hotkey upload error stops the chain, so no PLUs are sent.
                Logger.t(TAG).d("DaHuaHotKeylHandler 热键上传失败...");

                final MainThreadHelper helper = MainThreadHelper.getInstance();
                helper.post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        ToastCommom.ToastShow(context, "上传失败 ### " + msg);
                    }
                });
            }
        });

        hotKeyHandler.invoke();
    }

    // 上传PLU
    private void uploadPlu() {

        List<DaHuaDataParam> plus = buildWeightGoodsUploadList();
        // Without weighed goods the chain ends here with a toast and the progress dialog closed.
        if (CollectionUtil.isEmpty(plus)) {
            Logger.t(TAG).d("没有称重商品，结束上传操作...");
            ToastCommom.ToastShow(context, "没有称重商品");
            hideProgress();
            return;
        }
        IEsHandler<DaHuaDataParam, DaHuaDataParam> pluHandler = new PluUploadTask();
        pluHandler.setIpAddress(DaHuaConfig2.getLocalIpAddress());
        pluHandler.setWeights(buildWeightGoodsUploadList());
        pluHandler.setConnCallback(new IConnCallback() {
            @Override
            public void success() {
                Logger.t(TAG).d("DaHuaPlulHandler 连接成功...");
            }

            @Override
            public void error(final String msg) {
                Logger.t(TAG).d("DaHuaPlulHandler 连接失败...");

                final MainThreadHelper helper = MainThreadHelper.getInstance();
                helper.post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        ToastCommom.ToastShow(context, "连接失败 ### " + msg);
                    }
                });
            }
        });
        // Success posts the final UI steps: hide progress, toast, then close the activity.
        pluHandler.setPluUpCallback(new IPluUpCallback() {
            @Override
            public void success() {
                // PLU上传完毕后
                Logger.t(TAG).d("DaHuaPlulHandler PLU上传成功...");

                MainThreadHelper.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        ToastCommom.ToastShow(context, "上传成功");
                        activity.finish();
                    }
                });
            }

            @Override
            public void progress(final int total, final int current) {
                // Progress text is updated on the main thread; for example, total 120 and current
                // 30 shows the upload label followed by a new line and "30/120".
                MainThreadHelper.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        updateProgressMessage("正在上传..." + "\n" + current + "/" + total);
                    }
                });
            }

            @Override
            public void error(final String msg) {
                Logger.t(TAG).d("DaHuaPlulHandler PLU上传失败...");
                MainThreadHelper.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        ToastCommom.ToastShow(context, "上传失败 ### " + msg);
                    }
                });
            }
        });
        pluHandler.invoke();
    }

    // 构建热键上传列表
    public List<DaHuaDataParam> buildHotKeyUploadList() {
        // Built from hotKeyItems (name, barcode, sell price) rather than from hotKeyParams; an
        // empty list makes uploadHotKeys skip straight to PLUs.
        List<DaHuaDataParam> params = new ArrayList<>();
        if (CollectionUtil.isEmpty(hotKeyItems)) {
            return params;
        }

        try {
            // Counts the rows added so the loop stops after 71, matching the size requested in
            // loadHotKeyList.
            int i = 0;
            for (QueryWeightGoodsModel.QueryWeightGoodsItemModel weightGoodsModel : hotKeyItems) {
                // 最多71个热键
                if (i == 71) {
                    break;
                }
                DaHuaDataParam param = DaHuaDataParam.make(weightGoodsModel.getName(),
                        weightGoodsModel.getBarcode(),
                        weightGoodsModel.getSellPrice());
                params.add(param);
                i++;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    // 构建称重商品上传列表
    public List<DaHuaDataParam> buildWeightGoodsUploadList() {
        // Built from weightGoodsItems, using each item's getPlu2 value with its name and selling
        // price; an exception stops the loop and returns what was built before it.
        List<DaHuaDataParam> params = new ArrayList<>();
        if (CollectionUtil.isEmpty(weightGoodsItems)) {
            return params;
        }
        try {
            DaHuaDataParam param;
            for (ElectricScaleDataParam item : weightGoodsItems) {
                Logger.t("ElectricScaleDataParam = " + item.toString());

                param = DaHuaDataParam.make(item.getName(),
                        item.getPlu2(),
                        item.getSellingPrice());
                params.add(param);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }

    // 检测商品名称
    public void checkGoodsNames() {
        // The loading indicator is shown before the worker thread starts and stays up until the
        // main-thread step below decides how to continue.
        showDefaultLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The upload list and every name check run on a plain background thread; only the
                // result handling is posted back to the main thread.
                List<DaHuaDataParam> paramList = buildWeightGoodsUploadList();
                final List<DaHuaCommandBuilder.ChineseItem> resultList = new ArrayList<>();
                for (DaHuaDataParam param : paramList) {

                    // Each product name is passed to buildChineseItem; a null result or one that
                    // is not selected is skipped, and flagged items get the PLU added so the
                    // dialog can show which product they belong to.
                    DaHuaCommandBuilder.ChineseItem chineseItem = DaHuaCommandBuilder.buildChineseItem(param.getName());
                    if (chineseItem != null && chineseItem.isSelected()) {
                        chineseItem.setPlu(param.getPlu2());
                        resultList.add(chineseItem);
                    }
                }
                MainThreadHelper.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // Progress is hidden only before showing the result dialog; with no
                        // flagged names the upload starts at once and shows its own progress.
                        if (resultList.size() > 0) {
                            hideProgress();
                            DaHuaEsGoodNameCheckResultDialog resultDialog = new DaHuaEsGoodNameCheckResultDialog(context);
                            resultDialog.show();
                            resultDialog.setData(resultList);
                            // Any result from the dialog starts the upload, whatever value it
                            // carries.
                            resultDialog.setResultCallback(new BaseDialog.OnResultCallback2() {
                                @Override
                                public void onResult(Object o) {
                                    // 所有数据检查完毕后，开始上传
                                    uploadHotKeys();
                                }
                            });
                        } else {
                            uploadHotKeys();
                        }
                    }
                });
            }
        }).start();

    }

    @Override
    public void onEventMainThread(BaseEvent event) {
    }

    /*********************************************************************
     * 适配器
     *************************************************************************/
    public class HotKeyAdapter extends CommonAdapter implements ZrcListViewRefreshViewHelper.RefreshLoadAdapter {

        /**
         * 商品选择回调
         */
        private OnItemSelectCallback itemSelectCallback;

        /**
         * The isEditItemData argument is accepted but not passed on or stored.
         */
        public HotKeyAdapter(Context mContext, List<QueryWeightGoodsModel.QueryWeightGoodsItemModel> mDatas, int resourceId, boolean isEditItemData) {
            super(mContext, mDatas, resourceId);
        }


        @Override
        public void convert(ViewHolder vh, Object item, int position) {
            // Items are cast to the hotkey row model, so the data list must hold only
            // QueryWeightGoodsItemModel objects.
            bindItemView(vh, (QueryWeightGoodsModel.QueryWeightGoodsItemModel) item, position);
        }

        /**
         * 绑定热键项
         */
        public void bindItemView(ViewHolder vh, final QueryWeightGoodsModel.QueryWeightGoodsItemModel item, final int position) {

            item.getBarcode2().replaceAll("^(0+)", "");
            // The hotkey column shows position + 1, so the first row reads 1; the PLU column shows
            // getBarcode2.
            vh.setText(R.id.tv_hotnum, String.valueOf(position + 1));
            vh.setText(R.id.tv_plu, item.getBarcode2());
            // 商品名称
            TextView commodityNameTv = (TextView) vh.getView(R.id.tv_commodity_name);
            // Tapping the name passes the row position to the activity callback; with no callback
            // set the tap does nothing.
            vh.getView(R.id.tv_commodity_name).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemSelectCallback != null) {
                        itemSelectCallback.onItemSelected(position);
                    }
                }
            });

            // Every name cell gets the same color, whether or not a commodity is bound, so it
            // reads as tappable.
            commodityNameTv.setTextColor(Color.parseColor("#479EFF"));


            // 未绑定商品时显示“添加商品”
            if (SafeUtil.toLong(item.getId()) == 0) {
                // An id that parses to 0, such as the "0" built from a server commodity id of 0,
                // shows the add-product label instead of a name.
                vh.setText(R.id.tv_commodity_name, "添加商品");

            } else {
                // 商品名称
                vh.setText(R.id.tv_commodity_name, item.getName());
            }
        }

        public void setItemSelectCallback(OnItemSelectCallback itemSelectCallback) {
            this.itemSelectCallback = itemSelectCallback;
        }

        /**
         * 更新数据
         */
        @Override
        public void setNewData(List mDatas) {
            // Replaces the held list reference and redraws; passing hotKeyItems again, as the
            // activity does, re-renders that same mutated list.
            this.mDatas = mDatas;
            notifyDataSetChanged();
        }

        /**
         * 添加数据，集合更新
         */
        @Override
        public void addData(List mDatas) {
            // Appends to the current list; after setNewData(hotKeyItems) this would grow the
            // activity's hotKeyItems itself.
            this.mDatas.addAll(mDatas);
            notifyDataSetChanged();
        }
    }

    /**
     * Carries a row position from an adapter click to the activity, where it is used as an index
     * into hotKeyItems.
     */
    public interface OnItemSelectCallback {
        void onItemSelected(int position);
    }
}
