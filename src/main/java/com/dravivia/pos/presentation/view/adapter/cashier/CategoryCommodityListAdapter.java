/*
 * Binds cashier commodity rows inside a category list: name, price, an optional specification
 * line, an optional picture and a marker for combined commodities. Two cashier settings decide
 * whether the specification and the picture appear. They are read from CashierConfigureHelper when
 * row 0 is bound and kept in fields for the rows bound after it. The pull-refresh helper drives
 * redraws through notifyChange and reads the backing list through getAdapterDates.
 */
package com.dravivia.pos.presentation.view.adapter.cashier;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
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

public class CategoryCommodityListAdapter extends CommonAdapter<CashierCommodityModel> implements PullRefreshLoadMoreHelper.IAdapter{

    private Resources mResources;
    /**
     * Default picture, loaded once in the constructor and reused for every row without an image
     * URL. bindCommodity loads it again if it is ever null.
     */
    private Drawable mDefaultDrawable;
    //商品多规格设置 0 不启用 1 启用
    private int multiSpecEnabled;
    //是否显示商品图片 0不显示 1显示
    private int imageShowEnabled;

    public CategoryCommodityListAdapter(Context context, List<CashierCommodityModel> datas) {
        super(context, R.layout.adapter_cashier_item_commodity_tag_category_commodity_list, datas);
        mResources = mContext.getResources();
        mDefaultDrawable = mResources.getDrawable(R.drawable.icon_photo_defaul);
    }

    @Override
    protected void convert(ViewHolder viewHolder, CashierCommodityModel item, int position) {
        bindCommodity(viewHolder, item, position);

    }

    protected void bindCommodity(final ViewHolder viewHolder, final CashierCommodityModel item, int position) {
        if (item == null) {
            return;
        }

        // Refreshes the two setting fields only when position is 0. Every other row uses the
        // values stored by the last bind of row 0, so a settings change shows only once the first
        // row is bound again.
        loadConfigure(position);

        viewHolder.setText(R.id.tv_commodity_name, item.getCommodityName());
        viewHolder.setText(R.id.tv_commodity_price, FormatUtils.formatPrice(item.getCommoditySalesPrice()));

        // Only the value 1 shows the line. Any other value hides it with INVISIBLE, so the row
        // keeps the same layout whether or not the specification is shown.
        if(multiSpecEnabled == 1){
            //开启多规格
            viewHolder.getView(R.id.tv_commodity_spec).setVisibility(View.VISIBLE);
            viewHolder.setText(R.id.tv_commodity_spec, FormatUtils.safeText(item.getCommoditySpecifications()));
        }else{
            viewHolder.getView(R.id.tv_commodity_spec).setVisibility(View.INVISIBLE);
        }
        ImageView ivCommodityImage = viewHolder.getView(R.id.iv_commodity_image);
        if(imageShowEnabled == 1) {
            //显示商品图片 如果为空显示默认图片
            String imageUrl = item.getCommodityImageUrl();
            // TextUtils.isEmpty treats null and "" alike, so both go to the default picture. A
            // non-empty URL is loaded by Glide as a bitmap, with the default picture as
            // placeholder.
            if (!TextUtils.isEmpty(imageUrl)) {
                Glide.with(mContext)
                        .load(imageUrl)
                        .asBitmap()
                        .placeholder(R.drawable.icon_photo_defaul)
                        .into(ivCommodityImage);
            } else {
                if (mDefaultDrawable == null) {
                    mDefaultDrawable = mResources.getDrawable(R.drawable.icon_photo_defaul);
                }
                // Clearing first cancels any Glide request still pending for this recycled view.
                // Without it, an earlier row's picture could arrive after the default is set and
                // replace it.
                Glide.clear(ivCommodityImage);
                ivCommodityImage.setImageDrawable(mDefaultDrawable);
            }
            ivCommodityImage.setVisibility(View.VISIBLE);
        }else {
            // With pictures off the view is GONE, so it takes no space in the row, unlike the
            // INVISIBLE specification line.
            ivCommodityImage.setVisibility(View.GONE);
        }

        //组合商品显示图标
        boolean currentCommodityDiscount = CombinedCommodityDialog.isCombinedType(item.getCommodityType());
        // The marker depends only on the commodity type, as judged by
        // CombinedCommodityDialog.isCombinedType.
        viewHolder.getView(R.id.iv_combined_icon).setVisibility(currentCommodityDiscount ? View.VISIBLE : View.GONE);
    }

    /**
     * Called by the pull-refresh helper after it changes the data; it rebinds every row, which
     * also re-reads the settings when row 0 is bound.
     */
    @Override
    public void notifyChange() {
        this.notifyDataSetChanged();
    }

    @Override
    public List getAdapterDates() {
        return mDatas;
    }

    /**
     * 加载配置项，只在绑定第一项时重新读取
     */
    private void loadConfigure(int position){
        if (position == 0) {
            // A value of 1 turns each feature on, matching the checks in bindCommodity.
            multiSpecEnabled = CashierConfigureHelper.getInstance().getConfigValue(CashierConfigureHelper.CashierConfigure.TYPE_MULIT_SPEC);
            imageShowEnabled = CashierConfigureHelper.getInstance().getConfigValue(CashierConfigureHelper.CashierConfigure.TYPE_IMAGE_SHOW);
        }
    }
}
