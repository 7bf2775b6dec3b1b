/*
 * Base for the app's activities, built on SupportActivity. onCreate makes the window full-screen
 * without a title, registers the instance with ActivityManager and the default EventBus, inflates
 * getLayoutId() and then calls initData. onDestroy undoes both registrations. Subclasses choose
 * the event type T and receive it in onEventMainThread. A reference-counted loading dialog is
 * shared by all callers in one activity: each showProgress must be balanced by a hideProgress, and
 * the dialog closes only when the count returns to zero. Touches that no view consumes close the
 * soft keyboard.
 */
package com.dravivia.pos.presentation.view.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.dravivia.common.android.common.manager.ActivityManager;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.executor.impl.BackgroundExecutor;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.utils.LoadingDialogUtil;

import de.greenrobot.event.EventBus;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.anim.DefaultNoAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * 功能描述:
 * 1，提供一些便捷的封装; 2，进行生命周期的管理; 3，结合EventBus做处理
 */
public abstract class BaseActivity<T extends BaseEvent> extends SupportActivity {
    private long startTime;

    /**
     * Public so subclasses can use it as their log tag.
     */
    public static final String TAG = "BaseActivity";


    /**
     * Set to this instance in onCreate and null before then, which is why the progress methods
     * check it.
     */
    protected Activity activity;

    protected Context context;

    /**
     * Null until onCreate runs, so showDefaultLoading returns without showing anything if it is
     * called earlier.
     */
    protected Resources resources;

    /**
     * Created once on the first showProgress and reused afterwards; later calls only change its
     * message.
     */
    private Dialog progressDialog;

    /**
     * Number of showProgress calls not yet matched by hideProgress. It never drops below zero, and
     * it is incremented even when the activity is finishing and no dialog appears.
     */
    public int mProgressShowCount = 0;

    /**
     * Hook for subclasses; the base returns false.
     */
    protected boolean shouldTrackTiming() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Taken before super.onCreate so the start time covers the whole creation.
        startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        logLifecycle("onCreate");
        // The title feature must be requested before setContentView below, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActivityManager.getInstance().register(this);
        context = this;
        activity = this;
        resources = getResources();
        // The layout is set before initData so subclasses can look up their views there.
        setContentView(getLayoutId());
        // Registration relies on the onEventMainThread(T) method every subclass implements. It
        // happens before initData, and onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initData(savedInstanceState);
        // Push start-up runs on the background executor so onCreate does not wait for it.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                PushAgent.getInstance(context).onAppStart();
            }
        });

        logTiming(startTime, "onCreate");
    }

    @Override
    protected void onDestroy() {
        logLifecycle("onDestroy");
        // Balances one pending showProgress before the window is torn down.
        hideProgress();
        super.onDestroy();
        ActivityManager.getInstance().unregister(this);
        EventBus.getDefault().unregister(this);
        logTiming(startTime, "onDestroy");
    }

    /**
     * 统一显示进度提示
     */
    public void showProgress(String msg) {
        // Counted before the finishing check, so a later hideProgress still has a matching
        // increment.
        mProgressShowCount++;
        Logger.d(getClass().getSimpleName() + " ---> showProgress ---> mProgressShowCount = " + mProgressShowCount);
        if (activity != null && !activity.isFinishing()) {
            // The first message is passed to the dialog factory; later calls reuse the dialog and
            // change the text through updateProgressMessage.
            if (progressDialog == null) {
                progressDialog = LoadingDialogUtil.showLoadingDialog(activity, msg);
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            updateProgressMessage(msg);
        }
    }

    public void updateProgressMessage(String message) {
        // Does nothing unless the dialog exists, is showing and the activity is alive.
        if (progressDialog != null && progressDialog.isShowing() && activity != null && !activity.isFinishing()) {
            LoadingDialogUtil.updateLoadingMessage(progressDialog, message);
        }
    }

    public void showDefaultLoading() {
        if (resources == null) {
            return;
        }
        showProgress(resources.getString(R.string.txt_tv_default_loading));
    }

    /**
     * 用于每个请求完成之后取消这个进度框
     */
    public void hideProgress() {
        // Clamped at zero so extra hides cannot push the count negative. Example: two requests
        // call showProgress (count 2); the first hideProgress leaves 1 and the dialog stays, and
        // the second reaches 0 and dismisses it.
        if (mProgressShowCount > 0) {
            --mProgressShowCount;
        }
        Logger.d(getClass().getSimpleName() + " ---> hideProgress ---> mProgressShowCount = " + mProgressShowCount);
        if (progressDialog != null && progressDialog.isShowing() && mProgressShowCount == 0 ) {
            progressDialog.dismiss();
        }
    }

    /**
     * 立即取消进度框，并清零显示计数
     */
    public void hideProgressImmediately() {
        // Drops all outstanding shows, so later hideProgress calls from those requests find zero
        // and change nothing.
        mProgressShowCount = 0;
        Logger.d(getClass().getSimpleName() + " ---> hideProgressImmediately");
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 统一toast提示信息
     */
    public void showToast(String msg) {
        ToastCommom.ToastShow(msg);
    }

    /**
     * 初始化数据方法
     * @param savedInstanceState  见onCreate方法
     */
    protected abstract void initData(Bundle savedInstanceState);

    /**
     * 获取布局ID
     * @return 布局ID
     */
    public abstract int getLayoutId();

    /**
     * 处理EventBus事件
     */
    public abstract void onEventMainThread(T event);

    @Override
    public void onResume() {
        super.onResume();
        logLifecycle("onResume");
        // The analytics session calls in onResume and onPause are paired for each activity.
        MobclickAgent.onResume(this);
        logTiming(startTime, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        logLifecycle("onPause");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onStop() {
        logLifecycle("onStop");
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no view consumes reach here. While a view has focus, the touch closes
        // the keyboard and the result of hideSoftInputFromWindow is returned instead of calling
        // super.
        if (getCurrentFocus() != null) {
            /***隐藏软键盘**/
            return ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    //SupportActivity相关设置
    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // 默认无Fragment动画
        return new DefaultNoAnimator();
    }


    private void logTiming(long startTime, String msg) {
        shouldTrackTiming();
    }

    private void logLifecycle(String msg) {
    }
}
