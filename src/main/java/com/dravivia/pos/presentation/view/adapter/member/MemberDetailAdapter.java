/*
 * Binds member detail key/value rows, each with an optional extra whose display depends on its
 * extra status. Status 1 shows the extra as underlined tappable text and sends taps through
 * handleExtraClick to onExtraClick. Status 2 shows a growth-value block. An empty extra hides the
 * extra text.
 */
package com.dravivia.pos.presentation.view.adapter.member;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.member.MemberDetailInfo;
import com.dravivia.pos.main.utils.FormatUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class MemberDetailAdapter extends CommonAdapter {

    private Resources resources;

    public MemberDetailAdapter(Context context, List<MemberDetailInfo> datas) {
        super(context, R.layout.adapter_member_detail_info_item, datas);
        this.resources = mContext.getResources();
    }

    @Override
    protected void convert(ViewHolder viewHolder, Object o, int i) {
        bindInfo(viewHolder, (MemberDetailInfo) o, i);
    }

    @SuppressLint("SetTextI18n")
    protected void bindInfo(final ViewHolder viewHolder, final MemberDetailInfo info, int position) {
        if (info == null) return;

        viewHolder.setText(R.id.tv_key, FormatUtils.formatText(info.getKey()) + ":");
        viewHolder.setText(R.id.tv_value, FormatUtils.formatText(info.getValue()));

        TextView tvExtra = viewHolder.getView(R.id.tv_extra);
        // The growth row is hidden first so that a recycled row that earlier showed status 2 does
        // not keep showing it.
        viewHolder.setVisible(R.id.rlExtra, false);
        // An empty extra only hides tvExtra; blockMemberLevelGrowth keeps the visibility it had
        // from the row's previous bind.
        if (TextUtils.isEmpty(info.getExtra())) {
            tvExtra.setVisibility(View.GONE);
        } else {
            // Status values other than 1 and 2 hide both tvExtra and the growth row and leave only
            // the key and value visible.
            int status = info.getExtraStatus();
            viewHolder.setVisible(R.id.blockMemberLevelGrowth, status == 2);

            // For any status other than 1, tvExtra is hidden and keeps its earlier click listener.
            tvExtra.setVisibility(View.GONE);
            if (status == 1) {
                tvExtra.setVisibility(View.VISIBLE);
                tvExtra.setText(info.getExtra());
                // setFlags replaces all paint flags with the underline flag, and the next call
                // adds anti-aliasing back.
                tvExtra.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
                tvExtra.getPaint().setAntiAlias(true);//抗锯齿

                tvExtra.setOnClickListener(view -> handleExtraClick(info, (View) view));

            } else if (status == 2) {
                viewHolder.setVisible(R.id.rlExtra, true);
                viewHolder.setText(R.id.tvGrowthValue, info.getExtra());
            }
        }
    }

    /**
     * Passes the tapped row's data on to onExtraClick; the tapped view is not passed on, and
     * onExtraClick does nothing unless a subclass overrides it.
     */
    private void handleExtraClick(MemberDetailInfo info, View view) {
        onExtraClick(info);
    }

    /**
     * 会员详情-信息项额外点击回调
     *
     * @param info
     */
    public void onExtraClick(MemberDetailInfo info) {

    }

}
