/*
 * Handles a barcode scanned at the cashier. It checks the format, hands long mobile-payment codes
 * to the listener, and otherwise asks the presenter to query the commodity. The reply becomes a
 * bill addition, a selection dialog, a spec-editing screen, or a follow-up check through
 * CheckBarCodeService. After each outcome, ResultStatusListener is told whether searching may
 * resume. scanBarCode keeps the last code scanned so that addCommodityToBill can read weight and
 * price digits from it; a new scan before the reply arrives replaces it. Additions are published
 * both as a bill event and as an EventBus event.
 */
package com.dravivia.pos.presentation.view.fragment.retail.left.service;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.model.dto.CommodityDto;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.ScanQueryCommodityResult;
import com.dravivia.pos.domain.model.param.cashier.QueryCommodityByScanBarCodeParam;
import com.dravivia.pos.main.events.CashierGoodsReturnCommodityListEvent;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.MemberCache;
import com.dravivia.pos.main.utils.MoneyCalculator;
import com.dravivia.pos.main.utils.PreferenceUtil;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;
import com.dravivia.pos.presentation.view.business.common.ActivityCaller;
import com.dravivia.pos.presentation.view.business.common.AutoSettleSwitchKey;
import com.dravivia.pos.presentation.view.business.common.CashierConfigureHelper;
import com.dravivia.pos.presentation.view.business.common.IndustryMode;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.cashier.CombinedCommodityDialog;
import com.dravivia.pos.presentation.view.dialog.cashier.SelectCommodityDialog;
import com.dravivia.pos.presentation.view.fragment.main.MainRootFragment;
import com.dravivia.pos.presentation.view.fragment.restaurant.CommodityEditV2Fragment;
import com.dravivia.pos.presentation.view.fragment.retail.left.BaseCommodityBillFragment;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * <功能描述> 扫码查询商品
 */
public class ScanCodeQueryCommodityService implements CashierDeskPreseter.QueryCommodityByScanBarCodeView {
    private final CashierDeskPreseter presenter;
    private Context context;
    private Resources resources;
    /**
     * Passed into bill events and into spec results before the edit screen opens.
     */
    protected IndustryMode industryMode;
    /**
     * Reset on every empty query result from the add-commodity configure state: true (state 0)
     * shows the empty-result toast, false starts the barcode check.
     */
    protected boolean addCommodityAllowed = true;
    /**
     * Stored before any validation, so empty or invalid codes also replace it.
     */
    private String scanBarCode; //扫描下来的条码
    /**
     * Must be set before an empty result arrives with the check path on, since checkBarCodeAgain
     * calls it without a null test.
     */
    private CheckBarCodeService checkBarCodeService;
    private ResultStatusListener resultStatusListener;
    private ActivityCaller loadingHelper;


    public interface ResultStatusListener {
        /**
         * 设置是否可以开始搜索
         * @param canSearch
         */
        void setCanSearch(boolean canSearch);
        void createMobilePayOrder(String barcode);
    }

    public ScanCodeQueryCommodityService(Context context) {
        this.context = context;
        resources = context.getResources();
        loadingHelper = new ActivityCaller(context);
        CashierDeskRepository repository = RepositoryManagerImpl.getInstance().getCashierDeskRepository();
        // The presenter reports back through queryCommodityByScanBarCodeSuccess or
        // queryCommodityByScanBarCodeFail.
        presenter = new CashierDeskPresenter(repository, this);
    }

    public void setIndustryMode(IndustryMode industryMode) {
        this.industryMode = industryMode;
    }

    public void setCheckBarCodeService(CheckBarCodeService checkBarCodeService) {
        this.checkBarCodeService = checkBarCodeService;
    }

    public void setResultStatusListener(ResultStatusListener resultStatusListener) {
        this.resultStatusListener = resultStatusListener;
    }

    /**
     * The id is forwarded unchanged in the query parameter.
     */
    public void searchByScanCode(String barCode, long id) {
        Logger.d("根据用户扫入的条形码进行商品搜索 = " + barCode);
        scanBarCode = barCode;
        if (TextUtils.isEmpty(barCode)) {
            Logger.d("根据用户扫入的条形码进行商品搜索 ### 条码为空");
            // An empty code re-enables searching, while an invalid code below disables it.
            setSearchEnabled(true);
            return; //文本为空，不扫描
        }
        if (!FormatUtils.isValidBarCode(barCode)) {
            Logger.d("根据用户扫入的条形码进行商品搜索 barCode = " + barCode);
            Logger.d("根据用户扫入的条形码进行商品搜索 输入的条形码不合法");
            ToastCommom.ToastShow(resources.getString(R.string.text_need_input_correct_barcode));
            setSearchEnabled(false);
            return; //不扫描
        }


        // Codes longer than 14 characters that do not start with 23 or 24 never reach the query. A
        // 15-character code starting with 23 goes on and is sent as it is, because only
        // 18-character weight codes are converted.
        if (barCode.length() > 14
                && !barCode.startsWith("23")
                && !barCode.startsWith("24") ) {
            if (FormatUtils.isMobilePayCode(barCode)) { // 移动支付条码
                // Reads the shop's auto-settle preference, which defaults to true when unset. When
                // it is off, the empty-result toast is shown instead.
                if ((Boolean) PreferenceUtil.get(AutoSettleSwitchKey.getKeyForShop(), true)) {
                    requestMobilePayOrder(barCode);
                } else {
                    ToastCommom.ToastShow(resources.getString(R.string.cashier_text_scan_query_commodity_is_empty_result));
                }
                setSearchEnabled(false);
            } else {
                ToastCommom.ToastShow(resources.getString(R.string.cashier_text_barcode_length_error));
                setSearchEnabled(false);
            }
            return;
        }
        // 18位称重码转换为13位重量码查询
        String newWeightBarCode = null;
        // Every 18-character code reaching here starts with 23 or 24, so it is always converted:
        // "22" + characters 2 to 11 + "0" gives 13 characters. For example, 230012340150012345
        // becomes 2200123401500. Thirteen-character 22 codes are sent unchanged.
        if (isWeightBarCode(barCode) && barCode.length() == 18) {
            newWeightBarCode = "22" + barCode.substring(2, 12) + "0";
        }
        Logger.d("根据用户扫入的条形码进行商品搜索 》》》newWeightBarcode = " + newWeightBarCode);
        // Both result callbacks hide this loading indicator again.
        loadingHelper.showLoading();
        QueryCommodityByScanBarCodeParam param = new QueryCommodityByScanBarCodeParam();
        param.setShopId(String.valueOf(SessionManager.getInstance().getShopId()));
        param.setBarCode(FormatUtils.isEmpty(newWeightBarCode)
                ? barCode : newWeightBarCode);
        param.setId(id);
        // Member login state and the value of getEmailId are sent with the query as member fields.
        param.setLogin(MemberCache.getInstance().isLogin());
        param.setMemberLevelId(MemberCache.getInstance().getEmailId());
        presenter.queryCommodityByScanBarCode(param);
    }

    /**
     * 判断条码是否是称重码
     * @param barCode
     * @return
     */
    private boolean isWeightBarCode(String barCode) {
        if (FormatUtils.isEmpty(barCode)) {
            return false;
        }
        int length = barCode.length();
        // Recognises 13-character codes starting with 22 and 18-character codes starting with 23
        // or 24.
        if (length == 13 && barCode.startsWith("22")) {
            return true;
        } else if (length == 18 && barCode.startsWith("23")) {
            return true;
        } else if (length == 18 && barCode.startsWith("24")) {
            return true;
        }
        return false;
    }

    /**
     * 扫码查询成功
     * @param result
     */
    @Override
    public void queryCommodityByScanBarCodeSuccess(ScanQueryCommodityResult result) {
        loadingHelper.hideLoading();
        Logger.d("收银台扫码查询商品 result = " + result);
        if (result == null) {
            ToastCommom.ToastShow(context, resources.getString(R.string.setting_scan_query_commodity_fail_hint));
            Logger.d("收银台扫码查询商品 models = null 扫码查询失败");
            setSearchEnabled(false);
            return;
        }
        // An isSpecs value other than 0 or 1 only hides loading and leaves the search state
        // unchanged.
        if (result.getIsSpecs() == 0) { //不是规格
            List<CashierCommodityModel> models = CommodityDto.convert(result.getList());
            if (models == null) {
                ToastCommom.ToastShow(context, resources.getString(R.string.setting_scan_query_commodity_fail_hint));
                Logger.d("收银台扫码查询商品 models = null 扫码查询失败");
                setSearchEnabled(false);
                return;
            }
            if (models.size() == 0) {
                // Read again on every empty result, so a configuration change takes effect on the
                // next scan.
                addCommodityAllowed = CashierConfigureHelper.getInstance().getConfigureState(CashierConfigureHelper.CashierConfigure.TYPE_ADD_COMMODITY)
                        == 0;

                if (addCommodityAllowed) {
                    //未能在服务器查询商品 且未开启 “允许添加商品到自定义” 的收银设置
                    ToastCommom.ToastShow(resources.getString(R.string.cashier_text_scan_query_commodity_is_empty_result));
                    setSearchEnabled(false);
                } else {
                    //开启快捷条码添加自定义商品的收银设置，校验条码
                    setSearchEnabled(true);
                    checkBarCodeAgain();
                }
                return;
            }
            if (models.size() == 1) {
                // Searching is enabled first; a stopped-sale status of 2 turns it off again.
                setSearchEnabled(true);
                final CashierCommodityModel resultModel = models.get(0);
                resultModel.setFromScanCodeAdd(true);
                int status = SafeUtil.toInt(resultModel.getGoodsStatus());
                if (status == 2 /*商品停售*/) {
                    ToastCommom.ToastShow(resources.getString(R.string.cashier_text_scan_goods_result_goods_stop_sale_hint));
                    setSearchEnabled(false);
                    return;
                }
                /** 组合商品类型处理 BEGIN */
                if (CombinedCommodityDialog.isCombinedType(resultModel.getCommodityType())) {
                    // The dialog's result object is ignored; when the callback fires, resultModel
                    // is added to the bill.
                    CombinedCommodityDialog.show(context, SafeUtil.toLong(resultModel.getCommodityId()), o -> addComboCommodity(resultModel, o));
                    return;
                }
                /** 组合商品类型处理 END */
                addCommodityToBill(resultModel);
            } else {
                setSearchEnabled(true);
                SelectCommodityDialog dialog = new SelectCommodityDialog(context);
                dialog.show();
                // The commodity list is handed over after show().
                dialog.setCommodities(models);
                dialog.setOnResultCallback((BaseDialog.OnResultCallback2) o -> {
                    // Only a CashierCommodityModel selection is added; null or any other type is
                    // ignored.
                    addDialogSelectedCommodity(o);
                });
            }
        } else if (result.getIsSpecs() == 1) { //规格商品
            // Spec results disable searching and open the edit screen built from the result.
            setSearchEnabled(false);
            result.setIndustryMode(industryMode);
            MainRootFragment.startFragmentNoHide(CommodityEditV2Fragment.createFromScanResult(result));
        }
    }

    private void addComboCommodity(CashierCommodityModel model, Object o) {
        Logger.d("组合商品 ### 确认添加到商品清单");
        addCommodityToBill(model);
    }

    private void addDialogSelectedCommodity(Object o) {
        if (o != null && o instanceof CashierCommodityModel) {
            addCommodityToBill((CashierCommodityModel) o);
        } else {
            return;
        }
    }

    @Override
    public void queryCommodityByScanBarCodeFail(int code, String message) {
        loadingHelper.hideLoading();
        ToastCommom.ToastShow(context, message);
        setSearchEnabled(false);
    }

    /**
     * 校验条码，检查是否能直接添加到购物车
     */
    private void checkBarCodeAgain() {
        checkBarCodeService.requestBarCodeCheck();
    }

    /**
     * 查询结果添加到购物车
     * @param resultModel
     */
    private void addCommodityToBill(CashierCommodityModel resultModel) {
        if (resultModel.getCommodityType() == 2) { //称重商品
            // Weighed items with attribute 4 count as 1 instead of a weight parsed from the
            // barcode.
            if (resultModel.attribute == 4) {
                resultModel.setCommodityNumber(1);
                resultModel.setScanCodeCommodity(true);
            } else { //从条码中解析重量
                int barCodeLength = scanBarCode.length();
                // Characters 7 to 11 are read as grams. For 2212345015000, "01500" / 1000 = 1.5.
                // An 18-character code gives the same digits, since the conversion kept those
                // positions.
                double specifyWeight = Double.parseDouble(scanBarCode.substring(7, 12)) / 1000;
                resultModel.setCommodityNumber(specifyWeight);
                resultModel.setScanCodeCommodity(true);
                if (barCodeLength == 13) {
                    Logger.d("扫码查询结果 》》》称重商品 》》》13位重量码");
                } else if (barCodeLength == 18 && scanBarCode.startsWith("23")) {
                    Logger.d("扫码查询结果 》》》称重商品 》》》18位重量单价码");
                    // Characters 12 to 16 divided by 100 give the unit price, so "01299" becomes
                    // 12.99. priceEdit is set when this differs from the original sales price.
                    double price = MoneyCalculator.divide(SafeUtil.toDouble(scanBarCode.substring(12, 17)), 100);
                    resultModel.setCommoditySalesPrice(price);
                    resultModel.setPriceEdit(price != resultModel.getCommodityOrignalSalesPrice());
                } else if (barCodeLength == 18 && scanBarCode.startsWith("24")) {
                    Logger.d("扫码查询结果 》》》称重商品 》》》18位重量总价码");
                    // Here the digits give the total. If it differs from sales price × weight
                    // rounded to 2 places, the unit price becomes total / weight. For example,
                    // 15.00 / 1.5 = 10.00.
                    double price = MoneyCalculator.divide(SafeUtil.toDouble(scanBarCode.substring(12, 17)), 100);
                    double cashierModelPrice = MoneyCalculator.multiply(resultModel.getCommoditySalesPrice(), specifyWeight, 2);
                    if (price != cashierModelPrice) {
                        resultModel.setCommoditySalesPrice(MoneyCalculator.divideWithScale(price, specifyWeight, 2));
                        resultModel.setPriceEdit(true);
                    }
                }
            }
        }
        Logger.d("收银台扫码查询商品 添加到清单 " + resultModel.toString());
        // The same model is published twice: once as the bill event for the current industry mode
        // and once as an EventBus event with 1.
        BaseCommodityBillFragment.postCommodityBillEvent(industryMode, resultModel);
        EventBus.getDefault().post(new CashierGoodsReturnCommodityListEvent(1, resultModel));
    }

    /**
     * 创建移动支付单据
     * @param authCode
     */
    private void requestMobilePayOrder(String authCode) {
        // Without a listener, the mobile-pay code is dropped.
        if (resultStatusListener == null) {
            return;
        }
        resultStatusListener.createMobilePayOrder(authCode);
    }

    /**
     * 设置是否可以开始搜索的状态
     * @param searchEnabled
     */
    protected void setSearchEnabled(boolean searchEnabled) {
        // Without a listener, search-state changes are not reported anywhere.
        if (resultStatusListener == null) {
            return;
        }
        resultStatusListener.setCanSearch(searchEnabled);
    }
}
