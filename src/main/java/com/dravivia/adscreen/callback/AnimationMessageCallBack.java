/*
 * Implementations branch on the status code; this one method carries every state change.
 */
package com.dravivia.adscreen.callback;

/**
 * 收银端发来的副屏状态：1 显示语音动画，2 隐藏语音动画，3 显示窗口，4 隐藏窗口
 */
public interface AnimationMessageCallBack {

    void voiceSpeakAminatorStatus(int status);
}
