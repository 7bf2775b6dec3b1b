/*
 * An editable canvas of LabelSubView children, one per label attribute value, each placed by its
 * left and top margins. Items are added at the top-left and selected with a highlight that is
 * reported to an OnItemSelectListener. They can be dragged only while editing is on, and are
 * resized through applyFontSize using the shared base text size and barcode width. setLabelData
 * scales saved positions from the saved parent size to the current one; before measurement it
 * parks the list in pendingData for onSizeChanged to replay. getLabelData records each child's
 * position together with the current width and height.
 */
package com.dravivia.printer.universal.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 价签编辑视图：添加、拖动、删除各项，设置选中项的字号和自定义文本；
 * 保存时各项的位置连同本视图的宽高记入 SubLabelItem
 */
public class CustomLabelView extends FrameLayout {

    /**
     * Base size handed to every child's applyFontSize along with that child's own font size.
     */
    private int subViewTextSize = 14;
    /**
     * 0 until setBarcodeMaxWidth is called.
     */
    private int barcodeMaxWidth;
    /**
     * Off by default; DragListener ignores touches until editLable turns it on, and saveLabel
     * turns it off again.
     */
    private boolean editable;
    /**
     * Changed only through select, which also moves the highlight, or reset on reload.
     */
    private LabelSubView curSelectView;
    private ViewGroup parentScrollView;
    private OnItemSelectListener onItemSelectListener;
    /**
     * 视图尚未测量时暂存的模板，测量后再摆放
     */
    private List<SubLabelItem> pendingData;

    public CustomLabelView(Context context) {
        this(context, null);
    }

    public CustomLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        // Tapping the empty canvas clears the selection.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(null);
            }
        });
    }

    public static boolean isCustomLabel(LabelSubView view) {
        // Any attribute value at or above ITEM_CUSTOM counts as custom text; null returns false.
        return view != null && view.getLabelAttrValue() >= LabelAttr.ITEM_CUSTOM.getValue();
    }

    public void editLable() {
        editable = true;
    }

    /**
     * 没有任何项时不能保存
     */
    public boolean saveLabel() {
        // Pending, not yet placed items count as content, so saving works before the first layout.
        if (getChildCount() == 0 && (pendingData == null || pendingData.isEmpty())) {
            return false;
        }
        editable = false;
        select(null);
        return true;
    }

    public String addLabelItem(SubLabelItem item) {
        // At most one item per attribute value; a duplicate is refused and the returned message
        // says so.
        if (findSubView(item.getmLabelAttrValue()) != null) {
            return "该项已添加";
        }
        // New items start at the top-left corner and become the selection.
        LabelSubView view = addSubView(item, 0, 0);
        select(view);
        return "添加成功";
    }

    public boolean removeViewByAttrValue(int attrValue) {
        LabelSubView view = findSubView(attrValue);
        if (view == null) {
            return false;
        }
        // Clears the selection before removal so the listener hears onCleanSelected and the
        // removed view does not stay selected.
        if (view == curSelectView) {
            select(null);
        }
        removeView(view);
        return true;
    }

    public void editSubLabelItem(int attrValue, String content) {
        LabelSubView view = findSubView(attrValue);
        if (view != null) {
            view.setCustomContent(content);
        }
    }

    public void setLabelData(List<SubLabelItem> data) {
        removeAllViews();
        // Reset directly rather than through select, so no listener callback fires on reload.
        curSelectView = null;
        if (data == null) {
            return;
        }
        // Positions can't be scaled before measurement, so a copy is kept for onSizeChanged.
        if (getWidth() == 0 || getHeight() == 0) {
            pendingData = new ArrayList<>(data);
            return;
        }
        pendingData = null;
        for (SubLabelItem item : data) {
            // Scales by the ratio of current to saved parent size with integer division: startX
            // 100 saved at width 400 lands at 150 on width 600. A saved size of 0 uses the value
            // as is.
            int x = item.getmParentWidth() == 0 ? item.getStartX() : item.getStartX() * getWidth() / item.getmParentWidth();
            int y = item.getmParentHeight() == 0 ? item.getStartY() : item.getStartY() * getHeight() / item.getmParentHeight();
            addSubView(item, x, y);
        }
    }

    public List<SubLabelItem> getLabelData() {
        // While layout is pending, returns a new list of the unplaced items so they are not lost.
        if (pendingData != null) {
            return new ArrayList<>(pendingData);
        }
        List<SubLabelItem> data = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof LabelSubView) {
                // Each child records its position with this view's current width and height, the
                // pair setLabelData uses to rescale.
                data.add(((LabelSubView) child).toItem(getWidth(), getHeight()));
            }
        }
        return data;
    }

    public void setCurSelectViewTextFontSize(int fontSize) {
        if (curSelectView != null) {
            // Ignored when nothing is selected.
            curSelectView.applyFontSize(fontSize, subViewTextSize, barcodeMaxWidth);
        }
    }

    public String getCurSelectViewText() {
        // Empty string when nothing is selected.
        return curSelectView == null ? "" : curSelectView.getText().toString();
    }

    public void setCurSelectViewText(String text) {
        if (isCurSelectViewCanEditTextStr()) {
            curSelectView.setCustomContent(text);
        }
    }

    /**
     * 只有自定义文本可以改内容
     */
    public boolean isCurSelectViewCanEditTextStr() {
        return isCustomLabel(curSelectView);
    }

    public void setSubViewTextSize(int textSize) {
        this.subViewTextSize = textSize;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof LabelSubView) {
                LabelSubView view = (LabelSubView) child;
                // Keeps each child's own font size and only changes the base it is combined with.
                view.applyFontSize(view.getmFontSize(), subViewTextSize, barcodeMaxWidth);
            }
        }
    }

    public void setBarcodeMaxWidth(int barcodeMaxWidth) {
        this.barcodeMaxWidth = barcodeMaxWidth;
        // Only the barcode item depends on the width, so only it is refreshed.
        LabelSubView barcode = findSubView(LabelAttr.GOOD_BAR_CODE.getValue());
        if (barcode != null) {
            barcode.applyFontSize(barcode.getmFontSize(), subViewTextSize, barcodeMaxWidth);
        }
    }

    public void setParentScrollView(ViewGroup parentScrollView) {
        this.parentScrollView = parentScrollView;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.onItemSelectListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs only when data was deferred and the new size is non-zero. setLabelData is posted so
        // children are added after this callback rather than inside it, and that later call clears
        // pendingData.
        if (pendingData != null && w > 0 && h > 0) {
            final List<SubLabelItem> data = pendingData;
            post(new Runnable() {
                @Override
                public void run() {
                    setLabelData(data);
                }
            });
        }
    }

    private LabelSubView addSubView(SubLabelItem item, int x, int y) {
        final LabelSubView view = new LabelSubView(getContext(), item);
        // Uses the base size and barcode width current at this moment; later changes reach the
        // child through setSubViewTextSize or setBarcodeMaxWidth.
        view.applyFontSize(view.getmFontSize(), subViewTextSize, barcodeMaxWidth);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = x;
        params.topMargin = y;
        // Each child gets its own DragListener, so the last touch position is tracked per item.
        view.setOnTouchListener(new DragListener());
        addView(view, params);
        return view;
    }

    private LabelSubView findSubView(int attrValue) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof LabelSubView && ((LabelSubView) child).getLabelAttrValue() == attrValue) {
                return (LabelSubView) child;
            }
        }
        return null;
    }

    private void select(LabelSubView view) {
        // Clears the old highlight first; selecting null only clears and reports onCleanSelected.
        if (curSelectView != null) {
            curSelectView.setBackgroundColor(Color.TRANSPARENT);
        }
        curSelectView = view;
        if (view != null) {
            view.setBackgroundColor(0x3300A0E9);
            // The listener is called on every select, even when the same view is selected again.
            if (onItemSelectListener != null) {
                onItemSelectListener.onItemSelect(view);
            }
        } else if (onItemSelectListener != null) {
            onItemSelectListener.onCleanSelected();
        }
    }

    /**
     * 编辑状态下按住拖动，位置限制在本视图内
     */
    private class DragListener implements OnTouchListener {
        private float lastX;
        private float lastY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false when not editing leaves the touch to normal handling.
            if (!editable) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates are used so the moving child does not shift the
                    // reference point between events.
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    select((LabelSubView) v);
                    if (parentScrollView != null) {
                        // Stops the enclosing scroll container from taking over the gesture while
                        // dragging.
                        parentScrollView.requestDisallowInterceptTouchEvent(true);
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    LayoutParams params = (LayoutParams) v.getLayoutParams();
                    int x = params.leftMargin + (int) (event.getRawX() - lastX);
                    int y = params.topMargin + (int) (event.getRawY() - lastY);
                    // Clamps into the canvas: with width 300 and a 100-wide child, x 250 becomes
                    // 200. If the child is wider than the canvas, the upper bound is negative and
                    // the margin ends at 0.
                    params.leftMargin = Math.max(0, Math.min(x, getWidth() - v.getWidth()));
                    params.topMargin = Math.max(0, Math.min(y, getHeight() - v.getHeight()));
                    v.setLayoutParams(params);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Lets the scroll container intercept again once the drag ends or is
                    // cancelled.
                    if (parentScrollView != null) {
                        parentScrollView.requestDisallowInterceptTouchEvent(false);
                    }
                    return true;
            }
            return false;
        }
    }

    public interface OnItemSelectListener {
        void onItemSelect(LabelSubView labelSubView);

        void onCleanSelected();
    }
}
