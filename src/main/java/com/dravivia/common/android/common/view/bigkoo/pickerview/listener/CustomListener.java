package com.dravivia.common.android.common.view.bigkoo.pickerview.listener;

import android.view.View;

/**
 * 自定义顶栏布局加载后回调，用来给其中的按钮设置点击
 */
public interface CustomListener {
    void customLayout(View v);
}
