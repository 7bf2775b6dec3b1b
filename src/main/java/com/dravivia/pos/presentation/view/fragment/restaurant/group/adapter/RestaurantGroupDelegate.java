/*
 * Draws the header row for a group (GROUP or GRAND_GROUP member type) in the same multi-type list.
 * It shows the title, either a status dot or table statistics text, a collapse arrow and, for
 * expanded groups, a batch choice icon. A tap on the header is passed to onGroupClick with the
 * position and model, and the subclass handles what follows. The selectable and
 * showTableStatistics flags are set by the host and read only while binding.
 */
package com.dravivia.pos.presentation.view.fragment.restaurant.group.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.presentation.view.fragment.restaurant.group.core.GroupCollapsedStatus;
import com.dravivia.pos.presentation.view.fragment.restaurant.group.core.GroupMemberType;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * Function : 组的数据项适配器代理
 */

public abstract class RestaurantGroupDelegate implements ItemViewDelegate<CashierCommodityModel> {

    private Context context;
    /**
     * Cached once in the constructor and used for the batch choice drawables; the dot and arrow
     * drawables are loaded through context instead.
     */
    private Resources resources;
    /**
     * When false, expanded headers hide the choice icon.
     */
    private boolean selectable; //是否可进行批量操作
    /**
     * When on, the statistics text replaces the status dot, and the choice icon is shown even for
     * fully checked-out groups.
     */
    private boolean showTableStatistics = false;//是否显示商品关联提示

    public RestaurantGroupDelegate(Context context) {
        this.context = context;
        resources = context.getResources();
    }


    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_adapter_item_commodity_bill_group;
    }

    @Override
    public boolean isForViewType(CashierCommodityModel item, int position) {
        return isGroupItem(item, position);
    }


    /**
     * 是否属于当前代理的数据项类型
     */
    public boolean isGroupItem(CashierCommodityModel item, int position){
        GroupMemberType type = item.getGroupMemberType();
        // Both group levels share this header layout; child rows fall to other delegates.
        return type == GroupMemberType.GROUP || type == GroupMemberType.GRAND_GROUP;
    }

    @Override
    public void convert(ViewHolder holder, CashierCommodityModel item, int position) {
        bindGroupHeader(holder, item, position);
    }

    /**
     * 绑定群一级
     */
    public void bindGroupHeader(final ViewHolder holder, final CashierCommodityModel model, final int position){
        holder.setText(R.id.tv_title, model.getGroupName());
        ImageView tv_dot = holder.getView(R.id.tv_dot);
        TextView tv_table_statistics = holder.getView(R.id.tv_table_statistics);

        // Dot drawable by group status: 1 and any unlisted value use the same drawable, 2 and 3
        // each have their own.
        if (!showTableStatistics) {
            tv_dot.setVisibility(View.VISIBLE);
            tv_table_statistics.setVisibility(View.GONE);
            switch (model.getGroupWithChildStatus()) {
                case 1:
                    tv_dot.setImageDrawable(context.getResources().getDrawable(R.drawable.shape_red_group_unplace_order_circle_bg));
                    break;
                case 2:
                    tv_dot.setImageDrawable(context.getResources().getDrawable(R.drawable.shape_blue_circle_bg));
                    break;
                case 3:
                    tv_dot.setImageDrawable(context.getResources().getDrawable(R.drawable.shape_gray_circle_bg));
                    break;
                default:
                    tv_dot.setImageDrawable(context.getResources().getDrawable(R.drawable.shape_red_group_unplace_order_circle_bg));
                    break;
            }
        } else {
            //商品关联提示
            tv_table_statistics.setVisibility(View.VISIBLE);
            tv_table_statistics.setText(model.getRelationGroupTableStatistics());
            // INVISIBLE rather than GONE keeps the dot's space, so the title does not shift
            // between the two modes.
            tv_dot.setVisibility(View.INVISIBLE);
        }


        ImageView iv_arrow = holder.getView(R.id.iv_arrow);
        // The arrow is set as the view background, not its image; collapsed shows the up icon,
        // anything else the down icon.
        if (model.getGroupCollapsedStatus() == GroupCollapsedStatus.COLLAPSED) {
            //合起来
            iv_arrow.setBackground(context.getResources().getDrawable(R.drawable.icon_group_arrow_up));
        } else {
            //展开的
            iv_arrow.setBackground(context.getResources().getDrawable(R.drawable.icon_group_arrow_down));
        }

        holder.getView(R.id.root_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured at bind time is passed on, so it matches the adapter only
                // until the list changes and rows are rebound.
                RestaurantGroupDelegate.this.onGroupClick(position, model);
            }
        });

        //批量选中
        ImageView iv_choice = holder.getView(R.id.iv_choice);
        // For a collapsed group the choice icon's visibility is not touched and keeps its previous
        // state.
        if (model.getGroupCollapsedStatus() != GroupCollapsedStatus.COLLAPSED) {
            //只有展开的群一级才有可能显示选择按钮
            if (selectable) {
                //show
                //是否显示商品关联提示一级
                if (showTableStatistics){
                    iv_choice.setVisibility(View.VISIBLE);
                    if (model.isBatchChoice()) {
                        iv_choice.setImageDrawable(resources.getDrawable(R.drawable.icon_batch_select));
                    } else {
                        iv_choice.setImageDrawable(resources.getDrawable(R.drawable.icon_batch_un_select));
                    }
                } else {
                    //都已结账群一级不显示选择按钮
                    if (model.getGroupWithChildStatus() == 3) {
                        iv_choice.setVisibility(View.GONE);
                    } else {
                        iv_choice.setVisibility(View.VISIBLE);
                        if (model.isBatchChoice()) {
                            iv_choice.setImageDrawable(resources.getDrawable(R.drawable.icon_batch_select));
                        } else {
                            iv_choice.setImageDrawable(resources.getDrawable(R.drawable.icon_batch_un_select));
                        }
                    }
                }
            } else {
                //hide
                iv_choice.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置是否可批量操作
     */
    public void setSelectable(boolean selectable){
        // Only read at the next bind; the host must rebind headers for a change to show.
        this.selectable = selectable;
    }

    /**
     * 显示关联群一级
     */
    public void setShowTableStatistics(boolean showTableStatistics){
        // Also read only while binding; switches each header between the dot and the statistics
        // text.
        this.showTableStatistics = showTableStatistics;
    }


    /**
     * 组一级头部被点击
     */
    public abstract void onGroupClick(int gropupPosition, CashierCommodityModel groupModel);
}
