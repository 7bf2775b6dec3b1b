/*
 * Binds member points history into rows that show operation time, signed change, change type,
 * order number and remaining points. The order type decides which point field is shown and sets
 * its sign, colour and arrow; there are three known types plus a fallback. As an IAdapter, it lets
 * the pull-refresh helper rebind rows and reach the data list.
 */
package com.dravivia.pos.presentation.view.adapter.member;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.member.MemberPointDetailModel;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.presentation.view.component.SwipeToLoadLayout.PullRefreshLoadMoreHelper;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class MemberPointDetailAdapter extends CommonAdapter implements PullRefreshLoadMoreHelper.IAdapter {

    private Resources resources;

    public MemberPointDetailAdapter(Context context, List<MemberPointDetailModel> datas) {
        super(context, R.layout.adapter_member_point_list_item, datas);
        this.resources = mContext.getResources();
    }

    @Override
    protected void convert(ViewHolder viewHolder, Object o, int i) {
        bindPoint(viewHolder, (MemberPointDetailModel) o, i);
    }

    protected void bindPoint(ViewHolder viewHolder, MemberPointDetailModel model, int position) {
        if (model == null) return;
        // The operation time is shown exactly as received, with no date formatting applied.
        viewHolder.setText(R.id.tv_date, model.getOperationTime());
        // A "reduce" record shows addPoint with a plus sign under the consume label. A
        // "registered" record also shows addPoint with a plus sign, but it hides the arrow.
        if ("reduce".equals(model.getOrderType())) {
            viewHolder.setText(R.id.tv_change_amount, "+" + FormatUtils.formatMoney(model.getAddPoint()));
            viewHolder.setText(R.id.tv_change_type, resources.getString(R.string.text_member_consume));
            ((TextView) viewHolder.getView(R.id.tv_change_amount)).setTextColor(Color.parseColor("#FF5E52"));
            viewHolder.getView(R.id.iv_arrow).setVisibility(View.VISIBLE);
        } else if ("deductible".equals(model.getOrderType())) {
            // "deductible" is the only type that reads reducePoint and the only one shown with a
            // minus sign.
            viewHolder.setText(R.id.tv_change_amount, "-" + FormatUtils.formatMoney(model.getReducePoint()));
            viewHolder.setText(R.id.tv_change_type, resources.getString(R.string.txt_member_deduction));
            ((TextView) viewHolder.getView(R.id.tv_change_amount)).setTextColor(Color.parseColor("#69BF74"));
            viewHolder.getView(R.id.iv_arrow).setVisibility(View.VISIBLE);
        } else if ("registered".equals(model.getOrderType())) {
            viewHolder.setText(R.id.tv_change_amount, "+" + FormatUtils.formatMoney(model.getAddPoint()));
            viewHolder.setText(R.id.tv_change_type, resources.getString(R.string.txt_tv_member_register_get_point));
            ((TextView) viewHolder.getView(R.id.tv_change_amount)).setTextColor(Color.parseColor("#FF5E52"));
            viewHolder.getView(R.id.iv_arrow).setVisibility(View.INVISIBLE);
        } else {
            // unknown order type: show a neutral zero entry
            viewHolder.setText(R.id.tv_change_amount, "0.00");
            viewHolder.setText(R.id.tv_change_type, "");
            ((TextView) viewHolder.getView(R.id.tv_change_amount)).setTextColor(Color.parseColor("#535A5F"));
            viewHolder.getView(R.id.iv_arrow).setVisibility(View.INVISIBLE);
        }
        // Order number and remaining points are filled for every type. Points go through
        // formatMoney, so they display as amounts.
        viewHolder.setText(R.id.tv_order_no, FormatUtils.formatText(model.getOrderNo()));
        viewHolder.setText(R.id.tv_balance_amount, FormatUtils.formatMoney(model.getAvailable()));
    }

    @Override
    public void notifyChange() {
        // Rebinds all rows whenever the helper reports that the data has changed.
        notifyDataSetChanged();
    }

    @Override
    public List getAdapterDates() {
        return mDatas;
    }

}
