/*
 * Collects a free-text reason and passes the trimmed text to the result callback once the soft
 * keyboard has been hidden. The EditText is limited through ByteLengthLimiter to maxLength, which
 * is 200 unless the two-argument constructor sets another value. show opens the keyboard on the
 * field. Confirm itself does not dismiss; closing is left to the callback's owner or the close
 * button.
 */
package com.dravivia.pos.presentation.view.dialog.cashier;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.main.MainThreadHelper;
import com.dravivia.pos.main.helper.edittext.ByteLengthLimiter;
import com.dravivia.pos.main.utils.SoftKeyboardHandler;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

/**
 * 输入备注原因输入
 */
public class RestaurantReasonInputDialog extends BaseDialog implements View.OnClickListener {


    private TextView titleText;
    private EditText reasonEditText;
    /**
     * Read once, when initViews applies the limit to the field.
     */
    private int maxLength = 200 ;



    public RestaurantReasonInputDialog(Context context) {
        super(context);
    }

    public RestaurantReasonInputDialog(Context context,int maxLength) {
        super(context);
        this.maxLength = maxLength ;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_restaurant_input_reason;
    }

    @Override
    protected void initViews() {
        setCloseButton(R.id.rl_dialog_close);

        findViewById(R.id.tv_confrim).setOnClickListener(this);


        reasonEditText = (EditText) findViewById(R.id.et_reason);
        // The limit is applied through ByteLengthLimiter rather than as a plain character count.
        ByteLengthLimiter.applyLimit(reasonEditText, maxLength);
    }

    @Override
    public void show() {
        super.show();

        // The keyboard is requested after super.show so that the field is on screen when it is
        // focused.
        SoftKeyboardHandler.showKeyboardWithHandler(reasonEditText, MainThreadHelper.getHandler());
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.tv_confrim:
                // The callback is deferred until the keyboard is hidden, and the text is read at
                // that moment, not at the click.
                SoftKeyboardHandler.hideKeyboardThen(getActivity(), reasonEditText, MainThreadHelper.getHandler(), new SoftKeyboardHandler.ICallback() {
                    @Override
                    public void onCallback() {
                        if (callback != null) {
                            // Blank input is passed on as an empty string, not null.
                            String inputText = reasonEditText.getText().toString().trim();
                            callback.onResult(inputText);
                        }
                    }
                });

                break;
            default:
                break;
        }
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        titleText = (TextView) findViewById(R.id.tv_dialog_title);
        // The null check lets setTitle be used with layouts that have no title view.
        if (titleText != null) {
            titleText.setText(title);
        }
    }


    public void setHint(String hint){

        // setHint may run before initViews has bound the field, so it looks the view up itself.
        if (reasonEditText==null){
            reasonEditText = (EditText) findViewById(R.id.et_reason);

        }
        reasonEditText.setHint(hint);
    }



    /**
     * 设置确认按钮文字的内容
     */
    public void setConfirmText(String content) {
        TextView postiveText = (TextView) findViewById(R.id.tv_confrim);
        if (postiveText != null) {
            postiveText.setText(content);
        }
    }

}
