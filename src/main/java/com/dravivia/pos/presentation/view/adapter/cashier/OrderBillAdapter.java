/*
 * Shows a list of orders as rows with the order number, the reformatted creation time, the
 * order-type text, the paid amount with a currency symbol, and the customer phone. It also tracks
 * one highlighted row. The click listener installed by setItemSelectCallback stores the tapped
 * position in selectedPosition and redraws every row. bindItem compares each row's position
 * against that field to pick the row colors. The pull-refresh helper reaches the backing list
 * through getAdapterDates and triggers redraws through notifyChange.
 */
package com.dravivia.pos.presentation.view.adapter.cashier;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.OrderModel;
import com.dravivia.pos.main.utils.DateFormatUtil;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.presentation.view.adapter.OnItemSelectCallback;
import com.dravivia.pos.presentation.view.component.SwipeToLoadLayout.PullRefreshLoadMoreHelper;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

@SuppressWarnings("all")
public class OrderBillAdapter extends CommonAdapter<OrderModel> implements PullRefreshLoadMoreHelper.IAdapter {

    /**
     * Adapter position of the highlighted row. -1 never equals a position, so every row draws
     * unselected. Because it holds a position and not an order, it points at whichever order sits
     * there after the list changes.
     */
    private int selectedPosition = -1;

    public OrderBillAdapter(Context context, List<OrderModel> data) {
        super(context, R.layout.adapter_order_bill_item, data);
    }

    @Override
    protected void convert(ViewHolder holder, OrderModel orderModel, int position) {

        bindItem(holder, orderModel, position);
    }

    /**
     * Runs on every bind of a recycled view, so each branch sets the colors and visibility
     * explicitly rather than relying on the view's earlier state.
     */
    protected void bindItem(ViewHolder statusViewHolder, OrderModel orderModel, int position) {

        TextView textBtn = statusViewHolder.getView(R.id.tv_order_status);

        // The selected row gets a different background and status-text color from all other rows.
        if (position == selectedPosition) {

            statusViewHolder.getConvertView().setBackgroundColor(Color.parseColor("#EDEFF2"));

            textBtn.setTextColor(Color.parseColor("#2C2D33"));

        } else {

            statusViewHolder.getConvertView().setBackgroundColor(Color.parseColor("#FFFFFF"));

            textBtn.setTextColor(Color.parseColor("#FF5B3C"));
        }

        statusViewHolder.setText(R.id.tv_order_no, orderModel.getOrderNo());

        // The stored creation time is parsed first and then rewritten in the PATTERN_DATE_TIME
        // form for display.
        statusViewHolder.setText(R.id.tv_order_time, DateFormatUtil.format(DateFormatUtil.parse(orderModel.getCreateTime()), DateFormatUtil.PATTERN_DATE_TIME));

        statusViewHolder.setText(R.id.tv_order_status, orderTypeText(orderModel.getOrderType()));

        // The currency symbol from resources is placed directly in front of the formatted paid
        // amount, with no space between them.
        statusViewHolder.setText(R.id.tv_order_amount, mContext.getString(R.string.cashier_text_rmb_symbol) + FormatUtils.formatAmount(orderModel.getPaidAmount()));

        String phoneNumber = orderModel.getCustomerPhone();

        // A phone counts as present only when it is non-empty and not a lone dash. In that case
        // the member hint label is shown next to it. Otherwise the hint is hidden, while the
        // number view is still visible and receives the raw value.
        if (!TextUtils.isEmpty(phoneNumber) && !"-".equals(phoneNumber)) {

            statusViewHolder.getView(R.id.tv_member_hint).setVisibility(View.VISIBLE);

            statusViewHolder.getView(R.id.tv_member_phone_number).setVisibility(View.VISIBLE);

            statusViewHolder.setText(R.id.tv_member_phone_number, phoneNumber);

        } else {

            statusViewHolder.getView(R.id.tv_member_hint).setVisibility(View.GONE);

            statusViewHolder.getView(R.id.tv_member_phone_number).setVisibility(View.VISIBLE);

            statusViewHolder.setText(R.id.tv_member_phone_number, phoneNumber);

        }

    }

    /**
     * Replaces any click listener set before. The callback must be non-null, because it is called
     * on the first tap of a new row. Example: with row 2 selected, tapping row 5 calls
     * onItemSelect(5), stores 5 and rebinds all rows, so row 2 loses the highlight and row 5 gains
     * it.
     */
    public void setItemSelectCallback(OnItemSelectCallback callback) {

        setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                if (selectedPosition != position) {

                    // The callback runs before selectedPosition is updated, so during the callback
                    // the field still holds the previous selection.
                    callback.onItemSelect(position);

                    selectedPosition = position;
                }

                // A full redraw is needed because both the old row and the new row change colors.
                // It also runs when the same row is tapped again, which changes nothing visible.
                notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }

        });
    }

    /**
     * Only resets the field. Rows keep their highlight until they are bound again, for example
     * after notifyChange.
     */
    public void clearSelection() {

        selectedPosition = -1;
    }

    @Override
    public void notifyChange() {

        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list reference, so edits the helper makes to it appear after
     * notifyChange.
     */
    @Override
    public List<OrderModel> getAdapterDates() {
        return mDatas;
    }

    /**
     * Codes 1, 9 and 10 map to the same string resource. Any code not listed gives an empty
     * string, so the status view shows blank text.
     */
    private String orderTypeText(int orderType){

        switch (orderType) {

            case 1:

                return mContext.getString(R.string.cashier_text_order_type_offline_sale);
            case 2:

                return mContext.getString(R.string.cashier_text_order_type_offline_refund);
            case 3:

                return mContext.getString(R.string.cashier_text_order_type_member_recharge);
            case 4:

                return mContext.getString(R.string.cashier_text_order_type_sign_bill_sale);
            case 8:

                return mContext.getString(R.string.order_info_text_order_type_auto_cashier);
            case 9:

                return mContext.getString(R.string.cashier_text_order_type_offline_sale);
            case 10:

                return mContext.getString(R.string.cashier_text_order_type_offline_sale);

            default:

                return "";
        }
    }
}
