/*
 * Shows the three permission prompts as non-cancelable alert dialogs on the current top activity
 * and reports the user's choice through a boolean callback: true for the positive button, false
 * for the negative. Each method returns without showing anything, and without calling the
 * callback, when there is no top activity. The rationale and denied-forever prompts end the
 * process when the negative button is pressed. The plain request prompt only reports the choice.
 */
package com.dravivia.pos.presentation.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.dravivia.pos.R;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

public class PermissionDialogs {

    /**
     * The library's pending request is answered before the callback runs, so the permission
     * request is resumed with again(true) or abandoned with again(false), whichever button is
     * pressed. Both shouldRequest and the callback are used without null checks, so both must be
     * non-null.
     */
    public static void showPermissionRationale(final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest, final BaseDialog.OnResultCallback2 onResultCallback) {

        Activity topActivity = ActivityUtils.getTopActivity();
        if (topActivity == null) {
            return;
        }

        // setCancelable(false) stops back press and outside taps from closing the dialog. Each of
        // the two buttons reports to the callback and then dismisses.
        AlertDialog alertDialog = new AlertDialog.Builder(topActivity).setTitle(R.string.txt_promission_request_tips).setMessage(R.string.permission_rationale_message).setPositiveButton(R.string.txt_promission_request_set, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                shouldRequest.again(true);
                onResultCallback.onResult(true);
                dialog.dismiss();
            }
        }).setNegativeButton(R.string.txt_promission_request_exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                shouldRequest.again(false);
                onResultCallback.onResult(false);
                dialog.dismiss();
                /**
                 * 退出App
                 */
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }).setCancelable(false).create();
        alertDialog.show();
    }

    /**
     * This prompt is for permissions the user has refused permanently. The positive button reports
     * true and then opens the app's system details settings, where the permission can only be
     * granted by hand. The callback runs before that settings screen is launched.
     */
    public static void showPermissionDeniedForever(final BaseDialog.OnResultCallback2 onResultCallback) {
        Activity topActivity = ActivityUtils.getTopActivity();
        if (topActivity == null) {
            return;
        }
        AlertDialog alertDialog = new AlertDialog.Builder(topActivity).setTitle(R.string.txt_promission_request_tips).setMessage(R.string.permission_denied_forever_message).setPositiveButton(R.string.txt_promission_request_set, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onResultCallback.onResult(true);
                dialog.dismiss();
                /**
                 * 跳转权限申请界面
                 * */
                PermissionUtils.launchAppDetailsSettings();
            }
        }).setNegativeButton(R.string.txt_promission_request_exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onResultCallback.onResult(false);
                dialog.dismiss();
                /**
                 * 退出App
                 */
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }).setCancelable(false).create();
        alertDialog.show();
    }

    /**
     * Unlike the other two prompts, the negative button here only reports false and leaves the
     * process running, so the caller decides what refusal means.
     */
    public static void showPermissionRequest(final BaseDialog.OnResultCallback2 onResultCallback) {

        Activity topActivity = ActivityUtils.getTopActivity();
        if (topActivity == null) {
            return;
        }
        AlertDialog alertDialog = new AlertDialog.Builder(topActivity).setTitle(R.string.txt_promission_request_tips).setMessage(R.string.txt_promission_request_content).setPositiveButton(R.string.txt_promission_request_set, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onResultCallback.onResult(true);
                dialog.dismiss();
            }
        }).setNegativeButton(R.string.txt_promission_request_exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onResultCallback.onResult(false);
                dialog.dismiss();
            }
        }).setCancelable(false).create();
        alertDialog.show();
    }
}
