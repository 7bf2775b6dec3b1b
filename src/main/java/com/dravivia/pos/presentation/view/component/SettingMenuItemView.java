/*
 * Builds one settings menu row from XML attributes: a left icon, main text, right text and icon,
 * an unread dot and a round right image. The constructor reads the attributes into fields, then
 * initViews inflates the row layout, adds it as a child and applies whichever values were set. The
 * nested group class stores each row's index as its tag and runs the click callback on a click. It
 * then marks the clicked row's inflated root as selected and clears the rest.
 */
package com.dravivia.pos.presentation.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ruffian.library.widget.RRelativeLayout;
import com.dravivia.pos.R;
import com.dravivia.pos.main.imageload.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 设置-目录项
 */
public class SettingMenuItemView extends RRelativeLayout {
    private static final String TAG = "SettingMenuItemView";
    private Context context;
    private View rootView;
    private ImageView leftIcon;
    private TextView mainText;
    private TextView rightText;
    private ImageView rightIcon;
    private TextView readDot;
    private CircleImageView rightImage;

    private Drawable background;
    private Drawable leftIconDrawable;
    private Drawable rightIconDrawable;
    private int leftIconSize;
    private int leftMargin;
    private int rightImageSize;
    private String title;

    public SettingMenuItemView(Context context) {
        this(context, null);
    }

    public SettingMenuItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors delegate here with a null AttributeSet and
     * defStyleAttr 0.
     */
    public SettingMenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Attributes are read through getIndex so only those set in XML are visited; fields for
        // unset attributes keep their defaults (null or 0, or dp_32 for the right image size).
        rightImageSize = (int) context.getResources().getDimension(R.dimen.dp_32);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingMenuItemView);
        int indexCount = typedArray.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int index = typedArray.getIndex(i);
            // attribute indices within R.styleable.SettingMenuItemView
            switch (index) {
                case 6:
                    title = typedArray.getString(index);
                    break;
                case 0:
                    background = typedArray.getDrawable(index);
                    break;
                case 1:
                    leftIconDrawable = typedArray.getDrawable(index);
                    break;
                case 3:
                    leftIconSize = (int) typedArray.getDimension(index, 0);
                    break;
                case 2:
                    leftMargin = (int) typedArray.getDimension(index, 0);
                    break;
                case 4:
                    rightIconDrawable = typedArray.getDrawable(index);
                    break;
                case 5:
                    // Falls back to the dp_32 dimension only when the attribute is present without
                    // a usable value; if it is absent entirely, rightImageSize keeps the dp_32 default.
                    rightImageSize = (int) typedArray.getDimension(index, context.getResources().getDimension(R.dimen.dp_32));
                    break;
            }
        }
        // The TypedArray has to be recycled after use; every field was already copied out in the
        // loop above.
        typedArray.recycle();
        initViews();
    }

    private void initViews() {
        // Inflated without a parent, so the layout's own root params are not applied; the
        // match-parent params below replace them before the view is added.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_setting_menu_item, null);
        LayoutParams rootLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(rootLayoutParams);
        rootView.setSelected(false);
        addView(rootView);
        // These lookups search this view's children, so they only succeed after addView.
        leftIcon = (ImageView) findViewById(R.id.iv_left_icon);
        rightIcon = (ImageView) findViewById(R.id.iv_right_icon);
        mainText = (TextView) findViewById(R.id.tv_main_text);
        rightText = (TextView) findViewById(R.id.tv_right_text);
        readDot = (TextView) findViewById(R.id.tv_read_dot);
        rightImage = (CircleImageView) findViewById(R.id.iv_right_image);
        // An empty or missing title keeps whatever text the layout gives the main text.
        if (!TextUtils.isEmpty(title)) {
            mainText.setText(title);
        }
        // The background goes on the inflated row, not on this view, and setOnSelect toggles
        // selection on that same row.
        if (background != null) {
            rootView.setBackground(background);
        }
        if (leftIconDrawable != null) {
            leftIcon.setImageDrawable(leftIconDrawable);
        }
        if (rightIconDrawable != null) {
            rightIcon.setImageDrawable(rightIconDrawable);
        }
        // A non-zero size replaces the icon's layout params with new ones that hold only vertical
        // centering and the left margin, so the margin attribute only takes effect when a size is
        // also given.
        if (leftIconSize != 0) {
            LayoutParams leftIconParams = new LayoutParams(leftIconSize, leftIconSize);
            leftIconParams.addRule(CENTER_VERTICAL);
            leftIconParams.leftMargin = leftMargin;
            leftIcon.setLayoutParams(leftIconParams);
        }
        // When the size attribute is absent, rightImageSize is the dp_32 default.
        if (rightImage != null) {
            // The image's existing params are reused, so its layout rules stay and only its width
            // and height change.
            ViewGroup.LayoutParams rightImageParams = rightImage.getLayoutParams();
            rightImageParams.width = rightImageSize;
            rightImageParams.height = rightImageSize;
            rightImage.setLayoutParams(rightImageParams);
        }
    }

    public void setReadDotStatus(boolean isShow) {
        if (readDot != null) {
            readDot.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sets the selected state on the inflated row rather than on this view.
     */
    public void setOnSelect(boolean isSelected) {
        rootView.setSelected(isSelected);
    }

    public void setRightText(String stringRes) {
        if (rightText != null) {
            rightText.setText(stringRes);
        }
    }

    /**
     * A null or empty value hides the image and skips loading; any other value shows it before the
     * loader fills it in.
     */
    public void setRightImageUrl(String pathOrUrl) {
        if (rightImage == null) {
            return;
        }
        rightImage.setVisibility(TextUtils.isEmpty(pathOrUrl) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(pathOrUrl)) {
            ImageLoader.ImageLoader().load(context, pathOrUrl, rightImage);
        }
    }

    /**
     * Follows the same rule as setRightImageUrl: null hides the image, and any drawable is shown
     * at once.
     */
    public void setRightImageDrawabel(Drawable drawabel) {
        if (rightImage != null) {
            rightImage.setVisibility(drawabel == null ? View.GONE : View.VISIBLE);
            if (drawabel != null) {
                rightImage.setImageDrawable(drawabel);
            }
        }
    }

    /**
     * SettingMenuView组
     */
    public static class SettingMenuItemViewViewGroup {

        /**
         * A value of -1 means no row has been selected.
         */
        private int selectedIndex = -1;
        private SettingMenuItemView[] items;
        private boolean clickEnabled = true;
        private OnClickCallback callback;

        /**
         * Each row's index is stored as its view tag, replacing any earlier tag. Null or empty
         * input is stored, and the method returns without wiring any rows, so select and
         * clearSelection need a non-null array here.
         */
        public void setItems(SettingMenuItemView... items) {
            this.items = items;
            if (this.items == null || this.items.length == 0) {
                return;
            }
            for (int i = 0; i < this.items.length; i++) {
                final SettingMenuItemView item = this.items[i];
                item.setTag(i);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (int) item.getTag();
                        // While clicks are enabled, tapping the selected row does nothing. While
                        // they are disabled, the next click turns them back on and always goes
                        // through, even on the selected row, so the callback runs once more.
                        if (clickEnabled) {
                            if (selectedIndex == index) {
                                return;
                            }
                        } else if (clickEnabled == false) {
                            clickEnabled = true;
                        }
                        if (callback != null) {
                            callback.onClick(item);
                        }
                        select(index);
                    }
                });
            }
        }

        /**
         * Clears every row and then marks the one whose index matches. An index outside the array
         * leaves all rows clear, while selectedIndex still holds that index.
         */
        public void select(int index) {
            this.selectedIndex = index;
            updateSelection(-1);
            updateSelection(index);
        }

        /**
         * Only the highlights are cleared, and selectedIndex keeps its value, so a tap on the
         * previously selected row is still ignored while clicks are enabled.
         */
        public void clearSelection() {
            updateSelection(-1);
        }

        private void updateSelection(int index) {
            for (int i = 0; i < items.length; i++) {
                items[i].setOnSelect(i == index);
            }
        }

        public void setOnClickCallback(OnClickCallback callback) {
            this.callback = callback;
        }

        public void setClickEnabled(boolean enabled) {
            this.clickEnabled = enabled;
        }

        public interface OnClickCallback {
            void onClick(SettingMenuItemView settingMenuItem);
        }
    }
}
