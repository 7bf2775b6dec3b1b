/*
 * Builds a popup that lists the menus of the "more" group plus a settings entry that opens
 * MainMenuSettingDialog. Each menu entry dismisses the popup and reports its menu id to the
 * caller's listener. The whole view is built once in the constructor, so show can be called again
 * on the same instance.
 */
package com.dravivia.pos.presentation.view.fragment.main;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.presentation.view.dialog.cashier.MainMenuSettingDialog;

/**
 * 主菜单"更多"弹层：列出更多分组的菜单（续费），以及打开菜单设置的入口
 */
public class MainMoreMenuPopup {

    public interface OnMenuClickListener {
        void onMenuClick(int menuId);
    }

    private final PopupWindow popupWindow;

    public MainMoreMenuPopup(final Context context, final OnMenuClickListener listener) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_main_menu_more, null);
        LinearLayout itemsLayout = (LinearLayout) contentView.findViewById(R.id.ll_main_menu_more_items);
        for (final MainMenuSettingDialog.MenuItem item : MainMenuSettingDialog.MenuItem.getMoreGroupMenus()) {
            // "更多"即本弹层，不再列出
            if (item.getMenuId() == MainMenuSettingDialog.MainMenu.MORE.getId()) {
                continue;
            }
            // The item is inflated against the layout but not attached, so its own layout params
            // apply; addView below attaches it.
            TextView itemView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_main_menu_more, itemsLayout, false);
            itemView.setText(item.getMenuName());
            itemView.setOnClickListener(v -> {
                // The popup is dismissed before the listener runs, so it is already closed
                // whatever the listener then opens.
                dismiss();
                listener.onMenuClick(item.getMenuId());
            });
            itemsLayout.addView(itemView);
        }
        contentView.findViewById(R.id.tv_main_menu_more_setting).setOnClickListener(v -> {
            dismiss();
            new MainMenuSettingDialog(context).show();
        });

        // The width is fixed by the dp_160 dimension, and the height wraps the number of entries.
        popupWindow = new PopupWindow(contentView, (int) context.getResources().getDimension(R.dimen.dp_160),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // A transparent background is set, which older Android versions need before outside
        // touches can dismiss a PopupWindow.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // 点击外部或返回键关闭
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
    }

    /**
     * 显示在菜单项右侧
     */
    public void show(View anchorView) {
        // An x offset equal to the anchor's width moves the popup to the anchor's right edge, and
        // a y offset of minus its height lifts it from below the anchor up to the anchor's top.
        // For example, an anchor 120 wide and 48 high gives offsets (120, -48).
        popupWindow.showAsDropDown(anchorView, anchorView.getWidth(), -anchorView.getHeight());
    }

    public void dismiss() {
        // The check means calling dismiss while the popup is hidden does nothing.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
