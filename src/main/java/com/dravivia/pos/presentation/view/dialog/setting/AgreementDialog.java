/*
 * Shows an agreement text loaded from a bundled HTML asset in a WebView, with a close control and
 * a confirm button. Tapping confirm cancels the dialog and sets the public agreed flag, which the
 * caller can read once the dialog has gone away.
 */
package com.dravivia.pos.presentation.view.dialog.setting;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.dravivia.pos.R;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

public class AgreementDialog extends BaseDialog {

    private WebView webView;

    /**
     * Only the confirm button sets this; closing through the close view leaves it false.
     */
    public boolean agreed = false;

    public AgreementDialog(Context context) {
        super(context);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_account_agrement_layout;
    }

    @Override
    protected void initView() {
        bindCloseView(R.id.rl_dialog_close);
        bindClickListener(R.id.btn_sure_post);
        webView = (WebView) findViewById(R.id.webview_content_agrement);
        webView.loadUrl("file:///android_asset/OnlineCommodityRelues.html");
    }

    void bindClickListener(int id) {
        View view = findViewById(id);
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
                agreed = true;
            }
        });
    }
}
