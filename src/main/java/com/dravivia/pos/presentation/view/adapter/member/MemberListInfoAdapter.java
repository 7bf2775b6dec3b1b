/*
 * Binds member search results into rows that show phone, name, birthday, gender, remaining points
 * and stored balance, each row with a handle button. Gender comes from a numeric code and falls
 * back to a text field. A tap on the handle goes to the callback set through
 * setOnItemClickCallback, together with the row's position and member. The IAdapter methods give
 * the pull-refresh helper a way to refresh rows and reach the data list.
 */
package com.dravivia.pos.presentation.view.adapter.member;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.member.MemberResultModel;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.presentation.view.component.SwipeToLoadLayout.PullRefreshLoadMoreHelper;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class MemberListInfoAdapter extends CommonAdapter implements PullRefreshLoadMoreHelper.IAdapter {

    private Resources resources;

    public MemberListInfoAdapter(Context context, List<MemberResultModel> datas) {
        super(context, R.layout.adapter_member_info_list_item, datas);
        this.resources = mContext.getResources();
    }

    @Override
    protected void convert(ViewHolder viewHolder, Object o, int i) {
        this.bindMember(viewHolder, (MemberResultModel) o, i);
    }

    protected void bindMember(ViewHolder viewHolder, final MemberResultModel model, final int position) {
        if (model == null) return;

        viewHolder.setText(R.id.tv_phone, FormatUtils.formatText(model.getPhone()));//手机号
        viewHolder.setText(R.id.tv_name, FormatUtils.formatText(model.getName()));//姓名
        viewHolder.setText(R.id.tv_brithday, FormatUtils.formatText(model.getBirthDay()));//生日
        viewHolder.setText(R.id.tv_surplus_point, FormatUtils.formatMoney(SafeUtil.toDouble(Double.valueOf(model.getPoint()))));//剩余积分
        viewHolder.setText(R.id.tv_store_value, FormatUtils.formatMoney(SafeUtil.toDouble(Double.valueOf(model.getBalance()))));//储值余额

        //性别
        String sexStr = model.getSex();
        // Gender code 1 or 2 decides the text. Code 0 falls back to the sex text and matches only
        // "男" or "女". For example, gender 0 with sex "女" shows the woman string. Gender 0 with any
        // other non-empty text, or any other code such as 3, leaves the text empty before
        // formatText.
        int gender = model.getGender();
        String genderStr = "";
        if (gender == 0) {
            if (TextUtils.isEmpty(sexStr)) {
                genderStr = "";
            } else if ("男".equals(sexStr)) {
                genderStr = resources.getString(R.string.cashier_text_member_info_gender_man);
            } else if ("女".equals(sexStr)) {
                genderStr = resources.getString(R.string.cashier_text_member_info_gender_woman);
            }
        } else if (gender == 1) {
            genderStr = resources.getString(R.string.cashier_text_member_info_gender_man);
        } else if (gender == 2) {
            genderStr = resources.getString(R.string.cashier_text_member_info_gender_woman);
        }
        viewHolder.setText(R.id.tv_gender, FormatUtils.formatText(genderStr));//性别

        // The listener captures position at bind time, so if items move without a rebind the
        // callback receives the old index.
        viewHolder.getView(R.id.tv_handle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickCallback != null) {
                    itemClickCallback.onClick(position, model);
                }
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

    private OnItemClickCallback itemClickCallback;

    public void setOnItemClickCallback(OnItemClickCallback itemClickCallback) {
        this.itemClickCallback = itemClickCallback;
    }

    public interface OnItemClickCallback {
        void onClick(int position, MemberResultModel model);
    }

}
