// Stand-in for SmartRefreshLayout v1 (com.scwang.smartrefresh) header.ClassicsHeader:
// a text header that tells the pull/refresh state, on the served v2 kernel's SimpleComponent.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;
import com.scwang.smart.refresh.layout.util.SmartUtil;
import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * Shows only a centred title here, unlike the library's ClassicsHeader, which also shows an arrow
 * or progress image and the last update time.
 */
public class ClassicsHeader extends SimpleComponent implements RefreshHeader {
    public static String REFRESH_HEADER_PULLDOWN = "下拉可以刷新";
    public static String REFRESH_HEADER_REFRESHING = "正在刷新...";
    public static String REFRESH_HEADER_RELEASE = "释放立即刷新";
    public static String REFRESH_HEADER_FINISH = "刷新完成";
    public static String REFRESH_HEADER_FAILED = "刷新失败";

    private final TextView mTitleText;

    public ClassicsHeader(Context context) {
        super(context, null, 0);
        mTitleText = new TextView(context);
        mTitleText.setText(REFRESH_HEADER_PULLDOWN);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        mTitleText.setGravity(Gravity.CENTER);
        addView(mTitleText, lp);
        setMinimumHeight(SmartUtil.dp2px(60));
    }

    @Override
    public void onStateChanged(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case None:
            case PullDownToRefresh:
                mTitleText.setText(REFRESH_HEADER_PULLDOWN);
                break;
            case Refreshing:
            case RefreshReleased:
                mTitleText.setText(REFRESH_HEADER_REFRESHING);
                break;
            case ReleaseToRefresh:
                mTitleText.setText(REFRESH_HEADER_RELEASE);
                break;
            default:
                break;
        }
    }

    @Override
    public int onFinish(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout, boolean success) {
        mTitleText.setText(success ? REFRESH_HEADER_FINISH : REFRESH_HEADER_FAILED);
        return 500;
    }
}
