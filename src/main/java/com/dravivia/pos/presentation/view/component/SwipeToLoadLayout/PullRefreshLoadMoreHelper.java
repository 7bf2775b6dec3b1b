/*
 * Coordinates a SwipeToLoadLayout, a list view, an optional footer and an optional empty view to
 * run paged loading. Callers set the parts and options through chained setters and then call
 * apply. apply installs the layout's refresh and load-more listeners and a touch listener that
 * detects an upward drag; for a RecyclerView it can also add an auto-load scroll listener and an
 * EmptyViewWrapper. pageIndex starts at 1, resets to 1 on refresh, grows on each load-more and
 * steps back on error, while totalPages comes from loaded data. Results are reported through
 * onPageLoaded, onListLoaded or onLoadError, which append through IAdapter and stop the matching
 * spinner.
 */
package com.dravivia.pos.presentation.view.component.SwipeToLoadLayout;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.orhanobut.logger.Logger;
import com.dravivia.pos.domain.model.PageModel;

import java.util.List;

public class PullRefreshLoadMoreHelper {

    private static final String TAG = "PullRefreshLoadMoreHelp";

    private int pageSize = 20;
    private int pageIndex = 1;
    /**
     * Zero until data arrives, so a load-more before any page is loaded goes straight to no more
     * data (pageIndex 2 > 0).
     */
    private int totalPages =0;
    private boolean autoLoadMore = false;

    private int lastTouchY = 0;
    /**
     * Set by the touch listener when a drag moves up more than 100 px; read by the scroll listener
     * and cleared when a load-more starts.
     */
    private boolean loadMoreTriggered = false;
    private boolean firstTouchMove = true;

    private boolean refreshEnabled;
    private boolean loadMoreEnabled;

    private View listView;
    private SwipeToLoadLayout swipeLayout;
    private LoadMoreFooterView footerView;
    private View emptyView;
    private EmptyViewWrapper emptyViewWrapper;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private IAdapter adapter;

    /**
     * Reads autoLoadMore, emptyView and refreshEnabled (for the layout) only here, so set them
     * before calling. It returns early with no swipe layout, and with no list view it skips the
     * touch, scroll and empty-view wiring. The two listener fields are read when events fire, so
     * they may still change afterwards.
     */
    public PullRefreshLoadMoreHelper apply(){
        if(swipeLayout == null) return this;

        swipeLayout.setRefreshEnabled(refreshEnabled);
        swipeLayout.setLoadMoreEnabled(loadMoreEnabled);
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                reset();// 重新设置pageIndex从1开始，重新加载

                // The footer returns to the loading area so a list that showed no more data can
                // page again.
                if(footerView != null)
                    footerView.setHasMore(true);

                if(refreshListener != null)
                    refreshListener.onRefresh();
            }
        });

        swipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Clears the drag flag so onScrolled does not start another load for the same
                // drag.
                loadMoreTriggered = false;
                // pageIndex advances before the check; e.g. totalPages 3 and pageIndex 3 give 4 >
                // 3, so the footer shows no more data, the caller's listener is not called, and
                // pageIndex stays at 4.
                pageIndex++;
                if(pageIndex > totalPages)
                    showNoMoreData();
                else{
                    if(loadMoreListener != null)
                        loadMoreListener.onLoadMore();
                }
            }
        });

        if(listView == null) return this;

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        lastTouchY = (int)event.getY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // The baseline is taken again at the first move of each gesture, so the
                        // offset is measured from where movement began rather than from the down
                        // point.
                        if(firstTouchMove){
                            firstTouchMove = false;
                            lastTouchY = (int)event.getY();
                        }

                        int offsetY = (int)event.getY() - lastTouchY;
                        // A negative offset means the finger moved up; e.g. moving from y = 600 to
                        // y = 450 gives -150, which exceeds 100 and marks load-more, while a later
                        // position at -80 clears it.
                        if(offsetY < 0 && Math.abs(offsetY)>100){
                            loadMoreTriggered = true;
                        }else{
                            loadMoreTriggered = false;
                        }

                        break;

                    case MotionEvent.ACTION_UP:
                        lastTouchY = 0;
                        firstTouchMove = true;
                        break;

                    default:
                        break;
                }

                // Touches are consumed while a refresh runs, which blocks list scrolling;
                // otherwise the list handles them normally.
                return swipeLayout.isRefreshing();
            }
        });

        if(listView instanceof RecyclerView && autoLoadMore){
            RecyclerView recyclerView = (RecyclerView) listView;
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // When the layout's own refresh is disabled, reaching the top while a fling
                    // settles acts as a refresh: the list is cleared, paging restarts at 1 and the
                    // refresh listener fires, but the footer state is not reset.
                    if(!refreshEnabled && !recyclerView.canScrollVertically(-1) && newState == RecyclerView.SCROLL_STATE_SETTLING){
                        Logger.d(TAG + " 列表已经滑动到顶部");
                        reset();
                        if(refreshListener != null)
                            refreshListener.onRefresh();
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // loadMore only puts the layout into its loading state; paging advances in the
                    // layout's load-more listener above.
                    if(!recyclerView.canScrollVertically(1) && loadMoreTriggered){
                        Logger.d(TAG + " 列表已经滑动到底部,开始加载更多");
                        loadMore();
                    }
                }
            });
        }

        // The list's adapter must already be set here, because EmptyViewWrapper reads it once when
        // it is created.
        if(listView instanceof RecyclerView && emptyView != null){
            emptyViewWrapper = new EmptyViewWrapper();
            emptyViewWrapper.setRecyclerView((RecyclerView) listView);
            emptyViewWrapper.setEmptyView(emptyView);
            emptyViewWrapper.attach();
        }

        return this;
    }

    public PullRefreshLoadMoreHelper setListView(View listView){
        this.listView = listView;
        return this;
    }

    public PullRefreshLoadMoreHelper setSwipeLayout(SwipeToLoadLayout swipeToLoadLayout){
        this.swipeLayout =swipeToLoadLayout;
        return this;
    }

    public PullRefreshLoadMoreHelper setFooterView(LoadMoreFooterView footerView){
        this.footerView = footerView;
        return this;
    }

    public PullRefreshLoadMoreHelper setRefreshEnabled(boolean enabled){
        refreshEnabled = enabled;
        return this;
    }

    public PullRefreshLoadMoreHelper setLoadMoreEnabled(boolean enabled){
        loadMoreEnabled = enabled;
        // Unlike the other setters, this also updates an already-configured layout immediately.
        if(swipeLayout != null) swipeLayout.setLoadMoreEnabled(loadMoreEnabled);
        return this;
    }

    public PullRefreshLoadMoreHelper setRefreshListener(OnRefreshListener listener){
        refreshListener = listener;
        return this;
    }

    public PullRefreshLoadMoreHelper setLoadMoreListener(OnLoadMoreListener listener){
        loadMoreListener = listener;
        return this;
    }

    public PullRefreshLoadMoreHelper setAdapter(IAdapter adapter){
        this.adapter = adapter;
        return this;
    }

    public PullRefreshLoadMoreHelper setEmptyView(View emptyView){
        this.emptyView = emptyView;
        return this;
    }

    public PullRefreshLoadMoreHelper setAutoLoadMore(boolean auto){
        autoLoadMore = auto;
        return this;
    }


    public PullRefreshLoadMoreHelper setPageSize(int pageSize){
        this.pageSize = pageSize;
        return this;
    }

    public PullRefreshLoadMoreHelper setTotalPages(int total){
        this.totalPages = total;
        return this;
    }

    /**
     * totalPages is updated even when nothing can be appended because the adapter or its list is
     * null.
     */
    public void addPage(PageModel pageModel){
        setTotalPages(pageModel.getPages());

        if(adapter != null && adapter.getAdapterDates() != null){
            adapter.getAdapterDates().addAll(pageModel.getList());
            adapter.notifyChange();
        }
    }

    public void addList(List list){
        // A plain list counts as one page, so any later load-more shows no more data.
        setTotalPages(1);

        if(adapter != null && adapter.getAdapterDates() != null){
            adapter.getAdapterDates().addAll(list);
            adapter.notifyChange();
        }
    }

    public void refresh(){
        setRefreshing(true);
    }

    private void loadMore(){
        setLoadingMore(true);
    }

    public void stopRefresh(){
        setRefreshing(false);
    }

    /**
     * Used after a page beyond the first arrives; keeps the footer in its has-more state.
     */
    private void finishLoadMore(){
        footerView.setHasMore(true);
        setLoadingMore(false);
    }

    private void showNoMoreData(){
        footerView.setHasMore(false);
        setLoadingMore(false);
    }

    private void stopLoadingMore(){
        setLoadingMore(false);
    }

    public void onLoadError(){
        onLoadErrorWithEmpty(true);
    }

    /**
     * Steps pageIndex back so the failed page is requested again next time; e.g. a failed page 3
     * leaves 2, while a failed first page stays at 1. With emptyEnabled false, the adapter
     * notification below leaves the empty view unchanged.
     */
    public void onLoadErrorWithEmpty(boolean emptyEnabled){
        if(emptyViewWrapper != null)
            emptyViewWrapper.setEmptyEnabled(emptyEnabled);

        if(pageIndex > 1) pageIndex--;
        setRefreshing(false);
        setLoadingMore(false);
        if(adapter != null) adapter.notifyChange();
    }

    /**
     * The pageIndex on arrival picks the spinner to stop: 1 means a refresh or first load, and
     * anything higher means a load-more.
     */
    public void onPageLoaded(PageModel pageModel){
        if(emptyViewWrapper != null){
            emptyViewWrapper.setEmptyEnabled(true);
        }

        addPage(pageModel);

        if(pageIndex == 1){
            stopRefresh();
        }else{
            finishLoadMore();
        }
    }

    /**
     * Unlike onPageLoaded, this leaves the empty-view flag as it was.
     */
    public void onListLoaded(List list){
        addList(list);

        if(pageIndex == 1){
            stopRefresh();
        }else{
            finishLoadMore();
        }
    }

    private void setLoadingMore(boolean loadingMore){
        if(swipeLayout != null) swipeLayout.setLoadingMore(loadingMore);
    }

    private void setRefreshing(boolean refreshing){
        if(swipeLayout != null) swipeLayout.setRefreshing(refreshing);
    }

    /**
     * pageIndex resets even without an adapter. The empty view is disabled before clearing so the
     * clearing notification leaves it unchanged; onPageLoaded or an error turns it back on.
     */
    private void reset(){
        pageIndex = 1;
        if(adapter != null && adapter.getAdapterDates() != null){
            if(emptyViewWrapper != null)
                emptyViewWrapper.setEmptyEnabled(false);

            adapter.getAdapterDates().clear();
            adapter.notifyChange();
        }
    }

    /**
     * Stops both spinners and disables the empty view through the error path; that path's
     * pageIndex decrement is then overridden when reset sets it to 1, clears the list and the
     * footer returns to has-more.
     */
    public void resetPageIndex(){
        onLoadErrorWithEmpty(false);
        reset();
        if(footerView != null) footerView.setHasMore(true);
    }

    public int getPageIndex(){
        return pageIndex;
    }

    public boolean isRefreshing(){
        if(swipeLayout != null) return swipeLayout.isRefreshing();
        return false;
    }

    /**
     * getAdapterDates must return the list the adapter displays, because items are added to and
     * cleared from it directly, and notifyChange must refresh the view afterwards.
     */
    public interface IAdapter{
        List getAdapterDates();
        void notifyChange();
    }
}
