/*
 * Decides whether the user may enter the shop by comparing the device number saved in private
 * SharedPreferences at the last entry with the session's current device number. A non-empty match
 * reports true at once. Otherwise it queries the hand-over record for the session's shop, user and
 * mac number, and if one exists, logs that hand-over out. Every path after a mismatch reports
 * false. checkDeviceNumber never saves the current number; that is left to callers through
 * saveLastIntoShopDeviceNumber.
 */
package com.dravivia.pos.presentation.view.business.devicenumberupdate;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.model.cashier.QueryHandOverInfoModel;
import com.dravivia.pos.domain.model.param.cashier.HandOverLogOutParam;
import com.dravivia.pos.domain.model.param.cashier.QueryHandOverInfoParam;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;

/**
 * @描述 设备号更新的处理器
 */

public class DeviceSerialNumberUpdateHandler {

    /**
     * canGo is true only from the matching branch of checkDeviceNumber; all network paths report
     * false.
     */
    public interface IResponseCallback {
        void onResult(boolean canGo);
    }

    private static final String TAG = "DevSerialNoUpdateHandler";

    private static final String PREFS_FILE_NAME = "device_number_update_data";

    private static final String KEY_LAST_DEVICE_NUMBER = "key_user_into_shop_device_number";

    /**
     * Created on first use from the application context and then reused, so later calls ignore the
     * context they are given except for the null check.
     */
    private SharedPreferences prefs;

    /**
     * 保存用户上次进店时的设备号，用于之后与当前设备号进行对比
     */
    public void saveLastIntoShopDeviceNumber(Context context, String deviceNumber) {
        // A null context or empty number is silently ignored, leaving any previously saved number
        // in place.
        if (null == context || TextUtils.isEmpty(deviceNumber)) {
            return;
        }
        if (null == prefs) {
            prefs = context.getApplicationContext().getSharedPreferences(
                    PREFS_FILE_NAME,
                    Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_LAST_DEVICE_NUMBER, deviceNumber);
        // commit writes synchronously, so the number is stored before this method returns.
        editor.commit();
    }

    /**
     * 获取缓存中保存的上次进店的设备号
     */
    public String getLastIntoShopDeviceNumber(Context context) {
        if (null == context) {
            return null;
        }
        if (null == prefs) {
            prefs = context.getApplicationContext().getSharedPreferences(
                    PREFS_FILE_NAME,
                    Context.MODE_PRIVATE);
        }
        // Returns an empty string when nothing was ever saved; null comes back only for a null
        // context.
        return prefs.getString(KEY_LAST_DEVICE_NUMBER, "");
    }

    /**
     * 处理设备号的一致性改变
     */
    public void checkDeviceNumber(final Context context, final IResponseCallback responseCallback) {
        // Throws when either argument is null, so the callback is otherwise always answered.
        if (null == context || null == responseCallback) {
            throw new IllegalArgumentException("IResponseCallback object can not be null");
        }

        // 检测当前设备号与缓存中上次进店的设备号是否相同，相同则回调可以进店，不同则处理旧设备号的交接班数据
        final String lastDeviceNumber = getLastIntoShopDeviceNumber(context);
        final String currentDeviceNumber = SessionManager.getInstance().getDeviceNumber();
        Logger.t(TAG).d("\u8bbe\u5907\u53f7\u68c0\u67e5>>>\u4e0a\u6b21\u8fdb\u5e97\u7f13\u5b58\u7684\u8bbe\u5907\u53f7\uff1amLastIntoShopDeviceNumber = " + lastDeviceNumber);
        Logger.t(TAG).d("\u8bbe\u5907\u53f7\u68c0\u67e5>>>\u5f53\u524d\u8bbe\u5907\u53f7\uff1amCurrentDeviceNumber = " + currentDeviceNumber);
        // An empty cache never matches, even if the current number is also empty. For example,
        // cached "A1" with current "A1" reports true, while cached "" or "B2" takes the network
        // path.
        if (!TextUtils.isEmpty(lastDeviceNumber) && lastDeviceNumber.equals(currentDeviceNumber)) {
            // 缓存的上次进店设备号和当前设备号一致，可以进店
            Logger.t(TAG).d("\u8bbe\u5907\u53f7\u68c0\u67e5>>>\u7f13\u5b58\u4e2d\u8bb0\u5f55\u7684\u4e0a\u6b21\u8fdb\u5e97\u7684\u8bbe\u5907\u53f7\u548c\u5f53\u524d\u8bbe\u5907\u53f7\u76f8\u540c\uff0c\u53ef\u4ee5\u8fdb\u5e97");
            responseCallback.onResult(true);
        } else {
            // 两者不相同，处理旧版本设备号的交接班数据
            Logger.t(TAG).d("\u8bbe\u5907\u53f7\u68c0\u67e5>>>\u7f13\u5b58\u4e2d\u8bb0\u5f55\u7684\u4e0a\u6b21\u8fdb\u5e97\u7684\u8bbe\u5907\u53f7\u548c\u5f53\u524d\u8bbe\u5907\u53f7\u4e0d\u540c\uff0c\u5904\u7406\u65e7\u7248\u672c\u8bbe\u5907\u53f7\u7684\u4ea4\u63a5\u73ed\u6570\u636e\uff0c\u5e76\u91cd\u65b0\u767b\u5f55");
            // From here the answer arrives later through the presenter callbacks, not before this
            // method returns.
            handleUnboundDevice(responseCallback);
        }
    }

    private void handleUnboundDevice(final IResponseCallback responseCallback) {
        Logger.t(TAG).d("\u8bbe\u5907\u672a\u7ed1\u5b9a\uff08\u65b0\u7248\u672c\u8bbe\u5907\u53f7\u672a\u7ed1\u5b9a\u5e97\u94fa\uff0c\u4f46\u662f\u67e5\u8be2\u5230\u7f13\u5b58\u4e2d\u8bb0\u5f55\u5df2\u7ecf\u8fdb\u5e97\uff0c\u5219\u65ad\u5b9a\u4e3a\u662f\u5728\u6ca1\u6709\u4ea4\u63a5\u73ed\u7684\u60c5\u51b5\u4e0b\u4ece\u65e7\u7248\u8bbe\u5907\u53f7\u5207\u6362\u5230\u4e86\u65b0\u7248\u8bbe\u5907\u53f7\uff0c\u9700\u8981\u5904\u7406\u65e7\u7248\u672c\u8bbe\u5907\u53f7\u7684\u4ea4\u63a5\u73ed\u72b6\u6001...\uff09");
        CashierDeskRepository repository = RepositoryManagerImpl.getInstance().getCashierDeskRepository();

        CashierDeskPreseter queryHandOverInfoPresenter = new CashierDeskPresenter(repository, new CashierDeskPreseter.QueryHandOverInfoView() {
            @Override
            public void queryHandOverInfoSuccess(QueryHandOverInfoModel model) {
                // A null model means there is no hand-over record, so nothing needs logging out
                // and entry is refused.
                if (null == model) {
                    Logger.t(TAG).d("\u8bbe\u5907\u672a\u7ed1\u5b9a>>>\u6ca1\u6709\u4ea4\u63a5\u73ed\u8bb0\u5f55");
                    responseCallback.onResult(false);
                } else {
                    handleHandOverLogOut(responseCallback);
                }
            }

            @Override
            public void queryHandOverInfoFail(int errCode, String errMsg) {
                Logger.t(TAG).d("\u8bbe\u5907\u672a\u7ed1\u5b9a>>>\u6ca1\u6709\u67e5\u8be2\u5230\u4ea4\u63a5\u73ed\u8bb0\u5f55");
                // A failed query is treated the same as having no record.
                responseCallback.onResult(false);
            }
        });

        // Shop id, user id and mac number come from the session, and the log-out request below
        // sends the same three values.
        QueryHandOverInfoParam queryParam = new QueryHandOverInfoParam();
        queryParam.setShopId(SessionManager.getInstance().getShopId());
        queryParam.setUserId(SessionManager.getInstance().getUserId());
        queryParam.setMacNo(SessionManager.getInstance().getMacNo());

        queryHandOverInfoPresenter.queryHandOverInfo(queryParam);
    }

    private void handleHandOverLogOut(final IResponseCallback responseCallback) {
        Logger.t(TAG).d("\u8bbe\u5907\u672a\u7ed1\u5b9a>>>\u6709\u4ea4\u63a5\u73ed\u8bb0\u5f55>>>\u5904\u7406\u4ea4\u63a5\u73ed\u767b\u51fa");
        CashierDeskRepository repository = RepositoryManagerImpl.getInstance().getCashierDeskRepository();
        CashierDeskPreseter handOverLogOutPresenter = new CashierDeskPresenter(repository, new CashierDeskPreseter.HandOverLogOutView() {
            @Override
            public void handOverLogOutSuccess(BaseModel model) {
                Logger.t(TAG).d("\u8bbe\u5907\u672a\u7ed1\u5b9a>>>\u6709\u4ea4\u63a5\u73ed\u8bb0\u5f55>>>\u5904\u7406\u4ea4\u63a5\u73ed>>>\u4ea4\u63a5\u73ed\u767b\u51fa\u6210\u529f");
                // Even a successful hand-over log-out reports false, the same as a failed one.
                responseCallback.onResult(false);
            }

            @Override
            public void handOverLogOutFail(int errCode, String errMsg) {
                Logger.t(TAG).d("\u8bbe\u5907\u672a\u7ed1\u5b9a>>>\u6709\u4ea4\u63a5\u73ed\u8bb0\u5f55>>>\u5904\u7406\u4ea4\u63a5\u73ed>>>\u4ea4\u63a5\u73ed\u767b\u51fa\u5931\u8d25");
                responseCallback.onResult(false);
            }
        });

        HandOverLogOutParam logOutParam = new HandOverLogOutParam();
        logOutParam.setShopId(SessionManager.getInstance().getShopId());
        logOutParam.setUserId(SessionManager.getInstance().getUserId());
        logOutParam.setMacNo(SessionManager.getInstance().getMacNo());

        handOverLogOutPresenter.handOverLogOut(logOutParam);
    }

}
