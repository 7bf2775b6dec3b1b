/*
 * Connects a ZrcListView's pull-to-refresh and load-more gestures to a paged data source
 * (OnRefreshListener) and a list adapter (RefreshLoadAdapter). Configuration is chained through
 * the setters, then setup installs the header, footer and the two start listeners. Refresh asks
 * for firstPage and load-more asks for currentPage; the caller then returns each page through
 * handleData or handleRefresh, or signals a failure with onLoadError. isRefreshing and currentPage
 * together decide whether a result replaces or extends the list and which finish call the list
 * view gets.
 */
package com.dravivia.pos.main.helper;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.LogUtils;
import com.dravivia.common.android.common.view.zrclistview.SimpleFooter;
import com.dravivia.common.android.common.view.zrclistview.SimpleHeader;
import com.dravivia.common.android.common.view.zrclistview.ZrcListView;
import com.dravivia.pos.R;

import java.util.List;

/**
 * Description:ZrcListView 下拉刷新和分页加载封装
 */

public class ZrcListViewRefreshViewHelper {
    private ZrcListView listView;
    private RefreshLoadAdapter adapter;

    private OnRefreshListener refreshListener;

    private int pageSize = 20;
    /**
     * The next page to ask for. A refresh sets it to firstPage and each handled result moves it up
     * by one.
     */
    private int currentPage;
    private int firstPage = 0; //刷新时请求的第一页编号

    /**
     * Set to true by a refresh start and to false by a load-more start. It picks which finish or
     * fail call onLoadError makes.
     */
    private boolean isRefreshing; //是否是在刷新活动中

    private SimpleHeader header;
    private SimpleFooter footer;


    public ZrcListViewRefreshViewHelper(ZrcListView listView, RefreshLoadAdapter adapter){
        this.listView = listView;
        this.adapter = adapter;
    }

    // helper 的 factory 方法
    public static ZrcListViewRefreshViewHelper create(ZrcListView listView, RefreshLoadAdapter adapter){
        return new ZrcListViewRefreshViewHelper(listView, adapter);
    }



    public ZrcListViewRefreshViewHelper setPageSize(int pageSize){
        this.pageSize = pageSize;
        return this;
    }

    public ZrcListViewRefreshViewHelper setFirstPage(int firstLoadPageIndex){
        this.firstPage = firstLoadPageIndex;
        return this;
    }


    public ZrcListViewRefreshViewHelper setHeader(SimpleHeader header){
        this.header = header;
        return this;
    }

    public ZrcListViewRefreshViewHelper setFooter(SimpleFooter footer){
        this.footer = footer;
        return this;
    }


    // 数据请求模块的监听器
    public ZrcListViewRefreshViewHelper setRefreshListener(OnRefreshListener onRefreshListener) {
        this.refreshListener = onRefreshListener;
        return this;
    }

    public void setCurrentPage(int currentPage){
        this.currentPage = currentPage;
    }


    /**
     * 标记当前正在刷新
     */
    public void markRefreshing(){
        this.isRefreshing = true;
    }


    // 处理下拉刷新的数据
    public <T> void handleRefresh(List<T> newData){
        // Sets the page to firstPage, so the refresh result replaces the list.
        setCurrentPage(firstPage);
        // Setting the flag here, rather than relying on the refresh start listener, makes the
        // result replace the list even when it arrives before that listener has set the flag.
        isRefreshing = true;
        handleData(newData);
    }


    // 处理数据请求返回的数据
    public <T> void handleData(List<T> newData){
        Logger.d(" handleData" + isRefreshing);
        // Both conditions are needed: after a refresh the flag stays true until a load-more
        // begins, but currentPage has already moved past firstPage, so later pages still append.
        if (isRefreshing && currentPage == firstPage){
            Log.e("handleData","handleData");
            listView.setRefreshSuccess();
            this.replaceData(newData);
        }else {
            listView.setLoadMoreSuccess();
            appendData(newData);
        }
        // Example with firstPage 0 and pageSize 20: a refresh with 20 items replaces the list and
        // currentPage becomes 1. A load-more then asks for page 1, and if 7 items come back they
        // are appended, load-more stops (7 < 20) and currentPage becomes 2.
        currentPage ++;
    }


    public void onLoadError() {
        // currentPage is not moved on failure, so the next load-more asks for the same page again.
        if (isRefreshing){
            listView.setRefreshFail();
        }else {
            listView.stopLoadMore();
        }
    }

    public void startRefresh(){
        listView.refresh();
        isRefreshing = true;
    }

    private <T> void appendData(List<T> newData){
        // A short page means the source is exhausted, so load-more is stopped before the items are
        // added.
        if (newData.size() < pageSize){
            listView.stopLoadMore();
        }
        adapter.addData(newData);
    }


    private <T> void replaceData(List<T> newData){
        LogUtils.d("onRefresh");
        // Only a full first page turns load-more on, and it attaches the footer. A shorter refresh
        // result leaves load-more off.
        if (newData.size() >=pageSize ){
            LogUtils.d("content: size" + newData.size());
            if (footer != null){
                listView.setFootable(footer);
            }
            listView.startLoadMore();
        }
        adapter.setNewData(newData);
    }

    /**
     * 初始化头部、底部以及刷新/加载更多的监听
     *
     * @return Instance of this for function chaining.
     */
    public ZrcListViewRefreshViewHelper setup() {

        Context context = listView.getContext();

        if (header == null) {
            header = new SimpleHeader(context);
            header.setTextColor(ContextCompat.getColor(context, R.color.refresh_text_color));
            header.setCircleColor(ContextCompat.getColor(context, R.color.refresh_circle_color));
        }
        // The footer is not attached here; replaceData attaches it once a full first page arrives.
        listView.setHeadable(header);
        if (footer == null) {
            footer = new SimpleFooter(context);
            footer.setCircleColor(ContextCompat.getColor(context, R.color.refresh_circle_color));
        }

        listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                //do the refresh data retrieve work here
                LogUtils.d("--onStart -- refresh");
                if (refreshListener == null){
                    return;
                }

                currentPage = firstPage;
                refreshListener.onRefresh(currentPage);
                // The flag is set only after onRefresh returns. A listener that answers
                // synchronously should use handleRefresh, which sets the flag itself.
                isRefreshing  = true;
            }
        });

        listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                //do the load_more data retrieve work here
                LogUtils.d("--onStart -- loadMore");
                if (refreshListener == null){
                    return;
                }
                refreshListener.onLoadMore(currentPage);
                // Cleared after the request, so handleData and onLoadError treat the coming result
                // as a load-more.
                isRefreshing = false;
            }
        });
        return this;
    }

    /**
     * 从第一页重新请求数据
     */
    public void requestRefresh(){
        //do the refresh data retrieve work here
        LogUtils.d("--onStart -- refresh");
        if (refreshListener == null){
            return;
        }

        currentPage = firstPage;
        refreshListener.onRefresh(currentPage);
        isRefreshing  = true;
    }

    public interface RefreshLoadAdapter {
        void addData(List newData);
        void setNewData(List newData);
    }

    public interface OnRefreshListener{
        /**
         * Receives the page number to load. For a refresh it is always the configured firstPage.
         */
        void onRefresh(int firstPage);
        void onLoadMore(int pageIndex);
    }


}
