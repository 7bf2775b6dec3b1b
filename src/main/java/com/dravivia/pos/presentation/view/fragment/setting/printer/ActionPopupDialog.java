/*
 * Builds a drop-down popup with four add-printer buttons and leaves their handling to the
 * subclass. Every button click goes to the abstract onClick, and dismissal is forwarded to the
 * abstract onDismiss. The subclass also supplies the width, which is read when the popup is built
 * and again on each show.
 */
package com.dravivia.pos.presentation.view.fragment.setting.printer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.dravivia.pos.R;

/**
 * 添加打印机的弹层：蓝牙、网络、串口、USB 四种打印机
 */
public abstract class ActionPopupDialog implements View.OnClickListener {
    private Context context;
    private PopupWindow popupWindow;
    private View contentView;
    private Resources resources;

    public ActionPopupDialog(Context context) {
        this.context = context;
        resources = this.context.getResources();
        // initPopup runs from this constructor, so a subclass's getPopupWidth is first called
        // before the subclass's own fields are set.
        initPopup();
    }

    private void initPopup() {
        popupWindow = new PopupWindow(context);
        popupWindow.setWidth(getPopupWidth());

        contentView = LayoutInflater.from(context).inflate(R.layout.popup_setting_add_printer, null);

        popupWindow.setContentView(contentView);
        // A fully transparent background, so only the inflated layout is visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.popmenu_animation_top_to_bottom);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ActionPopupDialog.this.onDismiss();
            }
        });

        contentView.findViewById(R.id.bt_add_bluetooth_printer).setOnClickListener(this);
        contentView.findViewById(R.id.bt_add_net_printer).setOnClickListener(this);
        contentView.findViewById(R.id.bt_add_serial_printer).setOnClickListener(this);
        contentView.findViewById(R.id.bt_add_usb_printer).setOnClickListener(this);
    }

    //弹层宽度
    protected abstract int getPopupWidth();

    //弹层消失
    protected abstract void onDismiss();

    @Override
    public abstract void onClick(View view);

    public void show(View anchorView) {
        if (popupWindow != null) {
            // The width is reapplied on each show, so a width that changes after construction is
            // picked up.
            popupWindow.setWidth(getPopupWidth());
            popupWindow.showAsDropDown(anchorView, 0, (int) resources.getDimension(R.dimen.dp_2));
        }
    }

    public void dismiss() {
        // Does nothing when the popup is not showing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
