/*
 * Small static helpers that read BigDecimal and Integer values with "0" for null, hide and show
 * the soft keyboard, and create directories. Others check connectivity and ping reachability,
 * validate amount strings, and toggle the system bar through a system setting plus a broadcast.
 * None of them keep state between calls.
 */
package com.dravivia.pos.main.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.blankj.utilcode.util.KeyboardUtils;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.regex.Pattern;

public class CommonUtil {
    /**
     * 修改systembar的隐藏与显示
     */
    public static void setSystemBarHidden(Activity activity, int status) {
        // Writes the given status into the "systembar_hide" system setting, then sends a fixed
        // broadcast so a listener can apply it; a null activity makes the call a no-op.
        if (activity == null) {
            return;
        }
        Settings.System.putInt(activity.getContentResolver(),
                "systembar_hide", status);
        activity.sendBroadcast(new Intent("com.tchip.changeBarHideStatus"));
    }

    public static String decimalToString(BigDecimal val) {
        if (null == val || val.toString().equals(""))
            return "0";
        else
            return val.toString();
    }

    public static double decimalToDouble(BigDecimal val) {
        // Null maps to 0 through decimalToString; any other value, e.g. 2.50, goes through
        // doubleValue and gives 2.5.
        if (CommonUtil.decimalToString(val).equals("0"))
            return 0;
        else
            return val.doubleValue();
    }

    public static String integerToString(Integer val) {
        if (null == val)
            return "0";
        else
            return val.toString();
    }

    public static void hideSoftInput(Activity activity) {
        try {
            InputMethodManager imm = ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
            if (imm != null) {
                imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isLessThan(String text, int num) {
        // Double.parseDouble accepts neither non-numeric text nor null, so "abc" throws
        // NumberFormatException and null throws NullPointerException.
        return Double.parseDouble(text) < num;
    }

    public static void createDirectory(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 判断是否有可用网络
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // Both the connected flag and the CONNECTED state must hold; a missing
            // ConnectivityManager or no active network gives false.
            if (networkInfo != null && networkInfo.isConnected() && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断当前网络是否真正可用
     */
    public static boolean isNetworkReachable() {
        // Blocks the calling thread while one ping to a public host runs, up to its 100-second
        // deadline; exit code 0 means a reply came back, and any exec or interrupt failure gives
        // false.
        int exitValue = 0;
        try {
            final String cmd = "/system/bin/ping -c 1 -w 100 www.baidu.com";
            Process p = Runtime.getRuntime().exec(cmd);
            exitValue = p.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        }
        return (exitValue == 0);
    }

    public static boolean isValidDecimal(Object str) {
        boolean flag = false;
        if (null != str) {
            try {
                String aa = str.toString();
                // Accepts an optional leading '+', then digits, then optionally one more character
                // and exactly two digits: "12" and "+3.50" match, "1.5" and "-1" do not.
                Pattern pattern = Pattern.compile("^[+]?([0-9]+(.[0-9]{2})?)$");
                flag = pattern.matcher(aa).matches();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    public static void showKeyboardDelayed(final EditText editText, Handler handler) {
        // Below API level 24 it does nothing; otherwise the keyboard is requested 100 ms later on
        // the handler's thread.
        if (Build.VERSION.SDK_INT < 24) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(editText);
            }
        }, 100);
    }
}
