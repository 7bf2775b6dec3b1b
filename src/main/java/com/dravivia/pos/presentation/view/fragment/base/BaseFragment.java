/*
 * Supplies the shared lifecycle for fragments built on the Fragmentation library's
 * SupportFragment. onCreate caches the activity, its context and resources, and registers the
 * fragment on the default EventBus; events reach onEventMainThread until onDestroy unregisters it.
 * onCreateView inflates getLayoutId once, runs initViews and marks the view ready. When the enter
 * animation ends, onFragmentReady runs either at once or after a background wait for that flag.
 * Loading indicators go to BaseActivity when the host is one, otherwise to a dialog kept by this
 * fragment.
 */
package com.dravivia.pos.presentation.view.fragment.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.main.MainThreadHelper;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.utils.LoadingDialogUtil;
import com.dravivia.pos.presentation.view.activity.base.BaseActivity;
import com.dravivia.pos.presentation.view.business.callback.ICommonCallback;

import de.greenrobot.event.EventBus;

import java.util.concurrent.atomic.AtomicBoolean;

import me.yokeyword.fragmentation.SupportFragment;

public abstract class BaseFragment<T extends BaseEvent> extends SupportFragment {

    protected View rootView;
    protected boolean visible = false;//碎片是否正在被显示
    public Resources resources;
    public Context context;
    protected Activity activity;
    /**
     * Used only when the host activity is not a BaseActivity; it is created on first show and
     * reused after that.
     */
    private Dialog loadingDialog;
    protected ICommonCallback callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        this.activity = getActivity();
        this.resources = getActivity().getResources();
        // Registration here and the unregister in onDestroy keep events flowing for the whole span
        // between them, including while the view is destroyed.
        EventBus.getDefault().register(this);
        logLifecycle(" onCreate");
    }

    public ICommonCallback getCallback() {
        return callback;
    }

    public void setCallback(ICommonCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        logLifecycle(" onAttach");
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        logLifecycle(" onDestroy");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        logLifecycle(" onCreateView");
        // rootView is kept across view recreation, so initViews and markViewReady run only for the
        // first inflation. A returning view is detached from its old parent before it is handed
        // back, since a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initViews();
            markViewReady();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Written on the UI thread in onCreateView and polled from a background thread, so the flag is
     * atomic.
     */
    private AtomicBoolean viewReady = new AtomicBoolean(false);

    private void markViewReady() {
        viewReady.set(true);
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // If the enter animation ends before the view exists, a worker thread waits for it. Either
        // way, onFragmentReady ends up running on the UI thread.
        if (viewReady.get()) {
            onFragmentReady(savedInstanceState);
        } else {
            new Thread(() -> waitForViewAndLoad(savedInstanceState)).start();
        }
    }

    private void waitForViewAndLoad(Bundle savedInstanceState) {
        // Checks every 100 ms; an interrupt is printed and the loop keeps waiting.
        while (!viewReady.get()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        MainThreadHelper.runOnUiThread(() -> loadAfterReady(savedInstanceState));
    }

    private void loadAfterReady(Bundle savedInstanceState) {
        onFragmentReady(savedInstanceState);
    }

    /**
     * Hook for subclasses, called once the enter animation has ended and the view is ready; empty
     * by default.
     */
    protected void onFragmentReady(Bundle savedInstanceState) {
    }

    public abstract int getLayoutId();

    abstract protected void initViews();

    public abstract void onEventMainThread(T event);

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        logLifecycle(" onLazyInitView");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        logLifecycle(" onHiddenChanged hidden = " + hidden);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        logLifecycle(" onSupportVisible");
        visible = true;
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        logLifecycle(" onSupportInvisible");
        visible = false;
    }

    /**
     * rootView is null before onCreateView, so these lookups need the view to exist.
     */
    public View findRootChildView(int aElementId) {
        return rootView.findViewById(aElementId);
    }

    public View findRootChild(int aElementId) {
        return findRootChildView(aElementId);
    }

    /**
     * The cast is unchecked, so a wrong V shows up as a ClassCastException where the result is
     * assigned.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int aElementId) {
        return (V) findRootChildView(aElementId);
    }

    public View getRootView() {
        return rootView;
    }

    public void showLoadingDialog(String message) {
        if (activity != null && activity instanceof BaseActivity) {
            BaseActivity ba = (BaseActivity) activity;
            ba.showProgress(message);
        } else {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // The dialog is built with the first message and then reused. Later calls reshow it if
            // it is hidden and pass the new message through updateLoadingMessage.
            if (loadingDialog == null) {
                loadingDialog = LoadingDialogUtil.showLoadingDialog(activity, message);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            updateLoadingMessage(message);
        }
    }

    public void updateLoadingMessage(String message) {
        // Only touches this fragment's own dialog, so with a BaseActivity host, where that dialog
        // is never created, it does nothing.
        if (loadingDialog == null || !loadingDialog.isShowing() || activity == null || activity
                .isFinishing()) {
            return;
        }
        LoadingDialogUtil.updateLoadingMessage(loadingDialog, message);
    }

    public void showDefaultLoading() {
        // resources is set in onCreate, so an earlier call shows nothing.
        if (resources == null) {
            return;
        }
        showLoadingDialog(resources.getString(R.string.txt_tv_default_loading));
    }

    /**
     * With a BaseActivity host this calls hideProgress, while dismissLoading calls
     * hideProgressImmediately. With any other host, both simply dismiss the fragment's own dialog.
     */
    public void hideLoading() {
        if (activity != null && activity instanceof BaseActivity) {
            BaseActivity ba = (BaseActivity) activity;
            ba.hideProgress();
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    public void dismissLoading() {
        if (activity != null && activity instanceof BaseActivity) {
            BaseActivity ba = (BaseActivity) activity;
            ba.hideProgressImmediately();
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    public void hideProgressImmediately() {
        dismissLoading();
    }

    public void showToast(String message) {
        ToastCommom.ToastShow(message);
    }

    @Override
    public void onResume() {
        super.onResume();
        logLifecycle(" onResume");
    }

    @Override
    public void onStop() {
        super.onStop();
        logLifecycle(" onStop");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        logLifecycle(" onDetach");
    }

    @Override
    public void onDestroyView() {
        hideLoading();
        super.onDestroyView();
        logLifecycle(" onDestroyView");
    }

    /**
     * 查找父fragment
     *
     * @param clz 父fragment类
     */
    protected <T> Fragment findParentFragment(Class<T> clz) {
        // Walks up getParentFragment from the direct parent and returns the first one that is an
        // instance of clz, or null when the chain ends; this fragment itself is never tested. The
        // method's T is its own type parameter, unrelated to the class's event type.
        Logger.t("parent").d("A target = " + clz.getSimpleName());
        Fragment parent = getParentFragment();

        Logger.t("parent").d("A parent = " + (parent != null ? parent.getClass().getSimpleName() : null));

        while (parent != null && !clz.isInstance(parent)) {

            parent = parent.getParentFragment();

            if (parent != null) {
                Logger.t("parent").d("B parent = " + parent.getClass().getSimpleName());
                Logger.t("parent")
                        .d("B parent.getClass().isInstance(tClass) = " + clz.isInstance(parent));
            } else {
                Logger.t("parent").d("B parent = null");
            }
        }

        return parent;
    }

    private void logLifecycle(String event) {
    }
}
