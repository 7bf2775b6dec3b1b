package com.dravivia.common.android.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮。点击时切换并通知监听；setToggleOn/Off 只改显示不通知，toggle/toggleOn/toggleOff 会通知
 */
public class ToggleButton extends View {

    private static final int ON_COLOR = 0xff4ebb7f;
    private static final int OFF_BORDER_COLOR = 0xffdadbda;
    private static final int SPOT_COLOR = Color.WHITE;

    private boolean toggleOn = false;
    private OnToggleChanged listener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
        this.listener = onToggleChanged;
    }

    public boolean isToggleOn() {
        return toggleOn;
    }

    public void toggle() {
        toggleOn = !toggleOn;
        invalidate();
        notifyToggle();
    }

    public void toggleOn() {
        setToggleOn();
        notifyToggle();
    }

    public void toggleOff() {
        setToggleOff();
        notifyToggle();
    }

    public void setToggleOn() {
        toggleOn = true;
        invalidate();
    }

    public void setToggleOff() {
        toggleOn = false;
        invalidate();
    }

    private void notifyToggle() {
        if (listener != null) {
            listener.onToggle(toggleOn);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = resolveSize((int) (50 * density), widthMeasureSpec);
        int height = resolveSize((int) (30 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2f;
        float left = getPaddingLeft();
        float top = getPaddingTop() + (height - radius * 2) / 2f;
        rect.set(left, top, left + width, top + radius * 2);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(toggleOn ? ON_COLOR : OFF_BORDER_COLOR);
        canvas.drawRoundRect(rect, radius, radius, paint);

        float border = Math.max(2f, radius / 10f);
        float spotRadius = radius - border;
        float spotX = toggleOn ? rect.right - radius : rect.left + radius;
        paint.setColor(SPOT_COLOR);
        canvas.drawCircle(spotX, rect.centerY(), spotRadius, paint);
    }
}
