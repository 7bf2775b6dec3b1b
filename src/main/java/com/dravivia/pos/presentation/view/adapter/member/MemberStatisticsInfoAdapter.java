/*
 * Binds string key/value statistic pairs into two-column rows and applies SafeUtil.toString to
 * both the key and the value.
 */
package com.dravivia.pos.presentation.view.adapter.member;

import android.content.Context;
import android.content.res.Resources;

import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.common.KeyValueBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class MemberStatisticsInfoAdapter extends CommonAdapter {

    private Resources resources;

    public MemberStatisticsInfoAdapter(Context context, List<KeyValueBean<String, String>> datas) {
        super(context, R.layout.adapter_member_statistics_info_key_value_item, datas);
        this.resources = mContext.getResources();
    }

    @Override
    protected void convert(ViewHolder viewHolder, Object o, int i) {
        // Generic arguments are erased at runtime, so this cast checks only that the item is a
        // KeyValueBean.
        bindStatistic(viewHolder, (KeyValueBean<String, String>) o, i);
    }

    protected void bindStatistic(ViewHolder viewHolder, KeyValueBean<String, String> model, int position) {
        // A null item leaves the recycled row showing the key and value from its previous bind,
        // because the method returns before setting any text.
        if (model == null) return;

        viewHolder.setText(R.id.tvKey, SafeUtil.toString(model.getKey()));
        viewHolder.setText(R.id.tvValue, SafeUtil.toString(model.getValue()));
    }

}
