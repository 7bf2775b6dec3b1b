/*
 * Runs one request Observable. Subscription and response handling happen on an RxJava io thread,
 * and the result is delivered on the Android main thread to an IRequestCallback. excute subscribes
 * at once and returns a RequestWorker whose only state is the Disposable, so the caller can cancel
 * later. Each response goes through the globally registered ResponseDataHandler and then the
 * optional adapter. Any throwable along the way becomes an ApiException before onError is called.
 */
package com.dravivia.common.network.retrofit.excutor;

import android.os.Handler;
import android.os.Looper;

import com.dravivia.common.log.util.MLog;
import com.dravivia.common.network.IConvertAdapter;
import com.dravivia.common.network.IRequestCallback;
import com.dravivia.common.network.bean.BaseModel;
import com.dravivia.common.network.bean.RxData;
import com.dravivia.common.network.config.ResponseDataHandler;
import com.dravivia.common.network.config.ResponseExceptionHandler;
import com.dravivia.common.network.exception.ApiException;
import com.dravivia.common.network.exception.ErrorCode;
import com.dravivia.common.network.retrofit.base.RetrofitService;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 执行一次请求：后台线程请求并校验响应，结果或错误回到主线程交给回调
 */
public class RequestWorker {

    private static final String TAG = "RequestWorker";
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * An Executor that posts every task to the main-looper Handler, so observeOn below runs both
     * callbacks on the UI thread.
     */
    private static final Scheduler MAIN_THREAD = Schedulers.from(MAIN_HANDLER::post);

    private Disposable disposable;

    @SuppressWarnings("unchecked")
    public static RequestWorker excute(Observable observable, final IConvertAdapter adapter, final IRequestCallback callback) {
        RequestWorker worker = new RequestWorker();
        // Each element is cast to BaseModel. A ClassCastException, or anything convert throws,
        // reaches the error lambda instead of onSuccess. The converted data may be null, and
        // RxJava's map may not return null, so the data is carried inside RxData and unwrapped in
        // onSuccess.
        worker.disposable = ((Observable<Object>) observable)
                .subscribeOn(Schedulers.io())
                .map(response -> RxData.build(convert((BaseModel) response, adapter)))
                .observeOn(MAIN_THREAD)
                .subscribe(rxData -> {
                    if (callback != null) {
                        callback.onSuccess(rxData.getData());
                    }
                }, throwable -> {
                    ApiException e = toApiException(throwable);
                    MLog.d(TAG, "request fail, code : " + e.getCode() + " , message : " + e.getMessage() + " , cause : " + throwable);
                    if (callback != null) {
                        callback.onError(e.getCode(), e.getMessage());
                    }
                });
        return worker;
    }

    /**
     * Disposing stops further delivery, so neither callback runs after cancel. Repeated calls do
     * nothing.
     */
    public void cancel() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Validation runs before conversion, so a response the handler rejects throws before the
     * adapter sees it. Without an adapter, the raw getData() is the result.
     */
    private static Object convert(BaseModel response, IConvertAdapter adapter) {
        ResponseDataHandler dataHandler = RetrofitService.getResponseDataHandler();
        if (dataHandler != null) {
            dataHandler.validate(response);
        }
        return adapter == null ? response.getData() : adapter.convert(response);
    }

    /**
     * An ApiException, for example one thrown by validate or by the adapter, is returned unchanged
     * and is never handed to the global handler. Other throwables go to that handler when one is
     * registered. Otherwise they become CODE_UNKNOW.
     */
    private static ApiException toApiException(Throwable throwable) {
        if (throwable instanceof ApiException) {
            return (ApiException) throwable;
        }
        ResponseExceptionHandler exceptionHandler = RetrofitService.getResponseExceptionHandler();
        if (exceptionHandler != null) {
            return exceptionHandler.handleException(throwable);
        }
        ApiException e = new ApiException();
        e.setData(ErrorCode.CODE_UNKNOW.getCode(), ErrorCode.CODE_UNKNOW.getMessage());
        return e;
    }
}
