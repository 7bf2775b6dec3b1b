/*
 * An EditText that shows a clear icon in its right compound-drawable slot only while it has focus
 * and holds text, and empties itself when a touch is released over that icon. It registers itself
 * as its own focus listener and text watcher, and both callbacks share the focused flag to decide
 * the icon's visibility. Outside code should use setOnFocusChangeCallback for focus events,
 * because calling setOnFocusChangeListener would replace the view's own listener. Key events from
 * devices described as external bypass the IME and go to a ScanGunKeyEventHelper. A static shake
 * animation is also provided.
 */
package com.dravivia.pos.presentation.view.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.R;
import com.dravivia.pos.main.helper.util.ScanGunKeyEventHelper;

/**
 * description：点击清除内容EditText
 */
public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {
    /**
     * Taken from the XML right drawable, or the built-in delete icon, and kept even while hidden
     * so setClearIconVisible can put it back.
     */
    private Drawable clearIconDrawable;
    private OnFocusChangeCallback focusChangeCallback;
    /**
     * Mirrors the last onFocusChange value, so text changes while unfocused never make the icon
     * appear.
     */
    private boolean focused;
    /**
     * description：扫码器工具类
     */
    private ScanGunKeyEventHelper scanGunHelper;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView();

        // Created after initView, and setOnBarCodeCatchListener depends on it being non-null.
        scanGunHelper = new ScanGunKeyEventHelper();
    }

    //添加扫描监听
    public void setOnBarCodeCatchListener(ScanGunKeyEventHelper.OnScanSuccessListener onScanSuccessListener) {
        scanGunHelper.setOnBarCodeCatchListener(onScanSuccessListener);
    }

    //外部设备(扫码枪)的按键事件交给扫码器工具类处理
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Events whose device description contains "external" are consumed here by returning true,
        // so neither the IME nor the EditText inserts those characters; all other keys follow the
        // default path.
        if(event.getDevice().toString().contains("external")){
            Logger.d("event onKey -- device" + event.getDevice().toString() + " keycode" + keyCode);
            scanGunHelper.handleKeyEvent(event);
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    private boolean isCaseShifted(KeyEvent event){
        boolean isCapsLockOn = event.isCapsLockOn();
        boolean isShiftPressed = event.isShiftPressed();
        return (isCapsLockOn || !isShiftPressed) && (!isCapsLockOn || isShiftPressed);
    }

    /**
     * 初始化输入框控件
     */
    private void initView() {
        //设置右内边距10px
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + 10, getPaddingBottom());
        //0左, 1上, 2右, 3下
        clearIconDrawable = getCompoundDrawables()[2];
        if (clearIconDrawable == null) {
            clearIconDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_del_edt);
        }
        // Bounds must be set because setCompoundDrawables draws a drawable at its own bounds
        // rather than its intrinsic size.
        clearIconDrawable.setBounds(0, 0, (int) getResources().getDimension(R.dimen.dp_24), (int) getResources().getDimension(R.dimen.dp_24));
        //默认设置清除按钮不可见
        setClearIconVisible(false);
        //设置焦点改变监听器
        setOnFocusChangeListener(this);
        //添加文字监听的watcher
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // This is null whenever the icon is hidden, so taps on that area then do nothing
            // special.
            Drawable drawable = getCompoundDrawables()[2];
            //如果清除图标为空返回
            if (drawable == null) {
                return super.onTouchEvent(event);
            }
            //如果用户点击的位置不在x轴清除后叉这个范围内返回
            boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                    && (event.getX() < ((getWidth() - getPaddingRight())));
            //清空文字
            if (touchable) {
                // Clearing fires onTextChanged, which hides the icon while the view is focused.
                setText("");
            }
        }
        // The event is still passed on, so normal cursor and focus handling runs even after a
        // clear.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Stored before the icon update so that later onTextChanged calls see the current focus
        // state.
        this.focused = hasFocus;
        //如果有焦点
        if (hasFocus) {
            //且输入框内容不为空, 设置清除图标可见
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }

        if (focusChangeCallback != null) {
            focusChangeCallback.onFocusChange(v, hasFocus);
        }
    }

    /**
     * 设置清除图标显示与隐藏
     *
     * @param visible true显示, 反之不显示
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIconDrawable : null;
        // The left, top and bottom drawables are read back and passed through unchanged, so only
        // the right slot is replaced.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    /**
     * 文字监听前调用前回调
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * 当文字改变时回调
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (focused) {
            setClearIconVisible(s.length() > 0);
        }
    }

    /**
     * 当文字改变之后回调
     */
    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 设置晃动动画
     */
    public void startShakeAnimation() {
        // Five sine cycles within the one-second duration.
        startAnimation(createShakeAnimation(5));
    }

    /**
     * 晃动动画
     *
     * @param count 循环次数
     */
    public static Animation createShakeAnimation(int count) {
        // With CycleInterpolator the X offset swings between -10 and +10 px around the start
        // position, count times, and ends back at zero.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 10f, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(count));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }


    public void setOnFocusChangeCallback(OnFocusChangeCallback l) {
        focusChangeCallback = l;
    }

    public interface OnFocusChangeCallback {
        void onFocusChange(View v, boolean hasFocus);
    }
}
