/*
 * Renders the desk grid. For each desk the status chooses the row background, text colors, status
 * label, icon and info text. The info text is the seat capacity for a free desk and the elapsed
 * use time otherwise. Some states show a handle button that reports to onTableHandle, while a tap
 * on the row reports to onTableClick. The adapter also serves PullRefreshLoadMoreHelper by
 * exposing its data list and a refresh hook.
 */
package com.dravivia.pos.presentation.view.adapter.cashier;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.DeskModel;
import com.dravivia.pos.presentation.view.component.SwipeToLoadLayout.PullRefreshLoadMoreHelper;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public abstract class TableListAdapter extends CommonAdapter<DeskModel> implements PullRefreshLoadMoreHelper.IAdapter {

    /**
     * Initialized after the superclass constructor has set mContext.
     */
    private Resources resources = mContext.getResources();

    public TableListAdapter(Context context, List<DeskModel> datas) {
        super(context, R.layout.adapter_cashier_item_desk_list, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, DeskModel item, int position) {
        bindItem(viewHolder, item, position);
    }

    protected void bindItem(ViewHolder holder, final DeskModel model, final int position) {
        if (model == null) return;

        View rlItemView = holder.getView(R.id.rl_item_view);
        ImageView ivIcon = (ImageView) holder.getView(R.id.iv_icon);
        TextView tvDeskInfo = (TextView) holder.getView(R.id.tv_desk_info);
        TextView tvDeskName = (TextView) holder.getView(R.id.tv_desk_name);
        TextView tvDeskStatus = (TextView) holder.getView(R.id.tv_desk_status);
        TextView tvDeskHandle = (TextView) holder.getView(R.id.tv_table_handle);

        // The button is hidden first, so only the statuses below that make it visible show it, and
        // a reused row does not keep it from an earlier desk.
        tvDeskHandle.setVisibility(View.GONE);

        switch (model.getStatus()) {
            case 1://代表可用，即空台
                rlItemView.setBackground(resources.getDrawable(R.drawable.icon_table_status_bg_free));
                tvDeskName.setTextColor(Color.parseColor("#333333"));
                tvDeskStatus.setTextColor(Color.parseColor("#999999"));
                holder.setText(R.id.tv_desk_status, getStatusText(model.getStatus()));

                ivIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_table_number_of_diners));
                // The capacity is passed as the format argument of the diners string resource.
                tvDeskInfo.setText(resources.getString(R.string.cashier_text_table_number_of_diners, model.getCapacity()));
                tvDeskInfo.setTextColor(Color.parseColor("#333333"));
                break;
            case 2://代表已被占用但是尚未下单
                rlItemView.setBackground(resources.getDrawable(R.drawable.icon_table_status_bg_un_place_order));
                tvDeskName.setTextColor(Color.parseColor("#FFFFFF"));
                tvDeskStatus.setTextColor(Color.parseColor("#FFFFFF"));
                holder.setText(R.id.tv_desk_status, getStatusText(model.getStatus()));

                ivIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_table_use_timer));
                tvDeskInfo.setText(formatUseTime(model));
                tvDeskInfo.setTextColor(Color.parseColor("#FFFFFF"));

                // For status 2 the handle is shown only when the desk is not related, that is when
                // isRelation is anything other than 1.
                tvDeskHandle.setVisibility(model.getIsRelation() == 1 ? View.GONE : View.VISIBLE);
                tvDeskHandle.setText(resources.getString(R.string.cashier_text_table_tips_05));
                break;
            case 3://代表已被占用并且已下单
                rlItemView.setBackground(resources.getDrawable(R.drawable.icon_table_status_bg_place_order));
                tvDeskName.setTextColor(Color.parseColor("#FFFFFF"));
                tvDeskStatus.setTextColor(Color.parseColor("#FFFFFF"));
                holder.setText(R.id.tv_desk_status, getStatusText(model.getStatus()));

                ivIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_table_use_timer));
                tvDeskInfo.setText(formatUseTime(model));
                tvDeskInfo.setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case 4://代表待结账
                rlItemView.setBackground(resources.getDrawable(R.drawable.icon_table_status_bg_check_out));
                tvDeskName.setTextColor(Color.parseColor("#FFFFFF"));
                tvDeskStatus.setTextColor(Color.parseColor("#FFFFFF"));
                holder.setText(R.id.tv_desk_status, getStatusText(model.getStatus()));

                ivIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_table_use_timer));
                tvDeskInfo.setText(formatUseTime(model));
                tvDeskInfo.setTextColor(Color.parseColor("#FFFFFF"));
                // Status 4 always shows the handle, with its own tip text.
                tvDeskHandle.setVisibility(View.VISIBLE);
                tvDeskHandle.setText(resources.getString(R.string.cashier_text_table_tips_10));
                break;
            // Status 5 has its own background but the same text colors, timer icon and use-time
            // info as statuses 3 and 4; getStatusText gives it the check-out label.
            case 5:
                rlItemView.setBackground(resources.getDrawable(R.drawable.icon_table_status_bg_wjq));
                tvDeskName.setTextColor(Color.parseColor("#FFFFFF"));
                tvDeskStatus.setTextColor(Color.parseColor("#FFFFFF"));
                holder.setText(R.id.tv_desk_status, getStatusText(model.getStatus()));

                ivIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_table_use_timer));
                tvDeskInfo.setText(formatUseTime(model));
                tvDeskInfo.setTextColor(Color.parseColor("#FFFFFF"));
                break;
            // Any other status leaves background, colors, icon and info untouched, while the name
            // and relation name are still bound below.
            default:
                break;
        }

        holder.setText(R.id.tv_desk_name, model.getDeskName());
        // The relation name is set to "" when the desk is not related, so text left from a reused
        // holder is cleared.
        if (model.getIsRelation() == 1) {
            holder.setText(R.id.tv_relation_table_name, model.getRelationName());
        } else {
            holder.setText(R.id.tv_relation_table_name, "");
        }


        holder.getView(R.id.tv_table_handle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTableHandle(model);
            }
        });

        rlItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTableClick(model, position);
            }
        });
    }

    @Override
    public void notifyChange() {
        notifyDataSetChanged();
    }

    @Override
    public List getAdapterDates() {
        return mDatas;
    }

    public String getStatusText(int status) {
        String statusText = "";
        // Maps a status to its label resource; 4 and 5 share the check-out label and any other
        // value gives "".
        switch (status) {
            case 1://代表可用，即空台
                statusText = resources.getString(R.string.cashier_text_table_status_free);
                break;
            case 2://代表已被占用但是尚未下单
                statusText = resources.getString(R.string.cashier_text_table_status_un_place_order);
                break;
            case 3://代表已被占用并且已下单
                statusText = resources.getString(R.string.cashier_text_table_status_place_order);
                break;
            case 4://代表待结账
            case 5:
                statusText = resources.getString(R.string.cashier_text_table_status_check_out);
                break;
            default:
                break;
        }
        return statusText;
    }

    private String formatUseTime(DeskModel model) {
        // useTime is handled as seconds: the steps below divide by 60 for minutes and by 3600 for
        // hours.
        long useTime = model.getUseTime();
        // Zero and anything up to 60 are both shown as 1 minute, so an occupied desk never reads 0
        // minutes.
        if (useTime == 0) {
            return resources.getString(R.string.cashier_text_table_tips_time, 1);
        }
        if (useTime <= 60) {
            return resources.getString(R.string.cashier_text_table_tips_time, 1);
        }
        if (useTime < 60 * 60) {
            // Below one hour only whole minutes show, rounded down: 150 gives 2.
            int minute = (int) (useTime / 60);
            return resources.getString(R.string.cashier_text_table_tips_time, minute);
        }
        // From one hour up the hour-and-minute string is used: 3725 gives hour 1 and minute (3725
        // % 3600) / 60 = 125 / 60 = 2.
        int hour = (int) (useTime / (60 * 60));
        int minute = (int) (useTime % (60 * 60) / 60);
        return resources.getString(R.string.cashier_text_table_tips_time_02, hour, minute);
    }

    public abstract void onTableHandle(DeskModel model);

    public abstract void onTableClick(DeskModel model, int position);
}
