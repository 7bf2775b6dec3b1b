/*
 * Shows the cashier's right-hand panel: a horizontal strip of first-level commodity categories, a
 * popup of second-level categories, and a paged grid of the commodities under the current
 * selection. initViews wires everything and, when the network is up, starts a category query; its
 * success feeds CategoryHandler, whose filter callback selects the first category and calls
 * reloadCommodities. requestCommodityData and queryCommodities then ask the commodity presenter
 * for the page index held by PullRefreshLoadMoreHelper, and each result goes back through
 * onPageLoaded. The selected first and second categories live in CategoryHandler and are shared by
 * the strip, the popup and every query. Bus events 2, 3 and 4 trigger reloads or a column-count
 * update.
 */
package com.dravivia.pos.presentation.view.fragment.retail.right;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.github.ybq.android.spinkit.SpinKitView;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.FastClickUtil;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.CommodityCategoryModel;
import com.dravivia.pos.domain.model.param.cashier.QueryCommodityByCategoryParam;
import com.dravivia.pos.domain.model.param.cashier.QueryCommodityCategoryParam;
import com.dravivia.pos.main.events.CashierCommodityAndCategoryListEvent;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.MemberCache;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;
import com.dravivia.pos.presentation.view.activity.MainActivity;
import com.dravivia.pos.presentation.view.activity.base.NetWorkExceptionHandler;
import com.dravivia.pos.presentation.view.adapter.decoration.GridLayoutSpaceItemDecoration;
import com.dravivia.pos.presentation.view.adapter.cashier.CategoryCommodityListAdapter;
import com.dravivia.pos.presentation.view.adapter.cashier.CommodityCategoryListAdapter;
import com.dravivia.pos.presentation.view.adapter.setting.HorizantolRecyclerViewSpaceItemDecoration;
import com.dravivia.pos.presentation.view.business.common.CashierConfigureHelper;
import com.dravivia.pos.presentation.view.business.common.CategoryHandler;
import com.dravivia.pos.presentation.view.business.common.CommodityCategoryCache;
import com.dravivia.pos.presentation.view.business.common.IndustryMode;
import com.dravivia.pos.presentation.view.component.SwipeToLoadLayout.LoadMoreFooterView;
import com.dravivia.pos.presentation.view.component.SwipeToLoadLayout.PullRefreshLoadMoreHelper;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.cashier.CombinedCommodityDialog;
import com.dravivia.pos.presentation.view.dialog.commodity.inventory.GoodsQueryInventoryDialog;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;
import com.dravivia.pos.presentation.view.fragment.retail.left.BaseCommodityBillFragment;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The generic argument makes onEventMainThread receive CashierCommodityAndCategoryListEvent. The
 * class implements both presenter view interfaces, so one fragment receives both category and
 * commodity results.
 */
public class CommodityListFragment extends BaseMainFragment<CashierCommodityAndCategoryListEvent> implements CashierDeskPreseter.QueryCommodityByTagView, CashierDeskPreseter.QueryCommodityCategoryView {

    public void setIndustryMode(IndustryMode industryMode) {
        this.industryMode = industryMode;
    }

    public IndustryMode getIndustryMode() {
        return industryMode;
    }

    /**
     * Nothing here assigns a default, so this stays null unless newInstance or the setter provides
     * it. It is passed on unchanged to the search fragment and to each bill event.
     */
    private IndustryMode industryMode;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cashier_right_category_commodity_02;
    }

    public static CommodityListFragment newInstance(IndustryMode industryMode) {
        CommodityListFragment fragment = new CommodityListFragment();
        fragment.setIndustryMode(industryMode);
        return fragment;
    }

    private RelativeLayout searchLayout;
    private RelativeLayout categoryLayout;
    private RecyclerView categoryRecyclerView;
    private RecyclerView commodityRecyclerView;
    private CommodityCategoryListAdapter categoryAdapter;
    private CategoryCommodityListAdapter commodityAdapter;
    private PullRefreshLoadMoreHelper pullRefreshHelper;
    private GridLayoutManager gridLayoutManager;
    private GridLayoutSpaceItemDecoration spaceItemDecoration;
    private CategoryHandler categoryHandler;
    private CommoditySecondCategoryViewHelper secondCategoryHelper;
    private View progressBarView;
    private NetWorkExceptionHandler networkExceptionHandler;
    /**
     * Backing list given to the commodity adapter. The click handlers index into it by adapter
     * position, and an empty category result clears it in place.
     */
    private List<CashierCommodityModel> commodityList = new ArrayList<>();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The same value is the pull helper's page size and each request's size.
     */
    private static final int pageSize = 36;

    /**
     * There are two presenter instances over one repository, one per query kind. Both report back
     * to this fragment.
     */
    private CashierDeskPreseter commodityPresenter;
    private CashierDeskPreseter categoryPresenter;
    private boolean isRefreshing = false;
    /**
     * Used to drop rapid repeated taps on commodities of type 2.
     */
    private FastClickUtil fastClickUtil = FastClickUtil.get();

    /**
     * The order matters. The category handler must exist before the category adapter, which takes
     * its list. The network handler runs last because it may call queryCategories, which needs
     * categoryAdapter and categoryPresenter.
     */
    @Override
    protected void initViews() {
        initSearchViews();
        initProgressBar();
        initCategoryHandler();
        initCategoryAdapter();
        initSecondCategory();
        initCommodityList();
        initPresenters();
        initNetworkExceptionHandler();
    }

    /**
     * The reload button does not query directly. If the network is back it asks MainActivity for a
     * refresh; otherwise it shows a toast.
     */
    private void initNetworkExceptionHandler() {
        networkExceptionHandler = new NetWorkExceptionHandler(context, (ViewGroup) findRootChildView(R.id.rl_commodity));
        networkExceptionHandler.setOnReloadListener(new NetWorkExceptionHandler.OnReloadListener() {
            @Override
            public void onReload() {
                Logger.d("网络异常，重试...");
                if (networkExceptionHandler.checkNetwork()) {
                    Logger.d("网络异常，重试...### 网络已连接，重新加载数据");
                    MainActivity.requestRefresh();
                } else {
                    Logger.d("网络异常，重试...### 网络异常");
                    ToastCommom.ToastShow(context, context.getString(R.string.cashier_text_net_connect_exception_hint));
                }
            }
        });
        // The first data load starts here, so it only starts when the network is available at init
        // time.
        if (networkExceptionHandler.checkNetwork()) {
            queryCategories();
        }
    }

    private void initPresenters() {
        CashierDeskRepository repository = RepositoryManagerImpl.getInstance().getCashierDeskRepository();
        categoryPresenter = new CashierDeskPresenter(repository, this);
        commodityPresenter = new CashierDeskPresenter(repository, this);
    }

    private void initSearchViews() {
        categoryLayout = (RelativeLayout) findRootChildView(R.id.ll_category);
        searchLayout = (RelativeLayout) findRootChildView(R.id.rl_search);
        categoryRecyclerView = (RecyclerView) findRootChildView(R.id.rcv_commodity_category_list);
        commodityRecyclerView = (RecyclerView) findRootChildView(R.id.swipe_target);

        // 搜索按钮
        searchLayout.setVisibility(View.VISIBLE);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(CommoditySearchV2Fragment.newInstance(industryMode));
            }
        });
    }

    /**
     * The callback runs when category filtering finishes. With no categories it hides the strip
     * and empties the grid. Otherwise it selects the first category, marks whether it has
     * subcategories, redraws the strip and reloads page one.
     */
    private void initCategoryHandler() {
        categoryHandler = new CategoryHandler();
        categoryHandler.setOnFilterCallback(new CategoryHandler.OnFilterCallback() {
            @Override
            public void onFilterFinish() {
                if (CollectionUtil.isEmpty(categoryHandler.getCategories())) {
                    categoryLayout.setVisibility(View.GONE);
                    commodityList.clear();
                    commodityAdapter.notifyDataSetChanged();
                } else {
                    //如果分类列表不为空，查询第一个分类下所有商品列表
                    try {
                        // This re-checks the list and also guards against a null first entry
                        // before it is used.
                        if (CollectionUtil.isEmpty(categoryHandler.getCategories()) || categoryHandler.getCategories().get(0) == null) {
                            return;
                        }
                        categoryLayout.setVisibility(View.VISIBLE);
                        // 将第一个一级分类设置为选中状态
                        categoryHandler.getCategories().get(0).setSelect(true);
                        categoryHandler.setSelectedCategory(categoryHandler.getCategories().get(0));
                        updateHaveSubclass(categoryHandler.getCategories().get(0));
                        categoryAdapter.notifyDataSetChanged();

                        // The category was just selected, so this first-page load requests its
                        // commodities.
                        reloadCommodities();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The flag is true when the handler holds at least one subcategory for the id. For example, a
     * category with two children gets true, and one with none gets false.
     */
    private void updateHaveSubclass(CommodityCategoryModel category) {
        if (categoryHandler == null || category == null) {
            return;
        }
        category.setHaveSubclass(!CollectionUtil.isEmpty(categoryHandler.getSubCategories(category.getId())));
    }

    private void initCategoryAdapter() {
        categoryAdapter = new CommodityCategoryListAdapter(getActivity(), categoryHandler.getCategories()) {
            @Override
            public void onCategorySelected(CommodityCategoryModel category, int position) {
                Logger.d("选择的一级分类 ### model = " + category);

                updateHaveSubclass(category);

                categoryAdapter.notifyDataSetChanged();

                // Tapping the category that is already selected opens its second-level popup
                // instead of reloading. Tapping a different one clears the second-level choice and
                // the old category's subcategory highlights, then selects the new category and
                // loads its first page.
                if (categoryHandler.getSelectedCategory() == category) {
                    secondCategoryHelper.showCategoriesFor(category.getId());
                } else {
                    CommodityCategoryModel oldCategory = categoryHandler.getSelectedCategory();
                    categoryHandler.setSelectedSecondCategory(null);
                    if (oldCategory != null) {
                        CommoditySecondCategoryViewHelper.clearSelection(categoryHandler.getSubCategories(oldCategory.getId()));
                    }
                    categoryHandler.setSelectedCategory(category);
                    loadCommodities(true);
                }
            }
        };

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        categoryRecyclerView.addItemDecoration(new HorizantolRecyclerViewSpaceItemDecoration(1, 0, 0));
        categoryRecyclerView.setLayoutManager(manager);
        categoryRecyclerView.setAdapter(categoryAdapter);
    }

    private void initSecondCategory() {
        // The popup is anchored to the category strip. Its width is read from the anchor when it
        // is requested, so it follows the laid-out size.
        final View anchorView = findRootChildView(R.id.ll_category);
        secondCategoryHelper = new CommoditySecondCategoryViewHelper(context, anchorView) {
            @Override
            protected int getPopupWidth() {
                return anchorView.getWidth();
            }
        };
        secondCategoryHelper.setCategoryHandler(categoryHandler);
        secondCategoryHelper.setOnItemClickCallback(new CommoditySecondCategoryViewHelper.CommoditySecondCategoryAdataper.OnItemClickCallback() {
            @Override
            public void onItemClick(CommodityCategoryModel model, int position) {
                Logger.d("选择的二级分类 ### model = " + model);

                if (model == null) {
                    return;
                }
                // A selected second category overrides the first-level id in queryCommodities.
                categoryHandler.setSelectedSecondCategory(model);
                loadCommodities(true);
            }
        });
    }

    private void initCommodityList() {
        // The column count is 3 or 4, depending on configuration. The same count goes to the
        // spacing decoration so its gaps line up with the columns.
        int spanCount = getSpanCount();

        commodityAdapter = new CategoryCommodityListAdapter(getActivity(), commodityList);

        gridLayoutManager = new GridLayoutManager(getActivity(), spanCount);

        commodityRecyclerView.setLayoutManager(gridLayoutManager);
        spaceItemDecoration = new GridLayoutSpaceItemDecoration(spanCount,
                (int) resources.getDimension(R.dimen.dp_8),
                (int) resources.getDimension(R.dimen.dp_16));
        commodityRecyclerView.addItemDecoration(spaceItemDecoration);
        commodityRecyclerView.setHasFixedSize(true);
        commodityRecyclerView.setAdapter(commodityAdapter);

        // event
        commodityAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (commodityList == null || commodityList.size() == 0) {
                    return;
                }
                // -1 is the position reported when the holder is not bound to an item.
                if (position == -1) {
                    return;
                }

                final CashierCommodityModel commodity = commodityList.get(position);
                if (commodity == null) {
                    return;
                }

                //选择商品添加到清单
                if (commodity.getCommodityType() == 2
                        && fastClickUtil.isFastClick(500)) {
                    Logger.d("选择商品添加到清单 称重商品 选择间隔时间小于500ms 不处理");
                    return;
                }
                // Combined commodities open a dialog and reach the bill only after the user
                // confirms. Every other type is posted to the bill at once.
                if (CombinedCommodityDialog.isCombinedType(commodity.getCommodityType())) {
                    CombinedCommodityDialog.show(context, SafeUtil.toLong(commodity.getCommodityId()), new BaseDialog.OnResultCallback2() {
                        @Override
                        public void onResult(Object data) {
                            Logger.d("组合商品 ### 确认添加到商品清单");
                            BaseCommodityBillFragment.postCommodityBillEvent(industryMode, commodity);
                        }
                    });
                } else {
                    Logger.d("选择商品添加到清单 " + commodity.toString());
                    BaseCommodityBillFragment.postCommodityBillEvent(industryMode, commodity);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (commodityList == null || commodityList.size() == 0) {
                    return false;
                }
                CashierCommodityModel model = commodityList.get(position);
                if (model == null) {
                    return false;
                }
                GoodsQueryInventoryDialog goodsQueryInventoryDialog = new GoodsQueryInventoryDialog(context);
                goodsQueryInventoryDialog.setCommodity(model);
                goodsQueryInventoryDialog.show();

                return true;
            }
        });

        // 初始化下拉刷新控件
        pullRefreshHelper = new PullRefreshLoadMoreHelper()
                .setListView(commodityRecyclerView)
                .setAdapter(commodityAdapter)
                .setPageSize(pageSize)
                .setSwipeLayout((SwipeToLoadLayout) findRootChildView(R.id.swipeToLoadLayout))
                .setFooterView((LoadMoreFooterView) findRootChildView(R.id.swipe_load_more_footer))
                .setRefreshEnabled(true)
                .setLoadMoreEnabled(true)
                .setAutoLoadMore(true)
                .setRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        loadCommodities(false);
                    }

                }).setLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        loadMoreCommodities();
                    }
                })
                .setEmptyView(findRootChildView(R.id.iv_empty_view))
                .apply();

        // A configuration change goes through the static notifyConfigureChanged. That method posts
        // event 4, which this fragment receives to update its columns and categories.
        CashierConfigureHelper.getInstance().registerObserver(new CashierConfigureHelper.OnConfigureObservble() {
            @Override
            public void onConfigure() {
                notifyConfigureChanged();
            }

            @Override
            public void onError() {
            }
        });
    }

    public void reloadCommodities() {
        loadCommodities(false);
    }

    /**
     * Resets the helper's page index and requests data. It does nothing if the helper has not been
     * created yet. The flag is true for a category tap and false for a pull or reload.
     */
    public void loadCommodities(boolean isRefreshing) {
        this.isRefreshing = isRefreshing;
        if (pullRefreshHelper != null) {
            pullRefreshHelper.resetPageIndex();
            requestCommodityData();
        }
    }

    /**
     * Unlike loadCommodities, this leaves the page index as it is, so the request asks for the
     * helper's current page.
     */
    public void loadMoreCommodities() {
        isRefreshing = false;
        requestCommodityData();
    }

    private void noOp() {

    }

    /**
     * 请求商品数据
     */
    private void requestCommodityData() {
        // With no categories there is nothing to query. The pending load is ended as failed and
        // categories are fetched; their arrival reloads commodities through the filter callback.
        if (CollectionUtil.isEmpty(categoryHandler.getCategories())) {
            pullRefreshHelper.onLoadError();
            queryCategories();
            return;
        }
        // If nothing is selected yet, the query falls back to the first category.
        if (categoryHandler.getSelectedCategory() == null) {
            categoryHandler.setSelectedCategory(categoryHandler.getCategories().get(0));
        }
        queryCommodities();
    }

    /**
     * 查询商品一级分类
     */
    private void queryCategories() {
        // Resets the strip's highlighted position to 0 before the new category list arrives.
        categoryAdapter.setSelectedPosition(0);
        QueryCommodityCategoryParam param = new QueryCommodityCategoryParam();
        param.setShopId(String.valueOf(SessionManager.getInstance().getShopId()));
        param.setSystemType(1);
        categoryPresenter.queryCommodityCategory(param);
    }

    /**
     * 查询商品分类下的所有商品
     */
    private void queryCommodities() {
        QueryCommodityByCategoryParam param = new QueryCommodityByCategoryParam();
        param.setShopId(String.valueOf(SessionManager.getInstance().getShopId()));
        param.setType(null);
        CommodityCategoryModel selectedCategory = categoryHandler.getSelectedCategory();
        CommodityCategoryModel selectedCategory2 = categoryHandler.getSelectedSecondCategory();
        // parentId is the second category's id if one is selected, otherwise the first-level id.
        // For example, first 10 with second 25 sends 25, and first 10 alone sends 10.
        Long categoryId = selectedCategory == null ? null : Long.valueOf(selectedCategory.getId());
        param.setParentId(selectedCategory2 == null ? categoryId : Long.valueOf(selectedCategory2.getId()));
        param.setLogin(MemberCache.getInstance().isLogin());
        param.setMemberLevelId(MemberCache.getInstance().getEmailId());
        param.setSystemType(1);

        // 分页信息
        param.setSize(pageSize);
        // Taken from the helper. loadCommodities resets it and loadMoreCommodities keeps it.
        int pageIndex = pullRefreshHelper.getPageIndex();
        param.setPage(pageIndex);

        // 过滤掉暂停的
        param.setStop(true);

        param.setQueryStockTakingStatus(false);

        commodityPresenter.queryCommodityByCategory(param);
    }

    @Override
    public void onEventMainThread(CashierCommodityAndCategoryListEvent event) {
        if (event == null) {
            return;
        }
        switch (event.getEventId()) {
            case 2:
                if (event.getData() != null && event.getData() instanceof CashierCommodityModel) {
                    CashierCommodityModel commodity = (CashierCommodityModel) event.getData();
                    if (commodity == null) {
                        return;
                    }
                    if (commodity.getParentId() == null) {
                        return;
                    }
                    // 0 stands for "nothing selected" in the checks below.
                    long selectedCategoryId = categoryHandler.getSelectedCategory() == null ? 0l :
                            categoryHandler.getSelectedCategory().getId();
                    long selectedChildCategoryId = categoryHandler.getSelectedSecondCategory() == null ? 0l :
                            categoryHandler.getSelectedSecondCategory().getId();

                    // 仅当商品属于当前选中的分类时刷新
                    boolean isDirty = false;
                    // With first category 10 and no second category, a commodity whose parentId is
                    // 10 is dirty. With second category 25 selected, only a childId of 25 counts.
                    // With no first category selected, nothing is dirty.
                    if (selectedCategoryId > 0 && selectedChildCategoryId == 0) {
                        isDirty = commodity.getParentId() == selectedCategoryId;
                    } else if (selectedCategoryId > 0 && selectedChildCategoryId > 0) {
                        isDirty = commodity.getChildId() != null && commodity.getChildId() == selectedChildCategoryId;
                    }
                    if (isDirty) {
                        reloadCommodities();
                    }
                }
                break;
            case 3:
                reloadCommodities();
                break;
            case 4:
                updateSpanCount();
                queryCategories();
                break;
            default:
                break;
        }
    }

    @Override
    public void queryCommodityCategorySuccess(List<CommodityCategoryModel> result) {
        hideLoading();
        Logger.d("查询商品分类结果 ### 成功...");

        if (result == null) {
            return;
        }

        CommodityCategoryCache.getInstance().refresh(result);
        categoryHandler.setCategories(result);
        categoryHandler.filterCategories();

    }

    @Override
    public void queryCommodityCategoryFail(int code, String errMsg) {
        hideLoading();
        Logger.d("查询商品分类失败 ### errMsg = " + errMsg);

        // Only a toast is shown. Categories stay as they were until another query.
        ToastCommom.ToastShow(errMsg);
    }

    @Override
    public void queryCommodityByCategorySuccess(PageModel<CashierCommodityModel> result) {
        hideProgressBar();

        Logger.d("商品分类 ### " + categoryHandler.getSelectedCategory().getCategoryName());

        if (result == null) {
            pullRefreshHelper.onLoadError();
            return;
        }

        // log
        if (result != null && result.getList() != null) {
            Logger.d("查询商品列表结果 ### result.size = " + result.getList().size());
        }

        if (pullRefreshHelper.getPageIndex() == 1) {
            try {
                commodityRecyclerView.scrollToPosition(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        pullRefreshHelper.onPageLoaded(result);
    }

    @Override
    public void queryCommodityByCategoryFail(int code, String errMsg) {
        CommodityCategoryModel selectedCategory = categoryHandler.getSelectedCategory();
        Logger.d("商品分类 ### " + selectedCategory.getCategoryName() + " ### 查询商品列表结果失败 ### errMsg = " + errMsg);

        hideProgressBar();
        ToastCommom.ToastShow(errMsg);

        pullRefreshHelper.onLoadError();
    }

    /**
     * Shows the SpinKitView on API 21 and above and the plain ProgressBar below that. Nothing
     * changes if either view is missing.
     */
    private void initProgressBar() {
        progressBarView = findRootChildView(R.id.progressBarView);
        SpinKitView progressbarCircular = (SpinKitView) progressBarView.findViewById(R.id.progressbar_circular);
        ProgressBar progressBar = (ProgressBar) progressBarView.findViewById(R.id.progressBar);
        if (progressbarCircular != null && progressBar != null) {
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                progressbarCircular.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            } else {
                progressbarCircular.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideProgressBar() {
        progressBarView.setVisibility(View.GONE);
    }


    /**
     * This is static, so the configuration observer can call it without an instance. It posts
     * event 4 on the default bus, which registered instances handle in onEventMainThread, and asks
     * the search fragment to refresh as well.
     */
    public static void notifyConfigureChanged() {
        EventBus.getDefault().post(new CashierCommodityAndCategoryListEvent(4));
        CommoditySearchV2Fragment.postRefreshEvent();
    }

    /**
     * Applies the recomputed column count to both the layout manager and the decoration, then
     * rebinds every item so the cells take the new width.
     */
    private void updateSpanCount() {
        int spanCount = getSpanCount();
        if (gridLayoutManager != null) {
            gridLayoutManager.setSpanCount(spanCount);
        }
        if (spaceItemDecoration != null) {
            spaceItemDecoration.setSpanCount(spanCount);
        }
        if (commodityAdapter != null) {
            commodityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 图片显示设置
     */
    private int getSpanCount() {
        // The TYPE_IMAGE_SHOW setting equal to 1 gives 3 columns; any other value gives 4.
        return CashierConfigureHelper.getInstance().getConfigure(CashierConfigureHelper.CashierConfigure.TYPE_IMAGE_SHOW) == 1 ? 3 : 4;
    }
}
