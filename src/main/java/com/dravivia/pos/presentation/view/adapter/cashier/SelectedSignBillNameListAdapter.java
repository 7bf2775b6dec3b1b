/*
 * Shows a list of sign-bill people, each row with a name and a phone number. The adapter also
 * serves PullRefreshLoadMoreHelper: notifyChange redraws the list and getAdapterDates hands the
 * helper the data list.
 */
package com.dravivia.pos.presentation.view.adapter.cashier;

import android.content.Context;
import android.content.res.Resources;

import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.SignBillPersonModel;
import com.dravivia.pos.presentation.view.component.SwipeToLoadLayout.PullRefreshLoadMoreHelper;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class SelectedSignBillNameListAdapter extends CommonAdapter<SignBillPersonModel> implements PullRefreshLoadMoreHelper.IAdapter {

    private Resources resources = mContext.getResources();

    public SelectedSignBillNameListAdapter(Context context, int layoutId, List<SignBillPersonModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, SignBillPersonModel item, int position) {
        bindPerson(viewHolder, item, position);
    }


    protected void bindPerson(ViewHolder holder, final SignBillPersonModel model, final int position) {
        // A null entry leaves its row unbound.
        if (model == null) return;

        holder.setText(R.id.tv_sign_bill_name, model.getName());
        holder.setText(R.id.tv_sign_bill_phone, model.getPhone());

    }

    @Override
    public void notifyChange() {
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own backing list rather than a copy, so items the helper adds to it
     * appear after notifyChange.
     */
    @Override
    public List getAdapterDates() {
        return mDatas;
    }
}
