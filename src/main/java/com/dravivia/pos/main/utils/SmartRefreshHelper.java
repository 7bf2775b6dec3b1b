/*
 * Drives page-based pull-to-refresh and load-more on a SmartRefreshLayout. bindListeners makes a
 * pull reset to startPage and a load-more request curPage from the DataPageLoader. The caller then
 * reports the outcome, with handleData on success or finishLoading on failure. handleData chooses
 * between replacing and appending through the adapter, ends the layout's animation and advances
 * curPage, while isRefreshing records which gesture the pending result belongs to. setPageLoader
 * must be called before any load starts.
 */
package com.dravivia.pos.main.utils;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * SmartRefresh 工具类
 */
public class SmartRefreshHelper {
    private SmartRefreshLayout refreshLayout;
    private RefreshLoadAdapter adapter;
    private DataPageLoader pageLoader;

    /**
     * A page shorter than this is taken to be the last one.
     */
    private int pageSize = 20;
    private int curPage;
    private int startPage = 0;
    /**
     * Starts true so that the first handleData at startPage replaces the list.
     */
    private boolean isRefreshing = true;


    static {
        // Runs once when the class loads and sets ClassicsHeader as the default header creator for
        // SmartRefreshLayout.
        SmartRefreshLayout.setDefaultRefreshHeaderCreater(new DefaultRefreshHeaderCreater() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new ClassicsHeader(context);
            }
        });
    }

    public SmartRefreshHelper(SmartRefreshLayout refreshLayout, RefreshLoadAdapter loadAdapter) {
        this.refreshLayout = refreshLayout;
        this.adapter = loadAdapter;
    }

    public void setAdapter(RefreshLoadAdapter adapter) {
        this.adapter = adapter;
    }

    public void triggerAutoLoad() {
        // Triggers the layout's own refresh or load-more, which then calls the listeners from
        // bindListeners, so those must be bound first.
        if (refreshLayout.isEnableRefresh()) {
            refreshLayout.autoRefresh();
        } else {
            refreshLayout.autoLoadmore();
        }
    }

    /**
     * 重新刷新列表数据
     */
    public void reload() {
        isRefreshing = true;
        // Same reset as the pull listener, but without showing the refresh animation.
        curPage = startPage;
        pageLoader.startLoadData(curPage);
    }

    public static SmartRefreshHelper create(SmartRefreshLayout refreshLayout, RefreshLoadAdapter loadAdapter) {
        return new SmartRefreshHelper(refreshLayout, loadAdapter);
    }

    /**
     * 设置是否启用下拉刷新
     */
    public SmartRefreshHelper setRefreshEnabled(boolean enabled) {
        refreshLayout.setEnableRefresh(enabled);
        return this;
    }

    public SmartRefreshHelper setPageLoader(DataPageLoader pageLoader) {
        this.pageLoader = pageLoader;
        return this;
    }

    public SmartRefreshHelper setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public SmartRefreshHelper setStartPage(int startPage) {
        this.startPage = startPage;
        // Also resets curPage so the next load starts from the new first page.
        this.curPage = startPage;
        return this;
    }

    public int getCurPage() {
        return curPage;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public boolean isRefreshing() {
        return isRefreshing;
    }

    public SmartRefreshHelper bindListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isRefreshing = true;
                curPage = startPage;
                pageLoader.startLoadData(curPage);
                Logger.d(" onRefresh " + isRefreshing + " curPage" + curPage);
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Load-more keeps curPage, which handleData has already advanced past the last
                // loaded page.
                isRefreshing = false;
                pageLoader.startLoadData(curPage);

            }
        });
        return this;
    }

    public <T> void handleData(List<T> list) {
        Logger.d(" handleData" + isRefreshing + " curPage" + curPage);

        // Example with startPage 0 and pageSize 20: a refresh returns 20 items, so the list is
        // replaced, load-more stays open and curPage becomes 1. A load-more then returns 7 items,
        // so they are appended, no-more-data is set and curPage becomes 2.
        if (isRefreshing && curPage == startPage) {
            replaceListData(list);
        } else {
            appendData(list);
        }
        // Incremented after every successful page, including an empty one.
        curPage++;
        Logger.d("finish handleData" + isRefreshing + " curPage" + curPage);
    }


    private <T> void appendData(List<T> list) {
        //判断数据是否小于分页大小 表示已加载全部
        if (list.size() >= pageSize) {
            refreshLayout.finishLoadmore();
        } else {
            refreshLayout.finishLoadmoreWithNoMoreData();
        }
        adapter.addData(list);
        isRefreshing = false;
    }

    private <T> void replaceListData(List<T> list) {

        if (list.size() >= pageSize) {
            refreshLayout.finishRefresh();
            refreshLayout.setLoadmoreFinished(false);
        } else {
            // A zero delay ends the refresh at once. Marking load-more finished stops further page
            // requests when the first page is short, which includes an empty list.
            refreshLayout.finishRefresh(0);
            refreshLayout.setLoadmoreFinished(true);
        }
        adapter.replaceData(list);
        isRefreshing = false;

    }

    public void finishLoading() {
        // Uses the same test as handleData to end the matching animation in a failed state.
        // curPage is left unchanged, so a retry loads the same page.
        if (curPage == startPage && isRefreshing) {
            refreshLayout.finishRefresh(false);
        } else {
            refreshLayout.finishLoadmore(false);
        }
    }


    /**
     * 刷新声明 Adapter
     */
    public interface RefreshLoadAdapter {

        //替换数据
        void replaceData(List data);

        //加载更多数据
        void addData(List data);

    }


    /**
     * 数据加载接口
     */
    public interface DataPageLoader<T> {

        void startLoadData(int page);
    }
}
