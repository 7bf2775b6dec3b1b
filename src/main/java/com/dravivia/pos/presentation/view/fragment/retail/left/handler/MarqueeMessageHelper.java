/*
 * Shows a scrolling message strip inside rootView and hides the whole root view when
 * rl_exit_member is clicked. showMessage makes the root visible and then sets the text. setMessage
 * only updates the text, so nothing appears while the root is hidden.
 */
package com.dravivia.pos.presentation.view.fragment.retail.left.handler;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dravivia.pos.R;
import com.dravivia.pos.presentation.view.component.MarqueTextView;

/**
 * <p>类说明</p>
 * 1、显示跑马灯消息提示
 * <p>
 *
 */

public class MarqueeMessageHelper {

    private MarqueTextView messageView;
    private Context context;
    private View rootView;

    public MarqueeMessageHelper(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;

        bindViews();
    }

    private void bindViews() {
        messageView = (MarqueTextView) rootView.findViewById(R.id.tv_message);
        rootView.findViewById(R.id.rl_exit_member).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MarqueeMessageHelper.this.hide();
            }
        });
    }

    public void setMessage(String content) {
        // Empty or null content is ignored, leaving the previous text in place.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        if (messageView != null) {
            messageView.setText(content);
            // TextView marquee text scrolls only while the view is selected, so selection is set
            // on each update.
            messageView.setSelected(true);
        }
    }

    public void showMessage(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }

        setMessage(content);
    }

    public void hide() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

}
