/*
 * Binds the numeric keypad found under a given root view and forwards each tap as a typed key
 * event to onKeyInput, and a held delete key to onLongKeyInput. The constructor looks the keys up
 * and registers this object as their listener, so the layout must already be inflated. Both hooks
 * have empty bodies here, so key events only do something when a subclass overrides them. There is
 * no 00 key, and OK is handled inside onClick behind a fast-click check.
 */
package com.dravivia.pos.main.helper.keyboard;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputType;
import com.dravivia.pos.main.utils.FastClickUtils;

public class KeyboardInputHandler implements View.OnClickListener, View.OnLongClickListener {

    private View rootView;

    private TextView key1, key2, key3, key4, key5, key6, key7, key8, key9, key0, dotKey;
    private RelativeLayout delKey, okKey;

    public KeyboardInputHandler(View rootView) {
        this.rootView = rootView;

        init();
    }

    private void init() {
        findViews();
        bindListeners();
    }

    /**
     * Each id must exist under rootView with the cast type; a missing one leaves a null field, and
     * bindListeners then fails with a NullPointerException.
     */
    private void findViews() {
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
        delKey = (RelativeLayout) rootView.findViewById(R.id.rl_kb_del);
        okKey = (RelativeLayout) rootView.findViewById(R.id.rl_kb_OK);
        dotKey = (TextView) rootView.findViewById(R.id.rl_kb_dot);
    }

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
        delKey.setOnClickListener(this);
        delKey.setOnLongClickListener(this);
        // OK shares the plain click listener, and repeat taps are filtered inside onClick instead.
        okKey.setOnClickListener(this);
        dotKey.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Digits map to TYPE_NUMBER with their digit as text, delete to TYPE_DEL with an empty
        // string and dot to TYPE_DOT; unmatched ids do nothing.
        switch (view.getId()) {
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
            case R.id.rl_kb_del:
                onKeyInput(KeyBoardInputType.TYPE_DEL, "");
                break;
            case R.id.rl_kb_dot:
                onKeyInput(KeyBoardInputType.TYPE_DOT, ".");
                break;
            case R.id.rl_kb_OK:
                // When FastClickUtils.isFastClick returns true, the tap is dropped and no TYPE_OK
                // event is sent.
                if(FastClickUtils.isFastClick(view)) return;

                onKeyInput(KeyBoardInputType.TYPE_OK, "OK");
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {

        switch (view.getId()) {
            case R.id.rl_kb_del:
                onLongKeyInput(KeyBoardInputType.TYPE_DEL, "");
                break;
            default:
        }

        // Returning true consumes the long press, so no click follows when the held delete key is
        // released.
        return true;
    }

    /**
     * Empty hook; override it to receive TYPE_NUMBER, TYPE_DEL, TYPE_DOT and TYPE_OK events with
     * their key text.
     */
    public void onKeyInput(KeyBoardInputType inputType, String value) {

    }

    /**
     * Empty hook, called only for a long press on the delete key, with TYPE_DEL and an empty
     * string.
     */
    public void onLongKeyInput(KeyBoardInputType inputType, String value) {

    }

}
