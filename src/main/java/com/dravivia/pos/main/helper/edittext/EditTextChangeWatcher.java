package com.dravivia.pos.main.helper.edittext;

/**
 * 输入框内容变化监听
 */
public abstract class EditTextChangeWatcher extends SimpleTextWatcher {
}
