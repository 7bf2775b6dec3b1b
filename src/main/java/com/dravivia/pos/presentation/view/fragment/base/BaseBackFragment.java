/*
 * Base for pages that can be popped. It splits the single initViews step into five ordered hooks
 * and exposes the inherited root view, child view lookup and loading dialogs under shorter names.
 */
package com.dravivia.pos.presentation.view.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.dravivia.pos.main.events.BaseEvent;

/**
 * 可返回（pop）的子页面基类：在 BaseFragment 之上提供视图查找、加载框等便捷方法
 */
public abstract class BaseBackFragment<T extends BaseEvent> extends BaseFragment<T> {

    protected Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copied from the inherited context after super.onCreate, so mContext is set only from
        // this point on.
        mContext = context;
    }

    @Override
    protected void initViews() {
        // Each page fills in the one of these hooks it overrides.
        init();
        // Views are looked up before data is loaded, and setupView and initContent run after both,
        // so each later step can rely on what the earlier ones set.
        initView();
        initData();
        setupView();
        initContent();
    }

    protected void init() {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void setupView() {
    }

    protected void initContent() {
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Subclasses override the no-argument version, so the parent's lazy setup always runs
        // before theirs.
        onLazyInitView();
    }

    /**
     * 第一次对用户可见时调用
     */
    protected void onLazyInitView() {
    }

    public View findViewById(int viewId) {
        return findRootChildView(viewId);
    }

    public View getContentView() {
        return rootView;
    }

    public void showLoading() {
        showDefaultLoading();
    }

    public void showLoading(String message) {
        showLoadingDialog(message);
    }

    public void showLoadingWithText(String message) {
        showLoadingDialog(message);
    }
}
