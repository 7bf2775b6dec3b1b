/*
 * Base for views that live in a Presentation window on the device's last display. The constructor
 * builds the window once, taking its layout from the subclass's getLayoutId. It also sets an
 * overlay window type that depends on the Android version. When fewer than two displays exist or
 * creation throws, window stays null: findWindowView then returns null, and refreshWindow,
 * showWindow and hideWindow do nothing.
 */
package com.dravivia.adscreen.ui.view;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.dravivia.adscreen.AdServiceApp;
import com.dravivia.adscreen.component.PresentationWindow;

/**
 * 副屏播放单元
 * <p>
 * 办法：
 * 1. 创建Presentation窗口
 * 2. 控制窗口视图、数据展示
 * 3. 若当前设备没有副屏，则不创建窗口
 */
public abstract class PresentationView {
    private PresentationWindow window;
    protected Context context;

    public PresentationView(Context context) {
        this.context = context;
        createWindow();
    }

    abstract int getLayoutId();

    private void createWindow() {
        Display[] displays = null;
        try {
            if (window == null) {
                DisplayManager mDisplayManager = (DisplayManager) AdServiceApp.getInstance().getApplication().getSystemService(Context.DISPLAY_SERVICE);
                displays = mDisplayManager.getDisplays();
                // 如果没有第二屏幕，则不创建窗口
                if (displays == null || displays.length < 2) {
                    Log.d("", "该设备没有副屏");
                    return;
                }
                // The last display in the list is used as the secondary screen.
                window = new PresentationWindow(AdServiceApp.getInstance().getApplication(), displays[displays.length - 1]) {
                    @Override
                    protected int getLayoutId() {
                        return PresentationView.this.getLayoutId();
                    }
                };

                // API 26 to 30 get type 2038 (TYPE_APPLICATION_OVERLAY). API 31 and up keep the
                // window's default type. Older versions use TYPE_SYSTEM_ALERT.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // android 8 及以上
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) { // android 12 以下
                        window.getWindow().setType(2038);  // TYPE_APPLICATION_OVERLAY
                    }
                } else {
                    window.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }

            }
        } catch (Exception e) {
            // Failures are only printed; window stays null and the view behaves as if there were
            // no second screen.
            e.printStackTrace();
        }
    }

    public View findWindowView(int id) {
        return window == null ? null : window.findViewById(id);
    }

    public void refreshWindow() {
        // refreshWindow and showWindow behave the same: a showing window is dismissed and shown
        // again, and a hidden one is just shown.
        if (window != null) {
            if (window.isShowing()) {
                window.dismiss();
                window.show();
            } else {
                window.show();
            }
        }
    }

    public Context getContext() {
        // Falls back to the application context when none was given.
        if (context == null) {
            context = AdServiceApp.getInstance().getApplication().getApplicationContext();
        }
        return context;
    }

    protected void showWindow() {
        if (window != null) {
            if (window.isShowing()) {
                window.dismiss();
                window.show();
            } else {
                window.show();
            }
        }
    }

    protected void hideWindow() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }
}
