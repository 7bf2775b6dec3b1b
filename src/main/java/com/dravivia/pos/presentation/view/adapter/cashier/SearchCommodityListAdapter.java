/*
 * Shows cashier search results as rows with an optional photo, name, sale price, optional spec and
 * a combined-product marker. It reads two cashier display settings on every bind. It also
 * implements the pull-refresh helper's adapter interface, which lets that helper refresh the list
 * and reach the same backing list the adapter draws from.
 */
package com.dravivia.pos.presentation.view.adapter.cashier;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.presentation.view.business.common.CashierConfigureHelper;
import com.dravivia.pos.presentation.view.component.SwipeToLoadLayout.PullRefreshLoadMoreHelper;
import com.dravivia.pos.presentation.view.dialog.cashier.CombinedCommodityDialog;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class SearchCommodityListAdapter extends CommonAdapter<CashierCommodityModel>
    implements PullRefreshLoadMoreHelper.IAdapter{

    /**
     * Cached once from mContext in the constructor and used to fetch the default photo drawable.
     */
    private Resources resources;

    public SearchCommodityListAdapter(Context context, List<CashierCommodityModel> datas) {
        super(context, R.layout.adapter_cashier_item_search_commodity_list, datas);
        resources = mContext.getResources();
    }

    @Override
    protected void convert(ViewHolder holder, CashierCommodityModel model, int position) {
        bindCommodity(holder, model, position);
    }

    /**
     * 商品信息绑定
     */
    protected void bindCommodity(ViewHolder holder, final CashierCommodityModel model, int position) {
        // A null entry returns early, so the row keeps whatever it showed from its last bind.
        if (model==null) return;

        ImageView photoView = (ImageView) holder.getView(R.id.iv_commodity_image);

        // load photo
        if (!TextUtils.isEmpty(model.getCommodityImageUrl())) {
            // Glide shows the default photo while the URL loads; a null or empty URL sets the
            // default photo directly instead.
            Glide.with(mContext).load(model.getCommodityImageUrl()).asBitmap()
                    .placeholder(R.drawable.icon_photo_defaul).into(photoView);
        }else {
            photoView.setImageDrawable(resources.getDrawable(R.drawable.icon_photo_defaul));
        }

        /*添加商品信息*/
        // name&price
        holder.setText(R.id.tv_commodity_name, model.getCommodityName());
        holder.setText(R.id.tv_commodity_price, FormatUtils.formatPrice(model.getCommoditySalesPrice()));

        // spec
        int multiType = CashierConfigureHelper.getInstance().getConfig(CashierConfigureHelper.CashierConfigure.TYPE_MULIT_SPEC);
        // Setting value 1 shows the spec; any other value uses INVISIBLE, so the spec's space
        // stays reserved and the row layout does not shift.
        if (multiType==1) {
            holder.getView(R.id.tv_commodity_spec).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_commodity_spec, FormatUtils.formatText(model.getCommoditySpecifications()));
        }else {
            holder.getView(R.id.tv_commodity_spec).setVisibility(View.INVISIBLE);
        }

        // image
        int showImageState = CashierConfigureHelper.getInstance().getConfig(CashierConfigureHelper.CashierConfigure.TYPE_IMAGE_SHOW);
        // Value 1 shows the photo; otherwise it is GONE and frees its space. The photo is still
        // loaded above, whatever this setting is.
        photoView.setVisibility(showImageState == 1 ?View.VISIBLE:View.GONE);

        // 组合标示
        boolean isCombined = CombinedCommodityDialog.isCombinedType(model.getCommodityType());
        ((ImageView)holder.getView(R.id.iv_combined_icon)).setVisibility(isCombined ? View.VISIBLE : View.GONE);
    }

    @Override
    public void notifyChange() {
        notifyDataSetChanged();
    }

    @Override
    public List getAdapterDates() {
        return mDatas;
    }

}
