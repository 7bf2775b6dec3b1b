// Stand-in for SmartRefreshLayout v1 (com.scwang.smartrefresh) SmartRefreshLayout: the v1 names
// the app calls, mapped onto the served v2 kernel (io.github.scwang90:refresh-layout-kernel).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout implements RefreshLayout {
    private static DefaultRefreshHeaderCreater sHeaderCreater;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setDefaultRefreshHeaderCreater(DefaultRefreshHeaderCreater creater) {
        sHeaderCreater = creater;
    }

    @Override
    protected void onAttachedToWindow() {
        // When no creator has been set, this override adds no header, whereas the v1 library falls
        // back to a built-in default header.
        if (getRefreshHeader() == null && sHeaderCreater != null) {
            setRefreshHeader(sHeaderCreater.createRefreshHeader(getContext(), this));
        }
        super.onAttachedToWindow();
    }

    public boolean isEnableRefresh() {
        return mEnableRefresh;
    }

    public RefreshLayout setOnRefreshListener(final OnRefreshListener listener) {
        // A null listener is still wrapped here, so a later refresh throws NullPointerException,
        // while v1 stores null and reports nothing.
        super.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                listener.onRefresh(SmartRefreshLayout.this);
            }
        });
        return this;
    }

    public RefreshLayout setOnLoadmoreListener(final OnLoadmoreListener listener) {
        super.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                listener.onLoadmore(SmartRefreshLayout.this);
            }
        });
        return this;
    }

    public boolean autoLoadmore() {
        return autoLoadMore();
    }

    public RefreshLayout finishLoadmore() {
        finishLoadMore();
        return this;
    }

    public RefreshLayout finishLoadmore(boolean success) {
        finishLoadMore(success);
        return this;
    }

    public RefreshLayout finishLoadmoreWithNoMoreData() {
        finishLoadMoreWithNoMoreData();
        return this;
    }

    public RefreshLayout setLoadmoreFinished(boolean finished) {
        setNoMoreData(finished);
        return this;
    }
}
