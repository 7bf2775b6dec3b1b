/*
 * Drives the cashier sidebar's table panel. It fetches the shop's table categories, selects the
 * first one, and pages that category's tables into a six-column grid through a pull-to-refresh and
 * load-more helper, with an optional status filter. Separate presenters for categories, desk pages
 * and order deletion report back to this fragment's view callbacks, which fill the shared
 * categoryList and deskList that the two adapters display. Tapping a table branches on its status
 * and relation type: it opens a free table, clears a table, cancels a pre-order, or gathers
 * single, linked or merged tables and posts them over the event bus to the bill and main
 * fragments. Minute ticks and bus events trigger reloads, and initData must have run before they
 * act.
 */
package com.dravivia.pos.presentation.view.fragment.restaurant;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.github.ybq.android.spinkit.SpinKitView;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.FastClickUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.enums.cashier.TableStatus;
import com.dravivia.pos.domain.model.model.cashier.DeskCategoryModel;
import com.dravivia.pos.domain.model.model.cashier.DeskModel;
import com.dravivia.pos.domain.model.model.cashier.TableExtraModel;
import com.dravivia.pos.domain.model.param.cashier.DeleteDeskOrderParam;
import com.dravivia.pos.domain.model.param.cashier.QueryDeskByCategoryParam;
import com.dravivia.pos.domain.model.param.cashier.QueryDeskCategoryParam;
import com.dravivia.pos.main.MainThreadHelper;
import com.dravivia.pos.main.events.RestaurantTableEvent;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;
import com.dravivia.pos.presentation.view.adapter.decoration.GridLayoutSpaceItemDecoration;
import com.dravivia.pos.presentation.view.adapter.cashier.TableCategoryListAdapter;
import com.dravivia.pos.presentation.view.adapter.cashier.TableListAdapter;
import com.dravivia.pos.presentation.view.adapter.setting.HorizantolRecyclerViewSpaceItemDecoration;
import com.dravivia.pos.presentation.view.business.common.SystemTimeTickReceiver;
import com.dravivia.pos.presentation.view.component.SwipeToLoadLayout.LoadMoreFooterView;
import com.dravivia.pos.presentation.view.component.SwipeToLoadLayout.PullRefreshLoadMoreHelper;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.cashier.CommonConfirmV3Dialog;
import com.dravivia.pos.presentation.view.fragment.base.BaseBackFragment;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.QueryDeskByCategoryHandler2;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.TableStatusSelectorHelper;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.UpdateDeskStatusHandler2;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 名称：收银-右侧边栏-分类列表(桌台)
 */
public class RestaurantTableFragment extends BaseBackFragment<RestaurantTableEvent>
		implements CashierDeskPreseter.DeleteDeskOrderView, CashierDeskPreseter.QueryDeskByCategoryView, CashierDeskPreseter.QueryDeskCategoryView {

	private static final String TAG = "RestaurantTableFragment";

    /**
     * 分类列表recyclerview
     */
    private RecyclerView categoryRecyclerView;
    /**
     * 桌台列表recyclerview
     */
    private RecyclerView deskRecyclerView;
    /**
     * 桌台分类适配器
     */
    private TableCategoryListAdapter categoryAdapter;
    /**
     * 桌台列表适配器
     */
    private TableListAdapter deskAdapter;

    /**
     * Page size sent with every desk query, including the linked and merged table lookups, and
     * handed to the refresh helper.
     */
    private static final int pageSize = 40;
    /**
     * Backing list of categoryAdapter; cleared at the start of every category load and refilled
     * only when the query succeeds with a non-null result.
     */
    private List<DeskCategoryModel> categoryList = new ArrayList<>();
    /**
     * Category whose tables are queried; null until the first category result arrives, and
     * loadDesks treats null as a reason to fetch categories again instead of desks.
     */
    private DeskCategoryModel selectedCategory;
    /**
     * Backing list of deskAdapter, which is passed to the refresh helper; loadDesks clears it
     * before each page request.
     */
    private List<DeskModel> deskList = new ArrayList<>();
    /**
     * Table last tapped; handleSelectedDesk and the open*Bill methods read it, so it must be set
     * before they run.
     */
    private DeskModel selectedDesk;
    /**
     * Built in initDeskList, which runs after initCategoryList; the category and status callbacks
     * null-check it before using it.
     */
    private PullRefreshLoadMoreHelper refreshHelper;
    private View progressBarView;
    private SystemTimeTickReceiver timeTickReceiver;

    /**
     * These three presenters share one repository and all report to this fragment, one per request
     * kind: categories, desk pages and order deletion.
     */
    private CashierDeskPreseter categoryPresenter;
    private CashierDeskPreseter deskPresenter;
    private CashierDeskPreseter deleteOrderPresenter;

    /**
     * 桌台状态辅助工具类
     */
    private TableStatusSelectorHelper statusSelectorHelper;
    /**
     * 待撤单的桌台
     */
    private DeskModel deskToDelete;

    /**
     * 是否显示加载进度
     */
    private boolean showLoadingFlag = false;
    /**
     * 快速选择桌台 校验间隔
     */
    private FastClickUtil fastClickGuard = FastClickUtil.get();

    /**
     * Status filter for desk queries; 0 means all statuses and is sent as null, any other value is
     * sent as is. Reset to 0 whenever a category is picked.
     */
    private int statusFilter;
    /**
     * 是否已经初始化
     */
    private boolean initialized = false;

	/**
     * Fragment实例
     */
    public static RestaurantTableFragment newInstance() {
        return new RestaurantTableFragment();
    }

    @Override
    protected void initView() {
        // Views must be bound before initData, which attaches adapters and decorations to them.
        bindViews();
        initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cashier_right_category_desk;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    /**
     * 初始化数据
     */
    protected synchronized void initData() {
        // Guard so repeated calls, such as event id 6 arriving after initView, do not register a
        // second tick receiver or rebuild the adapters; onDestroyView clears the flag.
        if (initialized) {
            Logger.t(TAG).d("桌台列表页面已经初始化...");
            return;
        }
        Logger.t(TAG).d("桌台列表页面开始初始化...");
        initialized = true;

        initProgressBar();
        initCategoryList();
        initDeskList();
        initStatusSelector();
        initPresenters();

        // Passing true shows the default loading indicator; the category result then selects the
        // first category and starts the first desk page.
        loadCategories(true);

        initTimeTickReceiver();
    }

    /**
     * 分钟变化广播接收器
     */
    private void initTimeTickReceiver() {
        timeTickReceiver = new SystemTimeTickReceiver();
        // Registered on the context here; onDestroyView unregisters it and nulls the field.
        timeTickReceiver.register(context);
        timeTickReceiver.setOnNotifyListener(this::onTimeTick);
    }

    /**
     * 每分钟重新加载一次
     */
    private void onTimeTick() {
        Logger.t(TAG).d("SystemTimeTickReceiver onNotify...");
        // Ticks before the desk adapter exists are ignored; the reload is posted to the UI thread
        // because it changes the list and the refresh helper.
        if (deskAdapter != null) {
            // 重新加载桌台列表
            MainThreadHelper.runOnUiThread(this::reloadOnTick);
        }
    }

    private void reloadOnTick() {
        reload();
    }

    /**
     * 初始化Presenter们
     */
    private void initPresenters() {
        CashierDeskRepository cashierDeskRepository = RepositoryManagerImpl.getInstance().getCashierDeskRepository();
        categoryPresenter = new CashierDeskPresenter(cashierDeskRepository, this);
        deskPresenter = new CashierDeskPresenter(cashierDeskRepository, this);
        deleteOrderPresenter = new CashierDeskPresenter(cashierDeskRepository, this);
    }

    private void bindViews() {
        categoryRecyclerView = (RecyclerView) findRootChildView(R.id.rcv_commodity_category_list);
		// The desk grid carries the swipe_target id used by the SwipeToLoadLayout wrapped around
		// it.
		deskRecyclerView = (RecyclerView) findRootChildView(R.id.swipe_target);
    }

    /**
     * 桌台状态下拉列表初始化
     */
    private void initStatusSelector() {
		statusSelectorHelper = new TableStatusSelectorHelper(context, findRootChildView(R.id.ll_status));
        // Starts on the all-status choice, matching statusFilter's initial 0.
        statusSelectorHelper.selectAll();
        statusSelectorHelper.setOnSelectorCallback(new TableStatusSelectorHelper.OnSelectorCallback() {
            @Override
            public void onSelect(int status) {
                // The filter is stored even when the helper is missing, but paging restarts from
                // the first page with the loading indicator only once the helper exists.
                statusFilter = status;
                if (refreshHelper != null) {
                    refreshHelper.resetPageIndex();
                    showLoadingFlag = true;
                    loadDesks();
                }
            }
        });
    }

    /**
     * 桌台分类列表时初始化
     */
    private void initCategoryList() {
        // Clicking a category resets the status filter to all and reloads from the first page, so
        // a filter chosen in one category does not carry into the next.
        categoryAdapter = new TableCategoryListAdapter(getActivity(), categoryList) {
            @Override
            public void onCategoryClick(DeskCategoryModel category, int position) {
                //修改当前选择的分类
                selectedCategory = category;
                //恢复桌台状态为全部
                statusFilter = 0;
                if (statusSelectorHelper != null) {
                    statusSelectorHelper.selectAll();
                }
                if (refreshHelper != null) {
                    refreshHelper.resetPageIndex();
                    showLoadingFlag = true;
                    loadDesks();
                }
            }
        };

        LinearLayoutManager categoryLayoutManager = new LinearLayoutManager(getActivity());
        // Categories scroll horizontally in a single row.
        categoryLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        categoryRecyclerView.addItemDecoration(new HorizantolRecyclerViewSpaceItemDecoration(1, 0, 0));
        categoryRecyclerView.setLayoutManager(categoryLayoutManager);
        categoryRecyclerView.setAdapter(categoryAdapter);
    }

    /**
     * 桌台列表初始化，并且和下拉刷新等功能进行整合
     */
    private void initDeskList() {

        deskAdapter = new TableListAdapter(getActivity(), deskList) {
            @Override
            public void onTableHandle(DeskModel desk) {
                // The secondary action on a table card acts only on status 2 (cancel the
                // pre-order) and status 4 (clear the table); other statuses do nothing.
                if (desk.getStatus() == 2) {
                    //预点单状态下，显示删除
                    confirmDeleteOrder(desk);
                } else if (desk.getStatus() == 4) {
                    /*清台*/
                    confirmReleaseTable(desk);
                }
            }

            @Override
            public void onTableClick(DeskModel desk, int position) {
                // Taps within 500 ms of the previous one are dropped, so a double tap cannot open
                // two dialogs or post two take-order events.
                if (fastClickGuard.isFastClick(500L)) {
                    Logger.d("选择桌台 间隔时间小于500ms 不处理");
                    return;
                }
                if (deskList == null || deskList.size() == 0) {
                    return;
                }
                // The table is read from deskList by position rather than from the desk argument,
                // so the adapter position must match this list.
                selectedDesk = deskList.get(position);
                if (selectedDesk == null) {
                    return;
                }
                Logger.d("选择的桌台 " + selectedDesk.toString());
                // Status 1 asks to open the table, statuses 2 to 5 go to the bill flow by relation
                // type, and any other status is ignored.
                switch (selectedDesk.getStatus()) {
                    case 1:
                        //显示开台对话框
                        confirmOpenTable(selectedDesk);
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        handleSelectedDesk();
                        break;
                    default:
                        break;
                }
            }
        };

        // Six columns, matching the span count given to the spacing decoration; change both
        // together.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 6);
        deskRecyclerView.setLayoutManager(manager);
        deskRecyclerView.addItemDecoration(new GridLayoutSpaceItemDecoration(6, (int) resources.getDimension(R.dimen.dp_12), (int) resources.getDimension(R.dimen.dp_24)));
        deskRecyclerView.setHasFixedSize(true);//设置recycler高度固定

        deskRecyclerView.setAdapter(deskAdapter);
        // Taps are handled by the onTableClick override; this listener does nothing and returns
        // false for long clicks, leaving them unconsumed.
        deskAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // The helper owns the page index: refresh and load-more both call loadDesks, which reads
        // getPageIndex, and results come back through onPageLoaded or onLoadError. A pull refresh
        // clears showLoadingFlag.
        refreshHelper = new PullRefreshLoadMoreHelper()
                .setListView(deskRecyclerView).setAdapter(deskAdapter).setPageSize(pageSize)
                .setSwipeLayout((SwipeToLoadLayout) findRootChildView(R.id.swipeToLoadLayout))
                .setFooterView((LoadMoreFooterView) findRootChildView(R.id.swipe_load_more_footer))
                .setRefreshEnabled(true).setLoadMoreEnabled(true)
                .setRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        showLoadingFlag = false;
                        loadDesks();
                    }
                })
                .setLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        loadDesks();
                    }
                })
                .setEmptyView(findRootChildView(R.id.iv_empty_view))
                .apply();
    }

    /**
     * 重新加载桌台列表
     */
    private void reload() {
        // Always restarts at the first page, so the grid scrolls to the top when the result
        // arrives in queryDeskByCategorySuccess.
        refreshHelper.resetPageIndex();
        loadDesks();
    }

    /**
     * 马上加载桌台列表
     */
    private void loadDesks() {
        // With no selected category or no categories loaded, the pending load ends as an error and
        // categories are fetched again without the loading indicator; their result calls refresh,
        // which comes back here with a category.
        if (selectedCategory == null || categoryList.size() == 0) {
            refreshHelper.onLoadError();
            loadCategories(false);
        } else {
            // The list is cleared before the request for the current page index goes out.
            deskList.clear();
            queryDesks(selectedCategory.getId(), refreshHelper.getPageIndex());
        }
    }

    /**
     * 请求加载分类列表
     */
    private void loadCategories(boolean reload) {
        // The tabs hold no data while the query is in flight; the selection resets to the first
        // tab, matching the first category chosen on success.
        categoryList.clear();
        categoryAdapter.setSelectedPosition(0);
        if (reload) {
            showDefaultLoading();
        }
        QueryDeskCategoryParam param = new QueryDeskCategoryParam();
        param.setShopId(SessionManager.getInstance().getShopId());
        categoryPresenter.queryDeskCategory(param);
    }

    /**
     * 根据分类ID查询桌台
     *
     * @param categoryId 分类ID
     * @param pageIndex  第几页
     */
    private void queryDesks(long categoryId, int pageIndex) {
        QueryDeskByCategoryParam param = new QueryDeskByCategoryParam();
        param.setShopId(SessionManager.getInstance().getShopId());
        param.setAreaId(categoryId);
        // 0 maps to null so the query carries no status filter; for example a statusFilter of 3 is
        // sent as 3.
        param.setStatus(statusFilter == 0 ? null : statusFilter);
        param.setSize(pageSize);
        param.setPage(pageIndex);
        deskPresenter.queryDeskByCategory(param);
    }

    /**
     * 桌台管理外部调用后，需要刷新和发送通知过来
     */
    @Override
    public void onEventMainThread(RestaurantTableEvent event) {
        if (event == null) {
            return;
        }
        // Id 1, posted by postReload, reloads the current category from page 1; id 2, posted by
        // postRefresh, fetches categories again without the loading indicator; id 6 runs initData,
        // which returns at once if already initialized. Ids 1 and 2 are ignored until
        // initialization.
        int eventId = event.getEventId();
        switch (eventId) {
            case 1:
                if (initialized) {
                    reload();
                }
                break;
            case 6:
                initData();
                break;
            case 2:
                if (initialized) {
                    loadCategories(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 查询桌台分类-成功
     */
    @Override
    public void queryDeskCategorySuccess(List<DeskCategoryModel> deskCategoryModels) {
        // The loading indicator is hidden even for a null result, which leaves the current
        // category list as it was.
        hideLoading();
        if (deskCategoryModels == null) {
            return;
        }
        categoryList.clear();
        categoryList.addAll(deskCategoryModels);
        categoryAdapter.notifyDataSetChanged();
        // A non-empty result always selects the first category, dropping any earlier selection,
        // and helper refresh starts the desk load; an empty result hides the tabs and empties the
        // grid.
        if (categoryList.size() != 0) {
            categoryRecyclerView.setVisibility(View.VISIBLE);
            selectedCategory = categoryList.get(0);
            refreshHelper.refresh();
        } else {
            // INVISIBLE rather than GONE keeps the row's space in the layout.
            categoryRecyclerView.setVisibility(View.INVISIBLE);
            deskList.clear();
            deskAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 查询桌台分类-失败
     */
    @Override
    public void queryDeskCategoryFail(int errCode, String errMsg) {
        hideLoading();
        ToastCommom.ToastShow(errMsg);
    }

    /**
     * 查询桌台列表-成功
     */
    @Override
    public void queryDeskByCategorySuccess(PageModel<DeskModel> page) {
        Logger.d("桌台分类 ### 查询桌台列表结果 ### 成功...");
        // A null page is reported to the helper as a failed load.
        if (page == null) {
            refreshHelper.onLoadError();
        } else {
            // 第一页时滚动到顶端
            if (refreshHelper.getPageIndex() == 1) {
                try {
                    deskRecyclerView.scrollToPosition(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The helper takes over the page result from here.
            refreshHelper.onPageLoaded(page);
        }
        Logger.d("桌台分类 ### 桌台列表 ### size = " + deskList.size());
    }

    /**
     * 查询桌台列表-失败
     */
    @Override
    public void queryDeskByCategoryFail(int errCode, String errMsg) {
        Logger.d("桌台分类 ### 查询桌台列表结果失败 ### errMsg = " + errMsg);
        ToastCommom.ToastShow(errMsg);
        // Ends the pending refresh or load-more as failed after showing the server message.
        refreshHelper.onLoadError();
    }

    /**
     * 三种加载model:  1.动画  2.进度条  3.无
     */
    private void initProgressBar() {
        progressBarView = findRootChildView(R.id.progressBarView);

        // Lollipop (API 21) and later show the SpinKit animation, older versions the platform
        // ProgressBar; if either child is missing, neither visibility is changed.
        SpinKitView progressbarCircular = (SpinKitView) progressBarView.findViewById(R.id.progressbar_circular);
        ProgressBar progressBar = (ProgressBar) progressBarView.findViewById(R.id.progressBar);
        if (progressbarCircular != null && progressBar != null) {
            int sdkVersion = android.os.Build.VERSION.SDK_INT;
            if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                progressbarCircular.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            } else {
                progressbarCircular.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showProgressIfPending() {
        if (showLoadingFlag) {
            progressBarView.setVisibility(View.VISIBLE);
        }
    }


    private void hideProgress() {
        progressBarView.setVisibility(View.GONE);
    }

    /**
     * 确认开台的对话框
     */
    private void confirmOpenTable(final DeskModel selectedDesk) {
        // On confirm it requests STATUS_UN_PLACE_ORDER with the table's capacity as diner count.
        // On success the local model becomes status 2 with diners equal to capacity, is posted to
        // the bill fragment, and the main fragment is told to show the order, without reloading
        // the grid.
        new CommonConfirmV3Dialog.Builder()
                .setTitle(resources.getString(R.string.cashier_text_table_tips_01))
                .setContent(resources.getString(R.string.cashier_text_table_tips_02, selectedDesk.getDeskName()))
                .setCancelText(resources.getString(R.string.cashier_text_table_tips_cancel))
                .setConfirmText(resources.getString(R.string.cashier_text_table_tips_confrim))
                .setCallback(new BaseDialog.OnResultCallback2() {
                    @Override
                    public void onResult(Object obj) {
                        showDefaultLoading();
                        new UpdateDeskStatusHandler2() {
                            @Override
                            public void updateDeskStatusSuccess(BaseModel model) {
                                hideLoading();
                                Logger.d("修改桌台状态操作成功 ### 开台操作成功");
                                // 设置默认的餐台显示人数的TableExtraModel
                                TableExtraModel extraModel = new TableExtraModel();
                                extraModel.setShowNumberOfDiners(true);
                                selectedDesk.setExtraModel(extraModel);
                                selectedDesk.setStatus(2);
                                selectedDesk.setDinersNum(selectedDesk.getCapacity());
                                RestaurantCommodityBillFragment.postSetDesks(Arrays.asList(selectedDesk));
                                notifyMainFragment();
                            }

                            @Override
                            public void updateDeskStatusFail(int errCode, String errMsg) {
                                hideLoading();
                                Logger.d("修改桌台状态操作失败 " + "errCode = " + errCode + " errMsg = " + errMsg + "  ## 开台操作失败");
                            }
                        }.updateDeskStatus4(selectedDesk.getId(), TableStatus.STATUS_UN_PLACE_ORDER, selectedDesk.getCapacity());
                    }
                }).build(context).show();
    }

	/**
     * 显示确认清台的对话框
     *
     * @param desk 选中的桌台
     */
    private void confirmReleaseTable(final DeskModel desk) {
        // On confirm it sets STATUS_FREE with 0 diners and reloads the grid from page 1 on
        // success; failure is only logged.
        new CommonConfirmV3Dialog.Builder()
                .setTitle(resources.getString(R.string.cashier_text_table_tips_13))
                .setContent(resources.getString(R.string.cashier_text_table_tips_14, desk.getDeskName()))
                .setCancelText(resources.getString(R.string.cashier_text_table_tips_cancel))
                .setConfirmText(resources.getString(R.string.cashier_text_table_tips_confrim))
                .setCallback(new BaseDialog.OnResultCallback2() {
                    @Override
                    public void onResult(Object obj) {
                        showDefaultLoading();
                        new UpdateDeskStatusHandler2() {
                            @Override
                            public void updateDeskStatusSuccess(BaseModel model) {
                                hideLoading();
                                Logger.d("修改桌台状态操作成功 ### 翻台操作成功");
                                reload();
                            }

                            @Override
                            public void updateDeskStatusFail(int errCode, String errMsg) {
                                hideLoading();
                                Logger.d("修改桌台状态操作失败 " + "errCode = " + errCode + " errMsg = " + errMsg + "  ## 翻台操作失败");
                            }
                        }.updateDeskStatus4(desk.getId(), TableStatus.STATUS_FREE, 0);
                    }
                }).build(context).show();
    }

    /**
     * 删除预点单的对话框
     */
    private void confirmDeleteOrder(final DeskModel desk) {
        // On confirm it only records the table and starts the delete; the table is kept in
        // deskToDelete because the presenter's success callback receives no table.
        new CommonConfirmV3Dialog.Builder()
                .setTitle(resources.getString(R.string.cashier_text_table_tips_12))
                .setContent(resources.getString(R.string.cashier_text_table_tips_11, desk.getDeskName()))
                .setCancelText(resources.getString(R.string.cashier_text_table_tips_cancel))
                .setConfirmText(resources.getString(R.string.cashier_text_table_tips_confrim))
                .setCallback(new BaseDialog.OnResultCallback2() {
                    @Override
                    public void onResult(Object obj) {
                        deskToDelete = desk;
                        deleteDeskOrder2();
                    }
                }).build(context).show();
    }

	/**
     * 删除草稿单操作
     */
    private void deleteDeskOrder2() {
        // This loading indicator spans two requests: it is hidden by deleteDeskOrderFail, or by
        // the status update that follows a successful delete.
        showDefaultLoading();
        DeleteDeskOrderParam param = new DeleteDeskOrderParam();
        param.setShopId(SessionManager.getInstance().getShopId());
        param.setTabelId(deskToDelete.getId());
        deleteOrderPresenter.deleteDeskOrder(param);
    }

    /**
     * 删除草稿单，成功
     */
    @Override
    public void deleteDeskOrderSuccess(BaseModel baseModel) {
        Logger.d("删除桌台订单成功");
        // A deleted draft order is followed by freeing the table with STATUS_FREE and 0 diners;
        // deskToDelete is cleared only after that update succeeds and keeps its value on failure.
        new UpdateDeskStatusHandler2() {
            @Override
            public void updateDeskStatusSuccess(BaseModel model) {
                hideLoading();
                Logger.d("修改桌台状态操作成功 ### 撤单操作成功");
                deskToDelete = null;
                reload();
            }

            @Override
            public void updateDeskStatusFail(int errCode, String errMsg) {
                hideLoading();
                Logger.d("修改桌台状态操作失败 " + "errCode = " + errCode + " errMsg = " + errMsg + "  ## 撤单操作失败");
            }
        }.updateDeskStatus4(deskToDelete.getId(), TableStatus.STATUS_FREE, 0);
    }

    /**
     * 删除草稿单，失败
     */
    @Override
    public void deleteDeskOrderFail(int errCode, String errMsg) {
        hideLoading();
        Logger.d("删除桌台订单失败 ### errMsg = " + errMsg);
        ToastCommom.ToastShow(errMsg);
    }

    /**
     * Static entry points for other screens: id 1 reloads the current category's desks and id 2
     * fetches categories again; both act only once this fragment is initialized.
     */
    public static void postReload() {
        EventBus.getDefault().post(new RestaurantTableEvent(1));
    }

    public static void postRefresh() {
        EventBus.getDefault().post(new RestaurantTableEvent(2));
    }

    /**
     * 通知主视图页面
     */
    private void notifyMainFragment() {
        RestaurantMainFragment.postShowOrder();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering stops minute reloads against a destroyed view; clearing initialized lets
        // initData rebuild everything when the view is created again.
        if (timeTickReceiver != null) {
            timeTickReceiver.unregister(context);
            timeTickReceiver = null;
        }
        initialized = false;
    }

    /*************************************************/
    /*                   桌台列表选择 处理流程                              */
    /*************************************************/

    /**
     * 处理选择的桌台
     * <p>
     * 1. 单个桌台  isRelation=0, rediskId=0, spellId=0
     * 2. 联台  isRelation=1, rediskId=xxx, spellId=0
     * 3. 并台  isRelation=2, rediskId=0, spellId=aa,bb,cc...
     */
    private void handleSelectedDesk() {
        // Any isRelation value other than 0, 1 or 2 falls through and nothing happens.
        switch (selectedDesk.getIsRelation()) {
            case 0:
                openDeskBill();
                break;
            case 1:
                openRelatedBill();
                break;
            case 2:
                openParallelBill();
                break;
            default:
        }
    }

    /**
     * 正常打开单个桌台
     */
    private void openDeskBill() {
        List<DeskModel> deskModels = new ArrayList<>();
        // A diner count of 0 falls back to capacity, and the model is changed in place: a
        // capacity-6 table with 0 diners is sent with 6.
        selectedDesk.setDinersNum(selectedDesk.getDinersNum() == 0 ? selectedDesk.getCapacity() : selectedDesk.getDinersNum());
        deskModels.add(selectedDesk);
        Logger.t(TAG).d("桌台取单 ### 单个桌台 ### deskModels = " + deskModels);
        // The main fragment is told to show the order before the bill fragment receives the table
        // list.
        notifyMainFragment();
        RestaurantCommodityBillFragment.postTakeOrderDesks(deskModels);
    }

    /**
     * 打开联台
     */
    private void openRelatedBill() {
        // 联台的ID
        long deskId = selectedDesk.getRelationDesk();
        // 0 means there is no linked group, so nothing is queried.
        if (deskId == 0) {
            return;
        }
        // 查询联台
        QueryDeskByCategoryHandler2 desksHandler = new QueryDeskByCategoryHandler2() {

            @Override
            public void showDesks(PageModel<DeskModel> pageModel) {
                hideLoading();
                Logger.d("查询指定联台桌台列表 ### 成功...");

                List<DeskModel> relatedDeskList = pageModel.getList();
                if (CollectionUtil.isEmpty(relatedDeskList)) {
                    return;
                }
                for (DeskModel desk : relatedDeskList) {
                    // Same diner fallback as a single table: 0 becomes the table's capacity.
                    desk.setDinersNum(desk.getDinersNum() == 0 ? desk.getCapacity() : desk.getDinersNum());
                }

                // 选取一个联台用来区分是右边的Fragment
                DeskModel deskModel = new DeskModel();
                // The extra entry carries the group's id and name with relationDeskFlag set and is
                // appended after the real tables, so three linked tables produce a list of four
                // entries.
                deskModel.setId(selectedDesk.getRelationDesk());
                deskModel.setDeskName(selectedDesk.getRelationName());
                deskModel.setIsRelation(1);
                deskModel.setRelationDesk(selectedDesk.getRelationDesk());
                deskModel.setRelationDeskFlag(true);
                relatedDeskList.add(deskModel);

                Logger.t(TAG).d("桌台取单 ### 联台 ### deskModels = " + relatedDeskList);
                notifyMainFragment();
                RestaurantCommodityBillFragment.postTakeOrderDesks(relatedDeskList);
            }

            @Override
            public void showQueryError(int errCode, String errMsg) {
                hideLoading();
                Logger.d("查询指定联台桌台列表 ### 失败..." + " errCode = " + errCode + "  errMsg = " + errMsg);
            }
        };

        // The query is by relationDesk rather than by category, one page of up to 40 tables.
        QueryDeskByCategoryParam param = new QueryDeskByCategoryParam();
        param.setShopId(SessionManager.getInstance().getShopId());
        param.setRelationDesk(deskId);
        param.setSize(pageSize);
        param.setPage(1);
        showDefaultLoading();
        desksHandler.requestDeskQuery(param);
    }

    /**
     * 打开并台
     */
    private void openParallelBill() {
        // 并台的ID
        String spellIds = selectedDesk.getSpellIds();
        // An empty spellIds means there are no merged tables, so nothing is queried.
        if (TextUtils.isEmpty(spellIds)) {
            return;
        }
        // 查询并台
        QueryDeskByCategoryHandler2 desksHandler = new QueryDeskByCategoryHandler2() {

            @Override
            public void showDesks(PageModel<DeskModel> pageModel) {
                hideLoading();
                Logger.d("查询指定并台桌台列表 ### 成功...");

                List<DeskModel> relatedDeskList = pageModel.getList();
                if (CollectionUtil.isEmpty(relatedDeskList)) {
                    return;
                }
                // Merged tables are sent as returned, with no extra group entry, unlike linked
                // tables.
                for (DeskModel desk : relatedDeskList) {
                    desk.setDinersNum(desk.getDinersNum() == 0 ? desk.getCapacity() : desk.getDinersNum());
                }

                Logger.t(TAG).d("桌台取单 ### 并桌 ### deskModels = " + relatedDeskList);
                notifyMainFragment();
                RestaurantCommodityBillFragment.postTakeOrderDesks(relatedDeskList);
            }

            @Override
            public void showQueryError(int errCode, String errMsg) {
                hideLoading();
                Logger.d("查询指定并台桌台列表 ### 失败..." + " errCode = " + errCode + "  errMsg = " + errMsg);
            }
        };

        QueryDeskByCategoryParam param = new QueryDeskByCategoryParam();
        param.setShopId(SessionManager.getInstance().getShopId());
        // The id string is passed through exactly as the table holds it.
        param.setSpellIds(spellIds);
        param.setSize(pageSize);
        param.setPage(1);
        showDefaultLoading();
        desksHandler.requestDeskQuery(param);
    }

}
