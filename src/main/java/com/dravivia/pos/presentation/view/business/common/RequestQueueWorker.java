/*
 * Counts the outcomes of a known number of requests and reports once all have answered.
 * setRequestNumber must be called first, and validate() throws if the count is zero. Each error is
 * forwarded through onError, and onFinish(true) is reported only when every request succeeded; any
 * error makes it onFinish(false). Counters are never reset, so each batch needs a new instance.
 */
package com.dravivia.pos.presentation.view.business.common;

public class RequestQueueWorker {

    public interface Callback {
        void onError(String msg);
        void onFinish(boolean succ);
    }

    private int finishedCount;
    private int totalCount;
    private int errorCount;

    private Callback callback;

    public void setRequestNumber(int requestNumber) {
        this.totalCount = requestNumber;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void validate() {
        if (totalCount == 0) {
            throw new RuntimeException("RequestQueueWorker mRequestNumber不能为0...");
        }
    }

    public void onRequestSuccess() {
        // Once every request has reported, further calls are ignored, so onFinish fires exactly
        // once. If totalCount is 0, this guard always returns and onFinish never fires.
        if (finishedCount + errorCount == totalCount) return;
        finishedCount++;
        if (finishedCount == totalCount) {
            // 全部成功
            if (callback != null) {
                callback.onFinish(true);
            }
        }

        // Example: with a total of 3, two successes and one error produce onFinish(false) on the
        // third report.
        if (errorCount > 0 && errorCount + finishedCount == totalCount) {
            // 部分成功
            if (callback != null) {
                callback.onFinish(false);
            }
        }
    }

    public void onRequestError(int code, String msg) {
        if (finishedCount + errorCount == totalCount) return;
        errorCount++;

        if (callback != null) {
            callback.onError(msg);
        }

        // Both the all-failed and mixed cases report false; they differ only in which branch
        // reaches the callback.
        if (errorCount == totalCount) {
            // 全部失败
            if (callback != null) {
                callback.onFinish(false);
            }
        } else {
            if (errorCount + finishedCount == totalCount) {
                // 部分失败
                if (callback != null) {
                    callback.onFinish(false);
                }
            }
        }
    }
}
