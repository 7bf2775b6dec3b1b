package com.dravivia.pos.presentation.view;

/**
 * Presenter 回调的视图接口基类
 */
public interface BaseView {
}
