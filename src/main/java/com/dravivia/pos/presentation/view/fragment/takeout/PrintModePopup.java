/*
 * Wraps a PopupWindow that offers a choice of print mode from a layout with two buttons, btnTicket
 * and btnLabel, both routed to the subclass's onClick. The constructor builds the whole popup, so
 * getPopupWidth runs during construction, before any subclass constructor body has set its fields.
 * Subclasses supply the width, the reaction to dismissal and the click handling. show anchors the
 * popup below a view, and dismiss acts only while it is showing.
 */
package com.dravivia.pos.presentation.view.fragment.takeout;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.dravivia.pos.R;

/**
 * @Description: 外卖小票,标签打印方式选择框
 */
public abstract class PrintModePopup implements View.OnClickListener {
  private Context context;
  private PopupWindow popupWindow;
  private View contentView;
  private Resources resources;

  public PrintModePopup(Context context) {
    this.context = context;
    resources = this.context.getResources();
    initPopup();
  }

  private void initPopup() {
    popupWindow = new PopupWindow(context);
    int width = getPopupWidth();
    popupWindow.setWidth(width);

    contentView = LayoutInflater.from(context).inflate(R.layout.dialog_layout_takeout_order_print_mode,
        null);

    popupWindow.setContentView(contentView);
    // ColorDrawable(0) is fully transparent, so only the inflated layout's own drawing is visible.
    popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    popupWindow.setOutsideTouchable(false);
    // Being focusable lets the popup take key events such as back, and closing it by any route
    // calls onPopupDismissed through the listener below.
    popupWindow.setFocusable(true);
    popupWindow.setAnimationStyle(R.style.popmenu_animation_top_to_bottom);
    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        onPopupDismissed();
      }
    });

    contentView.findViewById(R.id.btnTicket).setOnClickListener(this);
    contentView.findViewById(R.id.btnLabel).setOnClickListener(this);
  }

  //弹层宽度
  protected abstract int getPopupWidth();

  //弹层消失
  protected abstract void onPopupDismissed();

  @Override
  public abstract void onClick(View view);

  public void show(View anchorView) {
    if (popupWindow != null) {
      showAtAnchor(anchorView);
    }
  }

  public void dismiss() {
    if (popupWindow != null && popupWindow.isShowing()) {
      popupWindow.dismiss();
    }
  }

  private void showAtAnchor(View anchorView) {
    // The width is read again on every show, so a width returned after construction replaces the
    // one set in initPopup.
    popupWindow.setWidth(getPopupWidth());
    // The negated dp_2 dimension is the x offset, moving the popup left of the anchor's left edge
    // by that amount; a y offset of 0 places it directly below the anchor.
    popupWindow.showAsDropDown(anchorView, (int) -resources.getDimension(R.dimen.dp_2), 0);
  }
}
