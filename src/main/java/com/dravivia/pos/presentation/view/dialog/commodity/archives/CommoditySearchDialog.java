/*
 * Searches the shop's commodity archive by name or barcode and shows the matches in a horizontal
 * list, fetched 20 per page. The user can type the query on a custom keypad or scan it into a
 * hidden-keyboard EditText. Either input sets searchContent, refreshes the tip/text visibility and
 * triggers FuzzySearchFrequencyHelper, which calls back onStartSearch. onStartSearch then calls
 * search, which sends a query through the presenter. The presenter's success callback fills the
 * shared commodities list that the adapter displays. Scrolling to the end asks for the next page.
 * canLoadMore acts as a lock, cleared when a request returns, and queryPageIndex with totalPages
 * track paging.
 */
package com.dravivia.pos.presentation.view.dialog.commodity.archives;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CommodityRepository;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.commodity.archives.CommodityArchivesModel;
import com.dravivia.pos.domain.model.param.cashier.QueryCommodityByBarCodeOrNameParam;
import com.dravivia.pos.main.helper.edittext.BarcodeEditTextHelper;
import com.dravivia.pos.main.helper.edittext.EditTextHelper;
import com.dravivia.pos.main.helper.keyboard.FuzzySearchFrequencyHelper;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.presenter.CommodityArchivesPresenter;
import com.dravivia.pos.presentation.presenter.impl.CommodityArchivesPresenterImpl;
import com.dravivia.pos.presentation.view.adapter.cashier.SearchKeyBoardViewUtil;
import com.dravivia.pos.presentation.view.adapter.commodity.archives.CommodityArchiveSearchResultListAdapter;
import com.dravivia.pos.presentation.view.adapter.setting.HorizantolRecyclerViewSpaceItemDecoration;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommoditySearchDialog extends BaseDialog implements
        FuzzySearchFrequencyHelper.ICallSearch,
        CommodityArchivesPresenter.QueryCommodityByBarCodeOrNameView {

    /**
     * 每页查询商品的数量
     */
    private static final int PAGE_SIZE = 20;

    /**
     * 商品列表
     */
    private List<CommodityArchivesModel> commodities = new ArrayList<>();

    /**
     * 查询商品列表组件
     */
    private RecyclerView resultList;
    /**
     * Built over the commodities list itself. Changing that list and then calling
     * notifyDataSetChanged is what updates the display.
     */
    private CommodityArchiveSearchResultListAdapter resultAdapter;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    private int selectedPosition = 0;

    /**
     * 选择商品后是否关闭弹框
     */
    protected boolean dismissOnSelect = true;

    /**
     * 搜索下键盘 输入的组建
     */
    private TextView searchContent;
    /**
     * Shown instead of searchContent whenever the trimmed search text is empty (see
     * refreshSearchState).
     */
    private LinearLayout searchTipsLayout;

    /**
     * 模糊搜索的帮助类
     */
    private FuzzySearchFrequencyHelper fuzzySearchHelper;

    /**
     * 数字键盘辅助类
     */
    private SearchKeyBoardViewUtil keyBoardView;

    /**
     * 结果回调通知
     */
    private OnResultCallback2 resultCallback;

    /**
     * 是否只搜索称重商品
     */
    private boolean onlySearchWeight = false;

    /**
     * 商品档案的P层
     */
    private CommodityArchivesPresenter presenter;

    /**
     * 当前查询的页码
     */
    private int queryPageIndex = 1;

    /**
     * 总页数
     */
    private int totalPages = 0;

    /**
     * 是否可以加载更多
     */
    private boolean canLoadMore = true;

    /**
     * 搜索内容输入框
     */
    private EditText searchInput;

    /**
     * 扫码工具
     */
    private BarcodeEditTextHelper barcodeHelper;

    /**
     * Without a callback, tapping a result does nothing and the dialog stays open.
     */
    public CommoditySearchDialog setResultCallback(OnResultCallback2 resultCallback) {
        this.resultCallback = resultCallback;
        return this;
    }

    public CommoditySearchDialog(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        // 设置关闭按钮点击事件
        bindDismissView(R.id.rl_dialog_close);

        // The results, keypad and scanner set-up come first because their callbacks use
        // resultAdapter, searchContent, searchTipsLayout and fuzzySearchHelper. The presenter is
        // created before any user input can start a search.
        initResultList();
        initKeyBoard();
        initSearchInput();
        initPresenter();
        // In weight-only mode, closing the dialog empties the search text so the next opening
        // starts blank.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 称重商品搜索界面关闭之后 清除 搜索内容
                if (onlySearchWeight && searchContent != null) {
                    searchContent.setText("");
                }
            }
        });
    }

    private void initPresenter() {
        CommodityRepository commodityRepository = RepositoryManagerImpl.getInstance().getCommodityRepository();
        // This dialog is passed in as the view, so replies come back through
        // queryCommodityByBarCodeOrNameSuccess and queryCommodityByBarCodeOrNameFail.
        presenter = new CommodityArchivesPresenterImpl(commodityRepository, this);
    }

    private void initSearchInput() {
        searchInput = (EditText) this.findViewById(R.id.et_search);
        // The system soft keyboard is suppressed, so text reaches this field only from the
        // scanner; the on-screen keypad writes to searchContent instead.
        EditTextHelper.disableSoftInput(this, searchInput);
        if (searchInput == null) {
            return;
        }
        // Focus keeps scanner input landing in this field.
        searchInput.requestFocus();
        // The helper reports a scanned barcode. The code copies it into searchContent and starts a
        // search exactly as a keypad edit would, so both inputs share one search path.
        barcodeHelper = EditTextHelper.createBarcodeHelper(getOwnerContext(), searchInput, new BarcodeEditTextHelper.AfterTextChanged() {
            @Override
            public void afterTextChanged(String barcode) {
                barcodeHelper.reset();
                Logger.d("mBarCode = " + barcode);
                // 将条码填入搜索内容
                searchContent.setText(barcode);
                // 刷新搜索提示的显示状态
                refreshSearchState();
                // 触发一次模糊搜索
                fuzzySearchHelper.triggerSearch();
            }
        });
    }

    private void initResultList() {
        resultList = (RecyclerView) this.findViewById(R.id.rcv_search_result_list);
        resultAdapter = new CommodityArchiveSearchResultListAdapter(getOwnerContext(), R.layout.adapter_cashier_item_search_result_commodity_list,
                commodities);
        LinearLayoutManager manager = new LinearLayoutManager(getOwnerContext());
        // Horizontal orientation is why the end-of-list check below uses canScrollHorizontally.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL); // 水平排列
        resultList.addItemDecoration(new HorizantolRecyclerViewSpaceItemDecoration(
                1, SizeUtils.dp2px(res.getDimension(R.dimen.dp_12)), 0));
        resultList.setLayoutManager(manager);
        resultList.setAdapter(resultAdapter); // 设置适配器
        resultAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position indexes commodities directly, because the adapter is backed by the same
                // list. A null entry is ignored.
                CommodityArchivesModel baseCommodity = commodities.get(position);
                if (baseCommodity == null) {
                    return;
                }
                Logger.d("选择商品添加结果 " + baseCommodity.toString());
                if (resultCallback != null) {
                    resultCallback.onResult(baseCommodity);
                    // dismissOnSelect is true by default; when it is false, the dialog stays open
                    // for further picks.
                    if (dismissOnSelect) {
                        dismiss();
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        /**
         * 设置监听事件
         */
        resultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Fires on any scroll-state change once the list cannot move further right
                // (direction 1) and no request is pending. If all items fit on screen, any scroll
                // attempt qualifies, and search then stops if no further page exists.
                super.onScrollStateChanged(recyclerView, newState);
                // 列表为水平方向，判断是否已滑动到末尾
                if (!resultList.canScrollHorizontally(1) && canLoadMore) {
                    // 已经滑动到列表底部 执行加载更多逻辑
                    Logger.d("列表已经滑动到底部,开始加载更多");
                    loadNextPage();
                }
            }
        });
    }

    /**
     * The keypad writes into searchContent. After each change it refreshes the visibility state
     * and asks the fuzzy helper for a search.
     */
    private void initKeyBoard() {
        searchTipsLayout = (LinearLayout) this.findViewById(R.id.ll_search_user_tips);
        searchContent = (TextView) findViewById(R.id.tv_input_search_content);
        RelativeLayout keyboardParent = (RelativeLayout) findViewById(R.id.rl_search_keyboard);
        fuzzySearchHelper = new FuzzySearchFrequencyHelper(this);
        keyBoardView = new SearchKeyBoardViewUtil(keyboardParent) {
            @Override
            protected void onInputChanged() {
                refreshSearchState();
                // 触发一次模糊搜索
                fuzzySearchHelper.triggerSearch();
            }
        };
        // 设置目标
        keyBoardView.setTarget(searchContent);
    }

    private void refreshSearchState() {
        // Trimmed text decides the state; for example "  " counts as empty, so the tips show and
        // the text view hides.
        boolean isEmpty = TextUtils.isEmpty(searchContent.getText().toString().trim());
        searchTipsLayout.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        searchContent.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onStartSearch() {
        // 执行搜索逻辑
        String searchCondition = searchContent.getText().toString().trim();
        Logger.d("开始模糊查询商品 searchCondition = " + searchCondition);
        if (TextUtils.isEmpty(searchCondition)) {
            commodities.clear();
            resultAdapter.notifyDataSetChanged();
            return;
        }
        search(searchCondition, false);
    }

    /**
     * 执行加载下一页逻辑
     */
    private void loadNextPage() {
        // Reuses the current search text; search decides whether another page exists.
        search(searchContent.getText().toString().trim(), true);
    }

    /**
     * 搜索商品
     *
     * @param searchCondition 搜索条件
     * @param isLoadMore      是否为加载下一页
     */
    private void search(String searchCondition, boolean isLoadMore) {
        // 锁定 搜索 不允许重复搜索
        canLoadMore = false;
        // canLoadMore was just set false to block overlapping loads. A new search restarts at page
        // 1 with totalPages 0. Load-more advances only while queryPageIndex < totalPages and
        // otherwise unlocks and returns. For example, with 3 pages, after page 1 it requests pages
        // 2 and 3, then stops at 3 >= 3. Before the first reply, totalPages is 0, so load-more
        // stops at once.
        if (!isLoadMore) {
            queryPageIndex = 1;
            totalPages = 0;
        } else {
            if (queryPageIndex >= totalPages) {
                Logger.d("收银台模糊搜索商品，分页加载更多 ： 没有更多数据");
                // 没有更多数据了 解锁 不在进行下一页的加载
                canLoadMore = true;
                return;
            }
            queryPageIndex++;
            Logger.d("收银台模糊搜索商品，分页加载更多 ： queryPageIndex = " + queryPageIndex);
        }
        QueryCommodityByBarCodeOrNameParam param = new QueryCommodityByBarCodeOrNameParam();
        // The session's shop id is sent as a string.
        param.setShopId(String.valueOf(SessionManager.getInstance().getShopId()));
        param.setKey(searchCondition);
        param.setOnlySearchWeight(onlySearchWeight);
        param.setSize(PAGE_SIZE);
        param.setPage(queryPageIndex);
        // The reply arrives later through the success or fail callback, which clears the lock.
        presenter.queryCommodityByBarCodeOrName(param);
    }

    @Override
    public void queryCommodityByBarCodeOrNameSuccess(PageModel<CommodityArchivesModel> resultModel) {
        // 解锁 等待下次加载
        canLoadMore = true;
        // The lock is released before this check, so a null reply still allows later loads.
        if (resultModel == null) {
            return;
        }
        Logger.d("商品档案模糊搜索商品 result = " + resultModel);
        if (resultModel == null || resultModel.getList() == null) {
            ToastCommom.ToastShow(context, res.getString(R.string.cashier_text_scan_code_query_commodity_fail));
            return;
        }
        // A reply for a page other than the one last requested belongs to an earlier query.
        if (resultModel.getPageNum() != queryPageIndex) {
            return;
        }
        // totalPages comes from each accepted reply, which is what bounds later load-more
        // requests.
        totalPages = resultModel.getPages();
        // Page 1 replaces the list, and later pages append. For example, two pages of 20 give 40
        // items.
        if (resultModel.getPageNum() == 1) {
            commodities.clear();
        }
        commodities.addAll(resultModel.getList());
        resultAdapter.notifyDataSetChanged();
    }

    @Override
    public void queryCommodityByBarCodeOrNameFail(int code, String msg) {
        // 解锁 等待下次加载
        canLoadMore = true;
        // On failure the lock is released and the message shown, and queryPageIndex keeps the
        // value it was advanced to.
        ToastCommom.ToastShow(msg);
    }

    /**
     * 设置只搜索称重商品
     *
     * @param onlySearchWeight 是否只搜索称重商品
     */
    public void setOnlySearchWeight(boolean onlySearchWeight) {
        // Read in search when each request is built, and in the dismiss listener, so it must be
        // set before searching to affect the results.
        this.onlySearchWeight = onlySearchWeight;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_commodity_archives_search;
    }
}
