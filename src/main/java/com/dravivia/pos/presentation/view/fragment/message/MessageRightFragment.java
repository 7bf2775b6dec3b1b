/*
 * Displays one message's title and HTML body in the right pane, driven by MessageDetailEvent id 1
 * carrying a MessageDetailData. initViews binds the title view and the web view. showMessage then
 * hides whichever part has no text, so an empty body collapses the web view instead of loading
 * blank content.
 */
package com.dravivia.pos.presentation.view.fragment.message;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.main.events.MessageDetailEvent;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;

public class MessageRightFragment extends BaseMainFragment<MessageDetailEvent> {

    private TextView titleView;
    private WebView webView;

    public static MessageRightFragment markViewReady() {
        MessageRightFragment messageRightFragment = new MessageRightFragment();
        return messageRightFragment;
    }

    @Override
    protected void initViews() {
        titleView  = findView(R.id.tv_title);
        webView = findView(R.id.webview);
    }

    @Override
    public void onEventMainThread(MessageDetailEvent event) {
        if (event == null) {
            return;
        }

        switch (event.getEventId()) {
            case 1:
                // Only id 1 with non-null data updates the view; events with any other id are
                // ignored.
                MessageDetailData data = (MessageDetailData) event.getData();
                if (data == null) {
                    return;
                }
                showMessage(data.getTitle(), data.getContent());
                break;
            default:
                break;
        }
    }

    public void showMessage(String title, String content) {
        // The null checks let showMessage run before initViews has bound the views; in that case
        // nothing changes on screen.
        if(titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else if (titleView != null) {
            titleView.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(content)) {
            if(webView != null) {
                webView.setVisibility(View.GONE);
            }
        } else {
            if(webView != null) {
                webView.setVisibility(View.VISIBLE);
                // The content is loaded as HTML decoded as UTF-8, with no base URL, so the tags
                // that the list strips are rendered as formatting here.
                webView.loadDataWithBaseURL(null, content, "text/html" , "UTF-8", null);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message_right;
    }

    /**
     * A plain holder that the left pane puts inside MessageDetailEvent to pass a title and body to
     * this pane.
     */
    public static class MessageDetailData {
        private String title;
        private String content;
        private Long bigTextId;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public Long getBigTextId() {
            return bigTextId;
        }

        public void setBigTextId(Long bigTextId) {
            this.bigTextId = bigTextId;
        }
    }
}
