/*
 * Lets the user pick commodities for price-label printing: the right list pages through shop
 * commodities filtered by type, first and second category, or a search keyword, and the left list
 * shows what has been picked. Setup runs initData, then the list and filter views, then
 * loadCategories, whose success calls reload to send the first presenter query. The presenter
 * answers through queryCommodityByCategorySuccess or queryCommodityByCategoryFail, which feed the
 * paging helper. Picks live in selectedList, which the left adapter shares. They are mirrored by
 * an id index rebuilt before each lookup and by a select flag on right-list rows. Dismissing
 * reports a null result, and callers read picks through getSelectedCommodities.
 */
package com.dravivia.pos.presentation.view.dialog.setting.pricelabel;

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
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.CommodityCategoryModel;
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
import com.dravivia.pos.presentation.view.dialog.setting.pricelabel.handler.LabelPrintBatchHandler;
import com.dravivia.pos.presentation.view.dialog.setting.pricelabel.handler.PrintProcessor;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功    能：标签价签设置页 - 添加打印商品弹框
 * <p>
 */
public class PriceLabelSelCommodityDialog extends BaseDialog implements CashierDeskPreseter.QueryCommodityByTagView {

    /**
     * Id index over selectedList. It is only accurate right after rebuildSelectedMap, which every
     * lookup path calls first, and for a repeated id it keeps the first model in selectedList.
     */
    private Map<Long, CashierCommodityModel> selectedById = new HashMap<>(); // 已选择的商品集合id

    /**
     * This is the same list object the left adapter shows and getSelectedCommodities hands out, so
     * every add or remove here appears once the left adapter is notified.
     */
    private List<CashierCommodityModel> selectedList = new ArrayList<>();

    private RightCommodityAdapter rightAdapter;

    private LeftCommodityAdapter leftAdapter;

    /**
     * Data list of the right adapter; this class never adds to it and only reads rows and sets
     * their select flags.
     */
    private List<CashierCommodityModel> commodityList = new ArrayList<>();

    /**
     * Owns the page index that queryCommodities sends, and receives each loaded page or load
     * error.
     */
    private PullRefreshLoadMoreHelper loadMoreHelper;

    private PullDownCheckView commodityTypeView;

    private EditText searchEdit;

    private PullDownCheckView firstCategoryView;

    private PullDownCheckView secondCategoryView;

    private RecyclerView rightList;

    private View selectAllView;

    /**
     * One list is reused for the second-category view; it is cleared and refilled whenever a first
     * category is picked.
     */
    private List<PullDownCheckView.CheckItem> secondCategoryItems;

    /**
     * Toggle work is posted here, so it runs after the click handler returns and after
     * showLoading.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private CashierDeskPreseter presenter;

    /**
     * Set by search() and cleared when a filter changes or reset is pressed, so load-more and
     * pull-to-refresh after a search keep the typed keyword.
     */
    private boolean pendingSearch = false;

    /**
     * Maps category id to model. loadCategories fills it, and page loading uses it to give each
     * commodity its category name.
     */
    private Map<Long, CommodityCategoryModel> categoryById = new HashMap<>();

    /**
     * Becomes true after the category loader reports onDataReset; while it is true, reload retries
     * loading categories instead of querying commodities.
     */
    private boolean categoryLoadFailed = false;

    /**
     * Handed to the batch print handler when printSelected builds it, so it must be set before
     * printing starts.
     */
    private PrintProcessor printCallback;

    public PriceLabelSelCommodityDialog(Context context) {
        super(context);
    }

    /**
     * The presenter must exist before initDialogViews, because initDialogViews ends with loadCategories, whose
     * success path calls reload and queries through the presenter.
     */
    @Override
    protected void initData() {
        CashierDeskRepository cashierDeskRepository = RepositoryManagerImpl.getInstance().getCashierDeskRepository();
        presenter = new CashierDeskPresenter(cashierDeskRepository, this);
        initDialogViews();
    }

    private void initDialogViews() {
        // The left list is built first; initRightList ends by loading categories, which starts the
        // first query.
        initLeftList();
        initRightList();
    }

    private void initLeftList() {
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 监听dialog消失
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Every dismissal, including the tv_back button, reports null here; the picked
                // list is read through getSelectedCommodities instead.
                if (resultCallback != null) {
                    resultCallback.onResult(null);
                }
            }
        });

        RecyclerView leftList = (RecyclerView) findViewById(R.id.left_list_view);
        // Wraps selectedList itself, so a delete button acts on the exact model shown in that row.
        leftAdapter = new LeftCommodityAdapter(context, selectedList) {
            @Override
            protected void onDeleteClick(View v, CashierCommodityModel model, int position) {
                if (model == null) {
                    return;
                }

                removeSelected(model);
            }
        };

        leftList.setLayoutManager(new LinearLayoutManager(getDialogContext()));
        leftList.setAdapter(leftAdapter);
    }

    private void initRightList() {
        rightList = (RecyclerView) findViewById(R.id.swipe_target);
        rightAdapter = new RightCommodityAdapter(context, commodityList) {
            @Override
            protected void onItemClick(CashierCommodityModel model) {
                if (model == null) {
                    return;
                }

                toggleCommodity(model);
            }
        };
        LinearLayoutManager layoutManager = new LinearLayoutManager(getDialogContext());
        rightList.setLayoutManager(layoutManager);
        rightList.setAdapter(rightAdapter);

        // Pull-to-refresh and load-more both call reload. Whether the first or a later page is
        // fetched comes from the helper's page index, which queryCommodities reads.
        loadMoreHelper = new PullRefreshLoadMoreHelper()
                .setListView(rightList)
                .setAdapter(rightAdapter)
                .setPageSize(20)
                .setSwipeLayout((SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout))
                .setFooterView((LoadMoreFooterView) findViewById(R.id.swipe_load_more_footer))
                .setRefreshEnabled(true)
                .setLoadMoreEnabled(true)
                .setAutoLoadMore(true)
                .setRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        reload();
                    }
                })
                .setLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        reload();
                    }
                }).apply();

        // Its selected state is the select-all flag; toggleSelectAll flips it and applies it to
        // every loaded row.
        selectAllView = findViewById(R.id.rl_sel_all);//全部全选按钮
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelectAll();
            }
        });
        // Filters are set up before loadCategories so the views exist when the first query reads
        // their selections.
        initFilters();

        loadCategories();
    }

    private void initFilters() {
        //----------------------商品类型筛选------------------------//
        commodityTypeView = (PullDownCheckView) findViewById(R.id.pdcv_sel_commodity_type);
        // These ids are sent as the query type. For example, 称重商品 gives 2, the same type the right
        // adapter formats as weight stock.
        commodityTypeView.setItems(new long[]{0, 1, 2}, new String[]{"全部商品", "普通商品", "称重商品"});
        commodityTypeView.setContentDefaultText("全部商品");
        commodityTypeView.setSeledTextColor(Color.parseColor("#2C2D33"));
        commodityTypeView.setContentDefaultTextColor(Color.parseColor("#2C2D33"));

        // 显示初始值
        commodityTypeView.reset();
        // Any filter change clears pendingSearch, so the refreshed query uses the filters and
        // ignores the keyword box.
        commodityTypeView.setOnSelectCallback(new PullDownCheckView.OnSelectCallback() {
            @Override
            public void onSelected(PullDownCheckView.CheckItem currentSelectItem) {
                pendingSearch = false;
                loadMoreHelper.refresh();
            }
        });

        //---------------------商品分类筛选---------------------------//
        List<PullDownCheckView.CheckItem> firstCategoryItems = new ArrayList<>();
        // Options come from the category cache. Null entries are skipped, and an empty cache
        // leaves the view with no options.
        List<CommodityCategoryModel> firstCategoryList = CommodityCategoryCache.getInstance().getFirstLevelCopy();
        if (!CollectionUtil.isEmpty(firstCategoryList)) {
            for (CommodityCategoryModel model : firstCategoryList) {
                if (model == null) {
                    continue;
                }

                firstCategoryItems.add(new PullDownCheckView.CheckItem(model.getId(), model.getCategoryName()));
            }
        }

        firstCategoryView = (PullDownCheckView) findViewById(R.id.pdcv_sel_frist_category);
        firstCategoryView.setCheckItemDatas(firstCategoryItems);
        firstCategoryView.setContentDefaultText("选择一级分类");
        firstCategoryView.setSeledTextColor(Color.parseColor("#2C2D33"));
        firstCategoryView.setContentDefaultTextColor(Color.parseColor("#848799"));
        // 显示初始值
        firstCategoryView.reset();
        firstCategoryView.setOnSelectCallback(new PullDownCheckView.OnSelectCallback() {
            @Override
            public void onSelected(PullDownCheckView.CheckItem currentSelectItem) {
                Logger.d("商品筛选 ### 选择的一级分类 moel = " + currentSelectItem);
                // A null pick changes nothing and does not refresh.
                if (currentSelectItem == null) {
                    return;
                }

                // The second-level options are rebuilt for the picked first category, and the old
                // second selection is reset before refreshing. This way a second category
                // belonging to another parent is never sent.
                List<CommodityCategoryModel> secondCategory = CommodityCategoryCache.getInstance().getSecondLevelCopy(currentSelectItem.getId());
                secondCategoryItems.clear();
                if (!CollectionUtil.isEmpty(secondCategory)) {
                    for (CommodityCategoryModel model : secondCategory) {
                        if (model == null) {
                            continue;
                        }

                        secondCategoryItems.add(new PullDownCheckView.CheckItem(model.getId(), model.getCategoryName()));
                    }
                }
                secondCategoryView.setCheckItemDatas(secondCategoryItems);
                secondCategoryView.reset();
                pendingSearch = false;
                loadMoreHelper.refresh();
            }
        });

        // 二级分类
        secondCategoryItems = new ArrayList<>();
        // The initial second-level options belong to the first listed first-level category, or to
        // id 0 when the cache has none. This runs after the first-level callback is registered but
        // before any pick can use secondCategoryItems.
        List<CommodityCategoryModel> secondCategoryList = CommodityCategoryCache.getInstance().getSecondLevelCopy(CollectionUtil.isEmpty(firstCategoryList) ?
                0 : firstCategoryList.get(0).getId());
        if (!CollectionUtil.isEmpty(secondCategoryList)) {
            for (CommodityCategoryModel model : secondCategoryList) {
                if (model == null) {
                    continue;
                }

                secondCategoryItems.add(new PullDownCheckView.CheckItem(model.getId(), model.getCategoryName()));
            }
        }

        secondCategoryView = (PullDownCheckView) findViewById(R.id.pdcv_sel_second_category);
        secondCategoryView.setCheckItemDatas(secondCategoryItems);
        secondCategoryView.setContentDefaultText("选择二级分类");
        secondCategoryView.setSeledTextColor(Color.parseColor("#2C2D33"));
        secondCategoryView.setContentDefaultTextColor(Color.parseColor("#848799"));
        // 显示初始值
        secondCategoryView.reset();
        secondCategoryView.setOnSelectCallback(new PullDownCheckView.OnSelectCallback() {
            @Override
            public void onSelected(PullDownCheckView.CheckItem currentSelectItem) {
                Logger.d("商品筛选 ### 选择的二级分类 moel = " + currentSelectItem);
                pendingSearch = false;
                loadMoreHelper.refresh();
            }
        });

        // 重置按钮
        View resetButton = findViewById(R.id.rl_reset_btn);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three filters return to their defaults before the refresh.
                commodityTypeView.reset();
                firstCategoryView.reset();
                secondCategoryView.resetSelection(true);

                pendingSearch = false;
                loadMoreHelper.refresh();

                // The box is cleared after the refresh starts; the text does not affect that query
                // because pendingSearch is already false.
                searchEdit.setText("");
            }
        });

        //-----------------------搜索框筛选---------------------------//
        searchEdit = (EditText) findViewById(R.id.et_search);
        // Returning false leaves the editor's default handling of the action in place.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                return false;
            }
        });

        // 搜索点击
        findViewById(R.id.rl_search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    private void search() {
        // A blank or whitespace-only keyword only shows a hint and starts no query.
        if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
            ToastCommom.ToastShow(context, context.getString(R.string.cashier_text_setting_select_print_commodity_search_keyword_null_hint_text));
            return;
        }

        // The flag makes this refresh, and later refreshes and load-more pages, keep using the
        // typed keyword until a filter change or reset clears it.
        pendingSearch = true;
        loadMoreHelper.refresh();
    }

    /**
     * Rebuilds selectedById from selectedList so lookups match the current picks; an empty list
     * just clears the index.
     */
    private void rebuildSelectedMap() {
        if (CollectionUtil.isEmpty(selectedList)) {
            selectedById.clear();
            return;
        }

        selectedById.clear();
        for (CashierCommodityModel model : selectedList) {
            long id = SafeUtil.toLong(model.getCommodityId());
            // For duplicate ids the first model in selectedList wins, and that is the one later
            // removals take out.
            if (!selectedById.containsKey(id)) {
                selectedById.put(id, model);
            }
        }

        Logger.d("mLeftIds = " + selectedById);
        Logger.d("mLeftIds = " + selectedById.size());
    }

    /**
     * Matches by id, not by object. A row reloaded in a later query still counts as picked when a
     * different object with the same id sits in selectedList.
     */
    private boolean isCommoditySelected(CashierCommodityModel commodity) {
        if (commodity == null) {
            return false;
        }

        return selectedById.containsKey(SafeUtil.toLong(commodity.getCommodityId()));
    }

    private void removeSelected(CashierCommodityModel model) {
        if (!CollectionUtil.isEmpty(selectedList)) {
            // Uses List.contains and remove, which compare through the model's equals.
            if (selectedList.contains(model)) {
                selectedList.remove(model);
                leftAdapter.notifyDataSetChanged();
            }
        }
        if (!CollectionUtil.isEmpty(commodityList)) {
            // The right row may be a different object from the left one, so rows are matched by id
            // and every match is unflagged.
            for (CashierCommodityModel rightModel : commodityList) {
                if (SafeUtil.toLong(rightModel.getCommodityId()) == SafeUtil.toLong(model.getCommodityId())) {
                    rightModel.setSelect(false);
                }
            }
            rightAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Posted to the main thread, which changes selectedList and the row flags; the adapters
     * are notified once the selection has been updated.
     */
    private void toggleCommodity(final CashierCommodityModel model) {
        showLoading();

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The index is rebuilt first because the previous toggle may have changed
                // selectedList without updating it.
                rebuildSelectedMap();

                if (model.isSelect()) {
                    model.setSelect(false);

                    // The stored model is looked up by id and removed, since it may not be the
                    // clicked row object. For example, clicking row id 42 while selectedList holds
                    // an earlier object with id 42 removes that earlier object.
                    if (isCommoditySelected(model)) {
                        selectedList.remove(selectedById.get(SafeUtil.toLong(model.getCommodityId())));
                    }

                } else {
                    model.setSelect(true);
                    // Each fresh pick starts at a quantity of 1.
                    model.setCommodityNumber(1.0d);

                    // The clicked row itself is appended only when no model with its id is already
                    // picked.
                    if (!isCommoditySelected(model)) {
                        selectedList.add(model);
                    }
                }

                // Posting again runs the adapter refresh and hideLoading after the current
                // message, once the selection changes are done.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        rightAdapter.notifyDataSetChanged();
                        leftAdapter.notifyDataSetChanged();

                        PriceLabelSelCommodityDialog.this.hideLoading();
                    }
                });
            }
        });
    }

    private void toggleSelectAll() {
        // With no loaded rows, the button state is not flipped.
        if (CollectionUtil.isEmpty(commodityList)) {
            return;
        }

        // The state is flipped before the posted work, which reads it for every row.
        selectAllView.setSelected(!selectAllView.isSelected());

        showLoading();

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                rebuildSelectedMap();

                // Only loaded rows are affected; picks made under other filters stay in
                // selectedList whichever way the flag goes.
                for (CashierCommodityModel model : commodityList) {
                    if (model == null) {
                        continue;
                    }

                    model.setSelect(selectAllView.isSelected());

                    if (model.isSelect()) {
                        // Newly picked rows get quantity 1 and are appended; rows already picked
                        // keep their quantity.
                        if (!isCommoditySelected(model)) {
                            model.setCommodityNumber(1d);
                            selectedList.add(model);
                        }
                    } else {
                        if (isCommoditySelected(model)) {
                            selectedList.remove(selectedById.get(SafeUtil.toLong(model.getCommodityId())));
                        }
                    }
                }

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        rightAdapter.notifyChange();
                        leftAdapter.notifyDataSetChanged();

                        PriceLabelSelCommodityDialog.this.hideLoading();
                    }
                });
            }
        });
    }

    public void reload() {
        // After a failed category load, a refresh or load-more first retries the categories;
        // success there calls reload again.
        if (categoryLoadFailed) {
            loadCategories();
            return;
        }

        // pendingSearch chooses between the keyword query and the filter query.
        if (pendingSearch) {
            queryCommodities(searchEdit.getText().toString().trim());

        } else {
            queryCommodities((String) null);
        }
    }

    /**
     * Builds and sends one page query. With a keyword the filters are ignored. Without one, type
     * comes from the type view, and the parent id is the second category if set, else the first,
     * else null. For example, first category 5 with no second category sends parent 5; then
     * picking second category 12 sends 12.
     */
    private void queryCommodities(String keyword) {
        Integer type = null;
        Long secondCategoryId = null, firstCategoryId = null;
        if (TextUtils.isEmpty(keyword)) {
            Long selectedType;
            if (commodityTypeView != null && (selectedType = commodityTypeView.getCurSelectId()) != null) {
                // The selected id is narrowed to int, giving 0, 1 or 2 from the type view.
                type = (int) selectedType.longValue();
            }
            if (firstCategoryView != null) {
                firstCategoryId = firstCategoryView.getCurSelectId();
            }
            if (secondCategoryView != null) {
                secondCategoryId = secondCategoryView.getCurSelectId();
            }
        }

        QueryCommodityParam param = new QueryCommodityParam();
        // The shop id comes from the session and is sent as a string.
        param.setShopId(String.valueOf(SessionManager.getInstance().getShopId()));
        param.setType(type);
        param.setParentId(secondCategoryId != null ? secondCategoryId : firstCategoryId != null ? firstCategoryId : null);
        param.setKeyword(keyword);
        param.setSystemType(1);
        // Requests 100 rows per page; the page number comes from the helper.
        param.setSize(100);
        param.setPage(loadMoreHelper.getPageIndex());
        param.setMemberLogin(true);

        presenter.queryCommodity(param);
    }

    @Override
    public void queryCommodityByCategorySuccess(PageModel<CashierCommodityModel> pageModel) {
        // A null page counts as a load error for the helper.
        if (pageModel == null) {
            loadMoreHelper.onLoadError();

        } else {
            // Page 1 is a fresh query, so the list scrolls back to the top; any exception from
            // scrolling is printed and ignored.
            if (loadMoreHelper.getPageIndex() == 1) {
                try {
                    rightList.scrollToPosition(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            List<CashierCommodityModel> itemList = pageModel.getList();
            if (!CollectionUtil.isEmpty(itemList)) {
                rebuildSelectedMap();
                for (CashierCommodityModel model : itemList) {
                    // A missing parent id maps to 0, and ids not in categoryById get an empty
                    // name.
                    long categoryId = model.getParentId() == null ? 0L : model.getParentId();
                    String categoryName = categoryById.containsKey(categoryId) ? categoryById.get(categoryId).getCategoryName() : "";
                    model.setCurCategoryName(categoryName);

                    // Rows already picked get their flag back, so picks survive refreshes, paging
                    // and filter changes; other rows are left as they arrived.
                    if (isCommoditySelected(model)) {
                        model.setSelect(true);
                    }
                }
            }

            // Rows are flagged before the helper receives the page.
            loadMoreHelper.onPageLoaded(pageModel);
        }
    }

    @Override
    public void queryCommodityByCategoryFail(int errCode, String errMsg) {
        // The server message is shown, and the helper is told the load failed.
        ToastCommom.ToastShow(errMsg);

        loadMoreHelper.onLoadError();
    }

    public void setPrintCallback(PrintProcessor printCallback) {
        this.printCallback = printCallback;
    }

    /** 开始打印选中的商品标签 */
    private void printSelected(final List<CashierCommodityModel> selectedList) {
        // Printing runs on a new thread. The handler's start hook shows loading with the print
        // hint text, and its end hook hides it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LabelPrintBatchHandler printBatchHandler = new LabelPrintBatchHandler(PriceLabelSelCommodityDialog.this.context, PriceLabelSelCommodityDialog.this.printCallback) {
                    @Override
                    protected void onPrintStart() {
                        super.onPrintStart();
                        PriceLabelSelCommodityDialog.this.showLoading(PriceLabelSelCommodityDialog.this.resources.getString(R.string.cashier_text_price_label_print_hint_02));
                    }

                    @Override
                    protected void onPrintEnd() {
                        super.onPrintEnd();
                        PriceLabelSelCommodityDialog.this.hideLoading();
                    }
                };
                printBatchHandler.setPrintType(LabelPrintBatchHandler.PrintType.TYPE_SEL_COMMODITY);
                printBatchHandler.setItems(selectedList);
                printBatchHandler.startPrint();
            }
        }).start();
    }

    /**
     * Returns the live list the dialog keeps editing, not a copy.
     */
    public List<CashierCommodityModel> getSelectedCommodities() {
        return selectedList;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_label_print_append_commodity;
    }

    /**
     * Left rows show the barcode, the name and a delete button that hands the row's model to
     * onDeleteClick.
     */
    public abstract class LeftCommodityAdapter extends CommonAdapter {

        public LeftCommodityAdapter(Context context, List<CashierCommodityModel> datas) {
            super(context, R.layout.adapter_item_has_selected_commodity_can_del, datas);
        }

        @Override
        protected void convert(ViewHolder holder, Object item, int position) {
            bindRow(holder, (CashierCommodityModel) item, position);
        }

        protected void bindRow(ViewHolder holder, final CashierCommodityModel model, final int position) {
            if (model == null) {
                return;
            }

            // Holders for these rows are not recycled.
            holder.setIsRecyclable(false);
            holder.setText(R.id.tv_barcode, model.getBarCode());
            holder.setText(R.id.tv_name, model.getCommodityName());
            holder.getView(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDeleteClick(v, model, position);
                }
            });
        }

        protected abstract void onDeleteClick(View v, CashierCommodityModel model, int position);
    }

    /**
     * Right rows. Implementing the helper's adapter interface lets the paging helper refresh this
     * adapter and read its data list.
     */
    public abstract class RightCommodityAdapter extends CommonAdapter implements PullRefreshLoadMoreHelper.IAdapter {

        public RightCommodityAdapter(Context context, List<CashierCommodityModel> datas) {
            super(context, R.layout.adapter_item_append_right_commodity, datas);
        }

        @Override
        protected void convert(ViewHolder holder, Object item, int position) {
            bindRow(holder, (CashierCommodityModel) item, position);
        }

        protected void bindRow(ViewHolder holder, final CashierCommodityModel model, final int position) {
            if (model == null) {
                return;
            }

            // The check mark reflects the row flag set by toggles, select-all and page loading.
            holder.getView(R.id.iv_select).setSelected(model.isSelect());//是否选中
            holder.setText(R.id.tv_barcode, model.getBarCode());//条码
            holder.setText(R.id.tv_name, model.getCommodityName());//名字
            holder.setText(R.id.tv_category_right, FormatUtils.formatText(model.getCurCategoryName()));//分类
            holder.setText(R.id.tv_unit_right, FormatUtils.formatText(model.getCommodityUnit()));//单位
            holder.setText(R.id.tv_spec_right, FormatUtils.formatText(model.getCommoditySpecifications()));//规格
            holder.setText(R.id.tv_buy_price_right, FormatUtils.formatPrice(model.getCommodityBuyingPrice()));
            holder.setText(R.id.tv_sale_price_right, FormatUtils.formatPrice(model.getCommoditySalesPrice()));

            // 称重商品与普通商品的库存格式不同
            if (model.getCommodityType() == 2) {
                holder.setText(R.id.tv_stock_right, FormatUtils.formatWeightStock(model.getInventoryNumber()));
            } else {
                holder.setText(R.id.tv_stock_right, FormatUtils.formatCountStock(model.getInventoryNumber()));
            }

            // Tapping anywhere in the row content goes to onItemClick, which the dialog uses to
            // toggle the pick.
            holder.getView(R.id.item_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(model);
                }
            });
        }

        protected abstract void onItemClick(CashierCommodityModel model);

        @Override
        public void notifyChange() {
            notifyDataSetChanged();
        }

        @Override
        public List getAdapterDates() {
            // The data list the adapter was built with, here commodityList.
            return mDatas;
        }
    }

    /**
     * Runs a category load. Success fills categoryById, clears the failure flag and calls reload,
     * while onDataReset marks failure so the next reload retries.
     */
    private void loadCategories() {
        new CommodityCategoryLoader() {
            @Override
            protected void onCategoriesLoaded(List<CommodityCategoryModel> categoryList) {
                super.onCategoriesLoaded(categoryList);
                categoryLoadFailed = false;
                categoryById.clear();
                for (CommodityCategoryModel model : categoryList) {
                    long categoryId = model.getId();
                    // For repeated ids, the first category in the list is kept.
                    if (!categoryById.containsKey(categoryId)) {
                        categoryById.put(categoryId, model);
                    }
                }

                // Commodities are queried only after categories are in, so each row can get its
                // category name.
                reload();
            }

            @Override
            protected void onDataReset() {
                super.onDataReset();
                categoryLoadFailed = true;
            }
        }.loadCategories();
    }
}
