/*
 * Shows a paged, pull-to-refresh list of take-out orders and hands the tapped order to a detail
 * fragment. Each query runs in one of two modes: a keyword search, or a filter by order status and
 * date range. The searching and listFromSearch flags carry that mode from searchOrders or
 * reloadOrders, through the refresh helper, into queryOrders and on to the presenter callbacks.
 * Those callbacks, queryOrdersSuccess and queryOrdersFail, reset the search flag, mark each order
 * read or unread from local storage and pass the page or the error to the helper. initViews must
 * build the list and its helper before onLazyInitView starts the first refresh, and
 * setDetailFragment must be called before an order is tapped.
 */
package com.dravivia.pos.presentation.view.fragment.takeout;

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
import com.dravivia.pos.data.disk.db.dao.TakeOutOrderMessageDao;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.ReportRepository;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.DateSelectModel;
import com.dravivia.pos.domain.model.model.takeout.TakeOutOrderModel;
import com.dravivia.pos.domain.model.param.takeout.QueryTakeOutOrdersParam;
import com.dravivia.pos.main.events.OrderBillEvent;
import com.dravivia.pos.main.helper.DialogHelper;
import com.dravivia.pos.main.helper.edittext.EditTextChangeWatcher;
import com.dravivia.pos.main.helper.keyboard.FuzzySearchFrequencyHelper;
import com.dravivia.pos.main.helper.edittext.SimpleTextWatcher;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.DateFormatUtil;
import com.dravivia.pos.presentation.presenter.TakeOutOrderPresenter;
import com.dravivia.pos.presentation.presenter.impl.TakeOutOrderPresenterImpl;
import com.dravivia.pos.presentation.view.adapter.OnItemSelectCallback;
import com.dravivia.pos.presentation.view.adapter.cashier.TakeOutOrderBillAdapter;
import com.dravivia.pos.presentation.view.component.PullDownCheckView02;
import com.dravivia.pos.presentation.view.component.SwipeToLoadLayout.LoadMoreFooterView;
import com.dravivia.pos.presentation.view.component.SwipeToLoadLayout.PullRefreshLoadMoreHelper;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TakeOutOrderBillFragment extends BaseMainFragment<OrderBillEvent>
        implements TakeOutOrderPresenter.QueryOrdersView {

    private static final String TAG = "TakeOutOrderBill";
    /**
     * Given both to the refresh helper and to every query, so the two agree on how many orders
     * make up a page.
     */
    private static final int PAGE_SIZE = 20;

    private PullRefreshLoadMoreHelper loadMoreHelper;

    /**
     * Both bounds are held as day text; queryOrders widens them to the first and last second of
     * their days, and showDateDialog parses them back into dates.
     */
    private String startDate = DateFormatUtil.formatDayOffset(-6);
    private String endDate = DateFormatUtil.formatDayOffset(0);

    /**
     * Status id taken from the dropdown item; 0 sends no status, so orders of every status come
     * back.
     */
    private int orderStatus = 0; //订单状态 默认=所有

    private TakeOutOrderBillAdapter orderAdapter;
    private RecyclerView orderList;
    /**
     * The adapter is built over this same list, and item selection reads from it by the adapter
     * position.
     */
    private List<TakeOutOrderModel> orderModels = new ArrayList<>();

    private TextView startDateView;
    private TextView endDateView;
    private ImageView clearButton;

    private TakeOutOrderDetailRootFragment detailFragment;
    private FuzzySearchFrequencyHelper fuzzySearchHelper;
    private EditText searchInput;
    private PullDownCheckView02 orderTypeView;
    private TakeOutOrderTypeData orderTypeHelper;

    private String searchKeyword;
    /**
     * True only for the one query started by searchOrders; both result callbacks reset it, so the
     * next refresh falls back to the date and status filters, while a page load keeps the mode of
     * the list shown.
     */
    private boolean searching = false;
    /**
     * Mode of the query that produced the list now shown; onLoadMore copies it back into searching
     * so later pages follow the same query.
     */
    private boolean listFromSearch = false;

    private TakeOutOrderPresenter presenter;

    public static TakeOutOrderBillFragment newInstance() {
        return new TakeOutOrderBillFragment();
    }

    public TakeOutOrderBillFragment() {
    }

    @Override
    protected void initViews() {
        initSearchAndFilterViews();
        initOrderList();
        initPresenter();
        initFuzzySearch();
    }

    private void initPresenter() {
        RepositoryManagerImpl repositoryManager = RepositoryManagerImpl.getInstance();
        ReportRepository reportRepository = repositoryManager.getReportRepository();
        presenter = new TakeOutOrderPresenterImpl(reportRepository, this);
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        loadMoreHelper.refresh();
    }

    private void initSearchAndFilterViews() {
        findRootChildView(R.id.tv_search_btn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A blank keyword only shows a hint toast; otherwise searchOrders runs
                        // with the trimmed text.
                        if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                            ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_order_hint_15));
                            return;
                        }

                        searchOrders();
                    }
                });

        clearButton = (ImageView) findRootChildView(R.id.iv_clean);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to clear when the box is blank; otherwise emptying it and reloading
                // brings back the list filtered by date and status.
                if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                    return;
                }
                searchInput.setText("");
                reloadOrders();
            }
        });
        searchInput = (EditText) findRootChildView(R.id.et_input_content);
        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String keyword = searchInput.getText().toString();
                // The clear button shows only while the box holds any text, spaces included.
                clearButton.setVisibility(TextUtils.isEmpty(keyword) ? View.GONE : View.VISIBLE);
            }
        });

        orderTypeView = (PullDownCheckView02) findRootChildView(R.id.pdcv_sel_order_type);
        orderTypeHelper = new TakeOutOrderTypeData();
        orderTypeHelper.setPullDownCheckView(orderTypeView);
        orderTypeView.setBackgroudColor(Color.parseColor("#FFFFFF"));
        orderTypeView.setOnPullDownViewWidthGetter(new PullDownCheckView02.PullDownViewWidthGetter() {
            @Override
            public int onWidth() {
                // The dropdown opens as wide as this fragment's root view.
                return getRootView().getWidth();
            }
        });
        orderTypeView.setTextSize(resources.getDimension(R.dimen.sp_24));
        orderTypeView.setItems(orderTypeHelper.getStatusCodes(), orderTypeHelper.getStatusLabels(context));
        orderTypeView.setContentDefaultText(resources.getString(R.string.cashier_text_order_hint_09));
        //订单状态选中字体颜色
        orderTypeView.setSeledTextColor(Color.parseColor("#333333"));
        orderTypeView.setContentDefaultTextColor(Color.parseColor("#333333"));
        //下拉框-item-选中字体颜色
        orderTypeView.setItemTextSelectedColor(Color.parseColor("#333333"));
        //下拉框-item-未选中字体颜色
        orderTypeView.setItemTextUnSelectedColor(Color.parseColor("#666666"));
        orderTypeView.resetContent();
        //下拉控件item点击事件
        orderTypeView.setOnSelectCallback(new PullDownCheckView02.OnSelectCallback() {
            @Override
            public void onSelected(PullDownCheckView02.CheckItemModel item) {
                Logger.d("选择的订单分类 = " + item.toString());
                // The item's id becomes the status filter; refresh is called directly, so unlike
                // reloadOrders it is not skipped while a refresh runs.
                orderStatus = (int) item.getId();

                loadMoreHelper.refresh();
            }
        });
        orderTypeHelper.loadSettings(context);

        startDateView = (TextView) findRootChildView(R.id.tv_start_date);
        endDateView = (TextView) findRootChildView(R.id.tv_end_date);
        startDateView.setText(startDate);
        endDateView.setText(endDate);
        findRootChildView(R.id.ll_date)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDateDialog();
                    }
                });

    }

    public void showDateDialog() {
        // The stored day text gets a midnight time appended so it matches the full pattern, and
        // the dialog opens on the current range.
        Date startDateT = TimeUtils.string2Date(startDate + " 00:00:00 000", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS"));
        Date endDateT = TimeUtils.string2Date(endDate + " 00:00:00 000", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS"));
        DialogHelper.showDateRangeDialogWithDates(context, startDateT, endDateT, new DialogHelper.OnConfirmCallback() {
            @Override
            public void onCallback(Object object) {
                // Any other callback object leaves the range and the list unchanged.
                if (object instanceof DateSelectModel) {
                    DateSelectModel dateSelectModel = (DateSelectModel) object;
                    startDate = dateSelectModel.getStartDate();
                    endDate = dateSelectModel.getEndDate();
                    startDateView.setText(startDate);
                    endDateView.setText(endDate);

                    reloadOrders();
                }
            }
        });
    }

    private void initFuzzySearch() {
        searchInput = (EditText) findRootChildView(R.id.et_input_content);
        // Each edit goes to the frequency helper, which decides when onStartSearch fires; the
        // watcher reads fuzzySearchHelper at edit time, so creating it just after registering the
        // watcher is enough.
        searchInput.addTextChangedListener(new EditTextChangeWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                //触发搜索
                fuzzySearchHelper.triggerSearch();
            }
        });

        fuzzySearchHelper = new FuzzySearchFrequencyHelper(new FuzzySearchFrequencyHelper.ICallSearch() {
            @Override
            public void onStartSearch() {
                // 开始搜索
                searchOrders();
            }
        });
    }

    private void searchOrders() {
        // Skipped while a refresh is in flight, so an edit made then starts no query.
        if (loadMoreHelper == null || loadMoreHelper.isRefreshing()) {
            return;
        }

        searchKeyword = searchInput.getText().toString().trim();
        // A blank keyword leaves searching false, so the refresh shows the filtered list instead
        // of a search result.
        searching = !TextUtils.isEmpty(searchKeyword);
        loadMoreHelper.refresh();
    }

    private void reloadOrders() {
        if (loadMoreHelper == null || loadMoreHelper.isRefreshing()) {
            return;
        }

        // Drops any pending search so the refresh uses the date and status filters.
        searching = false;
        loadMoreHelper.refresh();
    }

    private void initOrderList() {
        orderList = (RecyclerView) findRootChildView(R.id.swipe_target);

        orderAdapter = new TakeOutOrderBillAdapter(getContext(), orderModels);
        orderAdapter.setItemSelectCallback(new OnItemSelectCallback() {

            @Override
            public void onItemSelect(int position) {
                // Negative positions and an empty list are ignored; otherwise the order at that
                // position goes to the detail host set through setDetailFragment.
                if (position < 0) {
                    return;
                }

                if (CollectionUtil.isEmpty(orderModels)) {
                    return;
                }

                TakeOutOrderModel model = orderModels.get(position);

                if (position < orderModels.size() && model != null) {
                    detailFragment.showOrder(model);
                }
            }

            @Override
            public void onItemDissmiss(int position) {
            }
        });

        orderList.setLayoutManager(new LinearLayoutManager(getContext()));
        orderList.setAdapter(orderAdapter);

        loadMoreHelper = new PullRefreshLoadMoreHelper()
                .setListView(orderList)
                .setAdapter(orderAdapter)
                .setPageSize(PAGE_SIZE)
                .setSwipeLayout((SwipeToLoadLayout) findRootChildView(R.id.swipeToLoadLayout))
                .setFooterView((LoadMoreFooterView) findRootChildView(R.id.swipe_load_more_footer))
                .setRefreshEnabled(true)
                .setLoadMoreEnabled(true)
                .setAutoLoadMore(true)
                .setRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A refresh loads a new first page, so the old selection is cleared before
                        // querying.
                        orderAdapter.clearSelection();
                        queryOrders();
                    }
                })
                .setLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // searching was reset after the previous result; restoring the mode of the
                        // shown list keeps the next page of a search a search.
                        searching = listFromSearch;
                        queryOrders();
                    }
                })
                .apply();
    }

    private void queryOrders() {
        QueryTakeOutOrdersParam queryParams = new QueryTakeOutOrdersParam();
        // Recorded before the result arrives, so later page loads can repeat this mode.
        listFromSearch = searching;

        // Search mode sends only the keyword; filter mode sends status and times but no keyword.
        // Example: with status 0 and days S to E, no status is sent, the start is "S 00:00:00" and
        // the end is "E 23:59:59".
        queryParams.setKeyword(searching ? searchKeyword : null);
        queryParams.setStatus(searching || orderStatus == 0 ? null : orderStatus);
        queryParams.setStartTime(searching ? null : startTimeOf(startDate));
        queryParams.setEndTime(searching ? null : endTimeOf(endDate));

        // The page number comes from the helper, which tracks it across refreshes and page loads.
        queryParams.setPage(loadMoreHelper.getPageIndex());
        queryParams.setSize(PAGE_SIZE);

        presenter.queryOrders(queryParams);
    }

    @Override
    public void queryOrdersSuccess(PageModel<TakeOutOrderModel> result) {
        Logger.d("订单管理订单查询结果 ### result = " + result);
        // Reset on every result, so a later refresh without a new search uses the filters.
        if (searching) {
            //搜索状态查询完后立即重置
            searching = false;
        }

        // A null page is handled as a failed load.
        if (result == null) {
            loadMoreHelper.onLoadError();
        } else {
            //设置订单的已读、未读状态
            List<TakeOutOrderModel> list = result.getList();
            if (!CollectionUtil.isEmpty(list)) {
                // The read or unread flag is kept locally, keyed by shop id and order number; any
                // stored value other than 0 counts as read.
                long storeCode = SessionManager.getInstance().getShopId();
                for (TakeOutOrderModel model : list) {
                    // Flags are looked up one order at a time and set on the models before
                    // onPageLoaded hands the page on.
                    long readStatus = TakeOutOrderMessageDao.getOrderMessageReadStatus(storeCode, model.getOrderNo());
                    model.setReadStatus(readStatus == 0 ? 0 : 1);
                }
            }

            loadMoreHelper.onPageLoaded(result);
        }

        Logger.d("models.size = " + orderModels.size());
    }

    @Override
    public void queryOrdersFail(int errCode, String errMsg) {
        if (searching) {
            //搜索状态查询完后立即重置
            searching = false;
        }

        // The presenter's message is shown as it is, then the helper is told the load failed.
        ToastCommom.ToastShow(errMsg);

        loadMoreHelper.onLoadError();
    }

    @Override
    public void onEventMainThread(OrderBillEvent event) {
        // Ids 1 to 4 all reload the list under the reloadOrders guard, 5 only redraws the rows
        // already shown, and any other id or a null event does nothing.
        if (event == null)
            return;
        switch (event.getEventId()) {
            case 1:
                reloadOrders();
                break;
            case 2:
                reloadOrders();
                break;
            case 3:
                reloadOrders();
                break;
            case 4:
                reloadOrders();
                break;
            case 5:
                orderAdapter.notifyChange();
                break;
        }
    }

    /**
     * An empty day yields null, so no start time is sent.
     */
    private String startTimeOf(String startDate) {
        if (TextUtils.isEmpty(startDate)) {
            return null;
        }
        return startDate + " " + "00:00:00";
    }

    /**
     * An empty day yields null; otherwise 23:59:59 makes the end day count in full.
     */
    private String endTimeOf(String endDate) {
        if (TextUtils.isEmpty(endDate)) {
            return null;
        }
        return endDate + " " + "23:59:59";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_take_out_order_bill;
    }

    public void setDetailFragment(TakeOutOrderDetailRootFragment detailFragment) {
        this.detailFragment = detailFragment;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        // Reloads each time the fragment becomes visible unless a refresh is already running, and
        // re-reads the dropdown settings once the views have been built.
        reloadOrders();

        if(orderTypeHelper != null)
            orderTypeHelper.loadSettings(context);
    }
}
