/*
 * Binds take-out orders to list rows. Each row shows the order number, creation time, status,
 * amount, member phone and an unread dot, and the one selected row is highlighted. The selection
 * is kept in selectedPosition, which is -1 when nothing is selected. A click on a row reports a
 * newly selected position through the OnItemSelectCallback, marks the order's message as read in
 * the local database, posts a main-activity event, and rebinds the whole list so the highlight and
 * the dot update. The pull-refresh helper uses notifyChange and getAdapterDates to refresh the
 * rows and reach the backing list.
 */
package com.dravivia.pos.presentation.view.adapter.cashier;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.data.disk.db.dao.TakeOutOrderMessageDao;
import com.dravivia.pos.domain.model.model.takeout.TakeOutOrderModel;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.events.MainActivityEvent;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.DateFormatUtil;
import com.dravivia.pos.presentation.view.adapter.OnItemSelectCallback;
import com.dravivia.pos.presentation.view.component.SwipeToLoadLayout.PullRefreshLoadMoreHelper;
import com.dravivia.pos.presentation.view.fragment.takeout.TakeOutOrderUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 功能：外卖订单列表展示
 */
public class TakeOutOrderBillAdapter extends CommonAdapter<TakeOutOrderModel> implements PullRefreshLoadMoreHelper.IAdapter {

    /**
     * Adapter position of the highlighted row, or -1 for none. It stores an index rather than an
     * order, so it stays on the same index until clearSelection or another click changes it.
     */
    private int selectedPosition = -1;

    public TakeOutOrderBillAdapter(Context context, List<TakeOutOrderModel> datas) {
        super(context, R.layout.adapter_take_out_order_bill_item, datas);
    }

    @Override
    protected void convert(ViewHolder holder, TakeOutOrderModel item, int position) {

        // set item status
        if (position == selectedPosition) {
            // Both branches set a background on every bind, because recycled row views keep
            // whatever the previous binding set.
            holder.getConvertView().setBackgroundColor(Color.parseColor("#EDEFF2"));
        } else {
            holder.getConvertView().setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        TextView tv_order_status = holder.getView(R.id.tv_order_status);
        if (position == selectedPosition) {
            // On the highlighted background the status text uses one fixed dark color instead of
            // its per-status color.
            tv_order_status.setTextColor(Color.parseColor("#2C2D33"));
        } else {
            tv_order_status.setTextColor(TakeOutOrderUtils.getStatusColor(mContext, item.getStatus()));
        }

        holder.setText(R.id.tv_order_no, item.getOrderNo());
        // createTime is parsed to a date and then reformatted with DATE_PATTERN.
        holder.setText(R.id.tv_order_time, DateFormatUtil.format(DateFormatUtil.parse(item.getCreateTime()), DateFormatUtil.DATE_PATTERN));
        holder.setText(R.id.tv_order_status, TakeOutOrderUtils.getStatusText(mContext, item.getStatus()));
        holder.setText(R.id.tv_order_amount, mContext.getString(R.string.cashier_text_rmb_symbol) + FormatUtils.formatAmount(item.getAmount()));

        String phoneNumber = item.getMemberPhone();
        // Without a member phone the hint label is hidden and a dash stands in its place.
        if (TextUtils.isEmpty(phoneNumber)) {
            holder.getView(R.id.tv_member_hint).setVisibility(View.GONE);
            holder.setText(R.id.tv_member_phone_number, "-");
        } else {
            holder.getView(R.id.tv_member_hint).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_member_phone_number, phoneNumber);
        }

        // A readStatus of 0 shows the unread dot; any other value hides it.
        holder.getView(R.id.tv_red_dot).setVisibility(item.getReadStatus() == 0 ? View.VISIBLE : View.GONE);
    }

    public void setItemSelectCallback(final OnItemSelectCallback callback) {
        setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Clicking the row that is already selected does not report it again, but still
                // runs the read check and the rebind below. The callback runs before
                // selectedPosition is updated.
                if (selectedPosition != position) {
                    callback.onItemSelect(position);
                    selectedPosition = position;
                }

                TakeOutOrderModel item = mDatas.get(position);
                // 已读
                long shopId = SessionManager.getInstance().getShopId();
                String orderNo = item.getOrderNo();
                // The read status is checked in the database, not on the item, so an order already
                // marked as read causes no second write and no event. Setting readStatus to 1 on
                // the item hides its dot at the rebind.
                if (item != null && TakeOutOrderMessageDao.getOrderMessageReadStatus(shopId, orderNo) == 0) {
                    TakeOutOrderMessageDao.markOrderMessageAsRead(shopId, orderNo);
                    EventBus.getDefault().post(new MainActivityEvent(9));
                    item.setReadStatus(1);
                }

                // A full rebind is needed so the previously highlighted row also loses its
                // highlight.
                notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
    }

    public void clearSelection() {
        // Does not refresh the rows, so the caller must notify the adapter for the highlight to
        // disappear.
        selectedPosition = -1;
    }

    @Override
    public void notifyChange() {
        notifyDataSetChanged();
    }

    @Override
    public List getAdapterDates() {
        return mDatas;
    }

}
