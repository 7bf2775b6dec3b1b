/*
 * Binds each product search result to a row of the given layout. convert hands off to bindItem,
 * which loads the product image and fills the name, the formatted sell price, the barcode, the
 * specification and the unit text. If the model is null, the row's views stay as they were last
 * bound.
 */
package com.dravivia.pos.presentation.view.adapter.commodity.archives;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ImageView;

import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.commodity.archives.CommodityArchivesModel;
import com.dravivia.pos.main.imageload.ImageLoader;
import com.dravivia.pos.main.utils.FormatUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

// 搜索商品的结果列表适配器
public class CommodityArchiveSearchResultListAdapter extends CommonAdapter<CommodityArchivesModel> {

    private Resources resources;

    public CommodityArchiveSearchResultListAdapter(Context context, int layoutId, List<CommodityArchivesModel> datas) {
        super(context, layoutId, datas);
        // Resources are looked up after super has set mContext, so they come from the adapter's
        // own context.
        resources = mContext.getResources();
    }

    @Override
    protected void convert(ViewHolder holder, CommodityArchivesModel item, int position) {

        bindItem(holder, item, position);
    }

    protected void bindItem(ViewHolder holder, CommodityArchivesModel model, int position) {

        if (null == model) return;

        // A null image address is replaced on the model itself, so the loader gets a non-null
        // string and the model keeps the empty value afterwards.
        if (null == model.getResUrl()) model.setResUrl("");

        ImageView ivCommodityImage = holder.getView(R.id.iv_commodity_image);
        ImageLoader.ImageLoader()
                .load(mContext,
                        model.getResUrl(), // 图片地址 这里使用哪个字段需要确定
                        ivCommodityImage,
                        R.drawable.icon_photo_defaul,//设置加载过程中图片
                        R.drawable.icon_photo_defaul);//设置加载失败时图片

        holder.setText(R.id.tv_commodity_name, model.getName());
        // Only the price goes through formatPrice. Barcode, spec and unit pass through
        // valueOrEmpty, while the name is set exactly as returned.
        holder.setText(R.id.tv_commodity_price, FormatUtils.formatPrice(model.getSellPrice()));
        holder.setText(R.id.tv_commodity_bar_code, FormatUtils.valueOrEmpty(model.getBarcode()));
        holder.setText(R.id.tv_commodity_specifications, FormatUtils.valueOrEmpty(model.getSpec()));
        holder.setText(R.id.tv_commodity_unit, FormatUtils.valueOrEmpty(model.getUnit()));
    }

}
