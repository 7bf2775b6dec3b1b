/*
 * Binds member attribute entries into rows of a second layout that show only the attribute name,
 * with no click handling.
 */
package com.dravivia.pos.presentation.view.adapter.member;

import android.content.Context;
import android.content.res.Resources;

import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.member.MemberInfoAttr;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class MemberAttrsConfigRightAdapter extends CommonAdapter {

    private Resources resources;

    public MemberAttrsConfigRightAdapter(Context context, List<MemberInfoAttr> datas) {
        super(context, R.layout.adapter_member_info_attr_list_item_02, datas);
        this.resources = mContext.getResources();
    }

    @Override
    protected void convert(ViewHolder viewHolder, Object o, int i) {
        // The cast expects every list item to be a MemberInfoAttr.
        this.bindAttr(viewHolder, (MemberInfoAttr) o, i);
    }

    protected void bindAttr(ViewHolder viewHolder, MemberInfoAttr attr, int position) {
        // A null item leaves the recycled row showing the name from its previous bind.
        if (attr == null) return;
        viewHolder.setText(R.id.tv_name, attr.getName());
    }

}
