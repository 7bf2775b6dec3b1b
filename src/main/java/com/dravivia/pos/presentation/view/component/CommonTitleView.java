/*
 * A reusable title bar that inflates its own layout into itself and is configured only through XML
 * attributes. The constructor copies every attribute into a field, using defaults where one is
 * missing, and then initViews applies those fields once to the inflated child views. The left area
 * holds an optional icon and some text, the middle holds the title, and the right side is either
 * an image button or a text button, chosen by one flag, with the other one hidden. Clicks on
 * either side notify the side's own listener first and then the combined OnTitleViewClickListener.
 * The handlers read these listener fields at click time, so the listeners can be set at any point
 * after construction.
 */
package com.dravivia.pos.presentation.view.component;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ruffian.library.widget.RRelativeLayout;
import com.ruffian.library.widget.RTextView;
import com.dravivia.pos.R;

/**
 * description：通用标题栏View
 */
public class CommonTitleView extends RelativeLayout {
    /**
     * Kept so initViews can create a LayoutInflater.
     */
    private Context context;
    private Resources resources;

    private View rootView;
    private RRelativeLayout leftView;
    private ImageView leftIconView;
    private TextView leftTextView;
    private TextView titleTextView;
    private RTextView rightTextView;
    private RRelativeLayout rightButtonView;
    private ImageView rightIconView;

    /**
     * Fallback colours used when the text colour attributes are not set.
     */
    private int defaultLeftTextColor = Color.parseColor("#666666");
    private int defaultTitleTextColor = Color.parseColor("#333333");
    private int defaultRightTextColor = Color.parseColor("#666666");

    private int rootBackgroundColor;
    private int leftPressedColor;
    private String leftText;
    private float leftTextSize;
    private int leftTextColor;
    private float leftIconWidth;
    private float leftIconHeight;
    private Drawable leftIconDrawable;
    private boolean leftIconVisible;
    private float leftPadding;
    private String titleText;
    private float titleTextSize;
    private int titleTextColor;
    private int rightPressedColor;
    private String rightText;
    private float rightTextSize;
    private int rightTextColor;
    /**
     * Decides which of the two right-hand views is shown and which one receives clicks.
     */
    private boolean rightIsImageButton;
    private int rightPadding;
    private int rightIconSize;
    private Drawable rightIconDrawable;

    private OnLeftViewClickListener leftClickListener;
    private OnRightViewClickListener rightClickListener;
    private OnTitleViewClickListener titleClickListener;

    public CommonTitleView(Context context) {
        this(context, null);
    }

    public CommonTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        this.resources = this.context.getResources();

        // The try/finally makes sure the TypedArray is recycled even if reading one of the
        // attributes throws.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleView);

        try {
            rootBackgroundColor = a.getColor(0, Color.WHITE);
            leftPressedColor = a.getColor(8, Color.WHITE);
            // getString returns null when the attribute is absent, and the text view then shows
            // empty text.
            leftText = a.getString(5);
            // getDimension already returns pixels, which is why initViews applies the sizes with
            // COMPLEX_UNIT_PX so they are not scaled a second time.
            leftTextSize = a.getDimension(7, resources.getDimension(R.dimen.sp_26));
            leftTextColor = a.getColor(6, defaultLeftTextColor);
            leftIconWidth = a.getDimension(4, resources.getDimension(R.dimen.dp_24));
            leftIconHeight = a.getDimension(2, resources.getDimension(R.dimen.dp_24));
            leftIconDrawable = a.getDrawable(1);
            // The left icon stays hidden unless this attribute is set to true.
            leftIconVisible = a.getBoolean(3, false);
            leftPadding = a.getDimension(9, resources.getDimension(R.dimen.dp_32));
            titleText = a.getString(18);
            titleTextSize = a.getDimension(20, resources.getDimension(R.dimen.sp_28));
            titleTextColor = a.getColor(19, defaultTitleTextColor);
            rightPressedColor = a.getColor(17, Color.WHITE);
            rightText = a.getString(14);
            rightTextSize = a.getDimension(16, resources.getDimension(R.dimen.sp_26));
            rightTextColor = a.getColor(15, defaultRightTextColor);
            rightPadding = (int)a.getDimension(10, resources.getDimension(R.dimen.dp_32));
            rightIsImageButton = a.getBoolean(11, false);
            rightIconSize = (int)a.getDimension(13, resources.getDimension(R.dimen.dp_32));
            rightIconDrawable = a.getDrawable(12);
        } finally {
            a.recycle();
        }

        // This must run after the fields are read, because it copies them into the child views.
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as the root attaches the layout's children directly to this view.
        View view = inflater.inflate(R.layout.layout_widget_title_view, this);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        rootView = findViewById(R.id.rl_root_view);
        leftView = (RRelativeLayout) findViewById(R.id.rl_left_view);
        leftIconView = (ImageView) findViewById(R.id.iv_left_icon);
        leftTextView = (TextView) findViewById(R.id.tv_left_text);
        titleTextView = (TextView) findViewById(R.id.tv_title_text);
        rightTextView = (RTextView) findViewById(R.id.tv_right_text);
        rightButtonView = (RRelativeLayout) findViewById(R.id.rightButtonView);
        rightIconView = (ImageView) findViewById(R.id.rightButtonImageView);

        rootView.setBackgroundColor(rootBackgroundColor);
        leftView.getHelper().setBackgroundColorPressed(leftPressedColor);
        leftTextView.setText(leftText);
        leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
        leftTextView.setTextColor(leftTextColor);
        // Float dimensions are truncated to whole pixels.
        LinearLayout.LayoutParams leftLayoutParams = new LinearLayout.LayoutParams((int)leftIconWidth, (int)leftIconHeight);
        leftIconView.setLayoutParams(leftLayoutParams);

        // The icon's background is replaced only when a drawable is supplied, so otherwise the
        // layout's own background stays in place.
        if (leftIconDrawable != null) {
            leftIconView.setBackground(leftIconDrawable);
        }

        leftIconView.setVisibility(leftIconVisible ? View.VISIBLE : View.GONE);
        // Only horizontal padding is set; the top and bottom padding are zeroed.
        leftView.setPadding((int)leftPadding, 0, (int)leftPadding, 0);
        titleTextView.setText(titleText);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        titleTextView.setTextColor(titleTextColor);

        if (rightIsImageButton) {
            rightButtonView.setVisibility(View.VISIBLE);
            rightTextView.setVisibility(View.GONE);
            rightButtonView.setPadding(rightPadding, 0, rightPadding, 0);
            rightButtonView.getHelper().setBackgroundColorPressed(rightPressedColor);
            if (rightIconDrawable != null) {
                rightIconView.setImageDrawable(rightIconDrawable);
            }
            // The icon is sized as a square and centred inside the right button.
            LayoutParams layoutParams = new LayoutParams(rightIconSize, rightIconSize);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            rightIconView.setLayoutParams(layoutParams);
        } else {
            rightButtonView.setVisibility(View.GONE);
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setPadding(rightPadding, 0, rightPadding, 0);
            rightTextView.setText(rightText);
            rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
            rightTextView.setTextColor(rightTextColor);
            rightTextView.getHelper().setBackgroundColorPressed(rightPressedColor);
        }

        // Both listeners are optional and are checked for null; when both are set, the specific
        // one is called first.
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (leftClickListener != null) {
                    leftClickListener.onClick(view);
                }

                if (titleClickListener != null) {
                    titleClickListener.onLeftButtonClick(view);
                }
            }
        });

        // The right-side click handler goes only on whichever view is visible, following the same
        // branch as above.
        if (rightIsImageButton) {
            rightButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rightClickListener != null) {
                        rightClickListener.onClick(view);
                    }

                    if (titleClickListener != null) {
                        titleClickListener.onRightButtonClick(view);
                    }
                }
            });
        } else {
            rightTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rightClickListener != null) {
                        rightClickListener.onClick(view);
                    }

                    if (titleClickListener != null) {
                        titleClickListener.onRightButtonClick(view);
                    }
                }
            });
        }
    }

    /**
     * Receives clicks on the whole left area, not just on its icon.
     */
    public void setOnLeftViewClickListener(OnLeftViewClickListener listener) {
        leftClickListener = listener;
    }

    /**
     * Receives clicks on whichever right-side view is active.
     */
    public void setOnRightViewClickListener(OnRightViewClickListener listener) {
        rightClickListener = listener;
    }

    /**
     * This can be used together with the two per-side listeners, and it is called after them.
     */
    public void setOnTitleViewClickListener(OnTitleViewClickListener listener) {
        titleClickListener = listener;
    }

    public interface OnLeftViewClickListener {
        void onClick(View view);
    }

    public interface OnRightViewClickListener {
        void onClick(View view);
    }

    /**
     * A single callback for both sides, for callers that would rather not set two separate
     * listeners.
     */
    public interface OnTitleViewClickListener {
        void onLeftButtonClick(View view);

        void onRightButtonClick(View view);
    }
}
