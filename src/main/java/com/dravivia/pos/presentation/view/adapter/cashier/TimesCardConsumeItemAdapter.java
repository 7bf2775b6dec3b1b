/*
 * Binds times-card records to consume-list rows. Each row shows the name, linked commodity, price,
 * bought, used and remaining counts, limit texts, effective date and an operation label.
 * TimesCardCommon.checkValidity chooses the label and its color. A card whose validity is 0 and
 * which canUseTimesCard accepts gets a click handler that calls onTimesCardUse, which subclasses
 * override to act on that card. notifyChange and getAdapterDates serve the pull-refresh helper.
 */
package com.dravivia.pos.presentation.view.adapter.cashier;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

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
 * 功能：次卡消费售卖列表展示
 */
public class TimesCardConsumeItemAdapter extends CommonAdapter<TimesCardModel> implements PullRefreshLoadMoreHelper.IAdapter {

    /**
     * Field initializers run after the superclass constructor, which is where mContext gets its
     * value before this line reads it.
     */
    private Resources resources = mContext.getResources();

    public TimesCardConsumeItemAdapter(Context context, List<TimesCardModel> datas) {
        super(context, R.layout.adapter_times_card_consume_item, datas);
    }

    @Override
    protected void convert(ViewHolder holder, TimesCardModel item, int position) {

        // Null entries are skipped without binding.
        if (item == null) {
            return;
        }

        final String timeLimitStr = resources.getString(R.string.cashier_text_member_tip_times_card_37);

        holder.setText(R.id.tv_times_card_name, item.getName());
        holder.setText(R.id.tv_times_card_relation_commodity, item.getRelationCommodityName());
        holder.setText(R.id.tv_times_card_price, FormatUtils.formatAmount(item.getPrice()));
        // With the limit flag on, the bought and remaining counts show a fixed text instead of
        // numbers. The used count is still total minus available; for example 10 − 3 = 7.
        holder.setText(R.id.tv_times_card_buy_times, TimesCardCommon.isLimitFlagOn(item) ? timeLimitStr : String.valueOf(item.getTotalTimes()));
        holder.setText(R.id.tv_times_card_consume_times, String.valueOf(item.getTotalTimes() - item.getAvailabelTimes()));
        holder.setText(R.id.tv_times_card_surplus_times, TimesCardCommon.isLimitFlagOn(item) ? timeLimitStr : String.valueOf(item.getAvailabelTimes()));
        holder.setText(R.id.tvTimesCardUseLimitType, TimesCardTextUtil.getLimitTypeText(item));
        holder.setText(R.id.tvTimesCardUseLimitTimes, TimesCardTextUtil.getLimitTimesText(item));
        holder.setText(R.id.tvTimesCardEffectiveDate, TimesCardTextUtil.getEffectiveText(item));

        TextView tvOpera = holder.getView(R.id.tv_times_card_operation);
        String operationStr = resources.getString(R.string.cashier_text_member_tip_times_card_21);
        // These defaults stay in effect for any validity value other than -1, 0 or 1, and in that
        // case the listener is left as it was.
        int operTextColor = resources.getColor(R.color.wt_color_blue);

        int statusValue = TimesCardCommon.checkValidity(item);
        switch (statusValue) {

            case -1:
                operationStr = resources.getString(R.string.cashier_text_member_tip_times_card_39);
                operTextColor = resources.getColor(R.color.wt_black_40000000);
                // The listener is cleared because row views are reused and could still carry a
                // handler bound for an earlier card.
                tvOpera.setOnClickListener(null);
                break;
            case 0:
                operationStr = resources.getString(R.string.cashier_text_member_tip_times_card_21);
                // A card with validity 0 is usable when it has times left or its limit flag is 1;
                // otherwise it is greyed out and gets no handler.
                operTextColor = canUseTimesCard(item) ? resources.getColor(R.color.wt_color_blue) : resources.getColor(R.color.wt_black_40000000);
                tvOpera.setOnClickListener(canUseTimesCard(item) ? view -> onOperationClicked(item, view) : null);
                break;
            case 1:
                operationStr = resources.getString(R.string.cashier_text_member_tip_times_card_40);
                operTextColor = resources.getColor(R.color.wt_black_40000000);
                tvOpera.setOnClickListener(null);
                break;
        }

        tvOpera.setText(operationStr);
        tvOpera.setTextColor(operTextColor);
    }

    private void onOperationClicked(TimesCardModel data, View view) {
        onTimesCardUse(data);
    }

    private boolean canUseTimesCard(TimesCardModel data) {
        // For example, a card with 0 available times and limit flag 1 is still usable, but with
        // flag 0 it is not.
        return data.getAvailabelTimes() > 0 || data.getLimitFlag() == 1;
    }

    @Override
    public void notifyChange() {
        notifyDataSetChanged();
    }

    @Override
    public List getAdapterDates() {
        return mDatas;
    }

    /**
     * Empty here; override it to handle a use request. It is reached only for usable cards with
     * validity 0.
     */
    public void onTimesCardUse(TimesCardModel data) {
    }
}
