/*
 * Exists to ask for the draw-over-other-apps permission. On Android 6.0 and later, if the
 * permission is missing, initData opens the system overlay settings page for this package. When
 * that page returns, onActivityResult checks Settings.canDrawOverlays, passes the result to
 * AndroidMPromissHelper's callback, and closes the activity. Below Android 6.0, or when the
 * permission is already held, nothing is opened, no callback fires and the activity stays open.
 */
package com.dravivia.pos.presentation.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.dravivia.pos.R;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.utils.AndroidMPromissHelper;
import com.dravivia.pos.presentation.view.activity.base.BaseActivity;

public class PromissionRequestActivity extends BaseActivity {

    private static final String TAG = "PromissReqActiviy";

    /**
     * Ties the settings request started in initData to its result in onActivityResult.
     */
    private static final int REQUEST_CODE_OVERLAY = 20001; // 申请悬浮窗

    @Override
    public void onEventMainThread(BaseEvent baseEvent) {

    }

    /**
     * 监听权限设置页面的返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e(TAG, "onActivityResult requestCode = " + requestCode);

        // Results for any other request code are ignored.
        if(requestCode == REQUEST_CODE_OVERLAY) {

            // 悬浮窗权限申请
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    Log.e(TAG, "ACTION_MANAGE_OVERLAY_PERMISSION onActivityResult 权限获取成功");

                    // Both branches read the callback from the AndroidMPromissHelper singleton and
                    // skip it when it is null.
                    if(AndroidMPromissHelper.getInstance().getCallback() != null) {
                        AndroidMPromissHelper.getInstance().getCallback().onGranted();
                    }

                    // The activity closes after either outcome, so the user returns to the screen
                    // that opened it.
                    finish();
                } else {
                    Log.e(TAG, "ACTION_MANAGE_OVERLAY_PERMISSION onActivityResult 权限已被拒绝");

                    if(AndroidMPromissHelper.getInstance().getCallback() != null) {
                        AndroidMPromissHelper.getInstance().getCallback().onDenied();
                    }

                    finish();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.e(TAG, "PromissReqActiviy onDestroy");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_request_promission;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        Log.e(TAG, "PromissionRequestActivity onCreate ...");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // When the permission is already held, nothing is started and no callback is invoked.
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                // The "package:" URI opens the overlay settings for this app rather than the list
                // of all apps.
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_CODE_OVERLAY);
                Log.e(TAG, "ACTION_MANAGE_OVERLAY_PERMISSION 未获取权限");
            }
        }
    }
}
