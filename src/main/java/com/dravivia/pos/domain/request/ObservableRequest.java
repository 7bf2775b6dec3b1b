/*
 * Runs one network call. A subclass supplies an Observable of RxData; execute subscribes to it on
 * the io scheduler and passes each item's data to onSuccess, and any error is mapped to a code and
 * message for onFail. Callbacks arrive on the main thread through a Handler-backed scheduler
 * unless setCallbackOnSubThread(true) was called before execute. The Disposable from the last
 * execute is kept so that unsubscribe can stop it.
 */
package com.dravivia.pos.domain.request;

import android.os.Handler;
import android.os.Looper;

import com.dravivia.common.network.bean.RxData;
import com.dravivia.pos.domain.exception.ApiException;
import com.dravivia.pos.domain.exception.BusinessException;
import com.dravivia.pos.domain.exception.ErrorCode;
import com.orhanobut.logger.Logger;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 一次网络请求：在后台线程订阅 createObservable() 发出的 RxData，结果回到主线程的 onSuccess，
 * 异常转成错误码交给 onFail
 */
public abstract class ObservableRequest<T> {
    private static final String TAG = "ObservableRequest";
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Adapts Handler.post into an RxJava Scheduler, so each delivered item becomes a Runnable
     * posted to the main looper.
     */
    private static final Scheduler MAIN_THREAD = Schedulers.from(MAIN_HANDLER::post);

    private Disposable disposable;
    private boolean callbackOnSubThread;

    /**
     * 生成请求数据的 Observable，发出 RxData<T>；子类重写它或 observable()
     */
    protected Observable createObservable() {
        return observable();
    }

    /**
     * Fallback for subclasses that override neither method. execute then throws
     * IllegalStateException on the caller's thread before any subscription is made.
     */
    protected Observable observable() {
        throw new IllegalStateException("createObservable() not overridden");
    }

    protected abstract void onSuccess(T t);

    /**
     * @return true 表示失败已处理
     */
    protected abstract boolean onFail(int errorCode, String message);

    /**
     * 回调留在后台线程（默认回到主线程）
     */
    public void setCallbackOnSubThread(boolean callbackOnSubThread) {
        this.callbackOnSubThread = callbackOnSubThread;
    }

    @SuppressWarnings("unchecked")
    public void execute() {
        Observable<RxData<T>> observable = createObservable();
        // The flag is read at this point, so changing it after execute has no effect on the
        // running request. A second execute overwrites disposable, and unsubscribe then cancels
        // only the newest request.
        disposable = observable.subscribeOn(Schedulers.io())
                .observeOn(callbackOnSubThread ? Schedulers.io() : MAIN_THREAD)
                .subscribe(rxData -> onSuccess(rxData.getData()), this::handleError);
    }

    public void unsubscribe() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Only BusinessException and ApiException keep their own code and message; any other
     * throwable, such as an IOException, becomes OTHER_ERROR. If onFail returns false, the error
     * is only logged at error level.
     */
    private void handleError(Throwable e) {
        int code;
        String message;
        if (e instanceof BusinessException) {
            code = ((BusinessException) e).getCode();
            message = e.getMessage();
        } else if (e instanceof ApiException) {
            code = ((ApiException) e).getCode();
            message = e.getMessage();
        } else {
            code = ErrorCode.OTHER_ERROR.getErrorCode();
            message = ErrorCode.OTHER_ERROR.getErrorMessage();
        }
        Logger.t(TAG).d("request fail, code:" + code + " msg:" + message + " cause:" + e);
        if (!onFail(code, message)) {
            Logger.t(TAG).e("unhandled request fail, code:" + code + " msg:" + message);
        }
    }
}
