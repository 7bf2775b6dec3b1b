// Stand-in for the AMap location SDK (com.amap.api:location) AMapLocationClient: there is no AMap
// location service here, so each startLocation() answers once, on the main thread, with an error result.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener mListener;
    private boolean mStarted;

    public AMapLocationClient(Context context) {
    }

    /**
     * The option is ignored here. The AMap client applies the mode and the one-shot or continuous
     * setting from it.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void startLocation() {
        mStarted = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mStarted || mListener == null) {
                    return;
                }
                AMapLocation location = new AMapLocation("lbs");
                location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
                location.setErrorInfo("定位失败，本机没有定位服务");
                mListener.onLocationChanged(location);
            }
        });
    }

    public void stopLocation() {
        mStarted = false;
    }

    public void onDestroy() {
        mStarted = false;
        mListener = null;
    }
}
