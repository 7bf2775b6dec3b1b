/*
 * Shows a grid of commodities for the cashier to pick one, sending the chosen model to the dialog
 * callback. The caller supplies the candidates through setCommodities, before or after the view
 * exists. The column count and whether images and specifications show both come from
 * CashierConfigureHelper settings, read when the grid is built and when each cell binds. A
 * commodity with goods status 2 cannot be chosen: the dialog closes and a toast is shown instead.
 */
package com.dravivia.pos.presentation.view.dialog.cashier;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.main.imageload.ImageLoader;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.presentation.view.adapter.decoration.GridLayoutSpaceItemDecoration;
import com.dravivia.pos.presentation.view.business.common.CashierConfigureHelper;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SelectCommodityDialog extends BaseDialog {

    private RecyclerView recyclerView;

    private CommodityAdapter adapter;

    /**
     * A copy owned by the dialog and shared with the adapter; setCommodities replaces its contents
     * instead of swapping the reference, so the adapter keeps seeing it.
     */
    private List<CashierCommodityModel> commodities = new ArrayList<>();

    public SelectCommodityDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        bindCloseView(R.id.rl_dialog_close);

        initRecyclerView();
    }

    private void initRecyclerView() {
        // Read once here and used both for the layout manager and the spacing decoration so the
        // two agree.
        int spanCount = getSpanCount();

        recyclerView = (RecyclerView) findViewById(R.id.rcv_commodity_list);
        GridLayoutManager manager = new GridLayoutManager(getHostContext(), spanCount);
        recyclerView.setLayoutManager(manager);

        // 更新间距
        recyclerView.addItemDecoration(new GridLayoutSpaceItemDecoration(spanCount, (int) resources.getDimension(R.dimen.dp_8), (int) resources.getDimension(R.dimen.dp_14)));
        recyclerView.setHasFixedSize(true);

        adapter = new CommodityAdapter(context, commodities);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // A tap reaching an empty list is ignored rather than indexing into it.
                if (commodities == null || commodities.size() == 0){
                    return;
                }

                CashierCommodityModel model = commodities.get(position);
                if (model == null) {
                    return;
                }

                // 判断商品状态
                if (SafeUtil.toInt(model.getGoodsStatus()) == 2) {
                    // 此商品已被停售
                    dismiss();

                    // Status 2 closes the dialog and shows the stop-sale hint; the callback is not
                    // called, so the caller gets no selection.
                    ToastCommom.ToastShow(resources.getString(R.string.cashier_text_scan_goods_result_goods_stop_sale_hint));
                    return;
                }

                Logger.d("扫码查询到多个商品，选择的商品 model = " + model.toString());
                // Without a callback the dialog stays open, because dismiss is only reached inside
                // this check.
                if (callback != null){
                    callback.onResult(model);
                    dismiss();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });

    }

    /**
     * Safe to call before initView: the adapter is null then, so only the list is filled and the
     * adapter picks it up when created.
     */
    public void setCommodities(List<CashierCommodityModel> commodities) {
        this.commodities.clear();
        this.commodities.addAll(commodities);
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Three columns when image display is on (setting value 1), otherwise four, so cells without
     * images can be narrower.
     */
    private int getSpanCount(){
        return CashierConfigureHelper.getInstance().getConfigure(CashierConfigureHelper.CashierConfigure.TYPE_IMAGE_SHOW) == 1 ? 3 : 4;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_select_commodity;
    }

    public class CommodityAdapter extends CommonAdapter<CashierCommodityModel>{

        public CommodityAdapter(Context mContext, List<CashierCommodityModel> mDatas) {
            super(mContext, R.layout.adapter_cashier_item_commodity_tag_category_commodity_list, mDatas);
        }

        @Override
        protected void convert(ViewHolder holder, CashierCommodityModel item, int position) {
            bindItem(holder, item, position);
        }

        protected void bindItem(ViewHolder holder, CashierCommodityModel commodity, int position){
            if (commodity == null) {
                return;
            }

            ImageView commodityImageView = holder.getView(R.id.iv_commodity_image);

            // An empty URL skips the loader and shows the default icon; the same icon is the
            // loader's placeholder and error image.
            if (!TextUtils.isEmpty(commodity.getCommodityImageUrl())) {
                ImageLoader.getInstance().load(mContext, commodity.getCommodityImageUrl(),commodityImageView,
                        R.drawable.icon_photo_defaul, R.drawable.icon_photo_defaul);

            } else {
                commodityImageView.setImageDrawable(resources.getDrawable(R.drawable.icon_photo_defaul));
            }

            holder.setText(R.id.tv_commodity_name, commodity.getCommodityName());
            holder.setText(R.id.tv_commodity_price, FormatUtils.toPlainString(commodity.getCommoditySalesPrice()));

            // Specifications show only when the multi-spec setting is 1.
            int single_spec = CashierConfigureHelper.getInstance().getConfigure(CashierConfigureHelper.CashierConfigure.TYPE_MULIT_SPEC);
            if (single_spec == 1) {
                holder.getView(R.id.tv_commodity_spec).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_commodity_spec, FormatUtils.nullToEmpty(commodity.getCommoditySpecifications()));
            } else{
                // INVISIBLE keeps the space of the spec line so cells keep the same height, while
                // a hidden image below uses GONE and frees its space.
                holder.getView(R.id.tv_commodity_spec).setVisibility(View.INVISIBLE);
            }

            // Read per bound cell, so the image visibility follows the current setting even though
            // the column count was fixed at init.
            int cashier_show_image = CashierConfigureHelper.getInstance().getConfigure(CashierConfigureHelper.CashierConfigure.TYPE_IMAGE_SHOW);
            commodityImageView.setVisibility(cashier_show_image == 1 ? View.VISIBLE : View.GONE);
        }

    }

}
