/*
 * Header view for SwipeToLoadLayout's pull-to-refresh: it inflates its layout into itself, chooses
 * a SpinKitView on Lollipop and later or a plain ProgressBar before that, and updates one message
 * line from the library's trigger callbacks. The text goes blank on prepare and shows pull-down or
 * release hints while dragging. It shows refreshing during the refresh, refresh complete at the
 * end, and the pull-down hint after reset.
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

import com.aspsine.swipetoloadlayout.SwipeRefreshTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;
import com.github.ybq.android.spinkit.SpinKitView;
import com.dravivia.pos.R;

public class RefreshHeaderView extends RelativeLayout implements SwipeRefreshTrigger, SwipeTrigger {

    private TextView messageView;
    private ProgressBar progressBar;
    private SpinKitView spinKit;

    public RefreshHeaderView(Context context) {
        this(context, null);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Attached on inflation, so the lookups below find the header's own children; the layout
        // must contain tv_msg, which every callback writes to.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_refresh_header, this);
        messageView = (TextView) findViewById(R.id.tv_msg);
        spinKit = (SpinKitView) findViewById(R.id.spin_kit);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // If either spinner id is absent, both keep the visibility the layout gives them.
        if (spinKit != null && progressBar!=null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                spinKit.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }else{
                spinKit.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRefresh() {
        messageView.setText(R.string.txt_tv_refreshing);
    }

    @Override
    public void onPrepare() {
        messageView.setText("");
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        if (!isComplete) {
            // Refresh drags report a positive y, so the release hint shows once the pull reaches
            // the header's height; e.g. with a 150 px header, y = 160 shows release and y = 90
            // shows pull down.
            if (y >= getHeight()) {
                messageView.setText(R.string.txt_tv_release_refresh);
            } else {
                messageView.setText(R.string.txt_tv_pull_down_refresh);
            }
        } else {
            messageView.setText(R.string.txt_tv_refresh_complete);
        }
    }

    /**
     * Nothing changes on release, so the text from the last onMove stays until onRefresh replaces
     * it.
     */
    @Override
    public void onRelease() {
    }

    @Override
    public void onComplete() {
        messageView.setText(R.string.txt_tv_refresh_complete);
    }

    @Override
    public void onReset() {
        messageView.setText(R.string.txt_tv_pull_down_refresh);
    }

}
