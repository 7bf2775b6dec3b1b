/*
 * Turns taps on an on-screen numeric keypad into typed key events, which subclasses receive
 * through onKeyInput and onLongKeyInput. Each constructor records where the keypad lives: a
 * dialog, or a root view from a fragment, an activity or the caller. init then looks the key views
 * up in that container and registers this object as their click and long-click listener. onClick
 * maps each key id to a KeyBoardInputType plus the key's text, while the OK key is wired
 * separately through a 1000 ms debounced listener. The other public methods restyle the keys or
 * switch the 00, dot and OK keys after construction.
 */
package com.dravivia.pos.main.helper.keyboard;

import android.app.Activity;
import android.content.res.Resources;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputType;
import com.dravivia.pos.main.utils.DebounceClickUtils;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.fragment.base.BaseFragment;

/**
 * 键盘帮助类
 */
public abstract class BaseKeyboard implements View.OnClickListener,
        View.OnLongClickListener {

    /**
     * Picks whether views are looked up in dialog or in rootView; only the dialog constructor sets
     * it, and it must be set before init runs.
     */
    protected boolean isDialog = false;

    private BaseDialog dialog;
    private BaseFragment fragment;
    private Activity activity;
    protected View rootView;
    /**
     * bindListeners is the only reader of these two flags, and it runs during construction while
     * both still hold their initial true, so the 00 and dot keys always start bound;
     * setZeroZeroEnabled and setDotEnabled change that afterwards.
     */
    private boolean zeroZeroEnabled = true;
    private boolean dotEnabled = true;
    private boolean enabled = false;

    protected Resources resources;

    private TextView key1, key2, key3, key4, key5, key6, key7, key8, key9, key0, key00,dotKey;
    private RelativeLayout delKey,okKey;
    private ImageView delIcon;
    private TextView okText;
    private AudioManager audioManager;

    /**
     * 需要响应键盘事件的对话框
     */
    public BaseKeyboard(BaseDialog dialog) {
        // Set before init so that findViews and findViewById search the dialog; rootView stays
        // null on this path.
        isDialog = true;
        this.activity = dialog.getHostActivity();
        this.dialog = dialog;
        resources = activity.getResources();
        init();
    }

    private void afterKeyPress() {

    }

    /**
     * 需要响应键盘事件的Fragment，去找View
     */
    public BaseKeyboard(BaseFragment fragment) {
        this.activity = fragment.getActivity();
        this.fragment = fragment;
        resources = activity.getResources();
        // rootView must be assigned before init, because findViews dereferences it for every key.
        rootView = fragment.getRootView();
        init();
    }

    /**
     * Variant for a keypad that sits under a view passed in by the caller rather than the
     * fragment's own root view.
     */
    public BaseKeyboard(BaseFragment fragment, View root) {
        this.activity = fragment.getActivity();
        this.fragment = fragment;
        resources = activity.getResources();
        this.rootView = root;
        init();
    }

    public BaseKeyboard(BaseFragment fragment,boolean enabled) {
        this.activity = fragment.getActivity();
        this.fragment = fragment;
        resources = activity.getResources();
        rootView = fragment.getRootView();
        this.enabled = enabled;
        init();
    }

    /**
     * 需要响应键盘事件的Activity，去找View
     */
    public BaseKeyboard(Activity activity, View root) {
        this.activity = activity;
        resources = activity.getResources();
        this.rootView = root;
        init();
    }

    /**
     * 加载视图、绑定监听
     */
    private void init() {
        // Order matters: bindListeners uses the fields that findViews fills.
        findViews();
        bindListeners();
    }

    /**
     * 提交键盘点击的事件
     */
    public abstract void onKeyInput(KeyBoardInputType keyBoardInputType, String keyCode);

    /**
     * Receives long presses; in the shown code only the delete key reports one, as TYPE_DEL with
     * an empty string.
     */
    public abstract void onLongKeyInput(KeyBoardInputType keyBoardInputType, String keyCode);

    /**
     * 设置各个控件
     */
    private void findViews() {
        if (isDialog) {
            key1 = (TextView) dialog.findViewById(R.id.rl_kb_1);
            key2 = (TextView) dialog.findViewById(R.id.rl_kb_2);
            key3 = (TextView) dialog.findViewById(R.id.rl_kb_3);
            key4 = (TextView) dialog.findViewById(R.id.rl_kb_4);
            key5 = (TextView) dialog.findViewById(R.id.rl_kb_5);
            key6 = (TextView) dialog.findViewById(R.id.rl_kb_6);
            key7 = (TextView) dialog.findViewById(R.id.rl_kb_7);
            key8 = (TextView) dialog.findViewById(R.id.rl_kb_8);
            key9 = (TextView) dialog.findViewById(R.id.rl_kb_9);
            key0 = (TextView) dialog.findViewById(R.id.rl_kb_0);
            key00 = (TextView) dialog.findViewById(R.id.rl_kb_00);
            delKey = (RelativeLayout) dialog.findViewById(R.id.rl_kb_del);
            delIcon = (ImageView) dialog.findViewById(R.id.iv_kb_del);
            okKey = (RelativeLayout) dialog.findViewById(R.id.rl_kb_OK);
            okText = (TextView) dialog.findViewById(R.id.tv_kb_OK);
            dotKey = (TextView) dialog.findViewById(R.id.rl_kb_dot);
        } else {
            key1 = (TextView) rootView.findViewById(R.id.rl_kb_1);
            key2 = (TextView) rootView.findViewById(R.id.rl_kb_2);
            key3 = (TextView) rootView.findViewById(R.id.rl_kb_3);
            key4 = (TextView) rootView.findViewById(R.id.rl_kb_4);
            key5 = (TextView) rootView.findViewById(R.id.rl_kb_5);
            key6 = (TextView) rootView.findViewById(R.id.rl_kb_6);
            key7 = (TextView) rootView.findViewById(R.id.rl_kb_7);
            key8 = (TextView) rootView.findViewById(R.id.rl_kb_8);
            key9 = (TextView) rootView.findViewById(R.id.rl_kb_9);
            key0 = (TextView) rootView.findViewById(R.id.rl_kb_0);
            key00 = (TextView) rootView.findViewById(R.id.rl_kb_00);
            delKey = (RelativeLayout) rootView.findViewById(R.id.rl_kb_del);
            delIcon = (ImageView) rootView.findViewById(R.id.iv_kb_del);
            okKey = (RelativeLayout) rootView.findViewById(R.id.rl_kb_OK);
            okText = (TextView) rootView.findViewById(R.id.tv_kb_OK);
            dotKey = (TextView) rootView.findViewById(R.id.rl_kb_dot);
        }
    }

    /**
     * 设置点击事件
     */
    private void bindListeners() {
        key1.setOnClickListener(this);
        key2.setOnClickListener(this);
        key3.setOnClickListener(this);
        key4.setOnClickListener(this);
        key5.setOnClickListener(this);
        key6.setOnClickListener(this);
        key7.setOnClickListener(this);
        key8.setOnClickListener(this);
        key9.setOnClickListener(this);
        key0.setOnClickListener(this);

        // Delete gets both listeners, so a tap reports TYPE_DEL through onKeyInput and a hold
        // reports it through onLongKeyInput.
        delKey.setOnClickListener(this);
        delKey.setOnLongClickListener(this);

        if (zeroZeroEnabled) {
            key00.setOnClickListener(this);
        }

        if (dotEnabled) {
            dotKey.setOnClickListener(this);
        }

        // OK has no case in onClick; this listener, given to DebounceClickUtils with 1000 ms, is
        // what sends TYPE_OK with the text OK.
        DebounceClickUtils.setDebounceClickListener(okKey, 1000L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onKeyInput(KeyBoardInputType.TYPE_OK, "OK");
            }
        });

    }

    /**
     * Searches the same container the keys came from, letting callers reach other views placed
     * beside the keypad.
     */
    public View findViewById(int id) {
        if (isDialog) {
            return dialog.findViewById(id);
        } else {
            return rootView.findViewById(id);
        }
    }

    /**
     * Looks the OK key up again by id instead of using okKey; a disabled view receives no clicks,
     * so no TYPE_OK event is sent while it is off.
     */
    public void setOkEnabled(boolean enabled) {
        if (isDialog) {
            dialog.findViewById(R.id.rl_kb_OK).setEnabled(enabled);
        } else {
            rootView.findViewById(R.id.rl_kb_OK).setEnabled(enabled);
        }
    }

    @Override
    public void onClick(View v) {
        // Each digit id maps to TYPE_NUMBER with its digit as text, 00 to TYPE_NUMBER with two
        // zeros, delete to TYPE_DEL with an empty string and dot to TYPE_DOT; any other id reports
        // nothing.
        switch (v.getId()) {
            case R.id.rl_kb_1:
                onKeyInput(KeyBoardInputType.TYPE_NUMBER, "1");
                break;
            case R.id.rl_kb_2:
                onKeyInput(KeyBoardInputType.TYPE_NUMBER, "2");
                break;
            case R.id.rl_kb_3:
                onKeyInput(KeyBoardInputType.TYPE_NUMBER, "3");
                break;
            case R.id.rl_kb_4:
                onKeyInput(KeyBoardInputType.TYPE_NUMBER, "4");
                break;
            case R.id.rl_kb_5:
                onKeyInput(KeyBoardInputType.TYPE_NUMBER, "5");
                break;
            case R.id.rl_kb_6:
                onKeyInput(KeyBoardInputType.TYPE_NUMBER, "6");
                break;
            case R.id.rl_kb_7:
                onKeyInput(KeyBoardInputType.TYPE_NUMBER, "7");
                break;
            case R.id.rl_kb_8:
                onKeyInput(KeyBoardInputType.TYPE_NUMBER, "8");
                break;
            case R.id.rl_kb_9:
                onKeyInput(KeyBoardInputType.TYPE_NUMBER, "9");
                break;
            case R.id.rl_kb_0:
                onKeyInput(KeyBoardInputType.TYPE_NUMBER, "0");
                break;
            case R.id.rl_kb_00:
                onKeyInput(KeyBoardInputType.TYPE_NUMBER, "00");
                break;
            case R.id.rl_kb_del:
                onKeyInput(KeyBoardInputType.TYPE_DEL, "");
                break;
            case R.id.rl_kb_dot:
                onKeyInput(KeyBoardInputType.TYPE_DOT, ".");
                break;
        }
        afterKeyPress();
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.rl_kb_del:
                onLongKeyInput(KeyBoardInputType.TYPE_DEL, "");
                break;
        }

        // Returning true consumes the long press, so Android does not also deliver a click to
        // onClick when the held delete key is released.
        return true;
    }

    /**
     * 设置键盘按钮字体大小
     */
    public void setTextSize(int floDelPx, int floDelPx2) {
        // TextView.setTextSize(float) reads the value as scaled pixels (sp). The first argument
        // goes to every digit, 00 and dot key, the second only to the OK label, and the delete
        // icon is left as is.
        key1.setTextSize(floDelPx);
        key2.setTextSize(floDelPx);
        key3.setTextSize(floDelPx);
        key4.setTextSize(floDelPx);
        key5.setTextSize(floDelPx);
        key6.setTextSize(floDelPx);
        key7.setTextSize(floDelPx);
        key8.setTextSize(floDelPx);
        key9.setTextSize(floDelPx);

        key0.setTextSize(floDelPx);
        key00.setTextSize(floDelPx);

        dotKey.setTextSize(floDelPx);

        okText.setTextSize(floDelPx2);
    }

    /**
     * Same split as setTextSize: color goes to every digit, 00 and dot key, and okColor only to
     * the OK label.
     */
    public void setTextColor(int color, int okColor) {
        key1.setTextColor(color);
        key2.setTextColor(color);
        key3.setTextColor(color);
        key4.setTextColor(color);
        key5.setTextColor(color);
        key6.setTextColor(color);
        key7.setTextColor(color);
        key8.setTextColor(color);
        key9.setTextColor(color);

        key0.setTextColor(color);
        key00.setTextColor(color);

        dotKey.setTextColor(color);

        okText.setTextColor(okColor);
    }

    public void setKeyColors(int color, int okColor) {
        setTextColor(color, okColor);
    }

    public void setDelIconSize(int w, int h) {
        // Replaces the icon's layout params outright, so margins or rules set earlier are dropped;
        // only centering in the parent is added back.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        delIcon.setLayoutParams(params);
    }


    public void setOkText(String text) {
        okText.setText(text);
    }

    public View getOkText() {
        return okText;
    }

    public void setZeroZeroEnabled(boolean zeroZeroEnabled) {
        this.zeroZeroEnabled = zeroZeroEnabled;
        // The listener is attached or removed at once, so the choice applies from the next tap;
        // with null, taps on 00 send nothing to onKeyInput.
        key00.setOnClickListener(zeroZeroEnabled ? this : null);
    }

    public void setDotEnabled(boolean dotEnabled) {
        this.dotEnabled = dotEnabled;
        // Same pattern as setZeroZeroEnabled, here for the dot key, which reports TYPE_DOT.
        dotKey.setOnClickListener(dotEnabled ? this : null);
    }


}
