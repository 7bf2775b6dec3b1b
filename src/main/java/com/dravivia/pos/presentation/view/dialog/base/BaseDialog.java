/*
 * Base class for the app's dialogs. It records the context, the Activity behind it and its
 * resources, then in onCreate inflates the layout a subclass names and runs a fixed series of
 * empty init hooks. While started, the dialog is registered on the default EventBus; on stop it is
 * unregistered. It also offers close-view binding, a single result callback and a loading
 * indicator that goes through the host BaseActivity when there is one. Many members are alternate
 * names for the same value or call.
 */
package com.dravivia.pos.presentation.view.dialog.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.R;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.utils.LoadingDialogUtil;
import com.dravivia.pos.presentation.view.activity.base.BaseActivity;

import de.greenrobot.event.EventBus;

/**
 * 弹窗基类：布局与初始化钩子、关闭按钮、加载框、结果回调；显示期间接收 EventBus 事件
 */
public abstract class BaseDialog extends Dialog {

    private static final String TAG = "BaseDialog";

    /**
     * activity may be null when the context wraps no Activity, such as an application context, so
     * callers of getActivity must allow for that.
     */
    protected Context context;
    protected Activity activity;
    protected Resources resources;

    // The same context and resources under the names the dialogs use.
    protected Context mContext;
    protected Context ownerContext;
    protected Activity mActivity;
    protected Resources res;
    protected Resources appResources;
    protected Resources appStrings;
    protected Resources AppStrings;

    /**
     * setCallback always sets callback and resultCallback together, so subclasses may read either
     * one.
     */
    protected OnResultCallback2 callback;
    protected OnResultCallback2 resultCallback;

    /**
     * This is created on first use when the host is not a BaseActivity, then reused and shown
     * again.
     */
    private Dialog loadingDialog;

    public BaseDialog(Context context) {
        // Uses the app's dialog_style theme.
        this(context, R.style.dialog_style);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.mContext = context;
        this.ownerContext = context;
        this.activity = findActivity(context);
        this.mActivity = activity;
        this.resources = context.getResources();
        this.res = resources;
        this.appResources = resources;
        this.appStrings = resources;
        this.AppStrings = resources;
    }

    /**
     * The one flag governs both the back key and touches outside the window.
     */
    public BaseDialog(Context context, boolean cancelable) {
        this(context);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found; for example, a ContextThemeWrapper
     * around an Activity yields that Activity. It returns null once a base that is not a wrapper
     * is reached.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the hooks so they can find views. A subclass must override
        // getLayoutId or getLayoutResId, because the default resource id is 0.
        setContentView(getLayoutId());
        // Each dialog fills in the one of these hooks it overrides.
        initView();
        initViews();
        init();
        initialize();
        initDialog();
        initContent();
        setupDialog();
        // initData runs after all the view hooks, so data loading can rely on the views and
        // adapters they created.
        initData();
        initListeners();
    }

    /**
     * 布局ID
     */
    protected int getLayoutId() {
        return getLayoutResId();
    }

    protected int getLayoutResId() {
        return 0;
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void init() {
    }

    protected void initDialog() {
    }

    protected void initContent() {
    }

    protected void setupDialog() {
    }

    protected void initialize() {
    }

    protected void initData() {
    }

    protected void initListeners() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // EventBus 2 finds subscribers by their onEvent-named methods. The empty onEventMainThread
        // below gives every dialog at least one, so registering a subclass that handles no events
        // does not throw. The isRegistered check keeps a repeated onStart from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Because the dialog unregisters on stop, events posted while it is hidden are not
        // delivered to it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 处理EventBus事件
     */
    public void onEventMainThread(BaseEvent event) {
    }

    // ----- 关闭按钮 -----

    /**
     * 点击指定的View关闭弹窗；布局中没有该View时不处理
     */
    protected void bindCloseView(int viewId) {
        // findViewById returns null before the content view is set or when the id is absent, so a
        // call made before onCreate binds nothing.
        View view = findViewById(viewId);
        if (view == null) {
            return;
        }
        view.setOnClickListener(v -> dismiss());
    }

    /**
     * This and the methods that follow are other names that all bind a dismiss click through
     * bindCloseView.
     */
    protected void bindCloseButton(int viewId) {
        bindCloseView(viewId);
    }

    protected void setCloseButton(int viewId) {
        bindCloseView(viewId);
    }

    protected void setCloseView(int viewId) {
        bindCloseView(viewId);
    }

    protected void setCloseViewId(int viewId) {
        bindCloseView(viewId);
    }

    protected void initCloseButton(int viewId) {
        bindCloseView(viewId);
    }

    protected void bindCloseLayout(int viewId) {
        bindCloseView(viewId);
    }

    protected void bindDismissView(int viewId) {
        bindCloseView(viewId);
    }

    protected void setDismissView(int viewId) {
        bindCloseView(viewId);
    }

    protected void bindBackButton(int viewId) {
        bindCloseView(viewId);
    }

    // ----- 上下文 -----

    public Activity getHostActivity() {
        // May return null; see findActivity.
        return activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * All the context getters return the constructor's context.
     */
    public Context getHostContext() {
        return context;
    }

    public Context getOwnerContext() {
        return context;
    }

    public Context getDialogContext() {
        return context;
    }

    // ----- 结果回调 -----

    public BaseDialog setCallback(OnResultCallback2 callback) {
        // Replaces any earlier callback and returns this, so the call can be chained after
        // construction.
        this.callback = callback;
        this.resultCallback = callback;
        return this;
    }

    /**
     * The next three methods are other names for setCallback.
     */
    public BaseDialog setOnResultCallback(OnResultCallback2 callback) {
        return setCallback(callback);
    }

    public BaseDialog setResultCallback(OnResultCallback2 callback) {
        return setCallback(callback);
    }

    public BaseDialog setOnResultCallback2(OnResultCallback2 callback) {
        return setCallback(callback);
    }

    // ----- 加载框 -----

    /**
     * 宿主是 BaseActivity 时用它的进度框（计数），否则弹自己的加载框
     */
    public void showLoading(String message) {
        // A BaseActivity host shows its own progress indicator, and this dialog's loadingDialog is
        // never created in that case.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showProgress(message);
            return;
        }
        // With no usable host, nothing is shown and only a log line is written.
        if (activity == null || activity.isFinishing()) {
            Logger.t(TAG).d("showLoading ### no host activity");
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogUtil.showLoadingDialog(activity, message);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // The message is updated on every call, so a reused loading dialog shows the latest text.
        LoadingDialogUtil.updateLoadingMessage(loadingDialog, message);
    }

    public void showLoading() {
        // Uses the default loading string from resources.
        showLoading(resources.getString(R.string.txt_tv_default_loading));
    }

    public void showDefaultLoading() {
        showLoading();
    }

    public void showProgress() {
        showLoading();
    }

    public void showProgress(String message) {
        showLoading(message);
    }

    public void hideLoading() {
        // Mirrors showLoading: a BaseActivity host hides its own indicator. Otherwise only this
        // dialog's own loading box is closed, and nothing happens if it was never shown.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideProgress();
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void hideProgress() {
        hideLoading();
    }

    /**
     * 弹窗结果回调
     */
    public interface OnResultCallback2<T> {
        /**
         * T is whatever result each dialog passes. The fields above use the raw type, so the
         * caller's T is not checked.
         */
        void onResult(T result);
    }
}
