/*
 * Lets the user pick commodities to append to one kitchen printer, with a paged, filterable list
 * of shop commodities on the right and the print goods already chosen on the left. Categories are
 * loaded first, and when that finishes the first commodity query runs. After that, every filter
 * change, search, pull-to-refresh and load-more goes through refreshCommodities, which builds a
 * query from the filters or the typed keyword and hands it to the presenter. Results come back
 * through the QueryCommodityByTagView callbacks, where each row is marked selected if
 * KitchenCommodityDao holds it for this kitchen. Tapping a row or the select-all control writes
 * the change to the DAO and mirrors it into selectedGoods, the list the left adapter shows.
 */
package com.dravivia.pos.presentation.view.dialog.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.disk.db.dao.KitchenCommodityDao;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.executor.impl.BackgroundExecutor;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.CommodityCategoryModel;
import com.dravivia.pos.domain.model.model.cashier.KitchenCommodityModel;
import com.dravivia.pos.domain.model.model.setting.KitchenTicketPrintGoodModel;
import com.dravivia.pos.domain.model.param.cashier.QueryCommodityParam;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;
import com.dravivia.pos.presentation.view.business.common.CommodityCategoryCache;
import com.dravivia.pos.presentation.view.business.common.CommodityCategoryLoader;
import com.dravivia.pos.presentation.view.component.PullDownCheckView;
import com.dravivia.pos.presentation.view.component.SwipeToLoadLayout.LoadMoreFooterView;
import com.dravivia.pos.presentation.view.component.SwipeToLoadLayout.PullRefreshLoadMoreHelper;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 方法说明：选择厨打机追加商品的Dialog
 */
public class PrintAppendCommodityDialog extends BaseDialog implements CashierDeskPreseter.QueryCommodityByTagView {

    /**
     * Type filter whose item ids 0, 1 and 2 are sent to the query as the commodity type.
     */
    private PullDownCheckView commodityTypeFilter;
    private PullDownCheckView firstCategoryFilter;
    /**
     * Second-level filter; its items are rebuilt from the category cache each time a first-level
     * category is picked.
     */
    private PullDownCheckView secondCategoryFilter;
    private EditText searchEdit;
    /**
     * Its selected flag is the current select-all state, flipped and then read by toggleSelectAll.
     */
    private View selectAllView;

    private LeftCommodityAdapter leftAdapter;
    private RightCommodityAdapter rightAdapter;
    /**
     * Backing list of the left adapter; toggleCommodity and toggleSelectAll keep it in step with
     * the DAO, matching entries by commodity id.
     */
    private List<KitchenTicketPrintGoodModel> selectedGoods = new ArrayList<>();
    /**
     * Backing list of the right adapter, exposed to the refresh helper through getAdapterDates.
     */
    private List<KitchenCommodityModel> commodities = new ArrayList<>();

    private RecyclerView rightListView;
    private PullRefreshLoadMoreHelper refreshHelper;
    private CashierDeskPreseter presenter;
    /**
     * Main-looper handler used to run list updates and the delayed hideLoading calls.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Kitchen whose print goods are edited; it is used both to convert rows and to look up
     * selections in KitchenCommodityDao.
     */
    private long kitchenId;
    /**
     * True only after a non-empty search, so later pages and pull-to-refresh reuse the keyword;
     * any filter change or reset clears it.
     */
    private boolean searchPending = false;

    // 类目数据
    private Map<Long, CommodityCategoryModel> categoryMap = new HashMap<>();
    /**
     * Set when the category loader resets its data; while it is true, refreshCommodities reloads
     * categories instead of querying commodities.
     */
    private boolean categoryLoadFailed = false;
    /**
     * One list instance handed to secondCategoryFilter, then cleared and refilled in place when
     * the first-level choice changes.
     */
    private List<PullDownCheckView.CheckItem> secondCategoryItems;

    /**
     * Only stores the kitchen id; view setup happens later in init.
     */
    public PrintAppendCommodityDialog(final Context context, final long kitchenId) {
        super(context);
        this.kitchenId = kitchenId;
    }

    @Override
    protected void init() {
        // The presenter gets this dialog as its view, so query results arrive in
        // queryCommodityByCategorySuccess and queryCommodityByCategoryFail below.
        CashierDeskRepository repository = RepositoryManagerImpl.getInstance().getCashierDeskRepository();
        presenter = new CashierDeskPresenter(repository, this);

        initDialogViews();
    }

    /**
     * 初始化View
     */
    private void initDialogViews() {
        // Any dismissal reports a null result to resultCallback, when one is set; the selections
        // themselves have already been written to the DAO.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (resultCallback != null) {
                    resultCallback.onResult(null);
                }
            }
        });
        initLeftList();
        initRightList();
    }

    private void initLeftList() {
        bindCloseView(R.id.tv_finish);

        RecyclerView leftList = (RecyclerView) findViewById(R.id.left_list_view);
        // The adapter shares selectedGoods, so edits to that list appear after
        // notifyDataSetChanged.
        leftAdapter = new LeftCommodityAdapter(mContext, selectedGoods);
        leftList.setLayoutManager(new LinearLayoutManager(getHostContext()));
        leftList.setAdapter(leftAdapter);
    }

    /**
     * 初始化右侧列表和筛选
     */
    private void initRightList() {
        rightListView = (RecyclerView) findViewById(R.id.swipe_target);
        // The adapter's click hook ignores null rows and otherwise toggles the tapped commodity.
        rightAdapter = new RightCommodityAdapter(mContext, commodities) {
            @Override
            protected void onCommoditySelected(KitchenCommodityModel model) {
                if (model == null) {
                    return;
                }

                toggleCommodity(model);
            }
        };
        LinearLayoutManager layoutManager = new LinearLayoutManager(getHostContext());
        rightListView.setLayoutManager(layoutManager);
        rightListView.setAdapter(rightAdapter);

        // 分页加载
        refreshHelper = new PullRefreshLoadMoreHelper()
                .setListView(rightListView)
                .setAdapter(rightAdapter)
                .setPageSize(20)
                .setSwipeLayout((SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout))
                .setFooterView((LoadMoreFooterView) findViewById(R.id.swipe_load_more_footer))
                .setRefreshEnabled(true)
                .setLoadMoreEnabled(true)
                .setAutoLoadMore(true)
                .setRefreshListener(new com.aspsine.swipetoloadlayout.OnRefreshListener() {
                    // Refresh and load-more share one handler, and refreshCommodities reads the
                    // helper's current page index, so the helper alone decides which page is
                    // fetched.
                    @Override
                    public void onRefresh() {
                        refreshCommodities();
                    }
                })
                .setLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        refreshCommodities();
                    }
                })
                .apply();

        // 全选控件
        selectAllView = findViewById(R.id.rl_sel_all);
        // Toggles every commodity currently loaded in the right list, not only the visible rows.
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelectAll();
            }
        });

        // 商品筛选
        initFilters();

        // 加载类目
        loadCategories();
    }

    /**
     * 初始化商品分类筛选
     */
    private void initFilters() {

        // 商品类型筛选
        commodityTypeFilter = (PullDownCheckView) findViewById(R.id.pdcv_sel_commodity_type);
        // Ids 0, 1 and 2 are paired with the labels by position, and the chosen id becomes
        // QueryCommodityParam type.
        commodityTypeFilter.setItems(new long[]{0, 1, 2}, new String[]{"全部商品", "普通商品", "称重商品"});
        commodityTypeFilter.setContentDefaultText("全部商品");
        commodityTypeFilter.setSeledTextColor(Color.parseColor("#2C2D33"));
        commodityTypeFilter.setContentDefaultTextColor(Color.parseColor("#2C2D33"));
        commodityTypeFilter.reset();
        commodityTypeFilter.setOnSelectCallback(new PullDownCheckView.OnSelectCallback() {
            @Override
            public void onSelected(PullDownCheckView.CheckItem item) {
                // Picking a filter drops a pending search, so the next query is built from the
                // filters and not from the keyword.
                searchPending = false;
                refreshHelper.refresh();
            }
        });

        // 一级分类
        List<PullDownCheckView.CheckItem> firstLevelCategoryList = new ArrayList<>();
        // First-level items are built from a copy of the category cache, skipping null entries; an
        // empty cache leaves the filter with no items.
        List<CommodityCategoryModel> firstCategorysCache = CommodityCategoryCache.getInstance().getFirstLevelCopy();
        if (!CollectionUtil.isEmpty(firstCategorysCache)) {
            for (CommodityCategoryModel model : firstCategorysCache) {
                if (model == null) {
                    continue;
                }

                firstLevelCategoryList.add(new PullDownCheckView.CheckItem(model.getId(), model.getCategoryName()));
            }
        }

        firstCategoryFilter = (PullDownCheckView) findViewById(R.id.pdcv_sel_frist_category);
        firstCategoryFilter.setCheckItemDatas(firstLevelCategoryList);
        firstCategoryFilter.setContentDefaultText("选择一级分类");
        firstCategoryFilter.setSeledTextColor(Color.parseColor("#2C2D33"));
        firstCategoryFilter.setContentDefaultTextColor(Color.parseColor("#848799"));
        firstCategoryFilter.reset();
        firstCategoryFilter.setOnSelectCallback(new PullDownCheckView.OnSelectCallback() {
            @Override
            public void onSelected(PullDownCheckView.CheckItem item) {
                Logger.d("商品筛选 ### 选择的一级分类 moel = " + item);
                // A null pick neither rebuilds the second level nor triggers a query.
                if (item == null) {
                    return;
                }
                // Children of the chosen first-level id replace the second-level items in place,
                // skipping nulls.
                List<CommodityCategoryModel> datas = CommodityCategoryCache.getInstance().getSecondLevelCopy(item.getId());
                secondCategoryItems.clear();
                if (!CollectionUtil.isEmpty(datas)) {
                    for (CommodityCategoryModel data : datas) {
                        if (data == null) {
                            continue;
                        }
                        secondCategoryItems.add(new PullDownCheckView.CheckItem(data.getId(), data.getCategoryName()));
                    }
                }
                secondCategoryFilter.setCheckItemDatas(secondCategoryItems);
                // The second filter is reset before the refresh, so the query built next sees the
                // new first-level choice.
                secondCategoryFilter.reset();

                // 重新查询商品
                searchPending = false;
                refreshHelper.refresh();
            }
        });

        // 二级分类
        secondCategoryItems = new ArrayList<>();
        // The second level starts with the children of the first cached first-level category, or
        // of id 0 when the cache is empty.
        long firstLevelCategoryId = 0;
        if (!CollectionUtil.isEmpty(firstCategorysCache)) {
            firstLevelCategoryId = firstCategorysCache.get(0).getId();
        }
        List<CommodityCategoryModel> secondLevelCaches = CommodityCategoryCache.getInstance().getSecondLevelCopy(firstLevelCategoryId);
        if (!CollectionUtil.isEmpty(secondLevelCaches)) {
            for (CommodityCategoryModel model : secondLevelCaches) {
                if (model == null) {
                    continue;
                }

                secondCategoryItems.add(new PullDownCheckView.CheckItem(model.getId(), model.getCategoryName()));
            }
        }
        secondCategoryFilter = (PullDownCheckView) findViewById(R.id.pdcv_sel_second_category);
        secondCategoryFilter.setCheckItemDatas(secondCategoryItems);
        secondCategoryFilter.setContentDefaultText("选择二级分类");
        secondCategoryFilter.setSeledTextColor(Color.parseColor("#2C2D33"));
        secondCategoryFilter.setContentDefaultTextColor(Color.parseColor("#848799"));
        secondCategoryFilter.reset();
        secondCategoryFilter.setOnSelectCallback(new PullDownCheckView.OnSelectCallback() {
            @Override
            public void onSelected(PullDownCheckView.CheckItem item) {
                // A second-level pick takes precedence over the first level when queryCommodities
                // picks the parent id.
                Logger.d("商品筛选 ### 选择的二级分类 moel = " + item);

                // 重新查询商品
                searchPending = false;
                refreshHelper.refresh();
            }
        });


        // 重置按钮
        findViewById(R.id.rl_reset_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears all three filters and the pending search, then refreshes; the search box
                // is emptied after the refresh starts, but searchPending is already false, so the
                // keyword is ignored anyway.
                commodityTypeFilter.reset();
                firstCategoryFilter.reset();
                secondCategoryFilter.resetSelection(true);

                // 重新查询商品
                searchPending = false;
                refreshHelper.refresh();

                // 重置搜索框
                searchEdit.setText("");
            }
        });

        // 搜索按钮
        searchEdit = (EditText) findViewById(R.id.et_search);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a search, and returning false leaves the event
                // unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                return false;
            }
        });
        findViewById(R.id.rl_search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    /**
     * 根据条件搜索商品
     */
    private void search() {
        // Blank or whitespace-only input shows a hint and returns without touching searchPending
        // or refreshing.
        String buildCode = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(buildCode)) {
            ToastCommom.ToastShow(mContext, mContext.getString(R.string.cashier_text_setting_select_print_commodity_search_keyword_null_hint_text));
            return;
        }

        // The flag makes refreshCommodities pass the keyword, which then overrides every filter in
        // queryCommodities.
        searchPending = true;
        refreshHelper.refresh();
    }

    /**
     * 选择/取消商品
     *
     * @param commodity 选择的商品
     */
    private void toggleCommodity(final KitchenCommodityModel commodity) {
        // The loading indicator is shown at once, and the toggle runs in a later main-looper pass,
        // so the row's state, the DAO and selectedGoods change together on the main thread.
        showLoading();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                // Unselecting deletes the converted good from the DAO and removes the first entry
                // in selectedGoods with the same commodity id, if there is one.
                if (commodity.isSelect()) { // 从选中到不选中

                    commodity.setSelect(false);
                    KitchenTicketPrintGoodModel good = KitchenCommodityModel.convert(commodity);
                    KitchenCommodityDao.delete(good);

                    // 删除需要打印的商品
                    KitchenTicketPrintGoodModel toDelGood = null;
                    for (KitchenTicketPrintGoodModel selectGood : selectedGoods) {
                        if (selectGood == null) {
                            continue;
                        }

                        if (selectGood.getCommodityId() == good.getCommodityId()) {
                            toDelGood = selectGood;
                            break;
                        }
                    }

                    if (toDelGood != null) {
                        selectedGoods.remove(toDelGood);
                    }
                } else { // 从不选中到选中

                    // Selecting inserts the converted good into the DAO and appends it to
                    // selectedGoods.
                    commodity.setSelect(true);
                    KitchenTicketPrintGoodModel good = KitchenCommodityModel.convert(commodity);
                    KitchenCommodityDao.insert(good);

                    // 添加到本地需要显示的数据中
                    selectedGoods.add(good);
                }


                // Adapters are notified in a separate pass on the main looper.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        rightAdapter.notifyDataSetChanged();
                        leftAdapter.notifyDataSetChanged();
                    }
                });
                // The indicator stays up for at least 500 ms after the toggle.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                }, 500);
            }
        });
    }

    /**
     * 选择/取消全部
     */
    private void toggleSelectAll() {
        // With nothing loaded, the control's state is left unchanged.
        if (CollectionUtil.isEmpty(commodities)) {
            return;
        }

        // The flag is flipped before the background work starts, and the loop reads it for every
        // commodity.
        selectAllView.setSelected(!selectAllView.isSelected());
        showLoading();
        // The copy keeps the background loop over a fixed set of rows even if paging replaces
        // commodities meanwhile.
        final List<KitchenCommodityModel> snapshot = new ArrayList<>(commodities);
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                // 缓存到数据库
                for (KitchenCommodityModel commodity : snapshot) {
                    if (commodity == null) {
                        continue;
                    }

                    // The DAO is written only for rows whose state changes; for example, selecting
                    // all of three rows with one already selected gives two inserts.
                    if (selectAllView.isSelected()) {
                        if (!commodity.isSelect()) {
                            KitchenCommodityDao.insert(KitchenCommodityModel.convert(commodity));
                        }
                    } else {
                        if (commodity.isSelect()) {
                            KitchenCommodityDao.delete(KitchenCommodityModel.convert(commodity));
                        }
                    }

                    commodity.setSelect(selectAllView.isSelected());
                }

                // selectedGoods is synced on the main thread from the new row states, since the
                // left adapter reads it there.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                // 同步需要打印的商品
                for (KitchenCommodityModel commodity : snapshot) {
                    if (commodity == null) {
                        continue;
                    }

                    // Selected rows are added unless a good with the same commodity id is already
                    // present, so repeated select-all adds no duplicates.
                    if (commodity.isSelect()) {
                        KitchenTicketPrintGoodModel good = KitchenCommodityModel.convert(commodity);
                        KitchenTicketPrintGoodModel toDelGood = null;
                        for (KitchenTicketPrintGoodModel selectGood : selectedGoods) {
                            if (selectGood == null) {
                                continue;
                            }

                            if (selectGood.getCommodityId() == good.getCommodityId()) {
                                toDelGood = selectGood;
                                break;
                            }
                        }

                        if (toDelGood == null) {
                            selectedGoods.add(good);
                        }
                    } else {
                        // Unselected rows lose their matching entry in selectedGoods, if any.
                        KitchenTicketPrintGoodModel good = KitchenCommodityModel.convert(commodity);
                        KitchenTicketPrintGoodModel toDelGood = null;
                        for (KitchenTicketPrintGoodModel selectGood : selectedGoods) {
                            if (selectGood == null) {
                                continue;
                            }

                            if (selectGood.getCommodityId() == good.getCommodityId()) {
                                toDelGood = selectGood;
                                break;
                            }
                        }
                        if (toDelGood != null) {
                            selectedGoods.remove(toDelGood);
                        }
                    }
                }

                        // Both lists are redrawn only after the sync; notifyChange calls
                        // notifyDataSetChanged on the right adapter.
                        rightAdapter.notifyChange();
                        leftAdapter.notifyDataSetChanged();
                    }
                });
                // The 1000 ms delay is counted from the end of the background loop, not from the
                // tap.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                }, 1000);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_cashier_kitchen_print_append_commodity;
    }

    /**
     * 参数/条件改变之后，刷新商品
     */
    public void refreshCommodities() {
        // When category loading has failed, it is retried instead; on success onCategoriesLoaded
        // calls back into this method, so the commodity query still follows.
        if (categoryLoadFailed) {
            loadCategories();
            return;
        }

        // searchPending is set by search() and cleared when a filter changes or reset is pressed,
        // so load-more and pull-to-refresh after a search keep the typed keyword.
        if (searchPending) {
            String keyword = searchEdit.getText().toString().trim();
            queryCommodities(keyword);
        } else {
            queryCommodities(null);
        }
    }

    /**
     * A non-empty keyword overrides the filters: type and both category ids stay null, so the
     * search covers the whole shop.
     */
    private void queryCommodities(String keyword) {
        boolean isTempSearch = !TextUtils.isEmpty(keyword);
        Integer type = null;
        Long firstLevelId = null;
        Long secondLevelId = null;
        if (!isTempSearch) {
            // The type filter's Long id is narrowed to Integer, so 2 becomes type 2, and no
            // selection leaves type null.
            Long s = commodityTypeFilter == null ? null : commodityTypeFilter.getCurSelectId();
            type = s == null ? null : s.intValue();
            firstLevelId = firstCategoryFilter == null ? null : firstCategoryFilter.getCurSelectId();
            secondLevelId = secondCategoryFilter == null ? null : secondCategoryFilter.getCurSelectId();
        }

        QueryCommodityParam param = new QueryCommodityParam();
        param.setShopId(String.valueOf(SessionManager.getInstance().getShopId()));
        param.setType(type);
        // The second level wins when set: first 5 and second 12 send parentId 12, first 5 alone
        // sends 5, and neither sends null.
        Long parentId = secondLevelId != null ? secondLevelId : firstLevelId;
        param.setParentId(parentId);
        param.setKeyword(keyword);
        param.setSystemType(1);
        param.setSize(100);
        // The page number comes from the helper, which is 1 on refresh and the next page on
        // load-more.
        param.setPage(refreshHelper.getPageIndex());

        presenter.queryCommodity(param);
    }

    @Override
    public void queryCommodityByCategorySuccess(PageModel<CashierCommodityModel> response) {
        // A null response counts as a load error, so the helper can leave its refreshing or
        // loading state.
        if (response == null) {
            refreshHelper.onLoadError();
            return;
        }

        // 滚动到顶部
        if (refreshHelper.getPageIndex() == 1) {
            try {
                rightListView.scrollToPosition(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Paging fields are copied unchanged, and only the list is converted to the kitchen model.
        PageModel<KitchenCommodityModel> pageModel = new PageModel<>();
        pageModel.setPages(response.getPages());
        pageModel.setPageSize(response.getPageSize());
        pageModel.setTotal(response.getTotal());
        pageModel.setPageNum(response.getPageNum());

        List<KitchenCommodityModel> commodityList = new ArrayList<>();
        if (!CollectionUtil.isEmpty(response.getList())) {

            for (CashierCommodityModel commodity : response.getList()) {

                // The category name comes from categoryMap by parent id, with a null parent read
                // as 0 and a missing entry giving an empty name.
                long parentId = commodity.getParentId() == null ? 0 : commodity.getParentId();
                String categoryName = "";
                if (categoryMap.containsKey(parentId)) {
                    categoryName = categoryMap.get(parentId).getCategoryName();
                }
                commodity.setCurCategoryName(categoryName);

                // Rows that cannot be converted are dropped from the page.
                KitchenCommodityModel model = KitchenCommodityModel.convert(kitchenId, commodity);
                if (model == null) {
                    continue;
                }

                // A row is shown selected when the DAO finds it for this kitchen, the session shop
                // and the commodity id, which keeps selections across pages and reopens.
                model.setSelect(KitchenCommodityDao.find(kitchenId, SessionManager.getInstance().getShopId(), SafeUtil.toLong(commodity.getCommodityId())) != null);
                commodityList.add(model);
            }
        }
        pageModel.setList(commodityList);

        // The helper merges the page into the right list.
        refreshHelper.onPageLoaded(pageModel);
    }

    @Override
    public void queryCommodityByCategoryFail(int code, String msg) {
        // The server message is shown, and the helper is told the load failed.
        ToastCommom.ToastShow(msg);
        refreshHelper.onLoadError();
    }

    /**
     * Each call creates a new loader; on success it fills categoryMap and then queries
     * commodities.
     */
    private void loadCategories() {
        new CommodityCategoryLoader() {
            @Override
            protected void onCategoriesLoaded(List<CommodityCategoryModel> datas) {
                super.onCategoriesLoaded(datas);
                categoryLoadFailed = false;
                categoryMap.clear();
                // The map is rebuilt from scratch, and for duplicate ids the first model wins.
                for (CommodityCategoryModel categoryModel : datas) {
                    long id = categoryModel.getId();
                    if (!categoryMap.containsKey(id)) {
                        categoryMap.put(id, categoryModel);
                    }
                }

                refreshCommodities();
            }

            @Override
            protected void onDataReset() {
                super.onDataReset();
                // A data reset marks categories as failed, so the next refresh retries the load.
                categoryLoadFailed = true;
            }
        }.loadCategories();
    }

    /**
     * 已选商品列表
     */
    public class LeftCommodityAdapter extends CommonAdapter {

        /**
         * Rows are the print goods held in selectedGoods.
         */
        public LeftCommodityAdapter(Context context, List<KitchenTicketPrintGoodModel> items) {
            super(context, R.layout.adapter_item_has_selected_commodity, items);
        }

        @Override
        protected void convert(ViewHolder holder, Object item, int position) {
            bindSelectedItem(holder, (KitchenTicketPrintGoodModel) item, position);
        }

        /**
         * 绑定左侧列表数据
         *
         * @param holder   ViewHolder
         * @param model    数据
         * @param position 位置
         */
        protected void bindSelectedItem(ViewHolder holder, final KitchenTicketPrintGoodModel model, final int position) {
            // Null entries are left unbound, and only barcode, name, category and specification
            // are shown.
            if (model == null) {
                return;
            }

            holder.setText(R.id.tv_barcode, model.getBarcode());
            holder.setText(R.id.tv_name, model.getCommodityName());
            holder.setText(R.id.tv_category, model.getCategoryName());
            holder.setText(R.id.tv_spec, model.getSpecification());
        }
    }

    /**
     * 商品列表
     */
    public abstract class RightCommodityAdapter extends CommonAdapter implements PullRefreshLoadMoreHelper.IAdapter {

        /**
         * Rows are kitchen commodities from the paged query.
         */
        public RightCommodityAdapter(Context context, List<KitchenCommodityModel> items) {
            super(context, R.layout.adapter_item_append_right_commodity, items);
        }

        @Override
        protected void convert(ViewHolder holder, Object item, int position) {
            bindRightItem(holder, (KitchenCommodityModel) item, position);
        }

        /**
         * 点击选择商品
         *
         * @param model 选择的商品
         */
        protected abstract void onCommoditySelected(KitchenCommodityModel model);

        /**
         * 绑定右侧列表
         *
         * @param holder   ViewHolder
         * @param model    数据
         * @param position 位置
         */
        protected void bindRightItem(ViewHolder holder, final KitchenCommodityModel model, final int position) {
            if (model == null) {
                return;
            }

            // The check icon's selected state mirrors the row's isSelect flag, set from the DAO or
            // by a toggle.
            holder.getView(R.id.iv_select).setSelected(model.isSelect());

            holder.setText(R.id.tv_barcode, model.getBarcode());
            holder.setText(R.id.tv_name, model.getCommodityName());
            // Text fields pass through FormatUtils.formatText, and prices and stock through
            // FormatUtils.formatNumber.
            holder.setText(R.id.tv_category_right, FormatUtils.formatText(model.getCategoryName()));
            holder.setText(R.id.tv_unit_right, FormatUtils.formatText(model.getUnit()));
            holder.setText(R.id.tv_spec_right, FormatUtils.formatText(model.getSpec()));
            holder.setText(R.id.tv_buy_price_right, FormatUtils.formatNumber(model.getBuyPrice()));
            holder.setText(R.id.tv_sale_price_right, FormatUtils.formatNumber(model.getSalePrice()));
            holder.setText(R.id.tv_stock_right, FormatUtils.formatNumber(model.getStock()));

            // The whole row content is clickable and hands its model to onCommoditySelected.
            holder.getView(R.id.item_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCommoditySelected(model);
                }
            });
        }

        @Override
        public void notifyChange() {
            // Called by the refresh helper and by toggleSelectAll to redraw every row.
            notifyDataSetChanged();
        }

        @Override
        public List getAdapterDates() {
            // Returns the adapter's backing data list for the refresh helper's IAdapter contract.
            return mDatas;
        }
    }

}
