/*
 * Generic callback that hands one result value of type T to the caller.
 */
package com.dravivia.pos.presentation.view.business.callback;

/**
 * 通用结果回调
 */
public interface ICommonCallback<T> {

    void callback(T data);
}
