/*
 * Validates a server BaseModel. Success returns normally, and every other outcome throws
 * BusinessException. For the two session codes, an EventBus event is posted before the throw.
 */
package com.dravivia.pos.data.check;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.domain.exception.BusinessException;
import com.dravivia.pos.domain.exception.ErrorCode;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.main.events.MainActivityEvent;

import de.greenrobot.event.EventBus;

/**
 * 检查服务端返回的数据：code 为 0 表示成功，其余抛出 BusinessException(message, code)。
 * 登录失效时通知主页面强制交班、重新登录（MainActivityEvent 3）；
 * 账号被冻结时通知主页面弹出冻结提示，确认后交班退出（MainActivityEvent 11，data 为提示内容）。
 */
public class ResponseChecker {

    private static final String TAG = "ResponseChecker";

    public static final int CODE_SUCCESS = 0;
    // 登录失效（token 过期或无效）
    public static final int CODE_TOKEN_INVALID = 401;
    // 账号已冻结
    public static final int CODE_ACCOUNT_FROZEN = 403;

    public static void check(BaseModel model) {
        // A null response is reported as SERVER_DATA_ERROR instead of a NullPointerException.
        if (model == null) {
            throw new BusinessException(ErrorCode.SERVER_DATA_ERROR.getErrorMessage(), ErrorCode.SERVER_DATA_ERROR);
        }
        int code = model.getCode();
        if (code == CODE_SUCCESS) {
            return;
        }
        Logger.t(TAG).d("response fail ### code = " + code + " message = " + model.getMessage());
        // The event is posted before the exception, so the main page reacts even if the caller
        // swallows the BusinessException. These codes still throw like any other failure.
        if (code == CODE_TOKEN_INVALID) {
            EventBus.getDefault().post(new MainActivityEvent(3));
        } else if (code == CODE_ACCOUNT_FROZEN) {
            EventBus.getDefault().post(new MainActivityEvent(11, model.getMessage()));
        }
        throw new BusinessException(model.getMessage(), code);
    }
}
