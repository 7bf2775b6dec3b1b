/*
 * Base for dialogs that collect a dotted four-part address in four separate fields typed on an
 * on-screen keyboard. During view setup the fields are bound to the keyboard and prefilled from
 * getInitialIp. Each digit key goes to the focused field, capped at three digits and a value of
 * 255, and a full field moves focus to the next one. Pressing OK dismisses the dialog and hands
 * the joined address, or null if any field is empty, to onIpConfirmed. Subclasses implement the
 * two abstract methods.
 */
package com.dravivia.pos.presentation.view.dialog.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.main.helper.edittext.EditTextHelper;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputHelper;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputType;
import com.dravivia.pos.main.helper.keyboard.BaseKeyboard;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

/**
 * IP地址设置弹窗
 */
public abstract class IpAddressDialog extends BaseDialog {
    private EditText part1;
    private EditText part2;
    private EditText part3;
    private EditText part4;

    private BaseKeyboard keyboard;
    private KeyBoardInputHelper inputHelper;

    public IpAddressDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_setup_ip_address;
    }

    @Override
    protected void initViews() {
        bindCloseButton(R.id.rl_dialog_close);
        initIpFields();
    }

    private void initIpFields() {
        part1 = (EditText) findViewById(R.id.et_ip_part_1);
        part2 = (EditText) findViewById(R.id.et_ip_part_2);
        part3 = (EditText) findViewById(R.id.et_ip_part_3);
        part4 = (EditText) findViewById(R.id.et_ip_part_4);
        initKeyboard();

        // getInitialIp is called during view setup, so any subclass state it reads must be ready
        // by then.
        String defaultIp = getInitialIp();
        setIpAddress(defaultIp);
    }

    private void initKeyboard() {
        EditTextHelper.bindEditText(this, part1);
        EditTextHelper.bindEditText(this, part2);
        EditTextHelper.bindEditText(this, part3);
        EditTextHelper.bindEditText(this, part4);

        inputHelper = new KeyBoardInputHelper(getActivity());
        keyboard = new BaseKeyboard(this) {
            @Override
            public void onKeyInput(KeyBoardInputType type, String key) {
                Logger.d("onKeyboardClick s = " + key);
                if (type == KeyBoardInputType.TYPE_OK) {
                    // Dismisses before reporting. The reported value may be null when any part is
                    // empty.
                    IpAddressDialog.this.dismiss();
                    onIpConfirmed(buildIpAddress());
                } else if (type == KeyBoardInputType.TYPE_DEL) {
                    // Delete clears the whole focused part, not a single digit.
                    EditText view = getFocusedEditText();
                    if (!isIpPartView(view)) {
                        return;
                    }
                    if (view != null) {
                        view.setText("");
                    }
                } else if (type == KeyBoardInputType.TYPE_NUMBER) {
                    EditText view = getFocusedEditText();
                    if (!isIpPartView(view)) {
                        return;
                    }
                    if (view != null) {
                        String addressStr = view.getText().toString().trim();
                        // An empty part takes the first digit without a range check, since one
                        // digit cannot exceed 255.
                        if (TextUtils.isEmpty(addressStr)) {
                            view.setText(addressStr + key);
                            view.setSelection(view.getText().toString().length());
                        } else {
                            // A part that already holds three digits ignores further keys. For
                            // shorter parts, appending is refused if the result is over 255: 25
                            // plus 6 gives 256 and is dropped, while 25 plus 5 gives 255 and is
                            // kept, after which focus moves on.
                            if (addressStr.length() < 3) {
                                String result = addressStr + key;
                                if (SafeUtil.toInt(result) > 255) {
                                    return;
                                }
                                view.setText(addressStr + key);
                                view.setSelection(result.length());
                                if (result.length() == 3) {
                                    focusNext(view);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onLongKeyInput(KeyBoardInputType type, String key) {

            }
        };
    }

    /**
     * 获取焦点输入框
     */
    private EditText getFocusedEditText() {
        // Returns null when nothing has focus or the focused view is not an EditText. Callers then
        // check that it is one of the four IP fields.
        View currentFocused = getCurrentFocus();
        if (currentFocused != null && currentFocused instanceof EditText) {
            return (EditText) currentFocused;
        }
        return null;
    }

    private void focusNext(EditText view) {
        if (view == null) {
            return;
        }
        // Moves focus from a full part to the next one. The fourth part keeps focus.
        switch (view.getId()) {
            case R.id.et_ip_part_1:
                part2.requestFocus();
                break;

            case R.id.et_ip_part_2:
                part3.requestFocus();
                break;

            case R.id.et_ip_part_3:
                part4.requestFocus();
                break;

            case R.id.et_ip_part_4:
                break;

            default:
                break;
        }
    }

    public void setIpAddress(String address) {
        try {
            if (TextUtils.isEmpty(address)) {
                return;
            }
            String[] array = address.split("\\.");
            if (array.length != 4) {
                return;
            }
            part1.setText(array[0]);
            part2.setText(array[1]);
            part3.setText(array[2]);
            part4.setText(array[3]);
            // Focus and cursor end up after the last part's text, so further typing or deleting
            // starts there.
            part4.requestFocus();
            part4.setSelection(part4.getText().toString().length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String buildIpAddress() {
        String p1 = part1.getText().toString();
        String p2 = part2.getText().toString();
        String p3 = part3.getText().toString();
        String p4 = part4.getText().toString();
        // Any blank part makes the whole result null rather than a partial address.
        if ((TextUtils.isEmpty(p1)) || TextUtils.isEmpty(p2) || TextUtils.isEmpty(p3) || TextUtils.isEmpty(p4)) {
            return null;
        }
        int ip1 = SafeUtil.toInt(p1);
        int ip2 = SafeUtil.toInt(p2);
        int ip3 = SafeUtil.toInt(p3);
        int ip4 = SafeUtil.toInt(p4);
        // Each part is passed through SafeUtil.toInt, and the int values are joined with dots.
        return ip1 + "." + ip2 + "." + ip3 + "." + ip4;
    }

    /**
     * Guards the key handler, so keys do nothing unless one of the four parts has focus.
     */
    private boolean isIpPartView(View view) {
        if (view == null) {
            return false;
        }
        int id = view.getId();
        return id == R.id.et_ip_part_1 || id == R.id.et_ip_part_2 || id == R.id.et_ip_part_3
                || id == R.id.et_ip_part_4;
    }

    /**
     * 获取IP地址初始值
     */
    protected abstract String getInitialIp();

    /**
     * IP地址确认
     */
    protected abstract void onIpConfirmed(String ip);
}
