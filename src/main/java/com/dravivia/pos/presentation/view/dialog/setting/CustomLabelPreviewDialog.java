/*
 * Shows a bitmap passed in at construction inside a preview layout, with a close button that
 * dismisses the dialog. The image is applied only when the base dialog calls initView, and there
 * is no setter, so the bitmap has to come through the constructor.
 */
package com.dravivia.pos.presentation.view.dialog.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dravivia.pos.R;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

/**
 * desc   : 自定义标签预览
 */

public class CustomLabelPreviewDialog extends BaseDialog implements View.OnClickListener {

    private Bitmap bitmap;
    private ImageView previewView;
    private ImageButton closeButton;

    public CustomLabelPreviewDialog(Context context, Bitmap bitmap) {
        super(context, R.style.dialog_style);
        this.bitmap = bitmap;
    }

    @Override
    protected void initView() {
        previewView = (ImageView) findViewById(R.id.im_preview);
        // A null bitmap is skipped, so the preview keeps whatever image the layout gives it.
        if (bitmap != null) {
            previewView.setImageBitmap(bitmap);
        }
        closeButton = (ImageButton) findViewById(R.id.imb_close);
        // The close button has its own listener, so clicks on it never reach the dialog's onClick
        // below.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_show_custom_label;
    }

    @Override
    public void onClick(View v) {
    }
}
