/*
 * Holds the inputs and callbacks of one scale job and runs the job on a fresh thread. A caller
 * sets the IP address, data lists, label type and callbacks through the setters, then calls
 * invoke. The worker thread calls execute, whose default runs invokeHandler, and subclasses
 * override one of these to do the work. While working, a subclass reports through the protected
 * notify and report methods, which forward to whichever callbacks were set and skip the rest. This
 * class does not implement close, so each concrete task supplies it.
 */
package com.dravivia.pos.presentation.view.fragment.setting.esbalance.base;

import com.dravivia.pos.presentation.view.fragment.setting.esbalance.callback.IConnCallback;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.callback.IHotKeyUpCallback;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.callback.ILabelUpCallback;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.callback.IPluUpCallback;

import java.util.List;

/**
 * 电子秤任务基类：保存参数和回调，invoke 在新线程中调用 execute（默认执行 invokeHandler）
 */
public abstract class BaseEsTask<H, W> implements IEsHandler<H, W> {

    protected String ipAddress;
    protected List<H> hotKeys;
    protected List<W> weights;
    protected LabelType type;

    /**
     * Any callback may stay null, because every notify method checks for null first. A job can
     * therefore run with only the callbacks it cares about.
     */
    private IConnCallback connCallback;
    private IHotKeyUpCallback hotKeyUpCallback;
    private ILabelUpCallback labelUpCallback;
    private IPluUpCallback pluUpCallback;

    @Override
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    @Override
    public void setHotKeys(List<H> hotKeys) {
        this.hotKeys = hotKeys;
    }

    @Override
    public void setWeights(List<W> weights) {
        this.weights = weights;
    }

    @Override
    public void setType(LabelType type) {
        this.type = type;
    }

    @Override
    public void setConnCallback(IConnCallback connCallback) {
        this.connCallback = connCallback;
    }

    @Override
    public void setHotKeyUpCallback(IHotKeyUpCallback hotKeyUpCallback) {
        this.hotKeyUpCallback = hotKeyUpCallback;
    }

    @Override
    public void setLabelUpCallback(ILabelUpCallback labelUpCallback) {
        this.labelUpCallback = labelUpCallback;
    }

    @Override
    public void setPluUpCallback(IPluUpCallback pluUpCallback) {
        this.pluUpCallback = pluUpCallback;
    }

    @Override
    public void invoke() {
        // The thread is named after the concrete class's simple name, and the callbacks fire on
        // this thread rather than on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                execute();
            }
        }, getClass().getSimpleName()).start();
    }

    /**
     * Subclasses may override either execute or invokeHandler. If neither is overridden, the
     * thread ends without reporting anything.
     */
    public void execute() {
        invokeHandler();
    }

    public void invokeHandler() {
    }

    //------------------------------连接------------------------------

    protected void notifyConnectSuccess() {
        if (connCallback != null) {
            connCallback.success();
        }
    }

    protected void notifyConnectFail(String msg) {
        if (connCallback != null) {
            connCallback.error(msg);
        }
    }

    /**
     * This method and reportConnectFailure are thin aliases over the notify methods, so subclasses
     * may use either name.
     */
    protected void onConnected() {
        notifyConnectSuccess();
    }

    protected void reportConnectFailure(String msg) {
        notifyConnectFail(msg);
    }

    //------------------------------上传------------------------------

    protected void notifyLabelUploadSuccess() {
        if (labelUpCallback != null) {
            labelUpCallback.success();
        }
    }

    protected void notifyLabelUploadFail(String msg) {
        if (labelUpCallback != null) {
            labelUpCallback.error(msg);
        }
    }

    protected void notifyHotKeyUploadSuccess() {
        if (hotKeyUpCallback != null) {
            hotKeyUpCallback.success();
        }
    }

    protected void notifyHotKeyUploadFail(String msg) {
        if (hotKeyUpCallback != null) {
            hotKeyUpCallback.error(msg);
        }
    }

    protected void notifyPluUploadSuccess() {
        if (pluUpCallback != null) {
            pluUpCallback.success();
        }
    }

    protected void notifyPluUploadFail(String msg) {
        if (pluUpCallback != null) {
            pluUpCallback.error(msg);
        }
    }

    protected void notifyPluUploadProgress(int total, int current) {
        if (pluUpCallback != null) {
            pluUpCallback.progress(total, current);
        }
    }

    /**
     * Only the PLU callback receives progress, because the label and hot-key callbacks have no
     * progress method.
     */
    protected void updateProgress(int total, int current) {
        notifyPluUploadProgress(total, current);
    }

    /**
     * 数据发送成功，通知本任务设置的上传回调
     */
    protected void onSendSuccess() {
        // All three upload callbacks are notified, but only those set on this task fire, so a job
        // that set only the hot-key callback gets exactly one success.
        notifyLabelUploadSuccess();
        notifyHotKeyUploadSuccess();
        notifyPluUploadSuccess();
    }

    protected void reportSendFailure(String msg) {
        // The same fan-out happens on failure, with the same message passed to each callback that
        // was set.
        notifyLabelUploadFail(msg);
        notifyHotKeyUploadFail(msg);
        notifyPluUploadFail(msg);
    }
}
