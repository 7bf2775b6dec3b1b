/*
 * Stores and reads one debug string in the private SharedPreferences file "DebugTest" under the
 * key "data". showInputDialog collects the text through a RestaurantReasonInputDialog and saves
 * it. readDebugData returns the stored text, or an empty string if none was saved. isDebugEnabled
 * returns false.
 */
package com.dravivia.pos.presentation.view.fragment.setting;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.cashier.RestaurantReasonInputDialog;

/**
 * 类描述 : 调试数据输入工具类
 */
public class DebugDataHelper {

    public static boolean isDebugEnabled() {
        return false;
    }

    public static String readDebugData(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("DebugTest", Context.MODE_PRIVATE);
        return preferences.getString("data", "");
    }


    public void showInputDialog(final Activity activity) {
        if (activity == null) {
            return;
        }
        final RestaurantReasonInputDialog dialog = new RestaurantReasonInputDialog(activity);
        dialog.show();
        dialog.setTitle("标题");
        dialog.setHint("请输入内容");
        dialog.setConfirmText("保存");
        dialog.setResultCallback(new BaseDialog.OnResultCallback2() {
            @Override
            public void onResult(Object result) {
                // A null or non-String result is ignored and the dialog stays open.
                if (result == null || !(result instanceof String)) {
                    return;
                }
                String data = (String) result;
                SharedPreferences preferences = activity.getSharedPreferences("DebugTest", Context.MODE_PRIVATE);
                // commit writes synchronously, so a readDebugData call made after the dialog
                // closes sees the new value.
                preferences.edit().putString("data", data).commit();
                dialog.dismiss();
            }
        });
    }
}
