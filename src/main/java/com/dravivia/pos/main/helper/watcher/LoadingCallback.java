package com.dravivia.pos.main.helper.watcher;

import com.dravivia.pos.main.helper.edittext.SimpleTextWatcher;

/**
 * 输入框内容变化监听
 */
public abstract class LoadingCallback extends SimpleTextWatcher {
}
