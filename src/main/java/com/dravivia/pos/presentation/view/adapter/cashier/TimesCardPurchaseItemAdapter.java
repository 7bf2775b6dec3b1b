/*
 * Binds times cards offered for purchase to selectable rows. Each row shows the name, linked
 * commodity, times included, price, limit texts and effective date, plus a selection icon driven
 * by the model's selected flag. Tapping a row toggles that flag only when the card's status is 1,
 * then rebinds the list; statuses 0, 2 and 3 show a toast instead. Selection is stored on the
 * models themselves, so callers find the chosen cards by scanning the data list.
 */
package com.dravivia.pos.presentation.view.adapter.cashier;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.TimesCardModel;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.presentation.view.business.common.TimesCardCommon;
import com.dravivia.pos.presentation.view.component.SwipeToLoadLayout.PullRefreshLoadMoreHelper;
import com.dravivia.pos.presentation.view.dialog.member.TimesCardTextUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 功能：次卡充值售卖列表展示
 */
public class TimesCardPurchaseItemAdapter extends CommonAdapter<TimesCardModel> implements PullRefreshLoadMoreHelper.IAdapter {

    /**
     * Field initializers run after the superclass constructor, which is where mContext gets its
     * value before this line reads it.
     */
    private Resources resources = mContext.getResources();

    public TimesCardPurchaseItemAdapter(Context context, List<TimesCardModel> datas) {
        super(context, R.layout.adapter_times_card_purchase_item, datas);
    }

    @Override
    protected void convert(ViewHolder holder, TimesCardModel item, int position) {

        if (item == null) {
            return;
        }

        final String noLimitFlagStr = resources.getString(R.string.cashier_text_member_tip_times_card_37);
        holder.setText(R.id.tv_times_card_name, item.getName());
        holder.setText(R.id.tv_times_card_relation_commodity, item.getRelationCommodityName());
        // With the limit flag on, a fixed text replaces the total count.
        holder.setText(R.id.tv_times_card_consume_times, TimesCardCommon.isLimitFlagOn(item) ? noLimitFlagStr : String.valueOf(item.getTotalTimes()));
        holder.setText(R.id.tv_times_card_price, FormatUtils.formatAmount(item.getPrice()));
        holder.setText(R.id.tvTimesCardUseLimitType, TimesCardTextUtil.getLimitTypeText(item));
        holder.setText(R.id.tvTimesCardUseLimitTimes, TimesCardTextUtil.getLimitTimesText(item));
        holder.setText(R.id.tvTimesCardEffectiveDate, TimesCardTextUtil.getEffectiveText(item));

        ((ImageView) holder.getView(R.id.iv_select_status)).setSelected(item.isSelected());
        // The listener is set again on every bind so it always refers to the model now shown in
        // this reused row.
        holder.getView(R.id.ll_item_root).setOnClickListener((view) -> onItemClicked(item, view));
    }

    private void onItemClicked(TimesCardModel data, View view) {
        int status = data.getStatus();

        // Only status 1 can be selected, and a full rebind updates the icon. Each of statuses 0, 2
        // and 3 shows its own message, and any other status does nothing.
        if(status == 1) {
            data.setSelected(!data.isSelected());
            notifyChange();
        } else if (status == 0) {
            ToastCommom.ToastShow(mContext, resources.getString(R.string.cashier_text_member_tip_times_card_26));
        } else if (status == 2) {
            ToastCommom.ToastShow(mContext, resources.getString(R.string.cashier_text_member_tip_times_card_27));
        } else if (status == 3){
            ToastCommom.ToastShow(mContext, resources.getString(R.string.cashier_text_member_tip_times_card_28));
        }
    }

    @Override
    public void notifyChange() {
        notifyDataSetChanged();
    }

    @Override
    public List getAdapterDates() {
        return mDatas;
    }

    private String getStatusText(int state) {
        // Maps statuses 0 to 3 to their labels; any other value gives an empty string.
        String statusStr = "";
        switch (state) {
            case 0:
                statusStr = resources.getString(R.string.cashier_text_member_tip_times_card_25);
                break;
            case 1:
                statusStr = resources.getString(R.string.cashier_text_member_tip_times_card_18);
                break;
            case 2:
                statusStr = resources.getString(R.string.cashier_text_member_tip_times_card_19);
                break;
            case 3:
                statusStr = resources.getString(R.string.cashier_text_member_tip_times_card_20);
                break;
        }
        return statusStr;
    }
}
