/*
 * Exercises the base dialog's loading indicator. It shows the indicator on init and again each
 * time the title is tapped, then hides it 2000 ms later through a handler on the main looper.
 */
package com.dravivia.pos.presentation.view.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.dravivia.pos.R;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

public class TestDialog extends BaseDialog {

    /**
     * The handler is bound to the main looper, so the delayed hideLoading runs on the UI thread
     * wherever the handler was created.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public TestDialog(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        initCloseButton(R.id.rl_dialog_close);
        findViewById(R.id.tv_dialog_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                }, 2000);
            }
        });
        showLoading();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        }, 2000);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_test;
    }
}
