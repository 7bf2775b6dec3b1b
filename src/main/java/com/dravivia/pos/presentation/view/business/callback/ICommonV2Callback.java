/*
 * Callback with no arguments, for signalling completion without a result value.
 */
package com.dravivia.pos.presentation.view.business.callback;

/**
 * 通用无参回调
 */
public interface ICommonV2Callback {

    void callback();
}
