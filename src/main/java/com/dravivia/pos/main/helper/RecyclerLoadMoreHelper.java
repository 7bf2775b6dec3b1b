/*
 * Adds paging by scrolling up to a RecyclerView whose CommonAdapter holds one item type. The
 * adapter is wrapped in LoadMoreWrapper2 and a scroll listener is attached; reaching the bottom
 * advances pageIndex and calls the subclass's requestPage. The subclass then answers with
 * onPageLoaded or onLoadError. canLoadMore gates this cycle so only one page request is in flight,
 * and totalPages, learned from each result, stops paging past the last page.
 */
package com.dravivia.pos.main.helper;

import android.support.v7.widget.RecyclerView;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.PageModel;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.util.List;

/**
 * 此抽象类可以对 RecyclerView 的常用setAdapter方法进行扩展，仅适用于adapter值保存一种Javabean类型
 * 实现了上拉加载的业务逻辑，子类需实现requestPage分页请求方法
 * onPageLoaded 方法请求结束后调用，处理返回结果
 * notifyDataChanged 方法保证数据变化后通知
 */

public abstract class RecyclerLoadMoreHelper<T> {

    /**
     * The caller's adapter, whose data list is edited directly. Changes are shown by refreshing
     * the wrapper, not this adapter.
     */
    private CommonAdapter adapter;
    private RecyclerView recyclerView;
    private LoadMoreWrapper2 loadMoreWrapper; // 使用LoadMoreWrapper2

    private int pageSize = 20;
    /**
     * Starts at 1. requestPage implementations read it through getPageIndex to know which page to
     * fetch.
     */
    private int pageIndex = 1; //当前查询的页码
    /**
     * Starts at 0, so no load-more happens until setTotalPages or onPageLoaded supplies a count.
     * With totalPages 0, pageIndex goes 1 to 2, fails the check and returns to 1.
     */
    private int totalPages = 0; //总页数

    //上一次加载结束后才允许再次加载更多
    private boolean canLoadMore = true;
    private int footerLayoutId;
    boolean atBottom = false;

    public RecyclerLoadMoreHelper(RecyclerView recyclerView, CommonAdapter mAdapter) {
        this(recyclerView, mAdapter, 0);
    }

    public RecyclerLoadMoreHelper(RecyclerView recyclerView, CommonAdapter mAdapter, int headerMargin) {
        this.recyclerView = recyclerView;
        this.adapter = mAdapter;
        this.footerLayoutId = R.layout.adapter_item_load_moret;
        initLoadMore(headerMargin);
    }

    private void initLoadMore(int headerMargin) {
        //将适配器包装成支持上拉加载的适配器
        loadMoreWrapper = new LoadMoreWrapper2(adapter, headerMargin);
        loadMoreWrapper.setLoadMoreLayoutId(footerLayoutId);
        this.recyclerView.setAdapter(loadMoreWrapper); //绑定包装后的适配器
        //注册滚动事件
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
                // canScrollVertically(1) is false once the list cannot move further down, which is
                // taken as being at the bottom. The check runs on every scroll state change, and
                // canLoadMore keeps repeated events from starting a second request.
                boolean isSlidingToLast = recyclerView.canScrollVertically(1);
                atBottom = !isSlidingToLast;
                // 到底部且可以立即加载更多
                if (!isSlidingToLast && canLoadMore) {
                    Logger.d("列表已经滑动到底部,开始加载更多");
                    loadNextPage();
                }
            }
        });
    }

    // 手动调用更新adapter方法
    public void notifyDataChanged() {
        if (loadMoreWrapper != null) {
            loadMoreWrapper.notifyDataSetChanged();
        }
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    // 子类实现的更新数据方法
    public abstract void requestPage();

    // 上拉加载更多的具体逻辑
    private void loadNextPage() {
        // 判断是否可以立即加载更多
        if (!canLoadMore) {
            // 上次加载更多还未结束
            Logger.d("上次加载更多还未结束");
            return;
        }

        // pageIndex is incremented before the range check. Example: totalPages 3 and pageIndex 3
        // gives 4 > 3, so it is put back to 3 and the footer shows no more data.
        pageIndex++;

        //正在执行加载逻辑，直到回调返回数据---------------
        if (pageIndex > totalPages) {
            //提示没有更多数据
            Logger.d("没有更多数据");
            pageIndex--;
            loadMoreWrapper.setNoMoreData(true);
            return;
        } else {
            loadMoreWrapper.setNoMoreData(false);
        }
        Logger.d("加载更多 queryPageIndex = " + pageIndex);

        // canLoadMore is cleared before requestPage so scroll events during the request are
        // ignored. Only onPageLoaded with a non-null list, or onLoadError, sets it back to true.
        canLoadMore = false;

        //更新列表数据，这里直接调用抽象方法，要求实现类去调用请求逻辑
        requestPage();

    }

    // 根据分页查询结果更新列表
    public void onPageLoaded(List<T> originDatas, PageModel<T> result) {
        Logger.d("mLoadMoreHelper.getCurPageIndex() = " + getPageIndex());
        if (getPageIndex() == 0) {
            adapter.getDatas().clear();
        }

        // A null result or a null list is handled as a failure, so the page index is rolled back
        // through onLoadError.
        if (result != null && result.getList() != null) {
            adapter.getDatas().addAll(result.getList());

            //结束加载逻辑，设置可以发起下一次请求
            canLoadMore = true;
            notifyDataChanged();

            //保存总的页数
            Logger.d("result.getPages() = " + result.getPages());
            setTotalPages(result.getPages());

        } else {
            onLoadError();
        }
    }

    public void onLoadError() {
        Logger.d("mLoadMoreHelper.getCurPageIndex() = " + getPageIndex());

        // Rolls back the increment made by loadNextPage so the same page is requested again next
        // time. The index never drops below 1.
        if (pageIndex > 1) {
            pageIndex--;
        }

        canLoadMore = true;
        notifyDataChanged();
    }

    /**
     * 重置数据分页状态
     */
    public void reset() {
        // Returns to page 1 with no known total and an empty list. The next load-more only works
        // after a new page count arrives.
        pageIndex = 1;
        totalPages = 0;
        canLoadMore = true;
        loadMoreWrapper.setNoMoreData(false);
        adapter.getDatas().clear();
        loadMoreWrapper.notifyDataSetChanged();
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    private void doNothing() {}

}
