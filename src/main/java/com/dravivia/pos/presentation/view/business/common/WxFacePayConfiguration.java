/*
 * Keeps face-pay merchant settings in static fields and an open status in preferences, and checks
 * whether the face-pay SDK app is installed. checkAvailable is the usual entry: it fails when the
 * app is missing, queries merchant info when appId, mchId or apiKey is empty, and otherwise
 * succeeds at once. A successful query fills the static fields, derives service-provider mode from
 * subMchId and stores the open status. Error code 9001 stores the closed status. The static state
 * is shared by all callers and is not synchronized.
 */
package com.dravivia.pos.presentation.view.business.common;

import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.orhanobut.logger.Logger;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.model.model.cashier.WxFacePayMerchantInfo;
import com.dravivia.pos.main.utils.PreferenceUtil;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;

public class WxFacePayConfiguration {

    private static final String TAG = "WxFacePayConfiguration";

    public static final String OPEN_STATUS_KEY = "WX_FACE_PAY_OPEN_STATUS";

    public static String appId;
    public static String mchId;
    public static String subAppId;
    public static String subMchId;
    public static String apiKey;

    /**
     * Starts as true and is recomputed on each successful query; clearMerchantInfo does not reset
     * it.
     */
    private static boolean serviceProviderMode = true; //是否是服务商模式

    public static final int ERROR_CODE_NOT_OPENED = 9001;

    /**
     * 设置开通状态
     */
    public static void setOpenStatus(boolean isOpen){
        // Stores 1 for open and 2 for not open under the same key that getOpenStatus reads.
        PreferenceUtil.put(OPEN_STATUS_KEY, isOpen ? 1 : 2);
    }

    /**
     * 获取开通状态
     */
    public static int getOpenStatus(){
        // Without the SDK app the result is 2 whatever is stored; otherwise 0 means no status has
        // been stored yet. The cast expects an int in the preference.
        if(!isWxFacePayInstalled()){
            return 2;
        }

        return (int) PreferenceUtil.get(OPEN_STATUS_KEY, 0);
    }


    /**
     * 系统是否安装微信刷脸SDK
     */
    public static boolean isWxFacePayInstalled(){
        boolean environment = AppUtils.isAppInstalled("com.tencent.wxpayface");
        Logger.t(TAG).d("检测当前系统是否安装微信刷脸SDK : environment = "  + environment);
        return environment;
    }


    /**
     * 查询微信刷脸支付商户信息
     */
    public static void queryMerchantInfo(final IQueryCallback callback){

        RepositoryManagerImpl repositoryManager = RepositoryManagerImpl.getInstance();
        CashierDeskRepository cashierDeskRepository = repositoryManager.getCashierDeskRepository();
        CashierDeskPreseter cashierDeskPreseter = new CashierDeskPresenter(cashierDeskRepository, new CashierDeskPreseter.QueryWxFacePayMerchantInfoView(){

            @Override
            public void queryWxFacePayMerchantInfoSuccess(WxFacePayMerchantInfo result) {
                Logger.t(TAG).d("查询微信刷脸支付商户信息 : 成功 ... result = " + result);
                appId = result.getAppid();
                mchId = result.getMch_id();
                subAppId = result.getSub_appid();
                subMchId = result.getSub_mch_id();
                apiKey = result.getKey();

                // A non-empty subMchId means service-provider mode, so an empty or null value
                // gives false.
                serviceProviderMode = ! TextUtils.isEmpty(subMchId);

                // A successful query is what marks the service as opened.
                setOpenStatus(true);

                if(callback != null){
                    callback.onSuccess(result);
                }
            }

            @Override
            public void queryWxFacePayMerchantInfoFail(int errCode, String errMsg) {
                Logger.t(TAG).d("查询微信刷脸支付商户信息 : 失败 ... errCode = " + errCode +
                        " errMsg = " + errMsg);

                // Only 9001 changes the stored status; any other code leaves it as it was.
                if(errCode == ERROR_CODE_NOT_OPENED){
                    setOpenStatus(false);
                }

                if(callback != null){
                    callback.onError(errCode, errMsg);
                }
            }
        });

        cashierDeskPreseter.queryWxFacePayMerchantInfo();
    }

    public static boolean hasSubMerchant(){
        // Reports the last successful query, or true if none has completed yet.
        Logger.t(TAG).d("检测是否是服务商模式 isServiceProviderMode = " + serviceProviderMode);
        return serviceProviderMode;
    }


    /**
     * subAppId and subMchId are optional; only these three fields decide whether the info has
     * to be queried again.
     */
    public static boolean isMerchantInfoMissing(){
        return TextUtils.isEmpty(appId) ||
        TextUtils.isEmpty(mchId) ||
        TextUtils.isEmpty(apiKey);
    }


    public static void clearMerchantInfo(){
        // After this, isMerchantInfoMissing returns true, so the next checkAvailable queries the
        // server again.
        appId = null;
        mchId = null;
        subMchId = null;
        apiKey = null;
    }



    /**
     * 检测微信刷脸SDK是否可用
     */
    public static void checkAvailable(final ICheckCallback callback){
        if(!isWxFacePayInstalled()){
            if(callback != null){
                // Error code 1 is produced locally for a missing SDK app, apart from any code
                // returned by the server.
                callback.onError(1, "未安装微信刷脸SDK");
            }
            return;
        }

        // Info is fetched only when a required field is empty; otherwise the cached values are
        // reused without asking the server.
        if(isMerchantInfoMissing()){
            queryMerchantInfo(new IQueryCallback() {
                @Override
                public void onSuccess(WxFacePayMerchantInfo result) {
                    if(callback != null){
                        callback.onSuccess();
                    }
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    if(callback != null){
                        callback.onError(errCode, errMsg);
                    }
                }
            });
        }else{
            if(callback != null){
                callback.onSuccess();
            }
        }
    }



    /**
     * Callers may pass null; every call site checks the callback before invoking it.
     */
    public interface IQueryCallback{
        void onSuccess(WxFacePayMerchantInfo result);
        void onError(int errCode, String errMsg);
    }

    public interface ICheckCallback{
        void onSuccess();
        void onError(int errCode, String errMsg);
    }
}
