/*
 * Binds each InvitationInfoModel row to its shop id text and gives the accept and refuse buttons
 * one shared listener. That listener forwards the clicked view and the row item to the
 * OnItemActionClick set by the caller.
 */
package com.dravivia.pos.presentation.view.adapter;

import android.content.Context;
import android.view.View;

import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.account.InvitationInfoModel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 店铺邀请列表Adapter：接受、拒绝按钮交给 OnItemActionClick
 */
public class AccountInvitationListAdapter extends CommonAdapter<InvitationInfoModel> {

    /**
     * Optional; until it is set, button clicks do nothing.
     */
    private OnItemActionClick onItemActionClick;

    public AccountInvitationListAdapter(Context context, List<InvitationInfoModel> datas) {
        super(context, R.layout.adapter_item_account_invitation, datas);
    }

    public void setOnItemActionClick(OnItemActionClick onItemActionClick) {
        this.onItemActionClick = onItemActionClick;
    }

    @Override
    protected void convert(ViewHolder holder, final InvitationInfoModel item, int position) {
        if (item == null) {
            return;
        }
        holder.setText(R.id.tv_invitation_shop, mContext.getString(R.string.account_invitation_shop_id, String.valueOf(item.getShop_id())));
        // One listener serves both buttons, so the receiver tells accept from refuse by the view
        // passed in, for example by its id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemActionClick != null) {
                    onItemActionClick.onItemActionClick(v, item);
                }
            }
        };
        holder.getView(R.id.tv_accept_action).setOnClickListener(listener);
        holder.getView(R.id.tv_refuse_action).setOnClickListener(listener);
    }
}
