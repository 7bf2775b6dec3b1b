/*
 * Lists stock documents for the current shop in one RecyclerView whose adapter changes with the
 * tab. Tab 3 shows change records through ChangeDeatil, and every other tab shows in/out orders
 * through List. The tab index and the filters from SearchConditionHelper are held in fields. Every
 * change calls refreshHelper.reload, which drives loadPage from start page 1 in pages of
 * PAGE_SIZE. Presenter callbacks pass a page back only if it still matches the current tab. The in
 * and out buttons open StockBillFragment with a callback that reloads the list, and the static
 * typeName and statusName turn codes into labels.
 */
package com.dravivia.pos.presentation.view.fragment.stock;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dravivia.common.android.common.utils.ToastCommom;
import com.orhanobut.logger.Logger;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.commodity.ChangeDeatilltemModel;
import com.dravivia.pos.domain.model.model.commodity.InventoryListItemModel;
import com.dravivia.pos.domain.model.param.commodity.ChangeDeatilParam;
import com.dravivia.pos.domain.model.param.commodity.InventoryListParam;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.helper.CommodityTabHelper;
import com.dravivia.pos.main.helper.SearchConditionHelper;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.SmartRefreshHelper;
import com.dravivia.pos.presentation.presenter.StockPresenter;
import com.dravivia.pos.presentation.presenter.impl.StockPresenterImpl;
import com.dravivia.pos.presentation.view.adapter.commodity.stock.StockChangeListAdapter;
import com.dravivia.pos.presentation.view.adapter.commodity.stock.StockOrderListAdapter;
import com.dravivia.pos.presentation.view.business.callback.ICommonCallback;
import com.dravivia.pos.presentation.view.dialog.commodity.stock.StockOrderDetailDialog;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;
import com.dravivia.pos.presentation.view.fragment.main.MainRootFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

/**
 * 库存管理（商品 → 库存）：标签 0 进销存流水、1 进货单、2 出货单 列出出入库单，3 变更记录；入库 / 出库 打开单据页
 */
public class StockManageFragment extends BaseMainFragment<BaseEvent> implements StockPresenter.ListsView, StockPresenter.ChangeDeatilView {

    private static final String TAG = "StockManageFragment";

    /**
     * Used both as the size in each request and as the helper's page size, so the two agree on
     * what a full page is.
     */
    private static final int PAGE_SIZE = 20;
    private static final int TAB_CHANGE = 3;

    /**
     * Label resources indexed by bill source. Their order must match the source codes
     * StockBillFragment cycles through: 0–1 for in and 0–3 for out.
     */
    private static final int[] IN_TYPES = {R.string.txt_tv_caigou_ruku, R.string.txt_tv_qita_ruku};
    private static final int[] OUT_TYPES = {R.string.txt_tv_out_stock_damaged, R.string.txt_tv_out_stock_allocation,
            R.string.txt_tv_out_stock_exchange, R.string.txt_tv_out_stock_other};

    private StockPresenter presenter;
    private RecyclerView recyclerView;
    private SmartRefreshHelper refreshHelper;
    private StockOrderListAdapter orderAdapter;
    private StockChangeListAdapter changeAdapter;

    /**
     * 当前标签，与 CommodityTabHelper 的默认选中一致（进货单）
     */
    private int tab = 1;
    /**
     * 流水的单据类别：0 全部、1 入库、2 出库，与 SearchConditionHelper 的默认选中一致
     */
    private int searchType = 1;
    /**
     * Mirrors the selected state of the confirm filter view at the moment it was tapped.
     */
    private boolean onlyPending = false;
    /**
     * 最近的天数，-1 为按起止日期
     */
    private long days = 7;
    /**
     * These dates matter only when days is -1. They keep their last values after a preset range is
     * chosen and are still sent with every request.
     */
    private String startDate = "";
    private String endDate = "";

    public static StockManageFragment newInstance() {
        return new StockManageFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_stock_manage;
    }

    @Override
    protected void initViews() {
        presenter = new StockPresenterImpl(this, RepositoryManagerImpl.getInstance().getStockRepository());
        findRootChildView(R.id.tv_stock_in).setOnClickListener(v -> openBill(true));
        findRootChildView(R.id.tv_stock_out).setOnClickListener(v -> openBill(false));

        orderAdapter = new StockOrderListAdapter(context);
        changeAdapter = new StockChangeListAdapter(context);
        // Tapping an order opens its detail dialog for the row in the adapter's current data. The
        // dialog callback reloads the list so that changes made in the dialog show up.
        orderAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                StockOrderDetailDialog dialog = new StockOrderDetailDialog(context, orderAdapter.getDatas().get(position));
                dialog.setCallback(result -> refreshHelper.reload());
                dialog.show();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recyclerView = (RecyclerView) findRootChildView(R.id.recy_stock_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(orderAdapter);
        // Paging is handed to SmartRefreshHelper, which asks loadPage for pages starting at 1 and
        // feeds the results into whichever adapter it currently holds.
        refreshHelper = SmartRefreshHelper.create((SmartRefreshLayout) findRootChildView(R.id.smart_layout_stock), orderAdapter)
                .setStartPage(1)
                .setPageSize(PAGE_SIZE)
                .setPageLoader(this::loadPage)
                .bindListeners();

        ((CommodityTabHelper) findRootChildView(R.id.tab_stock)).setTabChoiceComeBack(index -> {
            // A tab switch swaps both the RecyclerView adapter and the helper's adapter before
            // reloading, so the first page of the new tab lands in the matching list. The cast is
            // needed because the local variable has the helper's interface type.
            tab = index;
            SmartRefreshHelper.RefreshLoadAdapter adapter = index == TAB_CHANGE ? changeAdapter : orderAdapter;
            recyclerView.setAdapter((RecyclerView.Adapter) adapter);
            refreshHelper.setAdapter(adapter);
            refreshHelper.reload();
        });
        ((SearchConditionHelper) findRootChildView(R.id.search_condition_stock)).setOnSearchListener(this::onSearch);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The first data load happens here, when the fragment is first shown; initViews only binds
        // views and listeners.
        refreshHelper.reload();
    }

    private void onSearch(View v, String start, String end) {
        // Each filter button updates one field and then reloads. For example, the month button
        // sets days to 30 and leaves searchType as it was. Ids not listed here return early, so no
        // request is made.
        switch (v.getId()) {
            case R.id.tv_all_bill:
                searchType = 0;
                break;
            case R.id.tv_in_bill:
                searchType = 1;
                break;
            case R.id.tv_out_bill:
                searchType = 2;
                break;
            case R.id.tv_today_bill:
                days = 1;
                break;
            case R.id.tv_week_bill:
                days = 7;
                break;
            case R.id.tv_month_bill:
                days = 30;
                break;
            case R.id.tv_year_bill:
                days = 365;
                break;
            case R.id.tv_star_time_bill:
                // The value -1 marks a custom range, taken from the start and end strings that the
                // search helper passes in.
                days = -1;
                startDate = start;
                endDate = end;
                break;
            case R.id.tv_confirm_stock:
                onlyPending = v.isSelected();
                break;
            default:
                return;
        }
        refreshHelper.reload();
    }

    private void loadPage(int page) {
        Logger.t(TAG).d("loadPage ### tab = " + tab + " page = " + page);
        // Change records take only the shop, the time range and the paging values; the type and
        // status filters do not apply to them.
        if (tab == TAB_CHANGE) {
            ChangeDeatilParam param = new ChangeDeatilParam();
            param.setShopId(SessionManager.getInstance().getShopId());
            param.setTime(days);
            param.setStartTime(startDate);
            param.setEndTime(endDate);
            param.setPage(page);
            param.setSize(PAGE_SIZE);
            presenter.ChangeDeatil(param);
            return;
        }
        InventoryListParam param = new InventoryListParam();
        param.setShopId(SessionManager.getInstance().getShopId());
        // On the flow tab the type comes from the all/in/out filter. On tabs 1 and 2 the tab index
        // itself is the type, so tab 2 requests type 2.
        param.setType(tab == 0 ? searchType : tab);
        param.setStatus(onlyPending ? 2 : 0);
        param.setTime(days);
        param.setStartTime(startDate);
        param.setEndTime(endDate);
        param.setPage(page);
        param.setSize(PAGE_SIZE);
        presenter.List(param);
    }

    /**
     * 打开入库单 / 出库单，提交后回来刷新列表
     */
    private void openBill(boolean in) {
        StockBillFragment bill = StockBillFragment.newInstance(in);
        bill.setCallback((ICommonCallback<Object>) data -> refreshHelper.reload());
        MainRootFragment.startFragment(bill);
    }

    @Override
    public void ListSuccess(PageModel<InventoryListItemModel> data) {
        // A late response for the other kind of list is dropped, because after a tab switch it
        // would fill the wrong adapter.
        if (tab != TAB_CHANGE) {
            refreshHelper.handleData(data.getList());
        }
    }

    @Override
    public void ListFail(int code, String message) {
        ToastCommom.ToastShow(message);
        // The helper's loading state is ended even though no data arrived, so a failed page does
        // not leave it waiting.
        refreshHelper.finishLoading();
    }

    @Override
    public void ChangeDeatilSuccess(PageModel<ChangeDeatilltemModel> data) {
        if (tab == TAB_CHANGE) {
            refreshHelper.handleData(data.getList());
        }
    }

    @Override
    public void ChangeDeatilFail(int code, String message) {
        ToastCommom.ToastShow(message);
        refreshHelper.finishLoading();
    }

    /**
     * 单据类别名：inventoryType 1 入库 / 2 出库，type 为单据来源
     */
    public static String typeName(Context context, int inventoryType, int type) {
        // Any inventoryType other than 1 uses the out labels. An out-of-range source gives an
        // empty string: typeName(c, 1, 3) returns "" because IN_TYPES has only two entries.
        int[] names = inventoryType == 1 ? IN_TYPES : OUT_TYPES;
        return type >= 0 && type < names.length ? context.getString(names[type]) : "";
    }

    public static String statusName(Context context, int status) {
        // Only status 1 counts as confirmed; every other value, including 0 and 2, shows as
        // pending.
        return context.getString(status == 1 ? R.string.stock_status_confirmed : R.string.stock_status_pending);
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
    }
}
