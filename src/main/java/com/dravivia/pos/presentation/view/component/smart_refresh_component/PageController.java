/*
 * Tracks page numbers and the accumulated item list for a RefreshLayout that uses pull-to-refresh
 * and load-more. Configure it with the chained setters, then call build. build throws if no layout
 * was set, pushes the enabled flags and registers handleRefresh and handleLoadMore. Those handlers
 * reset or increment pageNum and call the caller's listener. The caller reports the result back
 * through onPageLoaded or onLoadFailed, which use isFirstPage to choose between replacing and
 * appending, update the layout's finish or no-more-data state, and fire the adapter listener.
 * getList returns the one list that is cleared and refilled, so an adapter built on it sees every
 * update.
 */
package com.dravivia.pos.presentation.view.component.smart_refresh_component;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.network.bean.PageModel;

import java.util.ArrayList;
import java.util.List;

public class PageController<T> {

    public static final int DEFAULT_PAGE_SIZE = 20;
    public static final int MAX_PAGE_SIZE = 9999;
    public static final int FIRST_PAGE_NUM = 1;

    /**
     * Must be set before build, resetToFirstPage, onPageLoaded or onLoadFailed, because those use
     * it without a null check.
     */
    private RefreshLayout refreshLayout;

    private boolean refreshEnabled;
    private boolean loadMoreEnabled;

    private OnAdapterNotifyListener adapterNotifyListener;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    /**
     * 1-based number of the page being requested or last loaded. Callers read it with getPageNum
     * when fetching.
     */
    private int pageNum = FIRST_PAGE_NUM;
    private int pageSize = DEFAULT_PAGE_SIZE;
    /**
     * Only applyRefreshData sets this, and only from a first page that has items. Until then it
     * stays 0, which isLastPage treats as the last page.
     */
    private int totalPages = 0;

    /**
     * Created once and never reassigned, so the reference from getList stays valid across
     * refreshes.
     */
    private List<T> list;

    public PageController() {
        list = new ArrayList<>();
    }

    /**
     * The setters only store values; nothing reaches the layout until build.
     */
    public PageController setRefreshLayout(RefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        return this;
    }

    public PageController setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
        return this;
    }

    public PageController setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        return this;
    }

    public PageController setRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public PageController setLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
        return this;
    }

    public PageController setAdapterNotifyListener(OnAdapterNotifyListener listener) {
        this.adapterNotifyListener = listener;
        return this;
    }

    public PageController setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public PageController build() {
        bindRefreshLayout();
        return this;
    }

    public void triggerAutoRefresh() {
        if (refreshLayout != null) {
            // Does nothing when no layout has been set.
            refreshLayout.autoRefresh(100, 300, 1f, false);
        }
    }

    /**
     * Also clears the layout's no-more-data flag so load-more works again. totalPages and the list
     * stay unchanged until the next onPageLoaded.
     */
    public void resetToFirstPage() {
        pageNum = FIRST_PAGE_NUM;
        refreshLayout.setNoMoreData(false);
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public List<T> getList() {
        return list;
    }

    public boolean isFirstPage() {
        return pageNum == FIRST_PAGE_NUM;
    }

    /**
     * For example, with pages = 5 this becomes true once pageNum reaches 5. While totalPages is
     * still 0 it is true on any page.
     */
    public boolean isLastPage() {
        return pageNum == totalPages || totalPages == 0;
    }

    /**
     * Call this after each fetch. While pageNum is still 1 the list is replaced; otherwise the
     * page is appended. A null model is treated as no data.
     */
    public void onPageLoaded(PageModel<T> pageModel) {
        if (isFirstPage()) {
            applyRefreshData(pageModel);
        } else {
            applyLoadMoreData(pageModel);
        }
    }

    /**
     * Uses the same first-page test as onPageLoaded. For example, a failed page 3 drops pageNum
     * back to 2, so the next load-more asks for page 3 again.
     */
    public void onLoadFailed() {
        if (isFirstPage()) {
            //首页加载失败,设置不能加载更多.
            refreshLayout.setNoMoreData(true);
        } else {
            //加载更多失败,打回页数,可再次加载
            refreshLayout.finishLoadMore();
            pageNum--;
        }
    }

    private void bindRefreshLayout() {

        // Fails at build time rather than later, because the other calls use refreshLayout
        // unguarded.
        if (refreshLayout == null) {
            throw new RuntimeException("RefreshLayout is null... ");
        }

        refreshLayout.setEnableRefresh(refreshEnabled);
        refreshLayout.setEnableLoadMore(loadMoreEnabled);

        refreshLayout.setOnRefreshListener(this::handleRefresh);
        refreshLayout.setOnLoadMoreListener(this::handleLoadMore);
    }

    /**
     * Without a refresh listener the pull does nothing here, and pageNum is not reset.
     */
    private void handleRefresh(RefreshLayout refreshLayout) {
        if (refreshListener != null) {
            //下拉刷新,加载第一页.
            pageNum = FIRST_PAGE_NUM;
            refreshLayout.setNoMoreData(false);
            refreshListener.onRefresh();
        }
    }

    /**
     * For example, with totalPages 5 and pageNum 2, pageNum becomes 3 before onLoadMore, so the
     * caller fetches page 3 through getPageNum. At pageNum 5 the layout is told there is no more
     * data instead.
     */
    private void handleLoadMore(RefreshLayout refreshLayout) {
        if (loadMoreListener != null) {
            if (isLastPage()) { //已经是最后一页了
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                //上拉加载更多,增加页码
                pageNum++;
                loadMoreListener.onLoadMore();
            }
        }
    }

    /**
     * Clears the existing list rather than replacing it, so the adapter's reference stays valid.
     * With items, the page count comes from the response. For example, pages = 1 makes isLastPage
     * true, so no-more-data is set instead of just finishing the refresh.
     */
    private void applyRefreshData(PageModel<T> pageModel) {
        list.clear();
        if (pageModel != null && !CollectionUtil.isEmpty(pageModel.getList())) {
            totalPages = pageModel.getPages();
            list.addAll(pageModel.getList());

            //当前数据若已是最后一页,则设置不能加载更多.
            if (isLastPage()) {
                refreshLayout.setNoMoreData(true);
            } else {
                refreshLayout.finishRefresh();
            }
        } else {
            //没有数据,设置不能加载更多.
            refreshLayout.setNoMoreData(true);
        }

        // The adapter is notified on every path, including an empty result, so a cleared list is
        // redrawn as empty.
        if (adapterNotifyListener != null) {
            adapterNotifyListener.onNotify();
        }
    }

    /**
     * totalPages is not updated here, so the count from the first page decides isLastPage for
     * every later page.
     */
    private void applyLoadMoreData(PageModel<T> pageModel) {
        if (pageModel == null) {
            refreshLayout.setNoMoreData(true);
        } else if (CollectionUtil.isEmpty(pageModel.getList())) {
            //越上拉越空,打回页数,设置不能加载更多.
            pageNum--;
            refreshLayout.setNoMoreData(true);
        } else {
            list.addAll(pageModel.getList());
            //当前数据是最后一页,则设置不能加载更多.
            if (isLastPage()) {
                refreshLayout.setNoMoreData(true);
            } else {
                refreshLayout.finishLoadMore();
            }
        }

        if (adapterNotifyListener != null) {
            adapterNotifyListener.onNotify();
        }
    }

    /** 刷新list成功后提供外部回调接口: 用来通知adapter刷新界面 */
    public interface OnAdapterNotifyListener {

        void onNotify();
    }

    /** 下拉刷新的回调监听 */
    public interface OnRefreshListener {

        /**
         * Called after pageNum is reset to 1. The controller learns the result only when the
         * caller then calls onPageLoaded or onLoadFailed.
         */
        void onRefresh();
    }

    /** 上拉加载的回调监听 */
    public interface OnLoadMoreListener {

        /**
         * Called after pageNum is incremented; the new number is available from getPageNum.
         */
        void onLoadMore();
    }
}
