/*
 * Displays one message with a plain-text title and an HTML body rendered in a WebView. Back press
 * and outside taps do not close the dialog; the bound close button is the route out.
 */
package com.dravivia.pos.presentation.view.dialog.messagecenter;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

public class MessageCenterDetailDialog extends BaseDialog {

    private TextView titleView;
    private WebView webView;

    public MessageCenterDetailDialog(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        initDialogViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_message_center_detail_web;
    }
    private void initDialogViews() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        initCloseButton(R.id.rl_dialog_close);
        titleView = findViewById(R.id.tv_dialog_title);
        webView = findViewById(R.id.webview);
    }

    /**
     * A null or empty title leaves the layout's existing title text. The content is loaded as
     * UTF-8 HTML with no base URL. Either step is skipped while its view is still null, so this
     * must be called after the views are bound.
     */
    public void showContent(String title, String content) {
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (webView != null) {
            webView.loadDataWithBaseURL(null, content,"text/html","UTF-8",null);
        }
    }
}
