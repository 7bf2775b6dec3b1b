/*
 * Lists a shop's orders page by page, and lets the user filter them by order type and date range
 * or look one up by order number. Every user action (search button, typed text, clear icon, type
 * picker, date dialog, bus event) ends in pullRefreshHelper.refresh(), whose listeners call
 * loadOrders. loadOrders builds a QueryOrderParam from the fields and hands it to the presenter,
 * which answers through queryOrdersSuccess or queryOrdersFail. The searching flag chooses between
 * order-number mode and filter mode for one request, and it is cleared when that request returns.
 * Tapping a row passes the order to the detail pane set through setDetailFragment.
 */
package com.dravivia.pos.presentation.view.fragment.order;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.blankj.utilcode.util.TimeUtils;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.DateSelectModel;
import com.dravivia.pos.domain.model.model.cashier.OrderModel;
import com.dravivia.pos.domain.model.param.cashier.QueryOrderParam;
import com.dravivia.pos.main.events.OrderBillEvent;
import com.dravivia.pos.main.helper.DialogHelper;
import com.dravivia.pos.main.helper.watcher.LoadingCallback;
import com.dravivia.pos.main.helper.edittext.SimpleTextWatcher;
import com.dravivia.pos.main.helper.keyboard.FuzzySearchFrequencyHelper;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.DateFormatUtil;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;
import com.dravivia.pos.presentation.view.adapter.OnItemSelectCallback;
import com.dravivia.pos.presentation.view.adapter.cashier.OrderBillAdapter;
import com.dravivia.pos.presentation.view.component.PullDownCheckView02;
import com.dravivia.pos.presentation.view.component.SwipeToLoadLayout.LoadMoreFooterView;
import com.dravivia.pos.presentation.view.component.SwipeToLoadLayout.PullRefreshLoadMoreHelper;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderBillFragment extends BaseMainFragment<OrderBillEvent> implements CashierDeskPreseter.QueryOrdersView{

    private FuzzySearchFrequencyHelper fuzzySearchHelper;
    /**
     * Holds the paging state and is built in initRecyclerView. startSearch and resetAndReload do
     * nothing while it is null or busy refreshing.
     */
    private PullRefreshLoadMoreHelper pullRefreshHelper;

    private EditText searchInput;
    private ImageView clearView;

    private PullDownCheckView02 orderTypeView;
    private TextView startDateView,endDateView;
    /**
     * Dates are kept as text without a time part. showDatePicker appends " 00:00:00 000" to parse
     * them, so they must match the yyyy-MM-dd pattern. The defaults come from day offsets -6 and
     * 0.
     */
    private String startDate = DateFormatUtil.getDateByDayOffset(-6),
            endDate = DateFormatUtil.getDateByDayOffset(0);
    /**
     * Trimmed order number captured by startSearch; it is sent only while searching is true.
     */
    private String searchOrderNo;

    /**
     * Id of the chosen entry from the picker's id list (0, 1, 2, 3, 4 or 8). It starts at 0, the
     * id of the default entry.
     */
    private int orderType = 0;

    private static final int PAGE_SIZE = 20;

    private RecyclerView recyclerView;
    private OrderBillAdapter adapter;
    private List<OrderModel> orderModels = new ArrayList<>();

    /**
     * True from startSearch until the next query result or failure. While it is true, loadOrders
     * sends only the order number.
     */
    private boolean searching = false;

    /**
     * Target of row taps. It must be set through setDetailFragment before the first tap, or the
     * tap reaches a null field.
     */
    private OrderDetailRootFragment detailRootFragment;

    private CashierDeskPreseter presenter;


    public static OrderBillFragment newInstance() {
        return new OrderBillFragment();
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_bill;
    }

    /**
     * Order matters: pullRefreshHelper is created in initRecyclerView, and the filter listeners
     * registered earlier only use it when they fire later. initFuzzySearch runs last and adds a
     * second text watcher to the same input.
     */
    @Override
    protected void initViews() {
        initFilterViews();
        initRecyclerView();
        initPresenter();
        initFuzzySearch();
    }

    private void initPresenter() {
        CashierDeskRepository cashierDeskRepository = RepositoryManagerImpl.getInstance().getCashierDeskRepository();
        presenter = new CashierDeskPresenter(cashierDeskRepository,this);
    }

    /**
     * First load of the list. It relies on initViews having already built pullRefreshHelper.
     */
    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        pullRefreshHelper.refresh();
    }

    private void initFilterViews() {

        // 搜索订单按钮
        findRootChildView(R.id.tv_search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input shows a hint toast instead of searching.
                if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                    ToastCommom.ToastShow(context, resources.getString(R.string
                            .cashier_text_order_hint_15));
                    return;
                }
                startSearch();
            }
        });

        // 清除搜索内容按钮
        clearView = (ImageView) findRootChildView(R.id.iv_clean);
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An input that is already empty gives nothing to clear, so no reload happens
                // either.
                if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                    return;
                }
                searchInput.setText("");
                resetAndReload();
            }
        });

        // 订单搜索框
        searchInput = (EditText) findRootChildView(R.id.et_input_content);
        // This watcher only toggles the clear icon; the search itself is triggered by the watcher
        // added in initFuzzySearch.
        searchInput.addTextChangedListener(new LoadingCallback() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = searchInput.getText().toString();
                clearView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            }
        });

        // 订单类型
        orderTypeView = (PullDownCheckView02) findRootChildView(R.id.pdcv_sel_order_type);
        orderTypeView.setBackgroudColor(Color.parseColor("#FFFFFF"));
        orderTypeView.setOnPullDownViewWidthGetter(new PullDownCheckView02.PullDownViewWidthGetter() {
            @Override
            public int onWidth() {
                return getRootView().getWidth();
            }
        });
        orderTypeView.setTextSize(resources.getDimension(R.dimen.sp_24));
        // Ids and labels pair up by position, and the id of the picked entry becomes orderType.
        orderTypeView.setItems(new long[]{0, 1, 2, 3, 4,8}, new String[]{
                resources.getString(R.string.cashier_text_order_hint_09),
                resources.getString(R.string.cashier_text_order_hint_10),
                resources.getString(R.string.cashier_text_order_hint_11),
                resources.getString(R.string.cashier_text_order_hint_12),
                resources.getString(R.string.cashier_text_order_hint_13),
                resources.getString(R.string.order_info_text_order_type_auto_cashier),

        });
        orderTypeView.setContentDefaultText(resources.getString(R.string.cashier_text_order_hint_09));
        orderTypeView.setSeledTextColor(Color.parseColor("#333333"));
        orderTypeView.setContentDefaultTextColor(Color.parseColor("#333333"));
        orderTypeView.setItemTextSelectedColor(Color.parseColor("#333333"));
        orderTypeView.setItemTextUnSelectedColor(Color.parseColor("#666666"));
        orderTypeView.resetContent();
        orderTypeView.setOnSelectCallback(new PullDownCheckView02.OnSelectCallback() {
            @Override
            public void onSelected(PullDownCheckView02.CheckItemModel item) {
                Logger.d("选择的订单分类 = " + item.toString());
                // This refreshes directly rather than through resetAndReload, so the searching
                // flag is left as it is.
                orderType = (int) item.getId();
                pullRefreshHelper.refresh();
            }
        });

        // 时间查询
        startDateView = (TextView)findRootChildView(R.id.tv_start_date);
        endDateView = (TextView)findRootChildView(R.id.tv_end_date);
        startDateView.setText(startDate);
        endDateView.setText(endDate);
        findRootChildView(R.id.ll_date).setOnClickListener(view -> onDateClick(view));
    }

    private void onDateClick(View view){
        showDatePicker();
    }

    /**
     * Converts the stored date strings to Date values at midnight for the dialog's initial range.
     * On confirm, a result that is not a DateSelectModel is ignored. Otherwise both dates and
     * their labels are replaced, and the list reloads in filter mode.
     */
    public void showDatePicker(){
        // 当前选择的起始日期和终止日期
        Date startDate = TimeUtils.string2Date(this.startDate + " 00:00:00 000"
                , new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS"));
        Date endDate = TimeUtils.string2Date(this.endDate + " 00:00:00 000"
                , new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS"));
        DialogHelper.showDateRangeDialogWithDates(context, startDate, endDate, new DialogHelper.OnConfirmCallback() {
            @Override
            public void onCallback(Object data) {
                if (data instanceof DateSelectModel) {
                    DateSelectModel model = (DateSelectModel) data;
                    OrderBillFragment.this.startDate = model.getStartDate();
                    OrderBillFragment.this.endDate = model.getEndDate();
                    startDateView.setText(OrderBillFragment.this.startDate);
                    endDateView.setText(OrderBillFragment.this.endDate);
                    resetAndReload();
                }
            }
        });
    }

    private void initFuzzySearch() {
        searchInput = (EditText) findRootChildView(R.id.et_input_content);
        // Each text change goes to the helper rather than searching at once, and the helper
        // decides when onStartSearch fires. onStartSearch runs the same startSearch as the button.
        // fuzzySearchHelper is assigned just below, before any text can change.
        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                fuzzySearchHelper.triggerSearch();
            }
        });

        fuzzySearchHelper = new FuzzySearchFrequencyHelper(
                new FuzzySearchFrequencyHelper.ICallSearch() {
                    @Override
                    public void onStartSearch() {
                        startSearch();
                    }
                }
        );
    }

    private void startSearch(){
        // The request is dropped silently while a refresh is running, so text typed during a load
        // does not start its own request.
        if (pullRefreshHelper!=null && !pullRefreshHelper.isRefreshing()){
            searchOrderNo = searchInput.getText().toString().trim();
            searching = true;
            pullRefreshHelper.refresh();
        }
    }

    /**
     * Leaves search mode and reloads with the current type and date filters. It is skipped while a
     * refresh is running.
     */
    private void resetAndReload(){
        if (pullRefreshHelper!=null && !pullRefreshHelper.isRefreshing()){
            searching = false;
            pullRefreshHelper.refresh();
        }
    }

    private void initRecyclerView(){
        recyclerView = (RecyclerView)findRootChildView(R.id.swipe_target);
        adapter = new OrderBillAdapter(getContext(),orderModels);

        adapter.setItemSelectCallback(new OnItemSelectCallback() {
            @Override
            public void onItemSelect(int position) {
                // Negative positions and an empty list are ignored. Otherwise the order at that
                // position is passed to the detail pane.
                if (position < 0) return;
                if (CollectionUtil.isEmpty(orderModels)) return;
                OrderModel orderModel = orderModels.get(position);
                if (position < orderModels.size() && orderModel!=null){
                    detailRootFragment.showOrder(orderModel);
                }
            }

            @Override
            public void onItemDissmiss(int position) {

            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        pullRefreshHelper = new PullRefreshLoadMoreHelper()
                .setListView(recyclerView)
                .setAdapter(adapter)
                .setPageSize(PAGE_SIZE)
                .setSwipeLayout((SwipeToLoadLayout)findRootChildView(R.id.swipeToLoadLayout))
                .setFooterView((LoadMoreFooterView)findRootChildView(R.id.swipe_load_more_footer))
                .setRefreshEnabled(true)
                .setLoadMoreEnabled(true)
                .setAutoLoadMore(true)
                .setRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A refresh starts a new list, so the previous row selection is cleared
                        // before querying.
                        adapter.clearSelection();
                        loadOrders();
                    }
                })
                .setLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // Load-more uses the same query builder as refresh; only the page index
                        // read from the helper differs.
                        loadOrders();
                    }
                })
                .apply();

    }

    private void loadOrders(){
        QueryOrderParam param = new QueryOrderParam();
        param.setShopId(SessionManager.getInstance().getShopId());
        // In search mode the type is forced to 0 and both dates to null, so the lookup ignores the
        // filters.
        param.setOrderNo(searching ? searchOrderNo : null);
        param.setOrderType(searching ? 0 : orderType);
        param.setStartDate(searching ? null : toStartOfDay(startDate));
        // Whole days are covered: a start date D is sent as "D 00:00:00" and an end date D as "D
        // 23:59:59".
        param.setEndDate(searching ? null : toEndOfDay(endDate));
        // The page index is read from the helper at call time, so refresh and load-more share this
        // method.
        param.setPage(pullRefreshHelper.getPageIndex());
        param.setSize(PAGE_SIZE);
        presenter.queryOrders(param);
    }

    @Override
    public void queryOrdersSuccess(PageModel<OrderModel> result) {
        Logger.d("订单管理订单查询结果 ### result = " + result);
        // Search mode lasts for one request. Later refreshes and load-more pages use the filters
        // again unless startSearch runs anew.
        if (searching){
            searching = false;
        }
        // A null page is reported to the helper as a load error rather than as an empty page.
        if (result == null){
            pullRefreshHelper.onLoadError();
        }else{
            pullRefreshHelper.onPageLoaded(result);
        }
        Logger.d("models.size = " + orderModels.size());
    }

    @Override
    public void queryOrdersFail(int fromWhere, String msg) {
        // This is the same reset as on success, so a failed search does not leave later loads in
        // search mode.
        if (searching){
            searching = false;
        }
        ToastCommom.ToastShow(msg);
        pullRefreshHelper.onLoadError();
    }

    @Override
    public void onEventMainThread(OrderBillEvent event) {
        if (event == null) return;
        int eventId = event.getEventId();
        // Event ids 6, 1 and 2 each reload the list in filter mode. Any other id, or a null event,
        // is ignored.
        switch (eventId){
            case 6:
                resetAndReload();
                break;
            case 1:
                resetAndReload();
                break;
            case 2:
                resetAndReload();
                break;
        }
    }

    private String toStartOfDay(String text){
        // Empty or null input yields null, so no start bound is set. toEndOfDay below treats empty
        // input the same way.
        if (TextUtils.isEmpty(text)){
            return null;
        }else{
            return text + " 00:00:00";
        }
    }

    private String toEndOfDay(String text){
        if (TextUtils.isEmpty(text)){
            return null;
        }else{
            return text + " 23:59:59";
        }
    }


    /**
     * OrderManagementRootFragment calls this before loading the fragments, and the reference is
     * used when a row is tapped.
     */
    public void setDetailFragment(OrderDetailRootFragment fragment) {
        this.detailRootFragment = fragment;
    }


    /**
     * Lets other screens ask for a reload by posting id 6 on the default EventBus.
     * onEventMainThread handles id 6 with resetAndReload.
     */
    public static void postRefreshEvent(){
        EventBus.getDefault().post(new OrderBillEvent(6));
    }

}
