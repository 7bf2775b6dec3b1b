/*
 * Resolves the app's distribution channel name from its own manifest meta-data, and falls back to
 * the default constant when the meta-data is absent or unreadable. The other two methods build on
 * getChannelName.
 */
package com.dravivia.common.serviceprovider;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

/**
 * 发行渠道：取自清单 meta-data UMENG_CHANNEL，没有时为默认渠道
 */
public class ChannelProvider {

    private static final String CHANNEL_META_KEY = "UMENG_CHANNEL";
    private static final String DEFAULT_CHANNEL = "dravivia";

    /**
     * The result is never null. It falls back to the default when there is no meta-data bundle,
     * when the key is missing, or when the package lookup throws.
     */
    public static String getChannelName(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.getString(CHANNEL_META_KEY) != null) {
                return metaData.getString(CHANNEL_META_KEY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return DEFAULT_CHANNEL;
    }

    /**
     * 设备型号加渠道名，如 "T2_dravivia"
     */
    public static String withChannelName(Context context) {
        return Build.MODEL + "_" + getChannelName(context);
    }

    /**
     * 是否默认渠道
     */
    public static boolean checkDraviviaChannel(Context context) {
        // True both when no channel is configured and when the configured value equals the
        // default.
        return DEFAULT_CHANNEL.equals(getChannelName(context));
    }
}
