/*
 * Swaps the background of a group of EditTexts between a focused and an unfocused drawable.
 * Callers get an instance from create, supply values through the setters, then call attach. attach
 * fills in default drawables from resources and registers this object as the focus listener of
 * each field. setEditTexts must come before attach, while drawables set later take effect on the
 * next focus change.
 */
package com.dravivia.pos.presentation.view.business.common;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;

import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.pos.R;

import java.util.List;

/**
 * Describe: EditText 获取焦点时高亮边框
 */
public class EditTextFocusHighlighter implements View.OnFocusChangeListener {

    /**
     * 输入框列表
     */
    private List<EditText> editTexts;

    /**
     * 焦点背景
     */
    private Drawable focusedBackground;

    /**
     * 未选中焦点背景
     */
    private Drawable unfocusedBackground;


    public void setEditTexts(List<EditText> editTexts){
        this.editTexts = editTexts;
    }

    public void setFocusedBackground(Drawable background){
        this.focusedBackground = background;
    }

    public void setUnfocusedBackground(Drawable background){
        this.unfocusedBackground = background;
    }


    /**
     * Private constructor, so instances come only from create.
     */
    private EditTextFocusHighlighter() {

    }


    public static EditTextFocusHighlighter create(){
        return new EditTextFocusHighlighter();
    }


    public void attach(){
        if(CollectionUtil.isEmpty(editTexts)){
            return;
        }

        // Resources come from the first field, so defaults are resolved only for a non-empty list,
        // and a drawable the caller already supplied is kept.
        Resources resources = editTexts.get(0).getResources();
        if(focusedBackground == null){
            focusedBackground = resources.getDrawable(R.drawable.shape_stroke_3377ff_solid_ege8eb_corner_bg_4);
        }

        if(unfocusedBackground == null){
            unfocusedBackground = resources.getDrawable(R.drawable.shape_stroke_e6e6e6_solid_f7f9fa_corner_bg_4);
        }

        // No background is painted here; a field shows these drawables only after its first focus
        // change. Each registration replaces any focus listener the field already had.
        for(EditText editText : editTexts){
            editText.setOnFocusChangeListener(this);
        }
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        applyBackground(v, hasFocus);
    }

    private void applyBackground(View v, boolean hasFocus){
        if(v == null){
            return;
        }


        // The same Drawable instance is shared by every field in the same focus state.
        v.setBackground(hasFocus ? focusedBackground : unfocusedBackground);
    }
}
