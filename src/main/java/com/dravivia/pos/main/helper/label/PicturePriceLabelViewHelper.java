/*
 * Builds one price label from an inflated layout with a label text, a price text showing the same
 * string, and a delete button. Text sizes come from fixed pixel tables picked by TextSize, and
 * setStatus switches which parts are visible. The delete button hands the label to its owner for
 * removal, and direction is recomputed after every layout from the label's centre.
 */
package com.dravivia.pos.main.helper.label;

import android.content.Context;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.main.utils.FormatUtils;

/**
 * 贴图自定义控件
 */

public class PicturePriceLabelViewHelper extends RelativeLayout implements TextView.OnEditorActionListener {
    private TextView tvPrice;
    private TextView tvLabel;
    private ImageView deleteButton;
    private Context context;
    InputMethodManager inputMethodManager;

    /**
     * Implemented by the owner; the delete button passes this label to it.
     */
    public interface PictureTagInterFace {
        public void RemovePictureTag(View view);
    }

    private PictureTagInterFace listener;
    private TextSize textSize = TextSize.Medium;
    private Direction direction = Direction.Left;
    private Status status = Status.Normal;
    private View tagLayout;
    /**
     * Fixed pixel size the container uses to place and clamp new labels, not the measured size.
     */
    private static final int viewWidth = 80;
    private static final int viewHeight = 50;
    private String text;
    /**
     * Pixel sizes in Small, Medium, large order; e.g. Small gives 22 px label text and 32 px price
     * text.
     */
    int[] labelTextSizes = new int[]{22, 26, 36};
    int[] priceTextSizes = new int[]{32, 36, 46};

    public enum Direction {
        Left, Right;
    }

    public enum TextSize {
        Small, Medium, large,
    }

    public enum Status {
        Normal, Edit, Delete
    }

    /**
     * initViews must run before initInput so the views exist, and listener must be non-null before
     * the delete button is clicked.
     */
    public PicturePriceLabelViewHelper(Context context, Direction direction, PictureTagInterFace listener, String text, TextSize textSize) {
        super(context);
        this.context = context;
        this.direction = direction;
        this.listener = listener;
        this.text = text;
        this.textSize = textSize;
        initViews();
        initInput();
    }

    protected void initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_picture_price_label_view, this, true);
        tvPrice = (TextView) findViewById(R.id.tvPictureTagLabelprice);
        tvLabel = (TextView) findViewById(R.id.tvPictureTagLabel);
        // Both texts get the same string; a blank text leaves what the inflated layout holds.
        if (!FormatUtils.isBlank(text)) {
            tvLabel.setText(text);
            tvPrice.setText(text);
        }
        // textSize must be non-null, since a switch on a null enum throws NullPointerException.
        switch (textSize) {
            case Small:
                tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSizes[0]);
                tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, priceTextSizes[0]);
                break;
            case Medium:
                tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSizes[1]);
                tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, priceTextSizes[1]);
                break;
            case large:
                tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSizes[2]);
                tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, priceTextSizes[2]);
                break;
            default:
                break;
        }
        deleteButton = (ImageView) findViewById(R.id.imPictureTagLabel);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.RemovePictureTag(PicturePriceLabelViewHelper.this);
            }
        });
        tagLayout = findViewById(R.id.loTag);
    }

    protected void initInput() {
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        refreshDirection();
    }

    public Status getStates() {
        return status;
    }

    public TextSize getTextSize() {
        return textSize;
    }

    /**
     * Normal shows the label text when labelMode is 0 and the price text otherwise, and hides the
     * delete button. Delete only reveals the button and leaves the texts as they were. Edit only
     * records the status.
     */
    public void setStatus(Status status, int labelMode) {
        this.status = status;
        switch (status) {
            case Normal:
                if (labelMode == 0) {
                    tvLabel.setVisibility(VISIBLE);
                    tvPrice.setVisibility(GONE);
                } else {
                    tvLabel.setVisibility(GONE);
                    tvPrice.setVisibility(VISIBLE);
                }
                deleteButton.setVisibility(GONE);
                break;
            case Delete:
                deleteButton.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any editor action returns the label to Normal in label-text mode and consumes the
        // action.
        setStatus(Status.Normal, 0);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Direction follows the label's horizontal centre against the parent's; e.g. parent width
        // 400, left 150 and width 80 give a centre of 190, which is at most 200, so Left. The
        // parent must be a View.
        int parentWidth = ((View) this.getParent()).getWidth();
        if ((int) (left + getWidth() * 0.5) <= (int) (parentWidth * 0.5)) {
            direction = Direction.Left;
        } else {
            direction = Direction.Right;
        }
        refreshDirection();
    }

    // 方向目前不改变任何显示
    private void refreshDirection() {
        switch (direction) {
            case Left:
                break;
            case Right:
                break;
            default:
                break;
        }
    }

    public static int getViewHeight() {
        return viewHeight;
    }

    public static int getViewWidth() {
        return viewWidth;
    }
}
