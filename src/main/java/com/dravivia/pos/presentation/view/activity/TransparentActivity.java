/*
 * Shows a MessageDialog over whatever lies beneath this screen. start() passes a mode and a
 * message as extras, and only mode SHOW_DIALOG opens the dialog with that message. The same
 * read-then-show steps run on creation and in onNewIntent, so a launch that reaches an existing
 * instance uses its new extras. The dialog is created once, reused, and dismissed in onDestroy
 * before the base class tears down.
 */
package com.dravivia.pos.presentation.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dravivia.pos.R;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.presentation.view.activity.base.BaseCommonActivity;
import com.dravivia.pos.presentation.view.dialog.cashier.MessageDialog;

import me.yokeyword.fragmentation.anim.DefaultNoAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class TransparentActivity extends BaseCommonActivity<BaseEvent> {
    public static final int SHOW_DIALOG = 1;

    private int mode;
    private String message;

    private MessageDialog dialog;

    /**
     * A null context is ignored. FLAG_ACTIVITY_NEW_TASK allows starting from a context that is not
     * an activity.
     */
    public static void start(Context context, int mode, String message) {
        if (context != null) {
            Intent intent = new Intent(context, TransparentActivity.class);
            intent.putExtra("data", mode);
            intent.putExtra("message", message);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        readIntentExtras();
        showDialogIfNeeded();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Store the new intent so getIntent() returns its mode and message.
        setIntent(intent);
        readIntentExtras();
        showDialogIfNeeded();
    }

    private void readIntentExtras() {
        // A missing "data" extra gives mode 0, so no dialog is shown.
        mode = getIntent().getIntExtra("data", 0);
        message = getIntent().getStringExtra("message");
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultNoAnimator();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_transparent;
    }

    private void showDialogIfNeeded() {
        if (mode == SHOW_DIALOG) {
            showDialog();
        }
    }

    private void showDialog() {
        try {
            if (dialog == null) {
                dialog = new MessageDialog(context);
            }
            if (activity != null && !activity.isFinishing()) {
                // A dialog that is already showing is left alone, so a later intent's message does
                // not replace the text while it stays open.
                if (!dialog.isShowing()) {
                    dialog.show();
                    dialog.setMessage(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy() so it is not left attached to a
        // destroyed window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
    }
}
