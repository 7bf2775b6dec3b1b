// Stand-in for Aspsine's SwipeToLoadLayout library (com.aspsine:swipetoloadlayout) SwipeToLoadLayout:
// pull the target down past the header to refresh, or up past the footer to load more (no animation).
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class SwipeToLoadLayout extends ViewGroup {
    private static final int STATUS_DEFAULT = 0;
    private static final int STATUS_SWIPING_TO_REFRESH = 1;
    private static final int STATUS_REFRESHING = 2;
    private static final int STATUS_SWIPING_TO_LOAD_MORE = 3;
    private static final int STATUS_LOADING_MORE = 4;
    private static final float DRAG_RATIO = 0.5f;

    private View mHeaderView;
    private View mTargetView;
    private View mFooterView;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private int mStatus = STATUS_DEFAULT;
    private int mOffset;
    private float mLastY;
    private float mInitDownY;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Header and footer are chosen here by which trigger interfaces a child implements,
            // and the target is the first other child. The library instead looks them up by the
            // ids swipe_refresh_header, swipe_target and swipe_load_more_footer.
            if (child instanceof SwipeRefreshTrigger && child instanceof SwipeTrigger) {
                mHeaderView = child;
            } else if (child instanceof SwipeLoadMoreTrigger && child instanceof SwipeTrigger) {
                mFooterView = child;
            } else if (mTargetView == null) {
                mTargetView = child;
            }
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enable) {
        mRefreshEnabled = enable;
    }

    public void setLoadMoreEnabled(boolean enable) {
        mLoadMoreEnabled = enable;
    }

    public boolean isRefreshing() {
        return mStatus == STATUS_REFRESHING;
    }

    public void setRefreshing(boolean refreshing) {
        if (!mRefreshEnabled || mHeaderView == null) {
            return;
        }
        if (refreshing) {
            if (mStatus == STATUS_DEFAULT) {
                mStatus = STATUS_SWIPING_TO_REFRESH;
                header().onPrepare();
                moveTo(mHeaderView.getMeasuredHeight(), true);
                startRefresh();
            }
        } else if (mStatus == STATUS_REFRESHING) {
            header().onComplete();
            moveTo(0, true);
            mStatus = STATUS_DEFAULT;
            header().onReset();
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        if (!mLoadMoreEnabled || mFooterView == null) {
            return;
        }
        if (loadingMore) {
            if (mStatus == STATUS_DEFAULT) {
                mStatus = STATUS_SWIPING_TO_LOAD_MORE;
                footer().onPrepare();
                moveTo(-mFooterView.getMeasuredHeight(), true);
                startLoadMore();
            }
        } else if (mStatus == STATUS_LOADING_MORE) {
            footer().onComplete();
            moveTo(0, true);
            mStatus = STATUS_DEFAULT;
            footer().onReset();
        }
    }

    private SwipeTrigger header() {
        return (SwipeTrigger) mHeaderView;
    }

    private SwipeTrigger footer() {
        return (SwipeTrigger) mFooterView;
    }

    private void startRefresh() {
        mStatus = STATUS_REFRESHING;
        header().onRelease();
        ((SwipeRefreshTrigger) mHeaderView).onRefresh();
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    private void startLoadMore() {
        mStatus = STATUS_LOADING_MORE;
        footer().onRelease();
        ((SwipeLoadMoreTrigger) mFooterView).onLoadMore();
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore();
        }
    }

    private void moveTo(int offset, boolean automatic) {
        mOffset = offset;
        if (mStatus == STATUS_SWIPING_TO_REFRESH) {
            header().onMove(offset, false, automatic);
        } else if (mStatus == STATUS_SWIPING_TO_LOAD_MORE) {
            footer().onMove(offset, false, automatic);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childHeightSpec = child == mTargetView
                    ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + mOffset;
        if (mTargetView != null) {
            mTargetView.layout(left, top, left + mTargetView.getMeasuredWidth(), top + mTargetView.getMeasuredHeight());
        }
        if (mHeaderView != null) {
            mHeaderView.layout(left, top - mHeaderView.getMeasuredHeight(), left + mHeaderView.getMeasuredWidth(), top);
        }
        if (mFooterView != null && mTargetView != null) {
            int bottom = top + mTargetView.getMeasuredHeight();
            mFooterView.layout(left, bottom, left + mFooterView.getMeasuredWidth(), bottom + mFooterView.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitDownY = mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mStatus != STATUS_DEFAULT || mTargetView == null) {
                    break;
                }
                float dy = event.getY() - mInitDownY;
                if (dy > 0 && mRefreshEnabled && mHeaderView != null && !mTargetView.canScrollVertically(-1)) {
                    mStatus = STATUS_SWIPING_TO_REFRESH;
                    header().onPrepare();
                    mLastY = event.getY();
                    return true;
                }
                if (dy < 0 && mLoadMoreEnabled && mFooterView != null && !mTargetView.canScrollVertically(1)) {
                    mStatus = STATUS_SWIPING_TO_LOAD_MORE;
                    footer().onPrepare();
                    mLastY = event.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = (event.getY() - mLastY) * DRAG_RATIO;
                mLastY = event.getY();
                if (mStatus == STATUS_SWIPING_TO_REFRESH) {
                    moveTo(Math.max(0, mOffset + (int) dy), false);
                } else if (mStatus == STATUS_SWIPING_TO_LOAD_MORE) {
                    moveTo(Math.min(0, mOffset + (int) dy), false);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mStatus == STATUS_SWIPING_TO_REFRESH) {
                    // A refresh starts once the pull reaches the header's full measured height.
                    // The library compares against a refresh trigger offset instead, which only
                    // defaults to that height and can be set.
                    if (mOffset >= mHeaderView.getMeasuredHeight() && mOffset > 0) {
                        startRefresh();
                    } else {
                        moveTo(0, false);
                        mStatus = STATUS_DEFAULT;
                        header().onReset();
                    }
                } else if (mStatus == STATUS_SWIPING_TO_LOAD_MORE) {
                    if (-mOffset >= mFooterView.getMeasuredHeight() && mOffset < 0) {
                        startLoadMore();
                    } else {
                        moveTo(0, false);
                        mStatus = STATUS_DEFAULT;
                        footer().onReset();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
