/*
 * Resizes the number wheels inside a date picker so that two or three of them share a fixed width.
 * adjustPickerWidths finds the wheels with findNumberPickers and picks one weight per wheel from
 * their count. setPickerWidth then turns each weight into a pixel width with side margins.
 */
package com.dravivia.pos.main.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.dravivia.pos.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 年、月、日滚轮布局调整
 */
public class PickerLayoutUtil {

    /**
     * 设置年、月、日或年、日等滚轮布局
     */
    public static void adjustPickerWidths(FrameLayout picker) {
        List<NumberPicker> bags = findNumberPickers((ViewGroup) picker);
        float[] weights = null;
        // Three wheels get 0.15 each and two get 0.175 each; with no wheels the loop does nothing.
        if (bags.size() == 3) {
            weights = new float[]{0.15F, 0.15F, 0.15F};
        } else if (bags.size() == 2) {
            weights = new float[]{0.175F, 0.175F};
        }

        for (int i = 0; i < bags.size(); i++) {
            setPickerWidth(bags.get(i), weights[i]);
        }
    }

    /**
     * 获取view下所有NumberPicker集合
     *
     * @return List<NumberPicker>
     */
    private static List<NumberPicker> findNumberPickers(ViewGroup view) {
        List<NumberPicker> pickers = new ArrayList<>();

        if (view == null) {
            return pickers;
        }

        View child = null;
        for (int i = 0; i < view.getChildCount(); i++) {
            child = view.getChildAt(i);
            if (child instanceof NumberPicker) {
                //找到，加入到NumberPicker集合
                pickers.add((NumberPicker) child);
            } else if (child instanceof LinearLayout) {
                // Only LinearLayout children are searched; the first child that yields any pickers
                // is returned at once, and pickers collected earlier at this level are dropped.
                List<NumberPicker> foundInChild = findNumberPickers((ViewGroup) child);
                //没找到，递归查找
                if (foundInChild.size() > 0) {
                    //递归调用返回后，可以取到结果，退出循环
                    return foundInChild;
                }
            }
        }
        return pickers;
    }


    /**
     * 设置滚轮布局宽度等
     */
    private static void setPickerWidth(NumberPicker picker, float weight) {
        int dp5 = (int) picker.getContext().getResources().getDimension(R.dimen.dp_5);
        int dp32 = (int) picker.getContext().getResources().getDimension(R.dimen.dp_32);
        int dp768 = (int) picker.getContext().getResources().getDimension(R.dimen.dp_700);
        // Width is (dp_700 - dp_32 - 10 * dp_5) * weight, truncated to int. For example, if those
        // resolve to 700, 32 and 5 px, 618 * 0.15 gives 92 px and 0.175 gives 108. The dp_5 margin
        // then goes on both sides.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                (int) ((dp768 - dp32 - 10 * dp5) * weight),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(dp5, 0, dp5, 0);
        picker.setLayoutParams(params);
    }

}
