/*
 * Drives a row of five desk-status filter tabs inside a given root view. The constructor looks up
 * each tab's container, icon and label and registers this object as the click listener of the five
 * containers. A click maps the tab to a position from 0 to 4, redraws the tabs through
 * selectStatus and then reports the position through OnSelectorCallback. selectStatus and
 * selectAll can also be called directly to set the tabs without firing the callback.
 */
package com.dravivia.pos.presentation.view.fragment.restaurant.handler;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivia.common.android.common.utils.FastClickUtil;
import com.dravivia.pos.R;

public class TableStatusSelectorHelper implements View.OnClickListener {
    private Context context;
    private Resources resources;
    private View rootView;
    private OnSelectorCallback callback;
    private FastClickUtil fastClickUtil;

    public interface OnSelectorCallback {
        void onSelect(int status);
    }

    public TableStatusSelectorHelper(Context context, View rootView) {
        this.context = context;
        // Resources are cached for the drawable lookups in selectStatus.
        this.resources = context.getResources();
        this.rootView = rootView;
        fastClickUtil = FastClickUtil.get();
        // initViews runs inside the constructor, so rootView must already contain all fifteen ids.
        // A missing id makes findViewById return null, and the listener setup or a later
        // selectStatus then fails.
        initViews();
    }

    // 全部
    private View allStatusView;
    private ImageView allStatusIcon;
    private TextView allStatusText;

    // 空闲
    private View freeStatusView;
    private ImageView freeStatusIcon;
    private TextView freeStatusText;

    // 已下单，未点餐
    private View unplaceOrderView;
    private ImageView unplaceOrderIcon;
    private TextView unplaceOrderText;

    // 已点餐
    private View placeOrderView;
    private ImageView placeOrderIcon;
    private TextView placeOrderText;

    // 已结账
    private View checkOutView;
    private ImageView checkOutIcon;
    private TextView checkOutText;

    private View findView(int id) {
        return rootView.findViewById(id);
    }

    private void initViews() {
        allStatusView = findView(R.id.rl_status_all);
        allStatusIcon = (ImageView) findView(R.id.iv_status_all);
        allStatusText = (TextView) findView(R.id.tv_status_all);

        freeStatusView = findView(R.id.rl_status_free);
        freeStatusIcon = (ImageView) findView(R.id.iv_status_free);
        freeStatusText = (TextView) findView(R.id.tv_status_free);

        unplaceOrderView = findView(R.id.rl_status_unplace_order);
        unplaceOrderIcon = (ImageView) findView(R.id.iv_status_unplace_order);
        unplaceOrderText = (TextView) findView(R.id.tv_status_unplace_order);

        placeOrderView = findView(R.id.rl_status_place_order);
        placeOrderIcon = (ImageView) findView(R.id.iv_status_place_order);
        placeOrderText = (TextView) findView(R.id.tv_status_place_order);

        checkOutView = findView(R.id.rl_status_check_out);
        checkOutIcon = (ImageView) findView(R.id.iv_status_check_out);
        checkOutText = (TextView) findView(R.id.tv_status_check_out);

        // Listeners go on the five containers only.
        allStatusView.setOnClickListener(this);
        freeStatusView.setOnClickListener(this);
        unplaceOrderView.setOnClickListener(this);
        placeOrderView.setOnClickListener(this);
        checkOutView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click that FastClickUtil reports as fast for a 300 ms window returns before anything
        // changes.
        if (fastClickUtil.isFastClick(300L)) {
            return;
        }

        // The value stays -1 for any id not matched below, and the click then changes nothing.
        int position = -1;
        switch (v.getId()) {
            case R.id.rl_status_all: // 全部
                position = 0;
                break;
            case R.id.rl_status_free:    // 空闲
                position = 1;
                break;
            case R.id.rl_status_unplace_order:   // 已下单，未点餐
                position = 2;
                break;
            case R.id.rl_status_place_order:   // 已点餐
                position = 3;
                break;
            case R.id.rl_status_check_out:   // 已结账
                position = 4;
                break;
        }

        // Without a registered callback the click is ignored completely, including the visual
        // selection.
        if (position != -1 && callback != null) {
            selectStatus(position);
            callback.onSelect(position);
        }
    }

    public void setOnSelectorCallback(OnSelectorCallback callback) {
        this.callback = callback;
    }

    /**
     * 选择状态
     *
     * @param position 状态值
     */
    public void selectStatus(int position) {
        // Exactly one container ends up selected for positions 0 to 4; any other value leaves all
        // five unselected.
        allStatusView.setSelected(position == 0);
        freeStatusView.setSelected(position == 1);
        unplaceOrderView.setSelected(position == 2);
        placeOrderView.setSelected(position == 3);
        checkOutView.setSelected(position == 4);
        // The all tab's icon is hidden on every call.
        allStatusIcon.setVisibility(View.GONE);

        freeStatusIcon.setBackground(resources.getDrawable(position == 1 ? R.drawable.shape_white_circle_bg : R.drawable.shape_white_circle_bg));
        // A selected tab shows the white circle, and an unselected one falls back to its own
        // colour: yellow, light blue and blue for positions 2, 3 and 4.
        unplaceOrderIcon.setBackground(position == 2 ? resources.getDrawable(R.drawable.shape_white_circle_bg) : resources.getDrawable(R.drawable.shape_yellow_circle_bg));
        placeOrderIcon.setBackground(position == 3 ? resources.getDrawable(R.drawable.shape_white_circle_bg) : resources.getDrawable(R.drawable.shape_light_blue_circle_bg));
        checkOutIcon.setBackground(position == 4 ? resources.getDrawable(R.drawable.shape_white_circle_bg) : resources.getDrawable(R.drawable.shape_blue_circle_bg));

        // The labels follow the same selected flags as their containers.
        allStatusText.setSelected(position == 0);
        freeStatusText.setSelected(position == 1);
        unplaceOrderText.setSelected(position == 2);
        placeOrderText.setSelected(position == 3);
        checkOutText.setSelected(position == 4);
    }

    /**
     * Resets the tabs to position 0 without calling the callback.
     */
    public void selectAll() {
        selectStatus(0);
    }
}
