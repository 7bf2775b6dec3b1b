/*
 * Dialog offering two label layout images; tapping one reports a fixed number to the listener and
 * closes the dialog. init wires both images to the shared onClick, which maps the first image to 2
 * and the second to 3.
 */
package com.dravivia.pos.presentation.view.dialog.setting;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dravivia.pos.R;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

public class ChoicePrintLabelModelDialog extends BaseDialog implements View.OnClickListener {

    private ImageView labelModel1Image;
    private ImageView labelModel2Image;
    private ChoicePrintLabelModelInterface listener;

    public ChoicePrintLabelModelDialog(Context context, ChoicePrintLabelModelInterface listener) {
        super(context);
        this.listener = listener;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.layout_choice_print_label_model;
    }

    @Override
    protected void init() {
        labelModel1Image = (ImageView) findViewById(R.id.im_labelmodel1);
        labelModel2Image = (ImageView) findViewById(R.id.im_labelmodel2);
        labelModel1Image.setOnClickListener(this);
        labelModel2Image.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_labelmodel1:
                // The listener is called before dismiss and is used without a null check, so the
                // constructor must receive a non-null listener.
                listener.getChoicePrintLabelModel(2);
                this.dismiss();
                break;
            case R.id.im_labelmodel2:
                listener.getChoicePrintLabelModel(3);
                this.dismiss();
                break;
        }
    }

    /**
     * Receives 2 or 3, depending on which image was tapped.
     */
    public interface ChoicePrintLabelModelInterface {
        public void getChoicePrintLabelModel(int labelModel);
    }
}
