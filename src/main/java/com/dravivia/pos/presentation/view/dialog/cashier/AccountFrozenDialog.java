/*
 * Shows a blocking notice that the cashier's account is frozen. Its only button starts a shift
 * handover, and once the handover succeeds it logs out, empties both hang-order tables and
 * relaunches the account screen. The message text can be set before or after the views are bound,
 * because setContent both stores it and pushes it to the view when that view exists. While the
 * handover runs, the coordinator's start and finish hooks show and hide this dialog's loading
 * indicator.
 */
package com.dravivia.pos.presentation.view.dialog.cashier;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dravivia.common.android.common.manager.ActivityManager;
import com.dravivia.pos.R;
import com.dravivia.pos.data.disk.db.dao.HangOrderDao;
import com.dravivia.pos.data.disk.db.dao.HangOrderOutOrInDao;
import com.dravivia.pos.main.App;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.view.activity.AccountActivity;
import com.dravivia.pos.presentation.view.activity.MainActivity;
import com.dravivia.pos.presentation.view.business.handover.HandOverCoordinator;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

public class AccountFrozenDialog extends BaseDialog {

    private TextView contentText;
    private String content;

    public AccountFrozenDialog(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        // Back presses and outside touches are ignored, so the handover button is the only way out
        // of this dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        contentText = findViewById(R.id.tv_content);
        // Applies text stored by an earlier setContent call; if none was stored yet, this is null
        // and a later setContent fills it in.
        contentText.setText(content);
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startHandOver();
            }
        });
    }

    public void setContent(String content) {
        this.content = content;
        // Before initViews has run, contentText is null, so the text is only stored here and
        // applied when the views are bound.
        if(contentText != null){
            contentText.setText(content);
        }
    }

    /**
     * 进行交班
     **/
    private void startHandOver(){
        // Each override calls super first so the coordinator's own handling still runs, then adds
        // the dialog's reaction: show loading, hide loading, or log out on success.
        HandOverCoordinator handOverCoordinator = new HandOverCoordinator(context){
            @Override
            protected void onHandOverStart() {
                super.onHandOverStart();
                AccountFrozenDialog.this.showLoading();
            }

            @Override
            protected void onHandOverFinished() {
                super.onHandOverFinished();
                AccountFrozenDialog.this.hideLoading();
            }

            @Override
            protected void onHandOverSuccess() {
                super.onHandOverSuccess();
                AccountFrozenDialog.this.logoutAndRestart();
            }
        };
        // The auto-logout flag is set before queryAndAutoHandOver starts, so the handover runs
        // with that option.
        handOverCoordinator.setAutoLogout(true);
        handOverCoordinator.queryAndAutoHandOver();
    }

    private void logoutAndRestart(){
        try {
            // The session is ended first, then both local hang-order tables are cleared, and only
            // then is the dialog closed.
            SessionManager.getInstance().logout();

            HangOrderDao.clearAll();
            HangOrderOutOrInDao.clearAll();
            hideLoading();
            dismiss();

            Intent intent = new Intent(context, AccountActivity.class);
            // NEW_TASK is required because the activity is started from the application object
            // rather than from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getInstance().startActivity(intent);
            // Blocks the calling thread for one second before MainActivity is asked to close and
            // all other activities except MainActivity and AccountActivity are finished.
            Thread.sleep(1000);
            MainActivity.requestClose();
            ActivityManager.getInstance().finishOther(MainActivity.class, AccountActivity.class);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_account_frozen;
    }


}
