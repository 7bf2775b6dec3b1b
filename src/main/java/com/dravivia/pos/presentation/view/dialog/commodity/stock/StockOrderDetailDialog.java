/*
 * Shows one stock order. On creation it asks the stock presenter for the item lines and for the
 * whole-order header, and renders each reply as it arrives. The confirm and delete buttons send
 * requests for the same order number and the current shop. Success of either shows a toast, closes
 * the dialog and passes the original order to the result callback. Every failure only toasts the
 * server message and leaves the dialog open.
 */
package com.dravivia.pos.presentation.view.dialog.commodity.stock;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.model.commodity.InventoryDetailModel;
import com.dravivia.pos.domain.model.model.commodity.InventoryListItemModel;
import com.dravivia.pos.domain.model.model.commodity.StockWholeOrderModel;
import com.dravivia.pos.domain.model.param.commodity.ConfirmStockParam;
import com.dravivia.pos.domain.model.param.commodity.InventoryDeleteParam;
import com.dravivia.pos.domain.model.param.commodity.InventoryDetailParam;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.presentation.presenter.StockPresenter;
import com.dravivia.pos.presentation.presenter.impl.StockPresenterImpl;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.fragment.stock.StockManageFragment;

/**
 * 出入库单详情：整单信息与商品明细，确认盘点或删除；完成后回调（刷新列表）
 */
public class StockOrderDetailDialog extends BaseDialog implements StockPresenter.DetailView, StockPresenter.QueryWholeStockOrderView,
        StockPresenter.ConfirmStockView, StockPresenter.DeleteView {

    /**
     * The list row the dialog was opened for. Its order number, plus its status for the detail
     * request, drives every request.
     */
    private final InventoryListItemModel order;
    /**
     * Created in initViews with this dialog as the view for all four callback groups.
     */
    private StockPresenter presenter;
    private TextView headView;
    private LinearLayout itemsLayout;

    public StockOrderDetailDialog(Context context, InventoryListItemModel order) {
        super(context);
        this.order = order;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_stock_order_detail;
    }

    @Override
    protected void initViews() {
        bindCloseView(R.id.rl_dialog_close);
        headView = (TextView) findViewById(R.id.tv_stock_order_head);
        itemsLayout = (LinearLayout) findViewById(R.id.ll_stock_order_items);
        presenter = new StockPresenterImpl(this, RepositoryManagerImpl.getInstance().getStockRepository());
        // Confirm reuses orderParam, which builds a fresh parameter on each click.
        findViewById(R.id.tv_stock_confirm).setOnClickListener(v -> presenter.confirmStock(orderParam()));
        findViewById(R.id.tv_stock_delete).setOnClickListener(v -> {
            InventoryDeleteParam param = new InventoryDeleteParam();
            param.setOrderNumber(order.getOrderNumber());
            // The shop id is read from the session at click time and sent as a string.
            param.setShopId(String.valueOf(SessionManager.getInstance().getShopId()));
            presenter.Delete(param);
        });

        // Both requests start only after the views are found, because their replies write into
        // headView and itemsLayout. The detail request also carries the order's status.
        InventoryDetailParam param = new InventoryDetailParam();
        param.setOrderNumber(order.getOrderNumber());
        param.setShopId(String.valueOf(SessionManager.getInstance().getShopId()));
        param.setStatus(order.getStatus());
        presenter.Detail(param);
        presenter.queryWholeStockOrder(orderParam());
    }

    /**
     * Order number plus the current shop id, used for both the header query and the confirm
     * request.
     */
    private ConfirmStockParam orderParam() {
        ConfirmStockParam param = new ConfirmStockParam();
        param.setOrderNumber(order.getOrderNumber());
        param.setShopId(String.valueOf(SessionManager.getInstance().getShopId()));
        return param;
    }

    @Override
    public void queryWholeStockOrderSuccess(StockWholeOrderModel data) {
        // Fills the placeholders of stock_order_head in this order: number, type name, status
        // name, supplier, user, kinds, total quantity, total price and creation time. A null
        // supplier or user name becomes empty text.
        headView.setText(context.getString(R.string.stock_order_head, data.getOrderNumber(),
                StockManageFragment.typeName(context, data.getInventoryType(), data.getType()),
                StockManageFragment.statusName(context, data.getStatus()), FormatUtils.nullToEmpty(data.getSupplierName()),
                FormatUtils.nullToEmpty(data.getUserName()), data.getKinds(), FormatUtils.formatNumber(data.getTotalNum()),
                data.getTotalPrice(), data.getCreateTime()));
    }

    @Override
    public void queryWholeStockOrderFail(int code, String message) {
        ToastCommom.ToastShow(message);
    }

    @Override
    public void DetailSuccess(InventoryDetailModel data) {
        // Old lines are cleared first so a repeated reply does not duplicate them. Each item
        // becomes one plain TextView.
        itemsLayout.removeAllViews();
        for (InventoryDetailModel.Item item : data.getList()) {
            TextView line = new TextView(context);
            line.setText(context.getString(R.string.stock_order_line, item.getCommodityName(),
                    FormatUtils.formatNumber(item.getQty()), item.getTotalPrice()));
            itemsLayout.addView(line);
        }
    }

    @Override
    public void DetailFail(int code, String message) {
        ToastCommom.ToastShow(message);
    }

    @Override
    public void confirmStockSuccess(BaseModel data) {
        // Both successes end through finish, each with its own message.
        finish(R.string.stock_confirm_success);
    }

    @Override
    public void confirmStockFail(int code, String message) {
        ToastCommom.ToastShow(message);
    }

    @Override
    public void DeleteSuccess(BaseModel data) {
        finish(R.string.stock_delete_success);
    }

    @Override
    public void DeleteFail(int code, String message) {
        ToastCommom.ToastShow(message);
    }

    /**
     * Shows the toast, dismisses, then reports the order passed in at construction rather than the
     * server reply, so the caller can refresh its list.
     */
    private void finish(int messageRes) {
        ToastCommom.ToastShow(context.getString(messageRes));
        dismiss();
        if (callback != null) {
            callback.onResult(order);
        }
    }
}
