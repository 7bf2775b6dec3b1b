/*
 * Binds commodity search results into rows of the layout given to the constructor, in the same way
 * as CommoditySearchResultListAdapter: picture, name, price, bar code, specification and unit. The
 * app's ImageLoader fetches the picture only when an image URL is present; otherwise the default
 * drawable is set directly.
 */
package com.dravivia.pos.presentation.view.adapter.cashier;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.main.imageload.ImageLoader;
import com.dravivia.pos.main.utils.FormatUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class CommoditySearchResultListAdapter2 extends CommonAdapter<CashierCommodityModel> {

    private Resources mResources;

    public CommoditySearchResultListAdapter2(Context context, int layoutId, List<CashierCommodityModel> datas) {
        super(context, layoutId, datas);
        mResources = mContext.getResources();
    }

    @Override
    protected void convert(ViewHolder viewHolder, CashierCommodityModel item, int position) {
        bindCommodity(viewHolder, item, position);

    }

    protected void bindCommodity(final ViewHolder viewHolder, final CashierCommodityModel item, int position) {
        if (item == null) {
            return;
        }

        ImageView ivCommodityImage = viewHolder.getView(R.id.iv_commodity_image);
        // A null URL and an empty one are both treated as missing, so either shows the default
        // picture.
        if (!TextUtils.isEmpty(item.getCommodityImageUrl())) {
            // The same default drawable is passed for both picture arguments of the loader.
            ImageLoader.ImageLoader()
                    .load(mContext, item.getCommodityImageUrl(), ivCommodityImage, R.drawable.icon_photo_defaul, R.drawable.icon_photo_defaul);
        } else {
            ivCommodityImage.setImageDrawable(mResources.getDrawable(R.drawable.icon_photo_defaul));
        }
        viewHolder.setText(R.id.tv_commodity_name, item.getCommodityName());
        // The price is shown through formatAmount. The three text fields pass through safeText, so
        // values the model leaves empty are not set raw.
        viewHolder.setText(R.id.tv_commodity_price, FormatUtils.formatAmount(item.getCommoditySalesPrice()));
        viewHolder.setText(R.id.tv_commodity_bar_code, FormatUtils.safeText(item.getBarCode()));
        viewHolder.setText(R.id.tv_commodity_specifications, FormatUtils.safeText(item.getCommoditySpecifications()));
        viewHolder.setText(R.id.tv_commodity_unit, FormatUtils.safeText(item.getCommodityUnit()));
    }
}
