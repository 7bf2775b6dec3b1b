/*
 * Compound view that shows a title text and an icon drawable taken from XML attributes of the
 * MTITV styleable. The constructor reads the attributes and recycles the TypedArray, then inflates
 * the item layout and copies the values into its TextView and ImageView. A missing or empty title,
 * or a missing icon, leaves the layout's own content in place.
 */
package com.dravivia.pos.presentation.view.component.SwipeToLoadLayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravivia.common.R;

/**
 * 标签icon和name名称显示
 *
 */
public class MarketingTypeItemTitleView extends RelativeLayout {

    // 上下文
    private Context context;
    /**
     * Filled from XML attributes in the constructor before initView reads them.
     */
    private String title;
    private Drawable icon;

    public MarketingTypeItemTitleView(Context context) {
        this(context, null);
    }

    public MarketingTypeItemTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketingTypeItemTitleView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        this.context = context;
        // With a null attrs, as from the one-argument constructor, no index is found and both
        // title and icon stay null.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MTITV);
        int indexCount = typedArray.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int index = typedArray.getIndex(i);
            // Attributes are matched by their position in the MTITV styleable: position 1 supplies
            // the title string and position 0 the icon, and any other attribute is ignored.
            if (index == 1) {
                title = typedArray.getString(index);
            }else if(index == 0){
                icon = typedArray.getDrawable(index);
            }
        }
        // Recycling before initView is fine because title and icon have already been copied out.
        typedArray.recycle();
        initView();
    }

    private void initView() {
        // Inflated without a parent, so the root's XML layout params are dropped; the next line
        // replaces them with match-parent (-1) in both directions.
        View view = LayoutInflater.from(context).inflate(com.dravivia.pos.R.layout.layout_marketing_type_item_title, null);
        view.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        addView(view);
        TextView title_name = (TextView) findViewById(com.dravivia.pos.R.id.tv_title_name);
        ImageView title_icon = (ImageView) findViewById(com.dravivia.pos.R.id.iv_title_icon);


         // 根据属性为视图设置标题名称和图标
        if (!TextUtils.isEmpty(title)) {
            title_name.setText(title);
        }

        if (icon != null) {
            // The drawable is set as the background, so it fills the ImageView's bounds instead of
            // being placed as the image source.
            title_icon.setBackground(icon);
        }
    }
}
