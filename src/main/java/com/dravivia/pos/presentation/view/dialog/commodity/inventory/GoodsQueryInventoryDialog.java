/*
 * Shows one commodity's stock in each shop the server returns, with a header for the image, name,
 * barcode and total stock. The caller passes the commodity to setCommodity before show; show then
 * fills the header and sends one request through ApiServiceManager for up to 1000 rows, keyed by
 * barcode and headquarters id. On success each row becomes a ShopInventoryItem in the shared items
 * list, the inventories are summed into the total, and the adapter, which holds that same list, is
 * refreshed. On error the loading indicator is hidden and the message shows as a toast.
 */
package com.dravivia.pos.presentation.view.dialog.commodity.inventory;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.ObjectUtil;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.common.log.util.MLog;
import com.dravivia.common.network.IRequestCallback;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net_for_new.request.ApiServiceManager;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.QueryShopGoodsInventoryBean;
import com.dravivia.pos.domain.model.param.cashier.QueryShopGoodsInventoryParam;
import com.dravivia.pos.main.imageload.ImageLoader;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsQueryInventoryDialog extends BaseDialog {

    private static final String TAG = "GoodsQueryInventoryDialog";

    public GoodsQueryInventoryDialog(Context context) {
        super(context);
    }

    /**
     * This exact list is handed to the adapter in initRecyclerView, so showInventory changes it in
     * place rather than replacing it.
     */
    private List<ShopInventoryItem> items = new ArrayList<>();
    private Map<String, List<QueryShopGoodsInventoryBean>> shopInventoryMap = new HashMap<>();
    /**
     * Must be set through setCommodity before show; show sends no query when it is null or has an
     * empty barcode.
     */
    private CashierCommodityModel commodity;

    private ImageView goodsImage;
    private TextView nameView;
    private TextView barcodeView;
    private TextView totalInventoryView;
    private ShopGoodsInventoryAdapter adapter;

    @Override
    protected void init() {
        bindCloseView(R.id.rl_dialog_close);
        goodsImage = (ImageView) findViewById(R.id.ivGoodsImage);
        barcodeView = (TextView) findViewById(R.id.tvGoodsBarcode);
        nameView = (TextView) findViewById(R.id.tvGoodsName);
        totalInventoryView = (TextView) findViewById(R.id.tvGoodsTotalInventory);
        initRecyclerView();
    }

    public void setCommodity(CashierCommodityModel commodity) {
        this.commodity = commodity;
    }

    private void initRecyclerView() {
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        adapter = new ShopGoodsInventoryAdapter(context, items);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void show() {
        // super.show runs before the check, so the dialog still appears when the commodity is
        // missing, showing only the toast and an empty list.
        super.show();
        if (commodity == null || ObjectUtil.isEmpty(commodity.getBarCode())) {
            ToastCommom.show(context, "商品信息获取失败");
            return;
        }
        // bindGoodsInfo and queryShopInventory both read commodity, so they run only after the
        // null and barcode check.
        bindGoodsInfo();
        //请求数据
        queryShopInventory();
    }

    private void queryShopInventory() {
        //查询库存
        showLoading();
        QueryShopGoodsInventoryParam param = new QueryShopGoodsInventoryParam();
        param.setBarcode(commodity.getBarCode());
        // A headquarters id of 0 is sent as null, so the query carries no hqId instead of a zero.
        param.setHqId(SessionManager.getInstance().getHqId() == 0 ? null : SessionManager.getInstance().getHqId());
        param.setPage(1);
        // Only page 1, with a size of 1000, is requested; no further pages are fetched.
        param.setSize(1000);
        // request takes the callback, and calling queryShopGoodsInventory on what it returns sends
        // the query.
        ApiServiceManager.getInstance().request(new IRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                // The result arrives as a plain Object and is cast without a check to a page of
                // inventory beans; any other type throws ClassCastException here.
                handleResult(((PageModel<QueryShopGoodsInventoryBean>) o));
            }

            public void handleResult(PageModel<QueryShopGoodsInventoryBean> datas) {
                MLog.d(TAG, "查询店铺商品库存成功 : datas : " + datas);
                // Loading is hidden before the null checks, so it ends even when the page or its
                // list is null.
                hideLoading();
                if (datas == null) return;
                List<QueryShopGoodsInventoryBean> list = datas.getList();
                if (list == null) return;
                showInventory(list);
            }

            @Override
            public void onError(int code, String message) {
                MLog.d(TAG, "查询店铺商品库存失败 : message : " + message);
                hideLoading();
                ToastCommom.show(context, message);
            }

        }).queryShopGoodsInventory(param);
    }

    private void bindGoodsInfo() {
        // The image URL, name and barcode come from the commodity; the two text fields pass
        // through SafeUtil.toString.
        ImageLoader.getInstance().load(context, commodity.getCommodityImageUrl(), goodsImage);
        nameView.setText(SafeUtil.toString(commodity.getCommodityName()));
        barcodeView.setText(SafeUtil.toString(commodity.getBarCode()));
    }

    private void showInventory(List<QueryShopGoodsInventoryBean> list) {
        // An empty list returns before items.clear(), so rows and a total from any earlier result
        // stay on screen.
        if (CollectionUtil.isEmpty(list)) return;
        // Example: two shops holding 3 and 2.5 give a total of 5.5, which
        // FormatUtils.formatQuantity turns into the header text.
        double total = 0;
        items.clear();
        for (QueryShopGoodsInventoryBean bean : list) {
            ShopInventoryItem item = new ShopInventoryItem();
            item.setShopName(bean.getShopName());
            item.setGoodsName(bean.getName());
            item.setSpec(bean.getSpec());
            item.setUnit(bean.getUnit());
            item.setInventory(bean.getInventoryNum());
            items.add(item);
            total += SafeUtil.toDouble(bean.getInventoryNum());
        }
        totalInventoryView.setText(FormatUtils.formatQuantity(total));
        // Needed because items was changed in place behind the adapter, which holds the same list.
        adapter.notifyDataSetChanged();
    }

    //返回布局id
    @Override
    protected int getLayoutId() {
        return R.layout.dialog_layout_goods_query_inventory;
    }

    /**
     * Binds each ShopInventoryItem to one row of the shop goods inventory layout; null items are
     * skipped and leave the row as it was.
     */
    public static class ShopGoodsInventoryAdapter extends CommonAdapter<ShopInventoryItem> {
        public ShopGoodsInventoryAdapter(Context context, List<ShopInventoryItem> mDatas) {
            super(context, R.layout.adapter_layout_item_query_goods_inventory_shop_goods, mDatas);
        }

        @Override
        protected void convert(ViewHolder holder, ShopInventoryItem item, int position) {
            if (item == null) return;
            holder.setText(R.id.tvShopName, SafeUtil.toString(item.getShopName()));
            holder.setText(R.id.tvGoodsName, SafeUtil.toString(item.getGoodsName()));
            holder.setText(R.id.tvGoodsSpec, SafeUtil.toString(item.getSpec()));
            holder.setText(R.id.tvGoodsUnit, SafeUtil.toString(item.getUnit()));
            holder.setText(R.id.tvInventory, FormatUtils.formatQuantity(SafeUtil.toDouble(item.getInventory())));
            // Inventory above zero uses the wt_color_red_01 resource; zero or below uses
            // wt_color_text_black_999999.
            holder.setTextColorRes(R.id.tvInventory, SafeUtil.toDouble(item.getInventory()) > 0 ? R.color.wt_color_red_01 : R.color.wt_color_text_black_999999);
        }
    }

    public static class ShopInventoryItem {
        private String shopName;
        private String goodsName;
        private String spec;
        private String unit;
        private Double inventory;

        public void setInventory(Double inventory) {
            this.inventory = inventory;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public void setSpec(String spec) {
            this.spec = spec;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getShopName() {
            return shopName;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getSpec() {
            return spec;
        }

        public String getUnit() {
            return unit;
        }

        public Double getInventory() {
            return inventory;
        }
    }
}
