/*
 * Loads the shop's weighing goods through the settings presenter and pushes them as PLU records to
 * a networked electronic scale, picking the DaHua or DingJian handler from esModel. initPresenter
 * must run before queryWeightGoods, and a successful query must fill dataParams before
 * startUpload, or the run ends with the no-goods failure. startUpload first scans DaHua-form names
 * on a background thread and asks the user to confirm any flagged names. startPluUpload then
 * builds the handler, wires its callbacks onto the UI thread and invokes it. Subclasses supply the
 * loading UI and progress display through the abstract and empty protected hooks.
 */
package com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua;

import android.content.Context;

import com.fenbenor.electricscale.bean.ElectricScaleDataParam;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.data.net.RepositoryProvider;
import com.dravivia.pos.data.repository.SettingRepository;
import com.dravivia.pos.domain.executor.impl.BackgroundExecutor;
import com.dravivia.pos.domain.model.model.setting.QueryWeightGoodsModel;
import com.dravivia.pos.domain.model.param.setting.QueryWeightGoodsParam;
import com.dravivia.pos.main.MainHandler;
import com.dravivia.pos.main.session.ShopSession;
import com.dravivia.pos.presentation.presenter.SettingPresenter;
import com.dravivia.pos.presentation.presenter.impl.SettingPresenterImpl;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.setting.DaHuaEsGoodNameCheckResultDialog;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.base.IEsHandler;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.callback.IConnCallback;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.callback.IPluUpCallback;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.common.EsModel;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.bean.DaHuaDataParam;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.config.DaHuaCommandBuilder;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.config.DaHuaConfig2;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.handler.label.PluUploadTask;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian.bean.PluItem;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian.driver.DingJianConfig;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian.impl.DingJianPluUpHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class EsBalancePluUpHandler  implements SettingPresenter.QueryWeightGoodsView {

    private static final String TAG = "EsBalancePulUpHandler";

    private Context context;

    /**
     * Set true by startUpload and cleared when the goods list is empty, the connection or upload
     * fails, the upload succeeds or the user cancels the name check; read through isUploading.
     */
    private boolean uploading;

    /**
     * 电子秤品牌
     */
    private EsModel esModel;

    /**
     * Goods from the last successful query, replaced whole by handleQueryResult. Both scale
     * formats are rebuilt from this list on demand, so a query landing between the name check and
     * the upload changes what is sent.
     */
    private List<ElectricScaleDataParam> dataParams = new ArrayList<>();

    /**
     * Created anew on each startPluUpload and kept so release can close it.
     */
    private IEsHandler esHandler;

    private SettingPresenter presenter;

    public EsBalancePluUpHandler(Context context) {
        this.context = context;
    }

    /**
     * Passes this object as the presenter's view, so results return through
     * queryWeightGoodsSuccess or queryWeightGoodsFail; queryWeightGoods needs this to have run or
     * the presenter is null.
     */
    public void initPresenter() {
        SettingRepository settingRepository = RepositoryProvider.getInstance().getSettingRepository();
        presenter = new SettingPresenterImpl(settingRepository, this);
    }

    /**
     * Returns before anything reaches the scale: the real upload starts later from the UI-thread
     * callback in checkGoodsNames, possibly after the user confirms.
     */
    public void startUpload() {
        uploading = true;
        // 1、判断中文商品名
        checkGoodsNames();
    }

    public void setEsModel(EsModel esModel) {
        this.esModel = esModel;
    }

    /**
     * 查询称重商品
     */
    public void queryWeightGoods() {

        // Asks for page 1 with size 10000 in one call, so only goods that fit in that single page
        // are loaded; type 2 is passed as the query type.
        QueryWeightGoodsParam param = new QueryWeightGoodsParam();
        param.setShopId(ShopSession.getInstance().getShopId());
        param.setType(2);
        param.setPage(1);
        param.setSize(10000);
        presenter.queryWeightGoodsSimple(param);
    }

    @Override
    public void queryWeightGoodsSuccess(QueryWeightGoodsModel model) {
        handleQueryResult(model);
    }

    @Override
    public void queryWeightGoodsFail(int code, String msg) {
        // On failure only a toast is shown and dataParams keeps its previous list.
        ToastCommom.ToastShow(msg);
    }

    public void handleQueryResult(QueryWeightGoodsModel model) {
        // A null model or null data leaves the previous list in place rather than clearing it.
        if(model == null || model.getData() == null){
            return;
        }
        // Clearing before adding makes each query replace the goods list instead of appending to
        // it.
        dataParams.clear();
        dataParams.addAll(convertToDataParams(model.getData().getList()));
        int goodsCount = dataParams.size();
        Logger.t(TAG).d("称重商品数量 = " + goodsCount);
        // The count is always logged, the full list only when fewer than 100 goods came back.
        if(goodsCount < 100){
            Logger.t(TAG).d("称重商品 = " + dataParams.toString());
        }
    }

    /**
     * 开始上传PLU到电子秤
     */
    private void startPluUpload() {

        // This first build only decides whether there is anything to send; the DaHua branch builds
        // the list again for the handler.
        List<DaHuaDataParam> goods = buildDaHuaGoods();
        if (CollectionUtil.isEmpty(goods)) {
            Logger.t(TAG).d("没有称重商品，结束上传操作...");
            ToastCommom.ToastShow(context, "没有称重商品");
            hideLoading();
            uploading = false;
            onUploadFailed("没有称重商品");
            return;
        }

        Logger.t(TAG).d("电子秤品牌... mEsModel = " + esModel);

        // Handler is chosen by brand: DaHua receives DaHuaDataParam records, DingJian receives
        // PluItem records, each with the IP address from its own config class.
        if(esModel == EsModel.DAHUA){
            esHandler = new  PluUploadTask();
            esHandler.setIpAddress(DaHuaConfig2.getLocalIpAddress());
            esHandler.setWeights(buildDaHuaGoods());
        }else if(esModel == EsModel.DINGJIAN){
            esHandler = new DingJianPluUpHandler();
            esHandler.setIpAddress(DingJianConfig.getIpAddress());
            esHandler.setWeights(buildDingJianGoods());
        }

        // 3、电子秤连接回调
        esHandler.setConnCallback(new IConnCallback() {
            @Override
            public void success() {
                Logger.t(TAG).d("DaHuaPlulHandler 连接成功...");
                // Handler callbacks post their UI work through MainHandler, so hooks, toasts and
                // the uploading flag are touched from runOnUiThread.
                MainHandler.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Connect success stops the one-second ticker; the loading view stays up
                        // until the PLU callback reports success or failure.
                        stopConnectProgress();
                        onConnectSuccess();
                    }
                });
            }

            @Override
            public void error(String errorMsg) {
                Logger.t(TAG).d("DaHuaPlulHandler 连接失败... errorMsg = " + errorMsg);
                MainHandler.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A connect failure ends the run: loading hidden, flag cleared, ticker
                        // stopped, then onConnectFailed and onUploadFailed fire, the latter with
                        // the prefixed message.
                        hideLoading();
                        String error = "连接失败 " + errorMsg;
                        ToastCommom.ToastShow(context, error);
                        uploading = false;
                        stopConnectProgress();
                        onConnectFailed();
                        onUploadFailed(error);
                    }
                });
            }
        });
        // 4、Plu上传回调
        esHandler.setPluUpCallback(new IPluUpCallback() {
            @Override
            public void success() {
                Logger.t(TAG).d("DaHuaPlulHandler PLU上传成功...");
                MainHandler.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        uploading = false;
                        onPluUploadSuccess();
                    }
                });
            }

            @Override
            public void progress(final int index, final int total) {
                MainHandler.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Index and total go to the abstract hook exactly as the handler reports
                        // them.
                        onPluUploadProgress(index, total);
                    }
                });
            }

            @Override
            public void error(String errorMsg) {
                Logger.t(TAG).d("DaHuaPlulHandler PLU上传失败...");
                MainHandler.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Upload failure clears the flag and reports the prefixed message through
                        // onUploadFailed; onConnectFailed is not called on this path.
                        hideLoading();
                        String error = "上传失败 " + errorMsg;
                        ToastCommom.ToastShow(context, error);
                        uploading = false;
                        onUploadFailed(error);
                    }
                });
            }
        });
        // 5、调用接口
        esHandler.invoke();
        // 6、连接提示语
        onUploadStart();
        // Reset before the ticker starts so getConnectProgress counts seconds from this attempt;
        // the first tick comes 1000 ms later.
        mConnectProgress = 0;
        startConnectProgress();
    }

    /**
     * 检查商品名，存在需要提示的商品名时弹窗确认
     */
    private void checkGoodsNames() {

        // Shown here and hidden again on the UI thread once the background scan finishes, before
        // the dialog opens or the upload starts.
        showLoading();

        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // 需要提示的商品名
                List<DaHuaCommandBuilder.ChineseItem> chineseItems = new ArrayList<>();

                // Names are scanned in DaHua form even when esModel is DINGJIAN, so the check runs
                // for both brands.
                List<DaHuaDataParam> dataParams = buildDaHuaGoods();
                DaHuaCommandBuilder.ChineseItem chineseItem;
                for (DaHuaDataParam param : dataParams) {
                    chineseItem = DaHuaCommandBuilder.buildChineseItem(param.getName());
                    // A name is flagged only when buildChineseItem returns an item marked
                    // selected; the zero-padded PLU from getPlu2 is attached to each flagged
                    // entry.
                    if (chineseItem != null && chineseItem.isSelected()) {
                        chineseItem.setPlu(param.getPlu2());
                        chineseItems.add(chineseItem);
                    }
                }

                MainHandler.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        if (chineseItems.size() > 0) {
                            // 显示检查结果
                            DaHuaEsGoodNameCheckResultDialog dialog = new DaHuaEsGoodNameCheckResultDialog(context);
                            dialog.show();
                            dialog.setData(chineseItems);
                            dialog.setOnResultCallback(new BaseDialog.OnResultCallback2() {
                                @Override
                                public void onResult(Object o) {
                                    // Result 0 continues to startPluUpload; any other integer
                                    // cancels the run and reports the cancel message.
                                    if (o != null && o instanceof Integer) {
                                        if (((int) o) == 0) {
                                            startPluUpload();
                                        } else {
                                            uploading = false;
                                            onUploadFailed("取消上传");
                                        }

                                    }
                                }
                            });
                        } else {
                            // No flagged names, so the upload starts without asking.
                            startPluUpload();
                        }
                    }
                });
            }
        });
    }

    private List<DaHuaDataParam> buildDaHuaGoods() {
        List<DaHuaDataParam> goods = new ArrayList<>();
        // Returns an empty list, never null, when there are no goods; startPluUpload treats that
        // as nothing to upload.
        if (CollectionUtil.isEmpty(dataParams)) {
            return goods;
        }
        // An exception on any item ends the loop and returns the items built before it, not an
        // empty list.
        try {
            for (ElectricScaleDataParam param : dataParams) {
                Logger.t("ElectricScaleDataParam = " + param.toString());
                DaHuaDataParam daHuaDataParam = DaHuaDataParam.make(param.getName(),
                        param.getPlu2(), param.getSellingPrice());
                goods.add(daHuaDataParam);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return goods;
    }

    private List<PluItem> buildDingJianGoods() {
        List<PluItem> goods = new ArrayList<>();

        if (CollectionUtil.isEmpty(dataParams)) {
            return goods;
        }
        // As in buildDaHuaGoods, an exception keeps the items built so far; the PLU code here
        // comes from getPlu rather than getPlu2.
        try {
            for (ElectricScaleDataParam param : dataParams) {
                Logger.t("ElectricScaleDataParam = " + param.toString());
                PluItem pluItem = new PluItem();
                pluItem.setName(param.getName());
                pluItem.setPluCode(param.getPlu());
                pluItem.setCategory(param.getSellingPrice());
                goods.add(pluItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return goods;
    }

    private List<ElectricScaleDataParam> convertToDataParams(List<QueryWeightGoodsModel.QueryWeightGoodsItemModel> models) {
        List<ElectricScaleDataParam> dataParams = new ArrayList<>();
        if (models != null && models.size() > 0) {
            ElectricScaleDataParam param;
            for (int i = 0; i < models.size(); i++) {
                param = new ElectricScaleDataParam();

                QueryWeightGoodsModel.QueryWeightGoodsItemModel itemModel = models.get(i);
                param.setName(itemModel.getName());
                // The goods barcode is stored as the PLU value.
                param.setPlu(itemModel.getBarcode());
                param.setSellingPrice(itemModel.getSellPrice());
                param.setHotKey(SafeUtil.toInt(itemModel.getHotkey()));
                dataParams.add(param);
            }
        }
        return dataParams;
    }

    /**
     * 获取当前PLU列表的数量
     */
    public int getGoodsCount() {
        if (CollectionUtil.isEmpty(dataParams)) {
            return 0;
        }
        return dataParams.size();
    }

    /**
     * Drops the context, closes the current handler if one was created and cancels any pending
     * progress tick.
     */
    public void release() {
        if (context != null) {
            context = null;
        }
        if (esHandler != null) {
            esHandler.close();
        }
        stopConnectProgress();
    }

    public boolean isUploading() {
        return uploading;
    }

    protected abstract void showLoading();

    protected abstract void hideLoading();

    protected void onUploadStart() {

    }

    protected void onUploadFailed(String msg) {

    }

    protected void onPluUploadSuccess() {

    }

    protected void onConnectSuccess(){

    }

    protected void onConnectFailed(){

    }

    protected void onConnectProgress(int progress){

    }

    protected abstract void onPluUploadProgress(int uploadIndex, int total);

    /**
     * Seconds elapsed in the current connect attempt, advanced only by mConnectProgressRunnable
     * and reset by startPluUpload.
     */
    private int mConnectProgress = 0;

    private void startConnectProgress() {
        // Schedules one tick; the runnable reschedules itself, so ticks continue every second
        // until stopConnectProgress removes the pending one.
        MainHandler.getInstance().postDelayed(mConnectProgressRunnable, 1000);
    }

    private void stopConnectProgress() {
        Logger.d("ConnectProgressRunnable ... cancel...");
        MainHandler.getInstance().removeCallbacks(mConnectProgressRunnable);
    }

    /**
     * Example: a connection that succeeds after about 3.5 s has seen onConnectProgress called with
     * 1, 2 and 3, and getConnectProgress then returns 3.
     */
    Runnable mConnectProgressRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.d("ConnectProgressRunnable ... mConnectProgress = " + mConnectProgress);
            mConnectProgress++;
            onConnectProgress(mConnectProgress);
            startConnectProgress();
        }
    };

    public int getConnectProgress() {
        return mConnectProgress;
    }
}
