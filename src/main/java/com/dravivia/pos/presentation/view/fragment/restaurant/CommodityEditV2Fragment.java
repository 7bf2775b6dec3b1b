/*
 * Edits one bill line in a right-side sheet: price, quantity, salesperson, tastes and remark,
 * multi-spec choice and add-on items. The edited model is then posted to the bill over EventBus.
 * It is set up either from an existing bill commodity through create, or from a scan query through
 * createFromScanResult. initContent binds the views, builds the waiter and taste handlers, and
 * fills the spec and add-on rows from the scan result or from network queries. Choosing a full set
 * of specs fetches a matching commodity, which replaces the edited model while keeping its bill
 * position, count and add-ons. Price changes and quantity increases go through reduction
 * authorization when an extra parameter is supplied, and closing without a committed edit
 * reconciles add-on times-card usage against the original add-ons.
 */
package com.dravivia.pos.presentation.view.fragment.restaurant;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.android.common.utils.TextUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.common.log.util.MLog;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.dto.CommodityDto;
import com.dravivia.pos.domain.model.enums.cashier.ReductionAuthResult;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.ChargingRelationItem;
import com.dravivia.pos.domain.model.model.cashier.CommodityEditExtraParam;
import com.dravivia.pos.domain.model.model.cashier.RelationDeskInfo;
import com.dravivia.pos.domain.model.model.cashier.ScanQueryCommodityResult;
import com.dravivia.pos.domain.model.model.cashier.WaiterModel;
import com.dravivia.pos.domain.model.model.commodity.GoodsSpecModel;
import com.dravivia.pos.main.MainThreadHelper;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.events.CashierCommodityBillEvent;
import com.dravivia.pos.main.helper.edittext.InputTextViewType;
import com.dravivia.pos.main.helper.edittext.SimpleTextWatcher;
import com.dravivia.pos.main.imageload.ImageLoader;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.MemberCache;
import com.dravivia.pos.presentation.view.business.callback.ICommonCallback;
import com.dravivia.pos.presentation.view.business.common.IndustryMode;
import com.dravivia.pos.presentation.view.business.common.NumberKeyBoardPopup;
import com.dravivia.pos.presentation.view.business.common.PriceDiscountPopView;
import com.dravivia.pos.presentation.view.business.common.TasteSelectHandler;
import com.dravivia.pos.presentation.view.business.common.TimesCardCommon;
import com.dravivia.pos.presentation.view.business.common.WaiterSelectHandler;
import com.dravivia.pos.presentation.view.business.permission.UserPermission;
import com.dravivia.pos.presentation.view.business.permission.UserPermissionManager;
import com.dravivia.pos.presentation.view.dialog.setting.TicketAdTextDialog;
import com.dravivia.pos.presentation.view.fragment.base.BaseRightSheetFragment;
import com.dravivia.pos.presentation.view.fragment.commodity.reduction.ReductionAmountService;
import com.dravivia.pos.presentation.view.fragment.commodity.reduction.ReductionAuthHandler;
import com.dravivia.pos.presentation.view.fragment.commodity.reduction.ReductionMinPriceHandler;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.CashierGoodsQueryHelper;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.ChargingSelectHandler;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.SpecSelectHandler;
import com.dravivia.pos.presentation.view.fragment.retail.left.BaseCommodityBillFragment;
import com.dravivia.pos.presentation.view.fragment.retail.left.handler.CommodityBillHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 商品编辑界面：数量、价格、规格、口味备注和加料。
 */
public class CommodityEditV2Fragment extends BaseRightSheetFragment implements View.OnClickListener {

    private static final String TAG = "CommodityEditV2Fragment";

    /**
     * 扫码查询的商品信息。
     */
    private ScanQueryCommodityResult scanResult;

    /**
     * Selects retail or other behaviour in validateEdit and confirmEdit. It is also handed to both
     * reduction handlers and to the bill event used for split-off lines.
     */
    private IndustryMode industryMode;
    public void setIndustryMode(IndustryMode x) {
        industryMode = x;
    }

    /**
     * When null, checkAmountReduction and checkCountReduce report PASS at once, so a sheet built
     * from a scan result never asks for authorization.
     */
    private CommodityEditExtraParam extraParam;
    public void setExtraParam(CommodityEditExtraParam param) {
        extraParam = param;
    }

    /**
     * The model being edited. onSpecSelectionChanged may swap it for the commodity matched by new
     * specs, so code here always reads this field instead of keeping its own reference.
     */
    private CashierCommodityModel commodity;
    /**
     * The model must be non-null because it is dereferenced straight away. Relation-desk info and
     * the pre-edit id are captured here because the commodity field can later be replaced by
     * another commodity.
     */
    public void setCommodity(CashierCommodityModel t){
        commodity = t;
        //保存最原始的本地 id。
        commodity.setOriginalCommodityLocalIdWithEditSpecs(t.getAddMaterialId());
        // Kept apart from commodity so getRelationDeskCount and the add-on handler still see the
        // original desk info after a spec change. On the scan path this setter is never called, so
        // commodityId stays null, and hasSameCommodityInBill reads that as a new addition.
        relationDeskInfo = t.getRelationDeskInfo();
        commodityId = SafeUtil.toLong(t.getCommodityId());
        Logger.d("编辑的商品 ### mCommodity = " + t);
    }
    /**
     * Used only by createFromScanResult. initContent later builds a placeholder commodity from
     * this result.
     */
    public void setScanResult(ScanQueryCommodityResult result){
        scanResult = result;
        Logger.d("扫码查询新的多规格商品 ### mScanQueryCommodityResult = " + scanResult);
    }

    //---
    private ImageView commodityImage;
    private TextView nameView;
    private TextView barcodeView;

    private RelativeLayout editPriceLayout;
    private TextView priceView;
    private TextView priceDiscountButton;

    private TextView originalPriceView;
    private LinearLayout countLayout;
    private ImageView reduceView;
    private ImageView addView;
    private TextView countView;
    private TextView cancelView;
    private TextView editView;
    private TextView tasteView;
    private View waiterInfoView;

    private LinearLayout multiSpecLayout; //多规格的商品，可以选择多种规格。
    private View chargingLayout;
    private RecyclerView chargingRecyclerView;
    /**
     * Holds one handler per spec group, in the order the groups were passed to buildSpecViews.
     * onSpecSelectionChanged and isSpecsChanged read the selections in that same order.
     */
    private List<SpecSelectHandler> specHandlers = new ArrayList<>();
    /**
     * Filled only from the selected groups of a spec query result. It stays empty on the scan
     * path, which makes isSpecsChanged report false.
     */
    private List<Long> selectedSpecIds = new ArrayList<>(); //编辑前已选中的规格 id。

    //---
    private WaiterSelectHandler waiterHandler;
    private TasteSelectHandler tasteHandler;
    /**
     * Created only when add-on rows are built. While it is null, collectEditedValues and
     * saveChargingTimesCards skip all add-on work.
     */
    private ChargingSelectHandler chargingHandler;

    //打开数字键盘前的数量。
    private double baseQuantity;
    /**
     * Created in bindViews before bindCommodity runs, because bindCommodity sets its input type.
     * It writes straight into countView, calls checkCountReduction on confirm and calls
     * handleNumberKeyboardResult on dismiss.
     */
    private NumberKeyBoardPopup numberKeyBoard;

    private RelationDeskInfo relationDeskInfo;

    //编辑前商品的 id。
    private Long commodityId = null;

    //编辑已提交，不需要回滚加料的次卡次数。
    private boolean editCommitted = false;

    //---
    private PriceDiscountPopView priceDiscountPopView;

    /**
     * 构造过程中需要指定参数信息。
     */
    public static CommodityEditV2Fragment create(
            CashierCommodityModel model,
            IndustryMode x,
            CommodityEditExtraParam param) {
        // setCommodity runs first because it reads the model's relation-desk info and id.
        CommodityEditV2Fragment fragment = new CommodityEditV2Fragment();
        fragment.setCommodity(model);
        fragment.setIndustryMode(x);
        fragment.setExtraParam(param);
        return fragment;
    }

    public static CommodityEditV2Fragment createFromScanResult(ScanQueryCommodityResult result) {
        // No extraParam is set on this path, so reduction checks pass immediately. setCommodity is
        // not called either, so commodityId stays null.
        CommodityEditV2Fragment fragment = new CommodityEditV2Fragment();
        fragment.setScanResult(result);
        fragment.setIndustryMode(result.getIndustryMode());
        return fragment;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_cashier_commodity_edit_v2;
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
        // No event is acted on: a null event returns here and a non-null event falls through with
        // nothing done.
        if (event == null) {
            return;
        }
    }

    @Override
    protected void initContent() {
        // With neither a model nor a scan result there is nothing to show, so no views are bound
        // and later calls have no views to use.
        if (commodity == null && scanResult == null) {
            return;
        }
        //如果扫码查询到多规格商品，原始商品构造为一个。
        if (commodity == null) {
            // Builds a placeholder line for a scanned multi-spec item: count 1, marked as newly
            // added, order status 1 and bill index -1. Its id stays null until a full spec choice
            // fetches a concrete commodity, so validateEdit rejects it before then.
            commodity = new CashierCommodityModel();
            commodity.setCommodityName(scanResult.getCommodityName());
            commodity.setBarCode(scanResult.getBarcode());
            commodity.setNewAdd(true);
            commodity.setOrderStatus(1);
            commodity.setCommodityNumber(1);
            commodity.setIndexInBill(-1);
        }
        // bindViews must come first. It creates numberKeyBoard and the spec and add-on containers
        // that the later steps fill.
        bindViews();
        initWaiter();
        initTaste();
        //根据扫码结果或查询接口加载规格和加料.
        if (scanResult != null) {
            // Scan results already carry spec groups and associated goods, so no query is made
            // here. The edit path queries by commodity id instead.
            applyScanResult();
        } else {
            loadSpecOrRelation();
        }
    }

    private void bindViews() {
        commodityImage = (ImageView) findRootChildView(R.id.iv_commodity_image);
        nameView = (TextView) findRootChildView(R.id.tv_name);
        barcodeView = (TextView) findRootChildView(R.id.tv_barcode);

        editPriceLayout = (RelativeLayout) findRootChildView(R.id.rl_edit_price);
        priceView = (TextView) findRootChildView(R.id.tv_edit_price);
        priceDiscountButton = (TextView) findRootChildView(R.id.tvPriceDiscountButton);
        originalPriceView = (TextView) findRootChildView(R.id.tv_orignal_sell_price);
        countLayout = (LinearLayout) findRootChildView(R.id.ll_edit_count);
        reduceView = (ImageView) findRootChildView(R.id.iv_count_reduce);
        addView = (ImageView) findRootChildView(R.id.iv_count_add);
        countView = (TextView) findRootChildView(R.id.tv_count);
        cancelView = (TextView) findRootChildView(R.id.tv_cancel);
        editView = (TextView) findRootChildView(R.id.tv_edit);
        tasteView = (TextView) findRootChildView(R.id.tv_taste);

        //服务员信息区域不显示
        waiterInfoView = findRootChildView(R.id.rl_waiter_info);
        waiterInfoView.setVisibility(View.GONE);

        //绑定点击事件
        editPriceLayout.setOnClickListener(this);
        priceDiscountButton.setOnClickListener(this);
        reduceView.setOnClickListener(this);
        addView.setOnClickListener(this);
        countView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        editView.setOnClickListener(this);
        tasteView.setOnClickListener(this);

        // Keeps the change-price button label in step with whatever price text is shown, including
        // resets to the original price and rebinds after a spec change.
        priceView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updatePriceDiscountButton();
            }
        });

        // checkValue guards keyboard input on relation-desk lines. With a desk count of 3, the
        // values 6 and 9 pass, while 7 and 0 are rejected with a toast. Weighed goods (type 2) and
        // lines with no desk count skip the check.
        numberKeyBoard = new NumberKeyBoardPopup(this, countLayout){

            @Override
            protected boolean checkValue(double value) {
                int count = getRelationDeskCount();
                if (count == 0) { //非联台商品,不需要校验
                    return true;
                }
                if (count > 0 && commodity.getCommodityType() != 2) { //不是称重商品,才需要校验倍数
                    if (value != 0 && value % count == 0) {
                        return true;
                    }
                    ToastCommom.ToastShow(context, "商品数量需要是联台数量的倍数");
                    return false;
                }
                return true;
            }
        };

        // The keyboard edits countView directly, so baseQuantity is the only record of the count
        // before input.
        numberKeyBoard.setValueView(countView);

        // On confirm, a raised count goes through authorization. On a dismiss reporting false, the
        // previous count is restored.
        numberKeyBoard.setConfirmCallback(o -> checkCountReduction(o));
        numberKeyBoard.setDismissCallback((ICommonCallback<Boolean>) o -> handleNumberKeyboardResult((Boolean) o));
        multiSpecLayout = (LinearLayout) findRootChildView(R.id.ll_mult_spec_view);
        chargingLayout = findRootChildView(R.id.rl_charging_view);
        chargingRecyclerView = (RecyclerView) findRootChildView(R.id.rcv_charging);

        // Called with false so countView is filled from the model.
        bindCommodity(false);

        updatePriceDiscountButton();
    }

    //键盘确认后数量增加时,需要先做减免授权校验.
    private void checkCountReduction(Object value) {
        // The confirmed value is re-read from countView; the callback argument is not used. A
        // count that is lowered or unchanged needs no authorization.
        final double count = SafeUtil.toDouble(countView.getText().toString());
        if (count <= baseQuantity) {
            return;
        }

        // Any result other than PASS restores baseQuantity. On CANCEL the edit is then committed
        // with the old count and the extra amount is added as a separate line: a base of 2 and a
        // typed 5 commit 2 and add 3 at the original price. On PASS the typed count stays.
        checkCountReduce(count, new ICommonCallback() {
            @Override
            public void callback(Object o) {
                onAuthResult((ReductionAuthResult) o);
            }

            public void onAuthResult(ReductionAuthResult result) {
                MLog.d(TAG,"result : " + result);
                if (result == null || result != ReductionAuthResult.PASS) {
                    setCountValue(baseQuantity);
                }
                if (result == ReductionAuthResult.CANCEL) { //不授权,直接加
                    confirmCount(count - baseQuantity);
                }
            }
        });

    }

    //键盘输入校验未通过时,恢复原来的数量.
    private void handleNumberKeyboardResult(Boolean success) {
        // false means checkValue rejected the input, so the count goes back to its value from
        // before the keyboard opened.
        if(!success){
            setCountValue(baseQuantity);
        }
    }

    //--- view
    private void bindCommodity(boolean localInput) {
        if (commodity == null) {
            return;
        }
        ImageLoader.getInstance().load(context, commodity.getCommodityImageUrl(), commodityImage);
        nameView.setText(FormatUtils.safeText(commodity.getCommodityName()));
        barcodeView.setText(FormatUtils.safeText(commodity.getBarCode()));
        priceView.setText(FormatUtils.formatPrice(commodity.getCommoditySalesPrice()));
        originalPriceView.setText(FormatUtils.formatPrice(commodity.getCommodityOrignalSalesPrice()));
        // Weighed goods (type 2) use the weight format and a keyboard that accepts three decimals.
        // All other types use whole counts.
        if(commodity.getCommodityType() == 2){
            // localInput true keeps the count already in countView, which is what a spec change
            // needs. False fills the count from the model.
            if (!localInput) {
                countView.setText(FormatUtils.formatWeight(commodity.getCommodityNumber()));
            }
            numberKeyBoard.setInputType(InputTextViewType.TYPE_NUMBER_RETAIN_THREE_DECIMAL);
        }else {
            if (!localInput) {
                countView.setText(FormatUtils.formatCount(commodity.getCommodityNumber()));
            }
            numberKeyBoard.setInputType(InputTextViewType.TYPE_NUMBER_NO_DECIMAL);
        }
        tasteView.setText(FormatUtils.safeText(commodity.getReMark()));
        //划线的原销售价
        originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        originalPriceView.getPaint().setAntiAlias(true);
    }

    /**
     * 初始化服务员信息区域。
     */
    private void initWaiter() {
        // The waiter choice is read back through getSelectedWaiter in collectEditedValues.
        waiterHandler = new WaiterSelectHandler(context, (RecyclerView) findRootChildView(R.id.rcv_waiter));
        waiterHandler.setCommodity(commodity);
    }

    /**
     * 初始化口味信息区域。
     */
    private void initTaste() {
        // The chosen tastes are read back through getSelectedTasteIds in collectEditedValues.
        tasteHandler = new TasteSelectHandler(context, (RecyclerView) findRootChildView(R.id.rcv_taste));
        tasteHandler.setCommodity(commodity);
    }


    /**
     * 根据商品信息,加载商品规格或者关联商品
     * 这里实现了网络访问方式查询关联商品和查询商品多规格的逻辑.
     */
    private void loadSpecOrRelation() {
        //多规格的商品查询规格信息,其他商品查询关联商品.
        if (commodity.getCommodityType() == 4) { // 多规格类型
            // A successful spec query fills the spec rows, with the commodity's current specs
            // preselected, and also the add-on rows. A failure only hides the loader and leaves
            // both areas as laid out.
            CashierGoodsQueryHelper queryHelper = new CashierGoodsQueryHelper() {
                @Override
                public void querySpecPropertiesSuccess(GoodsSpecModel result) {
                    Logger.t(TAG).d("查询商品多规格信息 ### 成功 ### result = " + result);
                    hideLoading();
                    applyGoodsSpec(result);
                }

                @Override
                public void querySpecPropertiesFail(int code, String errMsg) {
                    Logger.t(TAG).d("查询商品多规格信息 ### 失败 ### errMsg = " + errMsg);
                    hideLoading();
                }
            };
            showDefaultLoading();
            queryHelper.querySpecProperties2(SafeUtil.toLong(commodity.getCommodityId()), commodity.getBarCode(),
                    MemberCache.getInstance().getEmailId()
            );
        } else {
            // Commodities other than type 4 load only associated goods, which become add-on rows.
            CashierGoodsQueryHelper queryHelper = new CashierGoodsQueryHelper() {
                @Override
                public void queryRelationGoodsSuccess(List<CashierCommodityModel> result) {
                    Logger.t(TAG).d("查询商品关联商品信息 ### 成功 ### result = " + result);
                    hideLoading();
                    buildChargingViews(result);
                }

                @Override
                public void queryRelationGoodsFail(int code, String errMsg) {
                    Logger.t(TAG).d("查询商品关联商品信息 ### 失败 ### errMsg = " + errMsg);
                    hideLoading();
                }
            };
            queryHelper.queryRelationGoods2(SafeUtil.toLong(commodity.getCommodityId()),
                    MemberCache.getInstance().getEmailId()
            );
        }
    }

    private void applyScanResult() {
        if (scanResult == null) {
            return;
        }
        // No selected groups are passed, so nothing is preselected and selectedSpecIds stays
        // empty.
        buildSpecViews(scanResult.getCommShopSpecList(), null);
        buildChargingViews(CommodityDto.convert(scanResult.getAssociatedGoodsList()));
    }

    private void applyGoodsSpec(GoodsSpecModel model) {
        if (model == null) {
            return;
        }
        // getSpecs holds the commodity's current choice. It is used to preselect rows and to
        // record selectedSpecIds for isSpecsChanged.
        buildSpecViews(model.getCommShopSpecList(), model.getSpecs());
        buildChargingViews(CommodityDto.convert(model.getAssociatedGoodsList()));
    }

    /**
     * 根据商品规格分组列表创建对应的多规格选择界面。
     * @param all 全部的规格。
     * @param selected 已经选中的规格, 需要和 all 的规格 id 做一个对应。
     */
    private void buildSpecViews(
            List<GoodsSpecModel.SpecGroup> all, List<GoodsSpecModel.SpecGroup> selected) {
        //没有商品规格时隐藏规格区域.
        if (CollectionUtil.isEmpty(all)) {
            multiSpecLayout.setVisibility(View.GONE);
        } else {
            multiSpecLayout.setVisibility(View.VISIBLE);
            // Rows and handlers are rebuilt from scratch so that specHandlers matches the rows
            // shown, one for one.
            multiSpecLayout.removeAllViews();
            specHandlers.clear();

            // Records every spec id of the current choice. Groups with no list are skipped.
            if (!CollectionUtil.isEmpty(selected)) {
                for (GoodsSpecModel.SpecGroup sp : selected) {
                    List<GoodsSpecModel.Spec> specList = sp.getList();
                    if (CollectionUtil.isEmpty(specList)) {
                        continue;
                    }
                    for (GoodsSpecModel.Spec spec : specList) {
                        selectedSpecIds.add(spec.getId());
                    }
                }
            }

            for (GoodsSpecModel.SpecGroup specGroup : all) {
                //先标注,这个组中的那些项目是选择的.
                List<GoodsSpecModel.Spec> allSpecs = specGroup.getList();
                // Marks each spec in all whose group id and spec id both match the current choice,
                // so its handler shows it as selected. If group 1 currently holds spec 12 and the
                // full group 1 lists 11, 12 and 13, only 12 gets setSelect(true).
                if (!CollectionUtil.isEmpty(selected) && !CollectionUtil.isEmpty(allSpecs)) {
                    for (GoodsSpecModel.SpecGroup tmpSpecGroup : selected) {
                        if (specGroup.getId() == tmpSpecGroup.getId()) {
                            List<GoodsSpecModel.Spec> tmpSpecs = tmpSpecGroup.getList();
                            if (CollectionUtil.isEmpty(tmpSpecs)) {
                                continue;
                            }
                            for (GoodsSpecModel.Spec tmp : tmpSpecs) {
                                for (GoodsSpecModel.Spec as : allSpecs) {
                                    if (tmp.getId() == as.getId()) {
                                        as.setSelect(true);
                                    }
                                }
                            }
                        }
                    }
                }
                //自己添加子Layout。
                View layout = LayoutInflater.from(context).inflate(
                        R.layout.layout_commodity_edit_spec_mult, null
                );
                TextView specNameView = (TextView) layout.findViewById(R.id.tv_spec_name);
                specNameView.setText(specGroup.getName() + ":");
                RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.rcv_spec);
                SpecSelectHandler specHandler = new SpecSelectHandler(context, recyclerView);
                specHandler.setSpecs(specGroup.getList());
                // A click in any group triggers a lookup of the commodity for the combined choice.
                specHandler.setOnItemClickCallback(new SpecSelectHandler.OnItemClickCallback() {
                    @Override
                    public void onSelectChanged(GoodsSpecModel.Spec spec, int position) {
                        onSpecSelectionChanged();
                    }
                });
                multiSpecLayout.addView(layout);
                specHandlers.add(specHandler);
            }
        }
    }

    /**
     * Turns associated goods into add-on rows and restores the selection and quantity of add-ons
     * the line already had. Each row is first reset to unselected with quantity 0, then matched by
     * commodity id against the line's charging relation items. With times cards enabled, the card
     * id, pre-card price, card choice and consumed times are copied from the matching original
     * add-on. An empty or null list hides the area.
     */
    private void buildChargingViews(List<CashierCommodityModel> beans) {
        if (CollectionUtil.isEmpty(beans)) {
            chargingLayout.setVisibility(View.GONE);
        } else {
            List<ChargingRelationItem> originChargings = commodity.getChargingRelationItems();
            boolean hasSelect = commodity != null && !CollectionUtil.isEmpty(originChargings);
            for (CashierCommodityModel bean : beans) {
                //先重置为未选中的默认状态.
                bean.setSelect(false);
                bean.setCommodityNumber(0);
                if (hasSelect) {
                    // getOriginalChargings builds a fresh map on each call, keyed by the commodity
                    // id of the line's type 2 add-ons.
                    Map<Long, CashierCommodityModel> localList = getOriginalChargings();
                    for (ChargingRelationItem originChargingRelationItem : originChargings) {
                        if (SafeUtil.toLong(bean.getCommodityId())
                                == originChargingRelationItem.getCommodityId()) {
                            bean.setSelect(true);
                            bean.setCommodityNumber(originChargingRelationItem.getCommodityNumber());
                        }
                        if (TimesCardCommon.isTimesCardEnabled()) {
                            CashierCommodityModel temp = localList.get(SafeUtil.toLong(bean.getCommodityId()));
                            if (temp != null) {
                                bean.setTimesCardId(temp.getTimesCardId());
                                bean.setUseTimesCardBeforePrice(temp.getUseTimesCardBeforePrice());
                                bean.setChoiceUseTimesCard(temp.getChoiceUseTimesCard());
                                bean.setTimesCardConsumeTimes(temp.getTimesCardConsumeTimes());
                            }
                        }
                    }
                }
            }
            chargingLayout.setVisibility(View.VISIBLE);
            // A new handler is built with the original relation-desk info and replaces any earlier
            // one.
            chargingHandler = new ChargingSelectHandler(context, chargingRecyclerView, relationDeskInfo);
            chargingHandler.setCommodities(beans);
        }
    }

    /**
     * 根据所选的多规格，发起网络请求去查询指定的商品。
     */
    private void onSpecSelectionChanged() {
        Logger.t(TAG).d("requestUrl ### 多规格改变了选择...");
        if (CollectionUtil.isEmpty(specHandlers)) {
            return;
        }
        List<GoodsSpecModel.Spec> selectedSpecs = new ArrayList<>();
        // A query runs only once every group has a selection. The first group without one ends the
        // method silently.
        for (SpecSelectHandler specHandler : specHandlers) {
            GoodsSpecModel.Spec spec = specHandler.getSelectedSpec();
            if (spec == null) {
                return;
            }
            selectedSpecs.add(spec);
        }
        //请求具体查询参数。
        StringBuilder specIds = new StringBuilder();
        StringBuilder specNameS = new StringBuilder();
        // Ids and values are joined with commas in group order: specs 11 and 22 with values A and
        // B give 11,22 and A,B.
        for (int i = 0; i < selectedSpecs.size(); i++) {
            GoodsSpecModel.Spec spec = selectedSpecs.get(i);
            if (i > 0) {
                specIds.append(",");
                specNameS.append(",");
            }
            specIds.append(spec.getId());
            specNameS.append(spec.getValue());
        }
        showDefaultLoading();
        //拼好参数，进行网络请求。
        CashierGoodsQueryHelper queryHelper = new CashierGoodsQueryHelper() {
            @Override
            public void queryGoodsBySpecSuccess(List<CashierCommodityModel> result) {
                Logger.t(TAG).d("根据规格查询商品信息 ### 成功 ### result = " + result);
                hideLoading();
                if (CollectionUtil.isEmpty(result)) {
                    ToastCommom.ToastShow(context, resources.getString(
                            R.string.cashier_text_commdotiy_edit_tips_01));
                    return;
                }
                // Only the first match is used. It takes the bill position, order status, count,
                // add-ons, original local id and table of the line being edited, so it stands in
                // for that line. The joined spec values become its spec text.
                CashierCommodityModel temp = result.get(0);
                temp.setNewAdd(commodity.isNewAdd());
                temp.setOrderStatus(commodity.getOrderStatus());
                temp.setCommodityNumber(commodity.getCommodityNumber());
                temp.setIndexInBill(commodity.getIndexInBill());
                temp.setChargingRelationItems(commodity.getChargingRelationItems());
                temp.setChargings(commodity.getChargings());
                temp.setOriginalCommodityLocalIdWithEditSpecs(commodity.getOriginalCommodityLocalIdWithEditSpecs());
                temp.setCommoditySpecifications(specNameS.toString());
                //餐饮业
                temp.setTableId(commodity.getTableId());
                temp.setTableName(commodity.getTableName());
                commodity = temp;
                // Passing true keeps the count the user has entered instead of the model count.
                bindCommodity(true);
                //更新改价按钮。
                updatePriceDiscountButton();
            }

            @Override
            public void queryGoodsBySpecFail(int code, String errMsg) {
                Logger.t(TAG).d("根据规格查询商品信息 ### 失败 ### errMsg = " + errMsg);
                hideLoading();
            }
        };
        queryHelper.queryGoodsBySpec2(
                specIds.toString(), commodity.getBarCode(), MemberCache.getInstance().getEmailId()
        );
    }

    @Override
    public void onClick(View view) {
        // The price, count and taste actions each check a permission first. When the permission is
        // missing they only show a tip and return.
        switch (view.getId()) {
            case R.id.rl_edit_price: //修改价格
                if (UserPermissionManager.getInstance().noPermission(UserPermission.CASHIER_DESK_COMMODITY_CHANGE_PRICE)) {
                    UserPermissionManager.showNoPermissionTip(context);
                    return;
                }
                showPriceEditor();
                break;
            case R.id.tv_count:
                if (UserPermissionManager.getInstance().noPermission(
                        UserPermission.CASHIER_DESK_COMMODITY_CHANGE_COUNT)) {
                    UserPermissionManager.showNoPermissionTip(context);
                    return;
                }
                // Remembered so that a rejected or unauthorized keyboard entry can be rolled back.
                baseQuantity = SafeUtil.toDouble(countView.getText().toString());
                numberKeyBoard.show();
                break;
            case R.id.iv_count_add: //增加
                if (UserPermissionManager.getInstance().noPermission(UserPermission.CASHIER_DESK_COMMODITY_CHANGE_COUNT)) {
                    UserPermissionManager.showNoPermissionTip(context);
                    return;
                }
                increaseCount();
                break;
            case R.id.iv_count_reduce: //减少
                if (UserPermissionManager.getInstance().noPermission(
                        UserPermission.CASHIER_DESK_COMMODITY_CHANGE_COUNT)) {
                    UserPermissionManager.showNoPermissionTip(context);
                    return;
                }
                reduceCount();
                break;
            case R.id.tvPriceDiscountButton: // 改价格/取消改价
                if (UserPermissionManager.getInstance().noPermission(UserPermission.CASHIER_DESK_COMMODITY_CHANGE_PRICE)) {
                    UserPermissionManager.showNoPermissionTip(context);
                    return;
                }
                // The button toggles. With an edited price it restores the original price text,
                // and the text watcher then relabels the button; otherwise it opens the price
                // editor.
                if (isPriceEdited()) {
                    priceView.setText(FormatUtils.formatPrice(commodity.getCommodityOrignalSalesPrice()));
                } else {
                    showPriceEditor();
                }
                break;
            case R.id.tv_taste:
                if (UserPermissionManager.getInstance().noPermission(
                        UserPermission.CASHIER_DESK_SELECT_TASTE_mark)) {
                    UserPermissionManager.showNoPermissionTip(context);
                    return;
                }
                // The dialog result replaces the remark text, and an empty result clears it. The
                // existing remark is filled in after show.
                final TicketAdTextDialog dialog = new TicketAdTextDialog(
                        getContext(), 100,
                        new TicketAdTextDialog.RebackAddcontent() {
                    @Override
                    public void RebackIpu(String Confirm) {
                        //为空得话,清除之前的内容
                        String remark = TextUtil.isEmpty(Confirm) ? "" : Confirm;
                        tasteView.setText(remark);
                    }
                });
                dialog.show();
                String remark = tasteView.getText().toString().trim();
                //已有备注时填充到对话框
                if (!TextUtils.isEmpty(remark)) {
                    dialog.setContent(remark);
                }
                break;
            case R.id.tv_cancel:
                // Leaves without posting. onDestroy then rolls back add-on times-card changes
                // because editCommitted is still false.
                pop();
                break;
            case R.id.tv_edit:
                confirmEdit(true);
                break;
            default:
                break;
        }
    }

    //---

    private boolean validateEdit() {
        // A scanned placeholder has a null id until a spec choice replaces it, so it cannot be
        // submitted before then.
        if (commodity.getCommodityId() == null) {
            ToastCommom.ToastShow(resources.getString(R.string.cashier_text_commdotiy_edit_tips_03));
            return false;
        }
        // A line with order status 3 is refused with the tips_02 message.
        if (commodity.getOrderStatus() == 3) {
            ToastCommom.ToastShow(resources.getString(R.string.cashier_text_commdotiy_edit_tips_02));
            return false;
        }

        //零售：账单中已有同一多规格商品时不允许
        if (industryMode == IndustryMode.MODE_RETAIL) {
            boolean hasRepeat = hasSameCommodityInBill(commodity);
            if (hasRepeat) {
                ToastCommom.ToastShow(resources.getString(R.string.cashier_text_commodity_edit_multi_spec_exist_tips));
                return false;
            }
        }

        return true;
    }

    /**
     * Validates, copies the view values into the model and marks the edit committed, so onDestroy
     * keeps add-on times-card usage. It then posts a bill event with code 25 in retail mode or 20
     * otherwise. confirmCount passes pop as false because it still needs the sheet open to add a
     * split-off line.
     */
    private void confirmEdit(boolean pop) {
        if (!validateEdit()) {
            return;
        }

        collectEditedValues();

        editCommitted = true;

        //通知账单更新商品。
        if (industryMode == IndustryMode.MODE_RETAIL) {
            EventBus.getDefault().post(new CashierCommodityBillEvent(25, commodity));
        } else {
            EventBus.getDefault().post(new CashierCommodityBillEvent(20, commodity));
        }

        if (pop) {
            pop();
        }
    }

    /**
     * Copies the sheet's state into commodity: price, count, waiter, tastes, remark, the
     * spec-change flag and the selected add-ons.
     */
    private void collectEditedValues() {
        double price = SafeUtil.toDouble(priceView.getText().toString());
        // The price-edit flag changes only when the shown price differs from the current sales
        // price. It is then true only if the price also differs from the original price. With
        // original 10 and current 8, a shown 10 clears the flag, while a shown 8 leaves it as it
        // was.
        if (price != commodity.getCommoditySalesPrice()) {
            boolean isPriceEdit = price != commodity.getCommodityOrignalSalesPrice();
            commodity.setPriceEdit(isPriceEdit);
        }
        Logger.d("isPriceEdit = " + commodity.isPriceEdit());
        commodity.setCommoditySalesPrice(price);
        commodity.setCommodityNumber(SafeUtil.toDouble(countView.getText().toString()));
        WaiterModel waiter = waiterHandler.getSelectedWaiter();
        commodity.setSalesmanId(waiter == null ? null : waiter.getId());
        commodity.setSalesman(waiter == null ? null : waiter.getName());
        List<Long> tasteList = tasteHandler.getSelectedTasteIds();
        commodity.setTastes(tasteList);
        String remark = tasteView.getText().toString().trim();
        commodity.setReMark(remark);

        // Feeds setEditMultiSpec by comparing the current spec choices with those recorded when
        // the spec rows were built.
        boolean specsChange = isSpecsChanged();
        Logger.d("商品编辑后的数据 ### isSpecsChange = " + specsChange);
        commodity.setEditMultiSpec(specsChange);

        if (chargingHandler != null) {
            List<CashierCommodityModel> selectChargings = chargingHandler.getSelectedCommodities();
            //标记为加料商品,并同步主商品的信息
            for (CashierCommodityModel model :selectChargings) {
                model.setCommodityExtraType(2);
                model.setOrderStatus(commodity.getOrderStatus());
                //餐饮业
                model.setTableId(commodity.getTableId());
                model.setTableName(commodity.getTableName());

                model.setSalesmanId(commodity.getSalesmanId());
                model.setSalesman(commodity.getSalesman());
            }
            commodity.setChargings(selectChargings);

        }

        Logger.d("商品编辑后的数据 ### mCommodity = " + commodity);
    }

    /**
     * Lowers the count by 1, or by the desk count on relation-desk lines, and never below one
     * step. Without desks, 3 becomes 2, 2 becomes 1, and 1 stays 1; the minus icon turns gray at
     * 1. With a desk count of 4, 8 becomes 4 and turns gray, while 5 stays 5 because it is below
     * two steps. Lowering needs no authorization.
     */
    private void reduceCount() {
        double count = SafeUtil.toDouble(countView.getText().toString().trim());
        int relationCount = getRelationDeskCount();
        if (relationCount == 0) {
            if (count >= 2) {
                count -= 1;
            }
            setCountValue(count);
            if(count <= 1) {
                reduceView.setImageDrawable(resources.getDrawable(R.drawable.icon_reduce_gray));
            }else {
                reduceView.setImageDrawable(resources.getDrawable(R.drawable.icon_reduce_black));
            }
        } else {
            if (count >= relationCount * 2) {
                count -= relationCount;
            }
            setCountValue(count);
            if(count <= relationCount) {
                reduceView.setImageDrawable(resources.getDrawable(R.drawable.icon_reduce_gray));
            }else {
                reduceView.setImageDrawable(resources.getDrawable(R.drawable.icon_reduce_black));
            }
        }
    }

    /**
     * Asks for authorization on the count plus one before raising it. On PASS the count rises by
     * 1, or by the desk count on relation-desk lines, while it is below 99999. On CANCEL the
     * current edit is committed and one more unit is added as a separate original-price line. A
     * null result, or any result other than PASS or CANCEL, leaves the count unchanged.
     */
    private void increaseCount() {
        final String count = countView.getText().toString().trim();

        checkCountReduce(SafeUtil.toDouble(count) + 1, new ICommonCallback() {
            @Override
            public void callback(Object o) {
                onAuthResult((ReductionAuthResult) o);
            }

            public void onAuthResult(ReductionAuthResult result) {
                // The callback text is captured before the asynchronous check, so the raise is
                // applied to the count as it was when the button was pressed.
                if (result == null) {
                    return;
                }
                if (result == ReductionAuthResult.PASS) {
                    int relationCount = getRelationDeskCount();
                    double value = SafeUtil.toDouble(count);
                    if (relationCount == 0) {
                        if (value < 99999.0) {
                            value += 1;
                        }
                        setCountValue(value);
                        if(value <= 1) {
                            reduceView.setImageDrawable(resources.getDrawable(R.drawable.icon_reduce_gray));
                        }else{
                            reduceView.setImageDrawable(resources.getDrawable(R.drawable.icon_reduce_black));
                        }
                    } else {
                        if (value < 99999.0) {
                            value += relationCount;
                        }
                        setCountValue(value);
                        if(value <= relationCount) {
                            reduceView.setImageDrawable(resources.getDrawable(R.drawable.icon_reduce_gray));
                        }else{
                            reduceView.setImageDrawable(resources.getDrawable(R.drawable.icon_reduce_black));
                        }
                    }
                } else if (result == ReductionAuthResult.CANCEL) { //不授权,直接加
                    confirmCount(1);
                }
            }
        });

    }

    /**
     * Uses the weight format for type 2 and the count format otherwise, matching bindCommodity.
     */
    private void setCountValue(double count) {
        if (commodity.getCommodityType() == 2) {
            countView.setText(FormatUtils.formatWeight(count));
        } else {
            countView.setText(FormatUtils.formatCount(count));
        }
    }

    /**
     * 判断规格是否已经发生了变化。
     */
    private boolean isSpecsChanged() {
        if (CollectionUtil.isEmpty(specHandlers)) {
            return false;
        }
        List<GoodsSpecModel.Spec> selectedSpecs = new ArrayList<>();
        for (SpecSelectHandler specHandler : specHandlers) {
            GoodsSpecModel.Spec spec = specHandler.getSelectedSpec();
            if (spec == null) {
                continue;
            }
            selectedSpecs.add(spec);
        }

        // Having no recorded original specs, or no current selection, counts as unchanged.
        if (CollectionUtil.isEmpty(selectedSpecIds)) {
            return false;
        }
        if (CollectionUtil.isEmpty(selectedSpecs)) {
            return false;
        }
        // When the sizes are equal, the choice is unchanged only if every recorded id is found
        // among the current selections. Recorded 11 and 21 against current 11 and 22 match once,
        // not twice, so the result is true. Different sizes always count as changed.
        if (selectedSpecIds.size() == selectedSpecs.size()) {
            int diff = 0;
            for (long sid : selectedSpecIds) {
                for (GoodsSpecModel.Spec spec : selectedSpecs) {
                    if (sid == spec.getId()) {
                        diff++;
                    }
                }
            }
            return diff != selectedSpecIds.size();
        } else {
            return true;
        }
    }

    /**
     * Returns the desk count of a relation-desk line, or 0 otherwise. Every quantity rule here
     * treats 0 as a normal line.
     */
    private int getRelationDeskCount() {
        if (relationDeskInfo == null) {
            return 0;
        }
        if (relationDeskInfo.isRelationDeskCommodity()) {
            return relationDeskInfo.getDeskCount();
        }
        return 0;
    }

    //---

    /**
     * 是否已经存在相同的商品。
     */
    private boolean hasSameCommodityInBill(CashierCommodityModel temp) {
        // Only multi-spec commodities (type 4) that have an id are checked against the retail
        // bill.
        if (temp.getCommodityType() != 4) {
            return false;
        }
        if (TextUtils.isEmpty(temp.getCommodityId())) {
            return false;
        }
        List<CashierCommodityModel> list = CommodityBillHelper.getInstance()
                .getBillCommodity2("TAG_RETAIL_COMMODITY_BILL");
        if (CollectionUtil.isEmpty(list)) {
            return false;
        }
        for (CashierCommodityModel item : list) {
            // A match is a duplicate when the sheet came from a scan (no pre-edit id), or when the
            // chosen specs resolved to a different id than the line had before editing. Matching
            // its own pre-edit id is just the line being edited.
            if (SafeUtil.toLong(temp.getCommodityId()) == SafeUtil.toLong(item.getCommodityId())) {
                if (commodityId == null) { //新 add 的, 直接为重复商品.
                    return true;
                } else if (commodityId != SafeUtil.toLong(temp.getCommodityId())) { //编辑界面原商品的 id 和其他商品 id 重复.
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destroy. saveChargingTimesCards returns at once after a committed edit.
        saveChargingTimesCards();
    }

    /**
     * Reconciles times-card usage of add-ons when the sheet closes without a committed edit. It
     * compares the selected add-ons with the line's original add-ons, keyed by id. It returns
     * early when times cards are off or when no add-on rows were built.
     */
    private void saveChargingTimesCards() {
        //编辑已提交时不回滚加料的次卡次数。
        if (editCommitted) {
            return;
        }
        if (!TimesCardCommon.isTimesCardEnabled()) {
            return;
        }
        if (chargingHandler == null) {
            return;
        }
        Map<Long, CashierCommodityModel> map = getOriginalChargings();
        List<CashierCommodityModel> selectedList = chargingHandler.getSelectedCommodities();
        //从无到有。
        if (map == null || map.size() == 0) {
            if (CollectionUtil.isEmpty(selectedList)) {
                return;
            }
            for (CashierCommodityModel model : selectedList) {
                if (model.getTimesCardId() == null) {
                    continue;
                }
                TimesCardCommon.refundUsedTimes(model.getTimesCardId(), model.getTimesCardConsumeTimes());
            }
            return;
        }
        if (!CollectionUtil.isEmpty(selectedList)) {
            for (CashierCommodityModel model : selectedList) {
                if (model.getTimesCardId() == null) {
                    continue;
                }
                CashierCommodityModel local = map.get(SafeUtil.toLong(model.getCommodityId()));
                // For add-ons present both before and now, only the difference is passed on.
                // Before 2 and now 5 refunds 3; before 5 and now 2 consumes 3; equal counts call
                // consumeTimes with 0. An add-on new in this edit refunds all of its current
                // times.
                int current = model.getTimesCardConsumeTimes();
                if (local != null) {
                    int before = local.getTimesCardConsumeTimes();
                    if (current > before) {
                        TimesCardCommon.refundUsedTimes(model.getTimesCardId(), current - before);
                    } else {
                        TimesCardCommon.consumeTimes(model.getTimesCardId(), before - current);
                    }
                } else {
                    TimesCardCommon.refundUsedTimes(model.getTimesCardId(), current);
                }
            }
            //本地缓存中去掉已经处理过的交集。
            for (CashierCommodityModel selectedItem : selectedList) {
                long commodityId = SafeUtil.toLong(selectedItem.getCommodityId());
                if (map.containsKey(commodityId)) {
                    map.remove(commodityId);
                }
            }
        }
        //剩余的是被取消选择的原加料。
        Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            CashierCommodityModel residue = (CashierCommodityModel) entry.getValue();
            if (residue.getTimesCardId() == null) {
                continue;
            }
            // Deselected original add-ons pass their recorded times to consumeTimes.
            TimesCardCommon.consumeTimes(residue.getTimesCardId(), residue.getTimesCardConsumeTimes());
        }
    }

    /**
     * Builds a new map of the line's add-ons whose extra type is 2, keyed by commodity id. An
     * empty or null list gives an empty map, and a later add-on with the same id replaces an
     * earlier one.
     */
    public Map<Long, CashierCommodityModel> getOriginalChargings() {
        List<CashierCommodityModel> chargings = commodity.getChargings();
        Map<Long, CashierCommodityModel> localList = new HashMap<>();
        if (CollectionUtil.isEmpty(chargings)) return localList;
        for (CashierCommodityModel temp : chargings) {
            if (temp.getCommodityExtraType() == 2) {
                localList.put(SafeUtil.toBLong(temp.getCommodityId()), temp);
            }
        }

        Logger.t(TAG).d("查询商品原始的加料商品集合... size = " + localList.size());
        return localList;
    }

    //---

    private boolean isPriceEdited() {
        if (commodity == null) {
            return false;
        }
        // Compares against the original price, not the current sales price, so a line that already
        // has a changed price keeps the cancel label.
        double price = SafeUtil.toDouble(priceView.getText().toString());
        if (price != commodity.getCommodityOrignalSalesPrice()) {
            return true;
        }
        return false;
    }

    /** 改价之后按钮显示为取消改价。*/
    private void updatePriceDiscountButton() {
        // Switches both the label and the background, so the button shows cancel after a price
        // change and change-price otherwise.
        if (isPriceEdited()) {
            priceDiscountButton.setText(resources.getString(R.string.cashier_text_commodity_price_edit_discount_cancel_hint));
            priceDiscountButton.setBackground(resources.getDrawable(R.drawable.selector_n_stroke_yellow_solid_yellow_p_gray_6dp_core_btn_bg));
        } else {
            priceDiscountButton.setText(resources.getString(R.string.cashier_text_commodity_price_edit_discount_hint));
            priceDiscountButton.setBackground(resources.getDrawable(R.drawable.selector_n_stroke_blue_solid_blue_p_gray_6dp_core_btn_bg));
        }
    }

    /**
     * Opens the price pop-up seeded with the shown price and the original price. A confirmed price
     * is checked against the minimum-price rule. Only a PASS result writes it to priceView and
     * dismisses the pop-up; null and any other result change nothing here.
     */
    private void showPriceEditor() {
        priceDiscountPopView = new PriceDiscountPopView(this, editPriceLayout) {
            @Override
            protected void onConfirm(final double price) {
                super.onConfirm(price);
                checkAmountReduction(price, o -> applyPriceIfPassed(price, (ReductionAuthResult) o));
            }

            private void applyPriceIfPassed(double price, ReductionAuthResult result) {
                if (result == null) {
                    return;
                }
                if (result != ReductionAuthResult.PASS) {
                    return;
                }
                priceView.setText(FormatUtils.formatPrice(price));
                priceDiscountPopView.dismiss();
            }
        };
        double basePrice = SafeUtil.toDouble(priceView.getText().toString().trim());
        priceDiscountPopView.setValues(basePrice, commodity.getCommodityOrignalSalesPrice());
        priceDiscountPopView.show();
    }

    /**
     * Passes the shown count and the desk count so the handler can judge the whole line. Without
     * extraParam, PASS is reported synchronously.
     */
    private void checkAmountReduction(double newPrice, ICommonCallback callback) {
        if (extraParam == null) {
            callback.callback(ReductionAuthResult.PASS);
            return;
        }
        ReductionAmountService service = extraParam.getReductionAmountService();
        final int relationCount = getRelationDeskCount();
        final double count = SafeUtil.toDouble(countView.getText().toString());

        ReductionMinPriceHandler handler = new ReductionMinPriceHandler();
        handler.setIndustryMode(industryMode);
        handler.setCommodity(commodity);
        handler.setReductionAmountService(service);
        handler.reduceWithMinPrice(context, newPrice, count, relationCount, callback);
    }

    /**
     * The quantity counterpart: the new count is checked at the price currently shown.
     */
    private void checkCountReduce(double newCount, ICommonCallback callback) {
        if (extraParam == null) {
            callback.callback(ReductionAuthResult.PASS);
            return;
        }
        ReductionAmountService service = extraParam.getReductionAmountService();
        int relationCount = getRelationDeskCount();
        double price = SafeUtil.toDouble(priceView.getText().toString());

        ReductionAuthHandler authHandler = new ReductionAuthHandler();
        authHandler.setIndustryMode(industryMode);
        authHandler.setCommodity(commodity);
        authHandler.setReductionAmountService(service);
        authHandler.reduceWithAuth(context, price, newCount, relationCount, callback);
    }

    //减免未授权时,先提交当前编辑,再把新增的数量按原价另行加入账单.
    private void confirmCount(final double v) {
        // Validation runs here as well, so a line that fails is neither committed nor split.
        if (!validateEdit()) {
            return;
        }
        // Commits with the restored count but keeps the sheet open for the follow-up line.
        confirmEdit(false);

        showDefaultLoading();
        // The split-off line is added 500 ms later, after the commit event. The loader covers the
        // wait.
        MainThreadHelper.postDelayed(() -> commitAndPop(v), 500L);
    }

    /**
     * Adds v more units as a separate line cloned from the edited one. The clone uses the original
     * price, is not marked as price-edited and carries no add-ons. The sheet is then closed.
     */
    private void commitAndPop(double v) {
        //商品添加到收银台
        CashierCommodityModel temp = commodity.clone();
        temp.setCommoditySalesPrice(temp.getCommodityOrignalSalesPrice());
        temp.setCommodityNumber(v);
        //按原价加入,不算改价。
        temp.setPriceEdit(false);
        //不带加料信息。
        temp.setChargings(null);
        temp.setChargingRaltionInfo(null);
        temp.setChargingRelationItems(null);
        BaseCommodityBillFragment.postCommodityBillEvent(industryMode, temp);
        hideLoading();
        pop();
    }

}
