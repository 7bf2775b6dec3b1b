/*
 * A horizontal button view that inflates an icon, a label and a small badge text into itself,
 * taking the icon and label from XML attributes. setCanUse only records the flag and fades the
 * view. Clicks are still delivered, so click handlers must read isCanUse.
 */
package com.dravivia.pos.presentation.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivia.pos.R;

/**
 * 左图标右文字的操作按钮，带角标；不可用时置灰（点击是否生效由调用方通过 isCanUse 判断）
 */
public class LeftIconRightTextButtonView extends LinearLayout {

    private ImageView iconView;
    private TextView textView;
    private TextView tipView;
    private boolean canUse = true;

    public LeftIconRightTextButtonView(Context context) {
        // Instances built in code pass null attrs, so no icon is shown and the label stays empty.
        this(context, null);
    }

    public LeftIconRightTextButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true puts the layout's views under this LinearLayout, so the ids below are
        // found inside it.
        LayoutInflater.from(context).inflate(R.layout.layout_left_icon_right_text_button, this, true);
        iconView = (ImageView) findViewById(R.id.iv_button_icon);
        textView = (TextView) findViewById(R.id.tv_button_text);
        tipView = (TextView) findViewById(R.id.tv_button_tip);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LeftIconRightTextButtonView);
        try {
            // Without the icon attribute, the icon view is set GONE and takes no space.
            if (a.hasValue(R.styleable.LeftIconRightTextButtonView_lirt_leftIcon)) {
                iconView.setImageDrawable(a.getDrawable(R.styleable.LeftIconRightTextButtonView_lirt_leftIcon));
            } else {
                iconView.setVisibility(View.GONE);
            }
            textView.setText(a.getString(R.styleable.LeftIconRightTextButtonView_lirt_rightText));
        } finally {
            // The TypedArray is recycled in finally, so it is returned even if reading an
            // attribute throws.
            a.recycle();
        }
    }

    public void setRightText(String text) {
        textView.setText(text);
    }

    public void setTipViewShow(boolean show) {
        tipView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setTipViewText(String text) {
        tipView.setText(text);
    }

    public void setCanUse(boolean canUse) {
        this.canUse = canUse;
        // Only alpha changes; the enabled state and click handling stay the same.
        setAlpha(canUse ? 1.0f : 0.4f);
    }

    public boolean isCanUse() {
        return canUse;
    }
}
