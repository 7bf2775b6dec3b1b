/*
 * Turns balance history records into list rows that show date, signed change amount, change type,
 * order number and remaining balance. The order type decides the sign, colour and arrow.
 * Implementing PullRefreshLoadMoreHelper.IAdapter gives that helper a way to refresh the list and
 * reach its data.
 */
package com.dravivia.pos.presentation.view.adapter.member;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.member.MemberBalanceDetailModel;
import com.dravivia.pos.main.utils.DateFormatUtil;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.presentation.view.component.SwipeToLoadLayout.PullRefreshLoadMoreHelper;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class MemberBalanceDetailAdapter extends CommonAdapter implements PullRefreshLoadMoreHelper.IAdapter {

    private Resources resources;

    public MemberBalanceDetailAdapter(Context context, List<MemberBalanceDetailModel> datas) {
        super(context, R.layout.adapter_member_balance_list_item, datas);
        this.resources = mContext.getResources();
    }

    @Override
    protected void convert(ViewHolder viewHolder, Object o, int i) {
        bindBalanceDetail(viewHolder, (MemberBalanceDetailModel) o, i);
    }

    protected void bindBalanceDetail(ViewHolder viewHolder, MemberBalanceDetailModel model, int position) {
        if (model == null) return;

        viewHolder.setText(R.id.tv_date, DateFormatUtil.formatDate(model.getOperationTime(), DateFormatUtil.DATE_FORMAT_PATTERN));
        // Only "recharge" and "consume" set amount, type, colour and arrow; any other type clears
        // the amount and type and hides the arrow.
        if ("recharge".equals(model.getOrderType())) {
            // A recharge reads addBalance and a consumption reads reduceBalance, and the other
            // field of the pair is ignored for that row; the sign is added in front of the
            // formatted amount.
            viewHolder.setText(R.id.tv_change_amount, "+" + FormatUtils.formatMoney(model.getAddBalance()));
            viewHolder.setText(R.id.tv_change_type, resources.getString(R.string.text_member_recharge));
            ((TextView) viewHolder.getView(R.id.tv_change_amount)).setTextColor(Color.parseColor("#FF5E52"));
            viewHolder.getView(R.id.iv_arrow).setVisibility(View.INVISIBLE);
        } else if ("consume".equals(model.getOrderType())) {
            viewHolder.setText(R.id.tv_change_amount, "-" + FormatUtils.formatMoney(model.getReduceBalance()));
            viewHolder.setText(R.id.tv_change_type, resources.getString(R.string.text_member_consume));
            ((TextView) viewHolder.getView(R.id.tv_change_amount)).setTextColor(Color.parseColor("#69BF74"));
            viewHolder.getView(R.id.iv_arrow).setVisibility(View.VISIBLE);
        } else {
            // This branch does not touch the text colour, so the amount keeps whatever colour the
            // row had from its previous bind.
            viewHolder.setText(R.id.tv_change_amount, "");
            viewHolder.setText(R.id.tv_change_type, "");
            viewHolder.getView(R.id.iv_arrow).setVisibility(View.INVISIBLE);
        }
        // Order number and remaining balance are filled for every record type, including unknown
        // ones.
        viewHolder.setText(R.id.tv_order_no, FormatUtils.formatText(model.getOrderNo()));
        viewHolder.setText(R.id.tv_balance_amount, FormatUtils.formatMoney(model.getAvailable()));
    }


    @Override
    public void notifyChange() {
        // Called through the IAdapter interface; it rebinds all rows rather than only the changed
        // ones.
        notifyDataSetChanged();
    }

    @Override
    public List getAdapterDates() {
        // Returns the list held by the base adapter, so the caller works on the rows that are
        // actually displayed.
        return mDatas;
    }

}
