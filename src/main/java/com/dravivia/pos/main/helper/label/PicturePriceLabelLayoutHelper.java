/*
 * Hosts price labels over a picture and lets the user drag them or tap them to show a delete
 * button. addLabel and insertLabel place a new label and clamp its top margin into the container.
 * onTouch handles each gesture in three steps: a down event hit-tests children through
 * selectChildAt, a move event drags the hit child through moveSelected, and an up event within the
 * click slop changes the delete status. The touch fields carry state from one event to the next.
 */
package com.dravivia.pos.main.helper.label;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 贴图的容器控件
 */

public class PicturePriceLabelLayoutHelper extends RelativeLayout implements View.OnTouchListener, PicturePriceLabelViewHelper.PictureTagInterFace {
    /**
     * Touch-down point in container coordinates; drag deltas and the tap test are measured from
     * it.
     */
    int downX = 0;
    int downY = 0;
    private View selectedView;
    private View deleteView;
    /**
     * Set together with deleteView on a tap but not cleared by the next down, so while it is
     * non-null the next tap takes the other branch.
     */
    private View pendingDeleteView;
    /**
     * An up event counts as a tap only if it moved less than this many pixels on each axis.
     */
    private static final int clickSlop = 5;
    /**
     * Position of the selected child at touch-down; drag deltas are added to it.
     */
    int viewLeft = 0;
    int viewTop = 0;
    /**
     * Decides which text setStatus shows in Normal; 0 until addLabel sets it to 1, and nothing
     * here resets it.
     */
    int labelMode = 0;

    public PicturePriceLabelLayoutHelper(Context context) {
        this(context, null);
    }

    public PicturePriceLabelLayoutHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    private void initListeners() {
        this.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                selectedView = null;
                // A label showing its delete button returns to Normal as soon as any new touch
                // starts, even one that misses every label.
                if (deleteView != null) {
                    ((PicturePriceLabelViewHelper) deleteView).setStatus(PicturePriceLabelViewHelper.Status.Normal, labelMode);
                    deleteView = null;
                }
                downX = (int) event.getX();
                downY = (int) event.getY();
                boolean selchild = selectChildAt(downX, downY);
                if (selchild) {
                    viewLeft = selectedView.getLeft();
                    viewTop = selectedView.getTop();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                moveSelected((int) event.getX(), (int) event.getY());
                break;

            case MotionEvent.ACTION_UP:
                int nowX = (int) event.getX();
                int nowY = (int) event.getY();
                // Example: down at (100,100) and up at (104,97) is a tap; up at (105,100) is not.
                if (selectedView != null && (Math.abs(nowX - downX) < clickSlop && Math.abs(nowY - downY) < clickSlop)) {
                    // Taps alternate: with nothing pending, the tapped label shows its delete
                    // button; with a label pending, that pending label, not necessarily the tapped
                    // one, is set back to Normal.
                    if (pendingDeleteView == null) {
                        ((PicturePriceLabelViewHelper) selectedView).setStatus(PicturePriceLabelViewHelper.Status.Delete, labelMode);
                        deleteView = selectedView;
                        pendingDeleteView = selectedView;
                        //保证这是空的
                        selectedView = null;
                    } else {
                        selectedView = pendingDeleteView;
                        pendingDeleteView = null;
                        ((PicturePriceLabelViewHelper) selectedView).setStatus(PicturePriceLabelViewHelper.Status.Normal, labelMode);
                    }
                }
                break;
            default:
                break;
        }
        // Returning true for the down event is what keeps the move and up events coming to this
        // listener.
        return true;
    }

    /**
     * 添加标签坐标
     *
     * @param x
     * @param y
     */
    public void addLabel(int x, int y, String text, PicturePriceLabelViewHelper.TextSize textSize) {
        // From here on, every Normal status set in this container shows the price text.
        labelMode = 1;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        PicturePriceLabelViewHelper item;
        // Labels in the right half extend leftwards from x; e.g. width 400 and x 300 give
        // leftMargin 300 - 80 = 220. The fixed width is used, not a measured one.
        if (x > this.getWidth() * 0.5) {
            layoutParams.leftMargin = x - PicturePriceLabelViewHelper.getViewWidth();
            item = new PicturePriceLabelViewHelper(getContext(), PicturePriceLabelViewHelper.Direction.Right, this, text, textSize);
        } else {
            layoutParams.leftMargin = x;
            item = new PicturePriceLabelViewHelper(getContext(), PicturePriceLabelViewHelper.Direction.Left, this, text, textSize);
        }
        item.setStatus(PicturePriceLabelViewHelper.Status.Normal, labelMode);
        layoutParams.topMargin = y;
        // Top is clamped to [0, height - 50]; e.g. height 300 and y 280 give 250. The left margin
        // is not clamped.
        if (layoutParams.topMargin < 0) {
            layoutParams.topMargin = 0;
        } else if (layoutParams.topMargin + PicturePriceLabelViewHelper.getViewHeight() > this.getHeight()) {
            layoutParams.topMargin = this.getHeight() - PicturePriceLabelViewHelper.getViewHeight();
        }
        this.addView(item, layoutParams);
    }

    /**
     * 从已有信息，重新恢复标签
     *
     * @param x
     * @param y
     * @param text
     * @param textSize
     */
    public void insertLabel(int x, int y, String text, PicturePriceLabelViewHelper.TextSize textSize) {
        // Same placement as addLabel, but labelMode is left as it is and setStatus is not called
        // on the new label.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        PicturePriceLabelViewHelper item;
        if (x > this.getWidth() * 0.5) {
            layoutParams.leftMargin = x - PicturePriceLabelViewHelper.getViewWidth();
            item = new PicturePriceLabelViewHelper(getContext(), PicturePriceLabelViewHelper.Direction.Right, this, text, textSize);
        } else {
            layoutParams.leftMargin = x;
            item = new PicturePriceLabelViewHelper(getContext(), PicturePriceLabelViewHelper.Direction.Left, this, text, textSize);
        }
        layoutParams.topMargin = y;
        if (layoutParams.topMargin < 0) {
            layoutParams.topMargin = 0;
        } else if (layoutParams.topMargin + PicturePriceLabelViewHelper.getViewHeight() > this.getHeight()) {
            layoutParams.topMargin = this.getHeight() - PicturePriceLabelViewHelper.getViewHeight();
        }
        this.addView(item, layoutParams);
    }

    /**
     * Example: viewLeft 100, downX 150 and newX 170 give leftMargin 120. An axis that would leave
     * the container keeps the child's current position, so the label stops short of the edge. Does
     * nothing when the down event hit no label.
     */
    private void moveSelected(int newX, int newY) {
        if (selectedView == null)
            return;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = newX - downX + viewLeft;
        layoutParams.topMargin = newY - downY + viewTop;
        if (layoutParams.leftMargin < 0 || layoutParams.leftMargin + selectedView.getWidth() > this.getWidth()) {
            layoutParams.leftMargin = selectedView.getLeft();
        }
        if (layoutParams.topMargin < 0 || layoutParams.topMargin + selectedView.getHeight() > this.getHeight()) {
            layoutParams.topMargin = selectedView.getTop();
        }
        selectedView.setLayoutParams(layoutParams);
    }

    /**
     * The first child in index order whose bounds hold the point is selected; right and bottom
     * edges are excluded. bringToFront draws it on top and moves it to the end of the child list.
     */
    private boolean selectChildAt(int x, int y) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            int left = (int) view.getX();
            int top = (int) view.getY();
            int right = view.getRight();
            int bottom = view.getBottom();
            Rect rect = new Rect(left, top, right, bottom);
            boolean isContain = rect.contains(x, y);
            if (isContain) {
                selectedView = view;
                selectedView.bringToFront();
                return true;
            }
        }
        selectedView = null;
        return false;
    }

    @Override
    public void RemovePictureTag(View view) {
        if (view != null) {
            this.removeView(view);
        }
    }

    /**
     * 删除标签
     *
     * @param view
     */
    public void deleteLabel(View view) {
        if (view != null) {
            this.removeView(view);
        }
    }

    /**
     * 截屏并返回位图
     *
     * @param view 要截屏的view
     * @return 截取的位图
     */
    public Bitmap captureView(View view) {
        // 打开图像缓存
        view.setDrawingCacheEnabled(true);
        // 构建图像缓存
        view.buildDrawingCache();
        // 从view的cache中获取图像，创建一个cache的拷贝
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        // 关闭图像缓存
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

}
