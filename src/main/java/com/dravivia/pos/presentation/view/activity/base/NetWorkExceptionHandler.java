/*
 * Manages a full-size network error overlay inside a FrameLayout. Construction inflates the
 * overlay, adds it to the parent and hides it. checkNetwork shows it when there is no connection.
 * Tapping its reload button hides it and calls the registered OnReloadListener, which is left to
 * load the content again.
 */
package com.dravivia.pos.presentation.view.activity.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.NetworkUtils;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.FastClickUtil;
import com.dravivia.pos.R;

public class NetWorkExceptionHandler {
    private static final String TAG = "NetWorkExceptionHandler";
    private Context context;

    /**
     * Fields are assigned before validation. A null context throws NullPointerException, and a
     * parent that is not a FrameLayout throws IllegalArgumentException. Field initializers such as
     * fastClickUtil run before this body even though they are declared later.
     */
    public NetWorkExceptionHandler(Context context, ViewGroup parentView) {
        this.context = context;
        this.parentView = parentView;

        if (context == null) {
            throw new NullPointerException("Context is null");
        }

        if (parentView == null || !(parentView instanceof FrameLayout)) {
            throw new IllegalArgumentException("parent view is exception");
        }

        initView();
    }

    private ViewGroup parentView;

    private View exceptionView;

    private void initView() {
        // Inflated with a null root, so the layout params are set by hand to fill the parent. It
        // is added as the last child, so it draws above the children the parent already has.
        exceptionView = LayoutInflater.from(context).inflate(R.layout.layout_network_exception, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        exceptionView.setLayoutParams(params);
        parentView.addView(exceptionView);
        exceptionView.findViewById(R.id.tv_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rapid repeated taps are ignored. With no listener set, the tap does nothing and
                // the overlay stays visible.
                if (fastClickUtil.isFastClick()) {
                    return;
                }

                if (reloadListener != null) {
                    hideErrorView();
                    reloadListener.onReload();
                }
            }
        });
        hideErrorView();
    }

    private OnReloadListener reloadListener;

    public void setOnReloadListener(OnReloadListener listener) {
        this.reloadListener = listener;
    }

    /**
     * 显示网络异常视图
     */
    public void showErrorView() {
        exceptionView.setVisibility(View.VISIBLE);
    }

    private FastClickUtil fastClickUtil = FastClickUtil.get();

    /**
     * 隐藏网络异常视图
     */
    public void hideErrorView() {
        exceptionView.setVisibility(View.GONE);
    }

    /**
     * Returns the current connection state and only ever shows the overlay here; hiding is left to
     * the reload tap or hideErrorView.
     */
    public boolean checkNetwork() {
        boolean isConnect = NetworkUtils.isConnected();

        Logger.t(TAG).d("检查网络状态 ### isConnect = " + isConnect);

        if(!isConnect){
            showErrorView();
        }

        return isConnect;
    }

    public interface OnReloadListener {
        void onReload();
    }
}
