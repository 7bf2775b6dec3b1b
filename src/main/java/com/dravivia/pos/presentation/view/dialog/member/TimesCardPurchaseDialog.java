/*
 * Shows the shop's times cards page by page, lets the cashier tick some, and turns the ticked
 * cards into a settlement order opened in CashierSettlementActivity. setupDialog builds the
 * presenter and the list, and the pull-refresh/load-more helper then drives queryTimesCards.
 * Results return through the presenter's view callbacks, where cards with status other than 1 are
 * dropped before the page goes to the helper. The purchase button reads selection flags from
 * timesCards, builds one commodity per chosen card and sums their prices. A TimesCardPurchaseEvent
 * with id 1, as posted by postPurchaseSuccess, reports success, resyncs the member's cards from
 * memberInfo's id and closes the dialog, so setMemberInfo is expected to be called first.
 */
package com.dravivia.pos.presentation.view.dialog.member;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.CashierSettleDataModel;
import com.dravivia.pos.domain.model.model.cashier.MemberInfoModel;
import com.dravivia.pos.domain.model.model.cashier.SettleModel;
import com.dravivia.pos.domain.model.model.cashier.TimesCardModel;
import com.dravivia.pos.domain.model.param.cashier.QueryShopTimesCardsParam;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.events.TimesCardPurchaseEvent;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.MemberCache;
import com.dravivia.pos.main.utils.MoneyCalculator;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;
import com.dravivia.pos.presentation.view.activity.CashierSettlementActivity;
import com.dravivia.pos.presentation.view.adapter.cashier.TimesCardPurchaseItemAdapter;
import com.dravivia.pos.presentation.view.business.common.TimesCardCommon;
import com.dravivia.pos.presentation.view.component.SwipeToLoadLayout.LoadMoreFooterView;
import com.dravivia.pos.presentation.view.component.SwipeToLoadLayout.PullRefreshLoadMoreHelper;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.fragment.settle.basic.OrderType;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @Title: 顾客 -> 次卡购买弹窗
 */
public class TimesCardPurchaseDialog extends BaseDialog implements CashierDeskPreseter.QueryShopTimesCardsView {

    /**
     * Value passed to resultCallback after a purchase succeeds, so the opener can tell this result
     * apart.
     */
    public static final String PURCHASE_SUCCESS_ACTION = "PURCHASE_SUCCESS";
    private static final String TAG = "TimesCardPurchaseDialog";

    /**
     * Given to the adapter at construction; settleSelectedTimesCards later scans it for cards
     * whose isSelected flag is set.
     */
    private List<TimesCardModel> timesCards = new ArrayList<>();//次卡列表 数据集

    private CashierDeskPreseter presenter;

    private RecyclerView recyclerView;
    private TimesCardPurchaseItemAdapter adapter;//次卡列表 适配器

    private PullRefreshLoadMoreHelper loadMoreHelper;//刷新加载更多协助类

    /**
     * Put into the settle data as the buyer, and its id is used to resync times cards after a
     * purchase.
     */
    private MemberInfoModel memberInfo;//当前会员信息


    public TimesCardPurchaseDialog(Context context) {
        super(context);
    }


    ///////////////////////////////////////////////////////////////////////////
    // 事件处理
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onEventMainThread(BaseEvent event) {
        if (event == null) {
            return;
        }
        // Other event types on the bus are ignored here.
        if (!(event instanceof TimesCardPurchaseEvent)) {
            return;
        }

        // Id 1 is the one postPurchaseSuccess posts; events of this type with any other id do
        // nothing.
        if (event.getEventId() == 1) {
            Logger.t(TAG).d("onEventMainThread ---> 次卡购买成功...");

            // 回调
            if (resultCallback != null) {
                // The caller is told before the resync and dismiss below run.
                resultCallback.onResult(PURCHASE_SUCCESS_ACTION);
            }

            // 刷新次卡列表数据
            TimesCardCommon.syncTimesCards(memberInfo.getId(), true, null);

            // 关闭弹框
            dismiss();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 功能函数
    ///////////////////////////////////////////////////////////////////////////
    public void setMemberInfo(MemberInfoModel memberInfo) {
        this.memberInfo = memberInfo;
    }

    /**
     * Static, so it needs no dialog instance; posts on the default EventBus the id-1 event that
     * onEventMainThread treats as a finished purchase.
     */
    public static void postPurchaseSuccess() {
        EventBus.getDefault().post(new TimesCardPurchaseEvent(1));
    }


    ///////////////////////////////////////////////////////////////////////////
    // 抽象函数实现
    ///////////////////////////////////////////////////////////////////////////
    @Override
    protected int getLayoutId() {
        return R.layout.dialog_times_card_purchase;
    }

    @Override
    protected void setupDialog() {
        bindCloseView(R.id.rl_dialog_close);

        findViewById(R.id.tv_purchase).setOnClickListener(v -> onPurchaseClick(v));

        CashierDeskRepository cashierDeskRepository = RepositoryManagerImpl.getInstance().getCashierDeskRepository();
        // Built before setupRecyclerView, because the refresh started there leads to
        // queryTimesCards, which calls this presenter.
        presenter = new CashierDeskPresenter(cashierDeskRepository, this);

        setupRecyclerView();
    }

    private void onPurchaseClick(View v) {
        settleSelectedTimesCards();
    }


    ///////////////////////////////////////////////////////////////////////////
    // 列表
    ///////////////////////////////////////////////////////////////////////////
    private void setupRecyclerView() {
        recyclerView = findViewById(R.id.swipe_target);
        adapter = new TimesCardPurchaseItemAdapter(getContext(), timesCards);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // Page size 20 here has to agree with setSize(20) in queryTimesCards, since the helper's
        // page index and the request size describe the same pages.
        loadMoreHelper = new PullRefreshLoadMoreHelper() //
                .setListView(recyclerView) //
                .setAdapter(adapter) //
                .setPageSize(20) //
                .setSwipeLayout((SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout)) //
                .setFooterView((LoadMoreFooterView) findViewById(R.id.swipe_load_more_footer)) //
                .setRefreshEnabled(true) //
                .setLoadMoreEnabled(true) //
                .setAutoLoadMore(true) //
                .setRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        queryTimesCards();
                    }
                }) //
                .setLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        queryTimesCards();
                    }
                }) //
                .apply();
        // Starts the first load as soon as the dialog is set up.
        loadMoreHelper.refresh();
    }


    ///////////////////////////////////////////////////////////////////////////
    // 查询次卡列表
    ///////////////////////////////////////////////////////////////////////////
    private void queryTimesCards() {
        QueryShopTimesCardsParam param = new QueryShopTimesCardsParam();
        param.setShopId(SessionManager.getInstance().getShopId());
        // Refresh and load-more both come through here; only the helper's page index tells them
        // apart.
        param.setPage(loadMoreHelper.getPageIndex());
        param.setSize(20);

        presenter.queryShopTimesCards(param);
    }

    @Override
    public void queryShopTimesCardsSuccess(PageModel<TimesCardModel> result) {
        // A null page is handled as a load error, the same as queryShopTimesCardsFail.
        if (result == null) {//错误
            loadMoreHelper.onLoadError();
            Logger.d("查询店铺次卡列表... 失败...");
        } else {//成功
            Logger.d("查询店铺次卡列表... 成功... result = " + result);

            // 剔除状态不为1的次卡...
            List<TimesCardModel> list = result.getList();
            // Filtering works in place on the page's own list before the helper sees it, so a page
            // can hold fewer than 20 cards: 20 returned with 3 not in status 1 leaves 17.
            if (CollectionUtil.isNotEmpty(list)) {
                // Removal goes through the iterator so the list can shrink while it is being
                // walked.
                Iterator<TimesCardModel> it = list.iterator();
                while (it.hasNext()) {
                    TimesCardModel timesCard = it.next();
                    if (timesCard.getStatus() != 1) {
                        it.remove();
                    }
                }
            }

            loadMoreHelper.onPageLoaded(result);
        }
    }

    @Override
    public void queryShopTimesCardsFail(int errCode, String errMsg) {
        loadMoreHelper.onLoadError();
        Logger.d("查询店铺次卡列表... 失败... errMsg = " + errMsg);
        // The server's error message is shown to the cashier as is.
        ToastCommom.ToastShow(context, errMsg);
    }


    ///////////////////////////////////////////////////////////////////////////
    // 次卡销售结算
    ///////////////////////////////////////////////////////////////////////////
    private void settleSelectedTimesCards() {
        List<TimesCardModel> selectedTimesCards = new ArrayList<>();
        // With nothing loaded the click is only logged; no toast is shown.
        if (CollectionUtil.isEmpty(timesCards)) {
            Logger.d("购买次卡... 次卡列表为空...");
            return;
        }
        for (TimesCardModel timesCard : timesCards) {
            if (timesCard.isSelected()) {
                selectedTimesCards.add(timesCard);
            }
        }

        // Cards are loaded but none is ticked: the cashier gets a prompt and no settlement opens.
        if (CollectionUtil.isEmpty(selectedTimesCards)) {
            Logger.d("购买次卡... 选择的次卡为空...");
            ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_member_tip_times_card_22));
            return;
        }

        // 跳转 次卡结算界面
        settleTimesCards(selectedTimesCards);
    }

    /**
     * Protected, so it can be called with a list built elsewhere; it repeats the empty check
     * because of that. Each price is added with MoneyCalculator.add, starting from 0, so cards at
     * 30 and 50 give 80. No discount is applied here, so that total fills the before-discount,
     * after-discount and settle amounts alike.
     */
    protected void settleTimesCards(List<TimesCardModel> selectedTimesCards) {
        List<CashierCommodityModel> commodities = buildCommodities(selectedTimesCards);
        if (CollectionUtil.isEmpty(commodities)) {
            Logger.d("购买次卡... 选择的次卡为空...");
            ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_member_tip_times_card_22));
            return;
        }

        // 计算订单原始总价...
        double orderAmount = 0d;
        for (CashierCommodityModel commodity : commodities) {
            orderAmount = MoneyCalculator.add(orderAmount, commodity.getCommoditySalesPrice());
        }

        // CashierSettleDataModel
        CashierSettleDataModel settleDataModel = new CashierSettleDataModel();
        // Login state comes from MemberCache, not from memberInfo, so the two are set separately.
        settleDataModel.setMemberLogin(MemberCache.getInstance().isLogin());
        settleDataModel.setBeforeDiscountToatalAmount(orderAmount);
        settleDataModel.setAfterDiscountToatalAmount(orderAmount);
        settleDataModel.setSettleOrderAmount(orderAmount);
        settleDataModel.setMemberInfoModel(memberInfo);

        // 跳转页面
        Intent intent = new Intent(context, CashierSettlementActivity.class);

        SettleModel settleModel = new SettleModel();
        settleModel.setCashierSettleDataModel(settleDataModel);//汇总数据
        settleModel.setOrderDetails(commodities);//商品列表
        // This order type makes the settlement screen handle the order as a times card purchase
        // rather than a goods sale.
        settleModel.setOrderType(OrderType.TYPE_TIMES_CARD_PURCHASE);//结算类型为“购买次卡”

        // Key under which the SettleModel is passed to CashierSettlementActivity.
        intent.putExtra("SETTLE_DATA", settleModel);
        context.startActivity(intent);

        Logger.d("购买次卡... 订单结算信息 ### SettleModel = " + settleModel);
    }

    private List<CashierCommodityModel> buildCommodities(List<TimesCardModel> selectedTimesCards) {
        List<CashierCommodityModel> commodities = new ArrayList<>();

        // Returns null, not an empty list, for an empty selection; settleTimesCards checks for
        // that.
        if (CollectionUtil.isEmpty(selectedTimesCards)) {
            return null;
        }

        for (TimesCardModel timesCard : selectedTimesCards) {
            CashierCommodityModel commodity = new CashierCommodityModel();
            // The card id serves as both commodity id and bar code.
            commodity.setCommodityId(String.valueOf(timesCard.getId()));
            commodity.setBarCode(String.valueOf(timesCard.getId()));
            commodity.setCommodityName(timesCard.getName());
            commodity.setCommodityOrignalSalesPrice(timesCard.getPrice());
            commodity.setCommoditySalesPrice(timesCard.getPrice());
            commodity.setCommodityType(5);
            commodity.setNoCode(false);//非无码商品
            commodity.setUseMemberFoldOrPriceStatus(1);//折扣
            commodity.setMemberFold(100.0);
            // Each ticked card becomes a line with quantity 1, so sale price times quantity equals
            // the card price used in the total.
            commodity.setCommodityNumber(1.0);

            commodities.add(commodity);
        }

        return commodities;
    }


}
