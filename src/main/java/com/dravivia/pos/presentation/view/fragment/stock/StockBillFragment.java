/*
 * Builds one stock-in or stock-out bill, with the direction chosen by the boolean passed to
 * newInstance. The bill lines live in the shared CashierCache lists for that direction. The left
 * content helper and the right RecyclerView both show that data, and refreshBill redraws them
 * together. Goods come from the search dialog through addGoods, which also rebuilds the cached
 * total, and taps on the helper cycle the bill source. Submitting goes through StockOperator to
 * the StockPresenter. On success the callbacks clear the lists, notify the caller and close the
 * page; on failure they only hide loading and show the message.
 */
package com.dravivia.pos.presentation.view.fragment.stock;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivia.common.android.common.utils.ToastCommom;
import com.orhanobut.logger.Logger;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.model.account.ShopInfoModel;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.commodity.archives.CommodityArchivesModel;
import com.dravivia.pos.domain.model.model.supplier.SupplierModel;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.events.StockMangerInBillLeftEvent;
import com.dravivia.pos.main.events.StockMangerOutBillLeftEvent;
import com.dravivia.pos.main.helper.InContentHelper;
import com.dravivia.pos.main.helper.OutContentHelper;
import com.dravivia.pos.main.helper.stock.StockOperator;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.CashierCache;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.MoneyCalculator;
import com.dravivia.pos.presentation.presenter.AccountPresenter;
import com.dravivia.pos.presentation.presenter.StockPresenter;
import com.dravivia.pos.presentation.presenter.impl.AccountPresenterImpl;
import com.dravivia.pos.presentation.presenter.impl.StockPresenterImpl;
import com.dravivia.pos.presentation.view.dialog.commodity.archives.CommoditySearchDialog;
import com.dravivia.pos.presentation.view.dialog.commodity.archives.CommoditySupplierDialog;
import com.dravivia.pos.presentation.view.dialog.supplier.ShopListDialog;
import com.dravivia.pos.presentation.view.fragment.base.BaseBackFragment;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 入库单 / 出库单：左侧单据信息（InContentHelper / OutContentHelper），右侧所选商品（CashierCache 的出入库列表），提交经 StockOperator
 */
public class StockBillFragment extends BaseBackFragment<BaseEvent> implements StockPresenter.InBoundView, StockPresenter.OutBoundView,
        AccountPresenter.QueryShopListView {

    private static final String TAG = "StockBillFragment";
    private static final String KEY_IN = "in";

    /**
     * Direction of the bill, read from the arguments in initView. stockList and commodities pick
     * the in or out cache lists by this flag, so it must be set before either of them is called.
     */
    private boolean in;
    /**
     * 单据来源：入库 0 采购 / 1 其他；出库 0 报损 / 1 调拨 / 2 换货 / 3 其他
     */
    private int billSource = 0;
    private InContentHelper inContent;
    private OutContentHelper outContent;
    private TextView shopView;
    private CommonAdapter<CashierCommodityModel> goodsAdapter;
    /**
     * Built in initView around the stock presenter. Its onBeforeSubmit override shows the loading
     * indicator, and every InBound and OutBound callback later hides it.
     */
    private StockOperator operator;
    /**
     * Kept so that queryShopListSuccess can fill the list inside the dialog that showShopList
     * opened. A new dialog replaces it each time the out source reaches 1.
     */
    private ShopListDialog shopListDialog;

    public static StockBillFragment newInstance(boolean in) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_IN, in);
        StockBillFragment fragment = new StockBillFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_stock_bill;
    }

    @Override
    protected void initView() {
        in = getArguments().getBoolean(KEY_IN);
        // 新单据：清空上一张单据留下的商品与供应商
        CashierCache cache = CashierCache.getInstance();
        // The cache is a singleton that outlives this fragment, so lines from an earlier bill in
        // the same direction would otherwise reappear. Only the lists for the current direction
        // are cleared.
        stockList().clear();
        commodities().clear();
        cache.supplierId = "";
        cache.supplierName = "";

        StockPresenter presenter = new StockPresenterImpl(this, RepositoryManagerImpl.getInstance().getStockRepository());
        operator = new StockOperator(presenter) {
            @Override
            protected void onBeforeSubmit() {
                showLoading();
            }
        };
        inContent = (InContentHelper) findViewById(R.id.content_stock_in);
        outContent = (OutContentHelper) findViewById(R.id.content_stock_out);
        shopView = (TextView) findViewById(R.id.tv_stock_bill_shop);
        // Only the helper for the current direction is shown. Both helpers share onContentClick,
        // which tells them apart by the id of the tapped view.
        inContent.setVisibility(in ? View.VISIBLE : View.GONE);
        outContent.setVisibility(in ? View.GONE : View.VISIBLE);
        inContent.setInContentclick(this::onContentClick);
        outContent.setOutContentclick(this::onContentClick);

        // The adapter is given the cache list object itself. addGoods adds to that same list and
        // then notifies the adapter, so no copy is kept in step.
        goodsAdapter = new CommonAdapter<CashierCommodityModel>(context, R.layout.item_stock_list, stockList()) {
            @Override
            protected void convert(ViewHolder holder, CashierCommodityModel item, int position) {
                holder.setText(R.id.tv_stock_item_title, getString(R.string.stock_bill_line, item.getCommodityName(),
                        FormatUtils.formatNumber(item.getCommodityNumber())));
                holder.setText(R.id.tv_stock_item_info, item.getBarCode());
            }
        };
        RecyclerView goodsList = (RecyclerView) findViewById(R.id.recy_stock_bill_goods);
        goodsList.setLayoutManager(new LinearLayoutManager(context));
        goodsList.setAdapter(goodsAdapter);

        findViewById(R.id.tv_stock_bill_back).setOnClickListener(v -> pop());
        findViewById(R.id.tv_stock_bill_add).setOnClickListener(v -> new CommoditySearchDialog(context)
                .setResultCallback(result -> addGoods((CommodityArchivesModel) result)).show());
        findViewById(R.id.tv_stock_bill_submit).setOnClickListener(v -> {
            if (in) {
                // billSource is sent as it stands at tap time, which is 0 if the type label was
                // never tapped.
                operator.checkInBound(context, billSource, "");
            } else {
                operator.checkOutBound(context, billSource, "");
            }
        });
    }

    /**
     * Returns the list of bill lines for the current direction. commodities() is the parallel
     * list, and initView, addGoods and onSubmitted always add to or clear both lists together.
     */
    private List<CashierCommodityModel> stockList() {
        return in ? CashierCache.getInstance().inStockList : CashierCache.getInstance().outStockList;
    }

    private List<CashierCommodityModel> commodities() {
        return in ? CashierCache.getInstance().inStockCommodities : CashierCache.getInstance().outStockCommodities;
    }

    /**
     * 单据类别：点一次换下一种；出库选到调拨时选择调入门店。供应商：从供应商列表选
     */
    private void onContentClick(View view) {
        switch (view.getId()) {
            case R.id.tv_in:
                // There are two in-stock sources, so taps alternate 0, 1, 0 and so on. The helper
                // then redraws its title from the new value.
                billSource = (billSource + 1) % 2;
                inContent.setTitle(billSource);
                break;
            case R.id.tv_out:
                // The four out-stock sources cycle 0→1→2→3→0. The target shop text is wiped on
                // every tap, and the shop list is fetched only on arriving at 1, for example after
                // one tap from 0.
                billSource = (billSource + 1) % 4;
                outContent.setTitle(billSource);
                shopView.setText("");
                if (billSource == 1) {
                    showShopList();
                }
                break;
            default:
                // Any other view in the helpers opens the supplier picker. The chosen supplier's
                // id, stored as a string, and its name go into the cache, and refreshBill then
                // redraws the helper and the goods list.
                new CommoditySupplierDialog(context).setOnResultCallback(result -> {
                    SupplierModel supplier = (SupplierModel) result;
                    CashierCache.getInstance().supplierId = String.valueOf(supplier.getId());
                    CashierCache.getInstance().supplierName = supplier.getSupplierName();
                    refreshBill();
                }).show();
                break;
        }
    }

    private void showShopList() {
        // The dialog is created before the query starts because queryShopListSuccess looks up the
        // list view inside it.
        shopListDialog = new ShopListDialog(context);
        shopListDialog.setStockIn(in);
        shopListDialog.show();
        new AccountPresenterImpl(RepositoryManagerImpl.getInstance().getAccountRepository(), this)
                .queryShopListInfo(SessionManager.getInstance().getUserToken());
    }

    @Override
    public void queryShopListSuccess(List<ShopInfoModel> data) {
        List<String> names = new ArrayList<>();
        for (ShopInfoModel shop : data) {
            // The current shop is left out of the list. names keeps the order of the rest, which
            // the click listener below relies on.
            if (shop.getShop_id() != SessionManager.getInstance().getShopId()) {
                names.add(shop.getShop_name());
            }
        }
        ListView shopList = (ListView) shopListDialog.findViewById(R.id.lv_list_shop);
        shopList.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        // The tapped position indexes the same filtered names list. Only the display text of the
        // target shop is set here.
        shopList.setOnItemClickListener((parent, view, position, id) ->
                shopView.setText(getString(R.string.stock_target_shop, names.get(position))));
    }

    @Override
    public void queryShopListFail(int code, String message) {
        ToastCommom.ToastShow(message);
    }

    /**
     * 选中的商品加入单据，已有的数量加一
     */
    private void addGoods(CommodityArchivesModel goods) {
        Logger.t(TAG).d("addGoods ### " + goods.getName());
        // Looks for an existing line with the same commodity id, compared as strings because the
        // line stores its id as text.
        CashierCommodityModel line = null;
        for (CashierCommodityModel model : stockList()) {
            if (String.valueOf(goods.getId()).equals(model.getCommodityId())) {
                line = model;
            }
        }
        // A new line starts from the catalogue values and is added to both cache lists. The next
        // step then adds 1 to the quantity of the line, whether it is new or already existed.
        if (line == null) {
            line = new CashierCommodityModel();
            line.setCommodityId(String.valueOf(goods.getId()));
            line.setCommodityName(goods.getName());
            line.setBarCode(goods.getBarcode());
            line.setCommoditySalesPrice(goods.getSellPrice());
            line.setCommodityBuyingPrice(goods.getBuyPrice());
            line.setCommoditySpecifications(goods.getSpec());
            line.setCommodityUnit(goods.getUnit());
            line.setSupplierId(goods.getSupplierId());
            stockList().add(line);
            commodities().add(line);
        }
        line.setCommodityNumber(line.getCommodityNumber() + 1);
        // The total is rebuilt from every line instead of being adjusted. For two lines whose
        // totals are 2.5 and 3, total goes "0" → "2.5" → "5.5" as a plain decimal string.
        String total = "0";
        for (CashierCommodityModel model : stockList()) {
            total = MoneyCalculator.add(total, operator.calculateTotalPrice(model)).toPlainString();
        }
        if (in) {
            CashierCache.getInstance().inStockTotalPrice = total;
        } else {
            CashierCache.getInstance().outStockTotalPrice = total;
        }
        refreshBill();
    }

    private void refreshBill() {
        if (in) {
            inContent.refreshData();
        } else {
            outContent.refreshData();
        }
        goodsAdapter.notifyDataSetChanged();
    }

    /**
     * Shared success path for both directions. It hides the loading shown by onBeforeSubmit and
     * clears the lines so the next bill starts empty. It then reports the direction to the caller,
     * whose callback in StockManageFragment reloads its list, and closes the page.
     */
    private void onSubmitted(int messageRes) {
        hideLoading();
        ToastCommom.ToastShow(getString(messageRes));
        stockList().clear();
        commodities().clear();
        if (callback != null) {
            callback.callback(in);
        }
        pop();
    }

    @Override
    public void InBoundSuccess(BaseModel data) {
        onSubmitted(R.string.stock_in_success);
    }

    @Override
    public void InBoundFail(int code, String message) {
        // On failure the lines stay in the cache, so the bill can be submitted again unchanged.
        hideLoading();
        ToastCommom.ToastShow(message);
    }

    @Override
    public void OutBoundSuccess(BaseModel data) {
        onSubmitted(R.string.stock_out_success);
    }

    @Override
    public void OutBoundFail(int code, String message) {
        hideLoading();
        ToastCommom.ToastShow(message);
    }

    /**
     * 门店列表关闭后（事件 2）刷新单据
     */
    @Override
    public void onEventMainThread(BaseEvent event) {
        // Only event id 2 from either bill-left event triggers a redraw; other ids and other event
        // types are ignored.
        if ((event instanceof StockMangerInBillLeftEvent || event instanceof StockMangerOutBillLeftEvent) && event.getEventId() == 2) {
            refreshBill();
        }
    }
}
