/*
 * Asks the server whether the current account may enter back-office management, and keeps the
 * answer in a static flag for canEnterBackStage. The request runs through ObservableRequest. The
 * flag is written before the optional callback is told, so a callback can read canEnterBackStage
 * right away.
 */
package com.dravivia.pos.presentation.view.business.common;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.request.ObservableRequest;

import io.reactivex.rxjava3.core.Observable;

/**
 * 查询当前账号是否允许从收银端进入后台管理
 */
public class CheckIntoBackStagePermissionHandler {

    private static final String TAG = "CheckIntoBackStage";

    /**
     * Result of the last query; false until a query has said yes.
     */
    private static volatile boolean canEnter = false;

    public static boolean canEnterBackStage() {
        return canEnter;
    }

    public static void checkPermission(final ICallback callback) {
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable observable() {
                return RepositoryManagerImpl.getInstance().getCashierDeskRepository().checkIntoBackstagePermission();
            }

            @Override
            protected void onSuccess(BaseModel baseModel) {
                // Only a response whose data equals Boolean.TRUE grants access. A null model,
                // false, null data or any other value leaves the flag false.
                canEnter = baseModel != null && Boolean.TRUE.equals(baseModel.getData());
                Logger.t(TAG).d("进入后台权限 ### canEnter = " + canEnter);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            protected boolean onFail(int errorCode, String message) {
                // A failed query withdraws access even if an earlier query granted it.
                canEnter = false;
                Logger.t(TAG).d("进入后台权限查询失败 ### message = " + message);
                if (callback != null) {
                    callback.onError();
                }
                return true;
            }
        }.execute();
    }

    public interface ICallback {
        void onSuccess();

        void onError();
    }
}
