/*
 * Binds one member per row with name, phone, points and balance, and plugs into the
 * pull-to-refresh and load-more helper. The helper redraws the list through notifyChange and reads
 * the backing list through getAdapterDates.
 */
package com.dravivia.pos.presentation.view.adapter.cashier;

import android.content.Context;

import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.member.MemberResultModel;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.presentation.view.component.SwipeToLoadLayout.PullRefreshLoadMoreHelper;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class MemberListAdapter extends CommonAdapter<MemberResultModel> implements PullRefreshLoadMoreHelper.IAdapter{

    public MemberListAdapter(Context context, List<MemberResultModel> datas) {
        super(context, R.layout.adapter_member_list, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, MemberResultModel item, int position) {
        bindMember(viewHolder, item, position);
    }

    protected void bindMember(final ViewHolder viewHolder, final MemberResultModel item, int position) {
        if (item == null) {
            return;
        }
        // Name and phone pass through safeText. The points are shown as the plain String.valueOf
        // text, and the balance is formatted as an amount.
        viewHolder.setText(R.id.tv_member_name, FormatUtils.safeText(item.getName()));
        viewHolder.setText(R.id.tv_member_phone, FormatUtils.safeText(item.getPhone()));
        viewHolder.setText(R.id.tv_member_point, String.valueOf(item.getPoint()));
        viewHolder.setText(R.id.tv_member_balance, FormatUtils.formatAmount(item.getBalance()));

    }

    @Override
    public void notifyChange() {
        // Rebinds every row, since the helper does not report which rows changed.
        this.notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list field, so items the helper adds to it show after
     * notifyChange.
     */
    @Override
    public List getAdapterDates() {
        return mDatas;
    }
}
