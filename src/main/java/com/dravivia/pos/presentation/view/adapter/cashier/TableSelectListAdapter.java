/*
 * Lists desks for picking. Each row shows the desk name, a status label, a check mark when the
 * model is marked selected, and either the capacity or the elapsed use time. A tap reports the
 * desk and its position to onTableSelect. Selection state is read from each model's isSelect flag
 * rather than kept in the adapter. Status labels and time formatting follow the same rules as the
 * desk grid, and the adapter offers the same PullRefreshLoadMoreHelper hooks.
 */
package com.dravivia.pos.presentation.view.adapter.cashier;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.DeskModel;
import com.dravivia.pos.presentation.view.component.SwipeToLoadLayout.PullRefreshLoadMoreHelper;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public abstract class TableSelectListAdapter extends CommonAdapter<DeskModel> implements PullRefreshLoadMoreHelper.IAdapter {

    private Resources resources = mContext.getResources();

    public TableSelectListAdapter(Context context, List<DeskModel> datas) {
        super(context, R.layout.adapter_cashier_item_desk_list_v2, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, DeskModel item, int position) {
        bindItem(viewHolder, item, position);
    }

    protected void bindItem(ViewHolder holder, final DeskModel model, final int position) {
        if (model == null) return;

        View rlItemView = holder.getView(R.id.rl_item_view);
        TextView tvDeskInfo = (TextView) holder.getView(R.id.tv_desk_info);
        TextView tvDeskName = (TextView) holder.getView(R.id.tv_desk_name);
        TextView tvDeskStatus = (TextView) holder.getView(R.id.tv_desk_status);
        ImageView ivSelect = (ImageView) holder.getView(R.id.iv_select);

        // The check mark follows the model's own flag, so changing a selection means updating the
        // model and refreshing the list.
        ivSelect.setVisibility(model.isSelect() ? View.VISIBLE : View.GONE);

        ImageView ivIcon = (ImageView) holder.getView(R.id.iv_icon);
        // The use-time icon is set on every row first; only status 1 replaces it with the capacity
        // icon.
        ivIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_desk_relation_use_time));

        switch (model.getStatus()) {
            case 1://代表可用，即空台
                holder.setText(R.id.tv_desk_status, getStatusText(model.getStatus()));
                // A free desk shows its capacity instead of an elapsed time.
                tvDeskInfo.setText(resources.getString(R.string.cashier_text_table_number_of_diners, model.getCapacity()));
                ivIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_desk_relation_number));
                break;
            case 2://代表已被占用但是尚未下单
                holder.setText(R.id.tv_desk_status, getStatusText(model.getStatus()));
                tvDeskInfo.setText(formatUseTime(model));
                break;
            case 3://代表已被占用并且已下单
                holder.setText(R.id.tv_desk_status, getStatusText(model.getStatus()));
                tvDeskInfo.setText(formatUseTime(model));
                break;
            case 4://代表待结账
                holder.setText(R.id.tv_desk_status, getStatusText(model.getStatus()));
                tvDeskInfo.setText(formatUseTime(model));
                break;
            case 5:
                holder.setText(R.id.tv_desk_status, getStatusText(model.getStatus()));
                tvDeskInfo.setText(formatUseTime(model));
                break;
            // Other statuses leave the status and info text untouched; the desk name is still set
            // below.
            default:
                break;
        }
        holder.setText(R.id.tv_desk_name, model.getDeskName());

        rlItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTableSelect(model, position);
            }
        });
    }

    @Override
    public void notifyChange() {
        notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself, which the pull-refresh helper works on.
     */
    @Override
    public List getAdapterDates() {
        return mDatas;
    }

    /**
     * Same mapping as the desk grid: 4 and 5 share the check-out label and any other value gives
     * "".
     */
    public String getStatusText(int status) {
        String statusText = "";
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
        // Seconds are assumed: 0 up to 60 shows 1 minute; below 3600 shows whole minutes, so 150
        // gives 2; from 3600 up shows hours and remaining minutes, so 3725 gives 1 and 2.
        long useTime = model.getUseTime();
        if (useTime == 0) {
            return resources.getString(R.string.cashier_text_table_tips_time, 1);
        }
        if (useTime <= 60) {
            return resources.getString(R.string.cashier_text_table_tips_time, 1);
        }
        if (useTime < 60 * 60) {
            int minute = (int) (useTime / 60);
            return resources.getString(R.string.cashier_text_table_tips_time, minute);
        }
        int hour = (int) (useTime / (60 * 60));
        int minute = (int) (useTime % (60 * 60) / 60);
        return resources.getString(R.string.cashier_text_table_tips_time_02, hour, minute);
    }

    protected abstract void onTableSelect(DeskModel model, int position);
}
