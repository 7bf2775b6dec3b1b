// Stand-in for the AMap location SDK (com.amap.api:location) AMapLocation: a location result; here it
// only ever carries an error, as there is no location fix.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    static final int ERROR_CODE_FAILURE_LOCATION = 6;

    private int errorCode;
    private String errorInfo = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    /**
     * Always empty here. The AMap SDK fills province, city and district from the address of a fix.
     */
    public String getProvince() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getDistrict() {
        return "";
    }
}
