/*
 * Shows the shop's weighed-goods hotkey slots, lets the user swap the commodity in a slot, and
 * pushes the list to an electronic scale. init creates two presenters on the same setting
 * repository, binds the list, and starts the query for 71 slots; each result becomes an item model
 * in hotKeyItems. hotKeyItems is the shared state: the adapter displays it, scaleParams is rebuilt
 * from it after every load or edit, and buildUploadList reads it when the upload button is
 * pressed. An edit goes from row tap, to the weighed-only commodity search dialog, to the server
 * update, and only on success is the row replaced locally. HotKeyUploadTask is configured with an
 * address, the list and two callbacks before invoke, and the callbacks post their UI work to the
 * main thread through MainThreadHelper.
 */
package com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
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
import com.dravivia.pos.domain.model.param.setting.UpdateWeightGoodsHotKeyParam;
import com.dravivia.pos.main.MainThreadHelper;
import com.dravivia.pos.main.events.SettingElectronicBalanceEvent;
import com.dravivia.pos.main.helper.ZrcListViewRefreshViewHelper;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.presenter.SettingPresenter;
import com.dravivia.pos.presentation.presenter.impl.SettingPresenterImpl;
import com.dravivia.pos.presentation.view.activity.EsBalanceHotKeyPluUpV2Activity;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.commodity.archives.CommoditySearchDialog;
import com.dravivia.pos.presentation.view.fragment.base.BaseBackFragment;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.base.IEsHandler;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.callback.IConnCallback;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.callback.IHotKeyUpCallback;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.bean.DaHuaDataParam;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.config.DaHuaConfig2;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.handler.label.HotKeyUploadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 大华上传热键页面
 */
public class EsBalanceHotkeyFragment extends BaseBackFragment<SettingElectronicBalanceEvent> implements View.OnClickListener,
        SettingPresenter.QueryWeightGoodsHotKeyListView, SettingPresenter.UpdateWeightGoodsHotKeyView {
    private static final String TAG = "EsBalanceHotkeyFragment";
    private ZrcListView hotKeyListView;
    private HotkeyAdapter adapter;

    /**
     * selectedPosition and selectedItem hold the pending edit between the dialog result and the
     * update callback; updateWeightGoodsHotKeySuccess puts selectedItem into hotKeyItems at
     * selectedPosition.
     */
    private int selectedPosition;
    private QueryWeightGoodsModel.QueryWeightGoodsItemModel selectedItem;


    //上传的热键列表
    private List<QueryWeightGoodsModel.QueryWeightGoodsItemModel> hotKeyItems = new ArrayList<>();
    /**电子秤格式的热键参数列表*/
    private List<ElectricScaleDataParam> scaleParams = new ArrayList<>();

    /**
     * Created on the first row tap and reused afterwards, so its result callback is registered
     * only once.
     */
    private CommoditySearchDialog archivesDialog;
    private SettingPresenter queryPresenter;
    private SettingPresenter updatePresenter;

    public static EsBalanceHotkeyFragment newInstance() {
        EsBalanceHotkeyFragment fragment = new EsBalanceHotkeyFragment();
        return fragment;
    }

    @Override
    protected void init() {

        //电子秤设置工具使用全局的Context，这里先初始化一下
        SPGlobalUtils.setContext(context);

        SettingRepository settingRepository = RepositoryManagerImpl.getInstance().getSettingRepository();
        // Two separate presenter instances, both reporting back to this fragment: one for the list
        // query, one for slot updates.
        queryPresenter = new SettingPresenterImpl(settingRepository, this);
        updatePresenter = new SettingPresenterImpl(settingRepository, this);

        initHotKeyViews();
    }

    private void initHotKeyViews() {
        hotKeyListView = (ZrcListView) findView(R.id.lv_hot_key);
        // The adapter is given the same hotKeyItems instance that later calls to setNewData pass
        // in again, so the list it shows is always this field.
        adapter = new HotkeyAdapter(context, hotKeyItems, R.layout.dialog_electron_hotkey_upload_item,true);
        hotKeyListView.setAdapter(adapter);
        adapter.setItemSelectCallback(new EsBalanceHotKeyPluUpV2Activity.OnItemSelectCallback() {
            @Override
            public void onItemSelected(int position) {
                // Guards taps that arrive while the list is still empty.
                if (hotKeyItems == null || hotKeyItems.size() == 0) {
                    return;
                }
                QueryWeightGoodsModel.QueryWeightGoodsItemModel item = hotKeyItems.get(position);
                if (item == null) {
                    return;
                }
                Logger.t("EsConfiguration").d("DaHua 修改上传的称重商品：position = " + position);
                if (archivesDialog == null) {
                    archivesDialog = new CommoditySearchDialog(context);
                    archivesDialog.setResultCallback(new BaseDialog.OnResultCallback2() {
                        @Override
                        public void onResult(Object obj) {
                            if (obj == null || !(obj instanceof CommodityArchivesModel)) {
                                return;
                            }
                            CommodityArchivesModel model = (CommodityArchivesModel) obj;
                            selectedItem = item.convert(model);
                            // Because the callback is registered once, the current row index is
                            // read back from the dialog, which stores it before each show, not
                            // taken from this tap.
                            selectedPosition = archivesDialog.getSelectedPosition();
                            // The hotkey is copied from the slot being replaced, so only the
                            // commodity changes; replacing a row whose hotkey is "3" keeps "3".
                            selectedItem.setHotkey(hotKeyItems.get(selectedPosition).getHotkey());
                            Logger.t("EsConfiguration").d("DaHua 修改上传的热键：" + selectedItem.toString());
                            // Sends the change to the server first; hotKeyItems stays as it was
                            // until updateWeightGoodsHotKeySuccess.
                            updateHotKey();
                        }
                    });
                    // Restricts the search to weighed commodities, since only those go into hotkey
                    // slots.
                    archivesDialog.setOnlySearchWeight(true);
                }
                if (archivesDialog != null) {
                    // A tap while the dialog is already open is ignored and does not move the
                    // stored position.
                    if (!archivesDialog.isShowing()) {
                        archivesDialog.setSelectedPosition(position);
                        archivesDialog.show();
                    }
                }

            }
        });

        findView(R.id.rl_back_btn).setOnClickListener(this);
        findView(R.id.tv_upload_hotkey).setOnClickListener(this);

        // Runs after the adapter exists, because the query callback calls adapter.setNewData.
        loadHotKeys();
    }

    /**
     * 刷新电子秤格式的热键参数列表
     */
    private void refreshScaleParams() {
        // Cleared and refilled in place, so the scaleParams list object never changes.
        scaleParams.clear();
        scaleParams.addAll(convertToScaleParams(hotKeyItems));
        Logger.t("EsConfiguration").d("热键：mDaHuaHotKeyList   size = " + scaleParams.size() + " content = " + scaleParams);
    }

    public void loadHotKeys() {
        QueryWeightGoodsHotKeyParam param = new QueryWeightGoodsHotKeyParam();
        param.setShopId(SessionManager.getInstance().getShopId());
        // 71 slots are requested, the same count buildUploadList caps the upload at.
        param.setSize(71);
        // Every showLoading here is matched by hideLoading in both the success and the fail
        // callback.
        showLoading();
        queryPresenter.queryWeightGoodsHotKeyList(param);
    }

    @Override
    public void queryWeightGoodsHotKeyListSuccess(List<WeightGoodsHotkeyModel> list) {
        hideLoading();
        // A null result keeps the rows already shown; only the spinner is cleared.
        if (list == null) {
            return;
        }

        // The whole list is rebuilt on each load, in server order, so a row's index is its slot
        // position.
        hotKeyItems.clear();
        QueryWeightGoodsModel.QueryWeightGoodsItemModel itemModel;
        for (int i = 0; i < list.size(); i++) {
            itemModel = new QueryWeightGoodsModel.QueryWeightGoodsItemModel();
            WeightGoodsHotkeyModel model = list.get(i);
            // The numeric hotkey is stored as text; convertToScaleParams parses it back with
            // SafeUtil.toInt.
            itemModel.setHotkey(String.valueOf(model.getHotKey()));
            itemModel.setName(model.getName());
            itemModel.setSellPrice(model.getPrice());
            // An empty PLU falls back to the 1-based index, so the fifth entry (i = 4) gets
            // barcode "5".
            itemModel.setBarcode(TextUtils.isEmpty(model.getPlu()) ? String.valueOf(i + 1) : model.getPlu());
            // The commodity id is stored as text; bindItem shows an "add commodity" placeholder
            // when it parses to 0.
            itemModel.setId(String.valueOf(model.getCommodityId()));
            hotKeyItems.add(itemModel);
        }
        adapter.setNewData(hotKeyItems);
        refreshScaleParams();
    }

    @Override
    public void queryWeightGoodsHotKeyListFail(int statusCode, String errorMsg) {
        hideLoading();
        ToastCommom.ToastShow(context, getString(R.string.txt_tv_get_hotkey_fail));
    }

    //------------------------------热键编辑回调------------------------------

    public void updateHotKey() {
        // Nothing is sent unless the dialog has produced a replacement item.
        if (selectedItem == null) {
            return;
        }
        UpdateWeightGoodsHotKeyParam param = new UpdateWeightGoodsHotKeyParam();
        param.setCommodityId(SafeUtil.toLong(selectedItem.getId()));
        param.setHotKey(selectedItem.getHotkey());
        param.setShopId(SessionManager.getInstance().getShopId());
        showLoading();
        updatePresenter.updateWeightGoodsHotKey(param);
    }


    @Override
    public void updateWeightGoodsHotKeySuccess(BaseModel baseModel) {
        hideLoading();
        // Removing and re-inserting at the same index replaces the row and keeps the list size and
        // every other slot's position.
        hotKeyItems.remove(selectedPosition);
        hotKeyItems.add(selectedPosition, selectedItem);
        Logger.t("EsConfiguration").d("修改后的热键列表：mDatas = " + hotKeyItems);
        adapter.setNewData(hotKeyItems);
        refreshScaleParams();
    }

    @Override
    public void updateWeightGoodsHotKeyFail(int statusCode, String errorMsg) {
        hideLoading();
        ToastCommom.ToastShow(context, getString(R.string.txt_tv_upate_hotkey_fail));
    }

    //大华商品列表转换成电子秤dto数据格式
    public List<ElectricScaleDataParam> convertToScaleParams(List<QueryWeightGoodsModel.QueryWeightGoodsItemModel> list) {
        List<ElectricScaleDataParam> scaleList = new ArrayList<>();
        ElectricScaleDataParam scaleItem;
        if (list != null && list.size() > 0) {
            QueryWeightGoodsModel.QueryWeightGoodsItemModel item;
            for (int i = 0; i < list.size(); i++) {
                scaleItem = new ElectricScaleDataParam();
                item = list.get(i);
                scaleItem.setName(item.getName());
                scaleItem.setPlu(item.getBarcode());
                scaleItem.setSellingPrice(item.getSellPrice());
                scaleItem.setHotKey(SafeUtil.toInt(item.getHotkey()));
                scaleList.add(scaleItem);
            }
        }
        return scaleList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back_btn:
                pop();
                break;
            case R.id.tv_upload_hotkey:
                uploadHotKeys();
                break;
            default:
                break;
        }
    }

    /**上传热键*/
    private void uploadHotKeys() {
        // Loading is shown before the list is built, so the early return below and every upload
        // callback must hide it.
        showLoadingWithText("正在上传...");
        List<DaHuaDataParam> daHuaHotKeyParams = buildUploadList();
        // With no rows there is nothing to send, so a hint toast is shown and no task is created.
        if (CollectionUtil.isEmpty(daHuaHotKeyParams)) {
            Logger.t(TAG).d("没有设置热键...");
            hideLoading();
            ToastCommom.ToastShow(context, resources.getString(R.string.setting_electronic_balance_common_hint_07));
            return;
        }
        // The task is fully configured with address, hotkeys and both callbacks before invoke
        // starts it.
        IEsHandler<DaHuaDataParam, DaHuaDataParam> hotKeyHandler =
                new HotKeyUploadTask();
        hotKeyHandler.setIpAddress(DaHuaConfig2.getLocalIpAddress());
        hotKeyHandler.setHotKeys(daHuaHotKeyParams);
        hotKeyHandler.setConnCallback(new IConnCallback() {
            @Override
            public void success() {
                // A successful connection only logs; the spinner stays until the upload callback
                // reports.
                Logger.t(TAG).d("DaHuaHotKeylHandler 连接成功...");
            }

            @Override
            public void error(final String errorMsg) {
                Logger.t(TAG).d("DaHuaHotKeylHandler 连接失败... errorMsg = " + errorMsg);
                // Hiding the spinner and showing the toast touch views, so they are posted to the
                // UI thread.
                MainThreadHelper.getInstance().runOnUiThread(() -> showError(errorMsg));
            }

            private void showError(String errorMsg) {
                hideLoading();
                ToastCommom.ToastShow(context, "连接失败 " + errorMsg);
            }
        });
        hotKeyHandler.setHotKeyUpCallback(new IHotKeyUpCallback() {
            @Override
            public void success() {
                Logger.t(TAG).d("DaHuaHotKeylHandler 热键上传成功...");
                MainThreadHelper.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        ToastCommom.ToastShow(context, "上传成功");
                    }
                });
            }

            @Override
            public void error(final String errorMsg) {
                Logger.t(TAG).d("DaHuaHotKeylHandler 热键上传失败...");
                MainThreadHelper.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        ToastCommom.ToastShow(context, "上传失败 " + errorMsg);
                    }
                });
            }
        });
        // Starts the connection and upload; results come back only through the two callbacks set
        // above.
        hotKeyHandler.invoke();
    }



    /**
     * 构建待上传的热键dto列表
     */
    public List<DaHuaDataParam> buildUploadList() {
        // Returns a new empty list when there are no rows, which uploadHotKeys treats as nothing
        // to upload.
        List<DaHuaDataParam> daHuaHotKeyParams = new ArrayList<>();
        if (CollectionUtil.isEmpty(hotKeyItems)) {
            return daHuaHotKeyParams;
        }
        DaHuaDataParam daHuaHotKeyParam;
        int i = 0;
        try {
            for (QueryWeightGoodsModel.QueryWeightGoodsItemModel hotKeyItem : hotKeyItems) {
                // Stops after 71 entries; with 80 rows only the first 71 are returned.
                if (i==71){
                    return daHuaHotKeyParams;
                }
                daHuaHotKeyParam = DaHuaDataParam.make(hotKeyItem.getName(),
                        hotKeyItem.getBarcode(),hotKeyItem.getSellPrice());
                daHuaHotKeyParams.add(daHuaHotKeyParam);
                i = i+1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return daHuaHotKeyParams;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting_electronic_balance_hotkey;
    }

    @Override
    public void onEventMainThread(SettingElectronicBalanceEvent event) {

    }

    public interface OnItemSelectCallback {
        void onItemSelected(int position);
    }

    /**
     * An inner class, so bindItem can use the fragment's resources for colours.
     */
    public class HotkeyAdapter extends CommonAdapter implements ZrcListViewRefreshViewHelper.RefreshLoadAdapter {
        private EsBalanceHotKeyPluUpV2Activity.OnItemSelectCallback itemSelectCallback;

        public HotkeyAdapter(Context context, List<QueryWeightGoodsModel.QueryWeightGoodsItemModel> datas, int viewId, boolean isUpLoad) {
            super(context, datas, viewId);
        }

        @Override
        public void convert(ViewHolder holder, Object item, int position) {
            bindItem(holder, (QueryWeightGoodsModel.QueryWeightGoodsItemModel) item, position);
        }

        public void bindItem(ViewHolder holder, QueryWeightGoodsModel.QueryWeightGoodsItemModel item, int position) {
            item.getBarcode2().replaceAll("^(0+)", "");
            // The slot number shown is the row position plus one, not the item's hotkey field.
            holder.setText(R.id.tv_hotnum, String.valueOf(position + 1));
            holder.setText(R.id.tv_plu, item.getBarcode2());
            TextView tv_name = (TextView) holder.getView(R.id.tv_commodity_name);
            // Each bind sets a new listener that reports this row's position to
            // itemSelectCallback.
            holder.getView(R.id.tv_commodity_name).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemSelectCallback != null) {
                        itemSelectCallback.onItemSelected(position);
                    }
                }
            });
            tv_name.setTextColor(resources.getColor(R.color.wt_color_blue));
            // An id that parses to 0 marks an empty slot, which shows the "添加商品" placeholder in
            // place of a name.
            if (SafeUtil.toLong(item.getId()) == 0) {
                holder.setText(R.id.tv_commodity_name, "添加商品");
            } else {
                holder.setText(R.id.tv_commodity_name, item.getName());
            }
        }

        @Override
        public void setNewData(List mDatas) {
            // Keeps the reference it is given, without copying it, and redraws.
            this.mDatas = mDatas;
            notifyDataSetChanged();
        }

        @Override
        public void addData(List mDatas) {
            // Appends to whatever list setNewData last stored.
            this.mDatas.addAll(mDatas);
            notifyDataSetChanged();
        }

        public void setItemSelectCallback(EsBalanceHotKeyPluUpV2Activity.OnItemSelectCallback itemSelectCallback) {
            this.itemSelectCallback = itemSelectCallback;
        }
    }
}
