/*
 * Binds the main menu setting list and lets its rows be reordered and removed through the
 * ItemTouchHelperAdapter callbacks. In edit mode each row can show an edit button whose background
 * depends on the item's edit type, and a tap on it goes to the callback set with setEditCallback.
 * Moves and removals change the backing list directly, so the list order follows the rows on
 * screen.
 */
package com.dravivia.pos.presentation.view.adapter.cashier;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.R;
import com.dravivia.pos.presentation.view.dialog.cashier.MainMenuSettingDialog;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.Collections;
import java.util.List;

public class MainMenuListAdapter extends CommonAdapter<MainMenuSettingDialog.MenuItem> implements ItemTouchHelperAdapter{

    private OnEditBtnClickCallback editCallback;
    /**
     * Off by default, so no edit button shows until setEditMode(true) is called and the rows are
     * bound again.
     */
    private boolean editMode = false;

    @Override
    protected void convert(ViewHolder viewHolder, MainMenuSettingDialog.MenuItem item, int position) {
        bindMenuItem(viewHolder, item, position);
    }

    public MainMenuListAdapter(Context context, int layoutId, List<MainMenuSettingDialog.MenuItem> datas) {
        super(context, R.layout.adapter_setting_main_menu_item, datas);
    }

    protected void bindMenuItem(final ViewHolder viewHolder, final MainMenuSettingDialog.MenuItem item, int position) {
        if (item == null) {
            return;
        }

        ((TextView)viewHolder.getView(R.id.tv_menu_name)).setText(item.getMenuName());

        if(editMode) {
            // edit type: 0 not editable, 1 blue button, 2 red button
            switch (item.getCanEdit()) {
                case 0:
                    viewHolder.getView(R.id.rl_edit_btn).setVisibility(View.GONE);
                    break;
                case 1:
                    viewHolder.getView(R.id.rl_edit_btn).setVisibility(View.VISIBLE);
                    ((TextView)viewHolder.getView(R.id.tv_edit_text))
                            .setBackground(mContext.getResources().getDrawable(R.drawable.shape_blue_circle_bg));
                    break;
                case 2:
                    viewHolder.getView(R.id.rl_edit_btn).setVisibility(View.VISIBLE);
                    ((TextView)viewHolder.getView(R.id.tv_edit_text))
                            .setBackground(mContext.getResources().getDrawable(R.drawable.shape_red_circle_bg));
                    break;
            }

            // The listener is set on every edit-mode bind, including rows whose button is hidden.
            // With no callback set, a tap does nothing.
            viewHolder.getView(R.id.rl_edit_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(editCallback != null){
                        editCallback.onEidtClick(item);
                    }
                }
            });
        }else {
            // Outside edit mode the button is hidden whatever the item's edit type is.
            viewHolder.getView(R.id.rl_edit_btn).setVisibility(View.GONE);
        }

    }


    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        Logger.d("通知数据移动 fromPosition = " + fromPosition + "  toPosition = " + toPosition);
        // Swaps the two entries in the backing list before notifying the move, so data and rows
        // stay in the same order during a drag.
        Collections.swap(mDatas, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        Logger.d("通知数据移动 = " + mDatas);
    }

    @Override
    public void onItemDismiss(int position) {
        // Removes from the backing list first, then notifies removal at the same index so the row
        // animates out.
        mDatas.remove(position);
        notifyItemRemoved(position);
    }


    /**
     * Once a drag or swipe is released, every row is bound again so each row's bound position
     * matches the reordered list.
     */
    @Override
    public void onClearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        notifyDataSetChanged();
    }


    /**
     * Only stores the flag. Rows pick it up when next bound, so callers refresh the adapter after
     * changing it.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setEditCallback(OnEditBtnClickCallback listener){
        this.editCallback = listener;
    }

    /**
     * Implemented by the owner of the list to act on a tapped edit button; it receives that row's
     * menu item.
     */
    public interface OnEditBtnClickCallback{
        public void onEidtClick(MainMenuSettingDialog.MenuItem menuItem);
    }

}
