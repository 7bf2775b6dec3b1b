/*
 * Footer view for a SwipeToLoadLayout load-more gesture: it inflates its layout into itself, picks
 * one of two spinners by API level, and rewrites a single message line as the library calls its
 * trigger callbacks. setHasMore switches between a loading area and a no-more-data area, and the
 * footer starts in the has-more state. The text goes blank on prepare, shows pull-up or release
 * hints while dragging, shows loading on release and load, shows load complete at the end, and
 * returns to the loading text on reset.
 */
package com.dravivia.pos.presentation.view.component.SwipeToLoadLayout;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeLoadMoreTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;
import com.github.ybq.android.spinkit.SpinKitView;
import com.dravivia.pos.R;

public class LoadMoreFooterView extends RelativeLayout implements SwipeLoadMoreTrigger, SwipeTrigger {

    private TextView messageView;
    private ProgressBar progressBar;
    private View noMoreView;
    private View loadMoreView;
    private SpinKitView spinKit;

    public LoadMoreFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflated with this view as parent and attached, so the following findViewById calls
        // search the footer's own children.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_load_more_footer, this);
        messageView = (TextView) findViewById(R.id.tv_msg);
        noMoreView = findViewById(R.id.nomore_view);
        loadMoreView = findViewById(R.id.loadmore_view);

        spinKit = (SpinKitView) findViewById(R.id.spin_kit);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // SpinKitView is shown on Lollipop (API 21) and later and the plain ProgressBar on older
        // releases; if either id is missing from the layout, both keep the visibility the layout
        // gives them.
        if (spinKit != null && progressBar!=null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                spinKit.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }else{
                spinKit.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        setHasMore(true);
    }

    public void setHasMore(boolean hasMore){
        // The null checks let a layout omit either area, but messageView has no check, so the
        // layout must contain tv_msg.
        if(noMoreView != null) noMoreView.setVisibility(hasMore ? GONE : VISIBLE);
        if(loadMoreView != null) loadMoreView.setVisibility(hasMore ? VISIBLE : GONE);
    }

    @Override
    public void onLoadMore() {
        messageView.setText(R.string.txt_tv_is_loading);
    }

    @Override
    public void onPrepare() {
        messageView.setText("");
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        if (!isComplete) {
            // Load-more drags report a negative y, so the release hint appears once the pull
            // reaches the footer's full height; e.g. with a 120 px footer, y = -130 shows release
            // and y = -80 shows pull up.
            if (y <= -getHeight()) {
                messageView.setText(R.string.txt_tv_release_load_more);
            } else {
                messageView.setText(R.string.txt_tv_pull_up_load_more);
            }
        } else {
            messageView.setText(R.string.txt_tv_load_complete);
        }
    }

    @Override
    public void onRelease() {
        messageView.setText(R.string.txt_tv_is_loading);
    }

    @Override
    public void onComplete() {
        messageView.setText(R.string.txt_tv_load_complete);
    }

    @Override
    public void onReset() {
        messageView.setText(R.string.txt_tv_is_loading);
    }
}
