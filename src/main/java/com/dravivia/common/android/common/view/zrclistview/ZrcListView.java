/*
 * ListView with a drag-to-reveal header and an auto-triggered footer. onTouchEvent turns downward
 * drags at the top of the list into header height, and on release either calls refresh or
 * collapses the header. The caller ends a refresh with setRefreshSuccess or setRefreshFail, after
 * which the result label shows for half a second. Every scroll and layout pass runs checkLoadMore,
 * which fires the load-more listener once the last row is visible and then waits until
 * setLoadMoreSuccess, startLoadMore or stopLoadMore clears loadingMore. The flags refreshing,
 * loadingMore and pulling keep these paths from overlapping.
 */
package com.dravivia.common.android.common.view.zrclistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 支持下拉刷新和上拉加载更多的 ListView。
 * 下拉头部超过刷新高度后松开开始刷新（OnRefreshStartListener），用 setRefreshSuccess/Fail 结束；
 * startLoadMore 开启加载更多，滚到底部时回调 OnLoadMoreStartListener，setLoadMoreSuccess 结束本次，stopLoadMore 关闭
 */
public class ZrcListView extends ListView {

    /**
     * Milliseconds the success or failure label stays before the header collapses.
     */
    private static final long RESULT_SHOW_TIME = 500L;
    /**
     * The header grows by half the finger travel, so a 100 px drag adds 50 px.
     */
    private static final float PULL_RATIO = 0.5f;

    private SimpleHeader header;
    private SimpleFooter footer;
    private OnStartListener refreshStartListener;
    private OnStartListener loadMoreStartListener;

    private boolean refreshing;
    private boolean loadMoreEnabled;
    private boolean loadingMore;
    /**
     * -1 means no pointer position is recorded; the next ACTION_MOVE then starts from its own
     * position.
     */
    private float lastY = -1;
    /**
     * True while a drag is resizing the header. It also blocks the delayed collapse in
     * finishRefresh.
     */
    private boolean pulling;

    public ZrcListView(Context context) {
        this(context, null);
    }

    public ZrcListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public ZrcListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnStartListener {
        void onStart();
    }

    public void setOnRefreshStartListener(OnStartListener listener) {
        this.refreshStartListener = listener;
    }

    public void setOnLoadMoreStartListener(OnStartListener listener) {
        this.loadMoreStartListener = listener;
    }

    public void setHeadable(SimpleHeader headable) {
        if (header == headable) {
            return;
        }
        if (header != null) {
            removeHeaderView(header);
        }
        header = headable;
        // Added as non-selectable with no data, so the header is not a clickable list item.
        addHeaderView(header, null, false);
    }

    public void setFootable(SimpleFooter footable) {
        if (footer == footable) {
            return;
        }
        if (footer != null) {
            removeFooterView(footer);
        }
        footer = footable;
        addFooterView(footer, null, false);
        // A footer attached after startLoadMore or stopLoadMore picks up the current setting.
        footer.setShown(loadMoreEnabled);
    }

    /**
     * 显示刷新状态并开始刷新
     */
    public void refresh() {
        // A second call during a refresh is ignored, so the listener fires once per refresh.
        if (refreshing) {
            return;
        }
        refreshing = true;
        if (header != null) {
            // Opens the header to exactly the threshold height and jumps to position 0 so it is
            // visible. This lets refresh run without any drag.
            header.setVisibleHeight(header.getRefreshHeight());
            header.setState(SimpleHeader.STATE_REFRESHING);
            setSelection(0);
        }
        if (refreshStartListener != null) {
            refreshStartListener.onStart();
        }
    }

    public void setRefreshSuccess() {
        finishRefresh(SimpleHeader.STATE_SUCCESS);
    }

    public void setRefreshFail() {
        finishRefresh(SimpleHeader.STATE_FAIL);
    }

    private void finishRefresh(int resultState) {
        refreshing = false;
        // refreshing is cleared first, so touch handling and load-more resume even when there is
        // no header or it is already collapsed.
        if (header == null || header.getVisibleHeight() == 0) {
            return;
        }
        header.setState(resultState);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the collapse if a new refresh or drag began during the delay, since that
                // would hide a header that is in use.
                if (!refreshing && !pulling) {
                    header.setVisibleHeight(0);
                    header.setState(SimpleHeader.STATE_IDLE);
                }
            }
        }, RESULT_SHOW_TIME);
    }

    /**
     * 开启加载更多
     */
    public void startLoadMore() {
        loadMoreEnabled = true;
        // Also clears a pending load, so the next time the bottom is reached the load fires again.
        loadingMore = false;
        if (footer != null) {
            footer.setShown(true);
            footer.setLoading(false);
        }
    }

    /**
     * 关闭加载更多（没有更多数据）
     */
    public void stopLoadMore() {
        loadMoreEnabled = false;
        loadingMore = false;
        if (footer != null) {
            footer.setShown(false);
            footer.setLoading(false);
        }
    }

    /**
     * 本次加载完成，可以继续加载下一页
     */
    public void setLoadMoreSuccess() {
        loadingMore = false;
        if (footer != null) {
            footer.setLoading(false);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        checkLoadMore();
    }

    @Override
    protected void layoutChildren() {
        // Also runs after layout, so a new adapter, or a list short enough to show its last row,
        // triggers loading without any scroll.
        super.layoutChildren();
        checkLoadMore();
    }

    /**
     * 列表滚到最后一项并且开启了加载更多时开始加载
     */
    private void checkLoadMore() {
        // A refresh in progress or a load already running blocks another load.
        if (!loadMoreEnabled || loadingMore || refreshing || loadMoreStartListener == null) {
            return;
        }
        int count = getCount();
        // getCount includes header and footer views, so at least one data row is required.
        // Example: one header, one footer and 10 rows give 12, and loading starts once position
        // 11, the footer, is visible.
        if (count > getHeaderViewsCount() + getFooterViewsCount() && getLastVisiblePosition() >= count - 1) {
            // Set before posting so that further scroll and layout callbacks in the same pass do
            // not queue the listener again.
            loadingMore = true;
            if (footer != null) {
                footer.setLoading(true);
            }
            // Posted so the listener runs after the current scroll or layout call returns, not
            // inside it.
            post(new Runnable() {
                @Override
                public void run() {
                    loadMoreStartListener.onStart();
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a header, or during a refresh, touches go straight to the plain ListView
        // handling.
        if (header == null || refreshing) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Covers a move that arrives with no recorded DOWN, so the first delta is 0.
                if (lastY < 0) {
                    lastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Pulling applies only when the first item is at the top. Opening the header needs
                // a downward move, but once it is open, moves in either direction resize it.
                if (getFirstVisiblePosition() == 0 && (header.getVisibleHeight() > 0 || deltaY > 0)) {
                    if (!pulling) {
                        // On the first pull step, ListView gets a cancelled copy of the event so
                        // it drops its own scroll or press tracking for this gesture.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    pulling = true;
                    header.setVisibleHeight(header.getVisibleHeight() + (int) (deltaY * PULL_RATIO));
                    header.setState(header.getVisibleHeight() >= header.getRefreshHeight()
                            ? SimpleHeader.STATE_READY : SimpleHeader.STATE_PULLING);
                    // Keeps the first item pinned while the header above it grows.
                    setSelection(0);
                    // Consumed so that ListView does not also scroll by this move.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (pulling) {
                    pulling = false;
                    // A release at or beyond refreshHeight starts a refresh, and shorter drags
                    // snap closed.
                    if (header.getVisibleHeight() >= header.getRefreshHeight()) {
                        refresh();
                    } else {
                        header.setVisibleHeight(0);
                        header.setState(SimpleHeader.STATE_IDLE);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
