/*
 * Binds member attribute entries into list rows that show each name and, for removable entries, a
 * tappable remove area. Taps on that area go to the listener set through setOnItemRemoveListener,
 * and with no listener set they do nothing.
 */
package com.dravivia.pos.presentation.view.adapter.member;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.member.MemberInfoAttr;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class MemberAttrsConfigLeftAdapter extends CommonAdapter {

    private Resources resources;

    public MemberAttrsConfigLeftAdapter(Context context, List<MemberInfoAttr> datas) {
        super(context, R.layout.adapter_member_info_attr_list_item_01, datas);
        this.resources = mContext.getResources();
    }

    @Override
    protected void convert(ViewHolder viewHolder, Object o, int i) {
        // The cast expects every list item to be a MemberInfoAttr; an item of any other type
        // throws ClassCastException here.
        this.bindAttr(viewHolder, (MemberInfoAttr) o, i);
    }

    protected void bindAttr(ViewHolder viewHolder, final MemberInfoAttr attr, int position) {
        if (attr == null) return;

        viewHolder.setText(R.id.tv_name, attr.getName());
        // only attributes of type 2 show the remove area
        viewHolder.getView(R.id.rl_rel).setVisibility(attr.getType() == 2 ? View.VISIBLE : View.GONE);

        // The listener is attached again on every bind, so a recycled row reports the attribute it
        // shows now and not the one it first held.
        viewHolder.getView(R.id.rl_rel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemRemoveListener != null){
                    itemRemoveListener.onItemRemove(attr);
                }
            }
        });
    }

    /**
     * This field is read when the tap happens, so a listener set after rows are bound still
     * receives their taps.
     */
    private OnItemRemoveListener itemRemoveListener;

    public void setOnItemRemoveListener(OnItemRemoveListener listener) {
        this.itemRemoveListener = listener;
    }

    public interface OnItemRemoveListener {
        void onItemRemove(MemberInfoAttr data);
    }

}
