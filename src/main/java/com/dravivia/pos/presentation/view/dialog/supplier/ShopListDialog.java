/*
 * Dialog with a shop list view that notifies the stock screens through EventBus when it is closed.
 * The flag set by setStockIn decides whether an inbound or an outbound bill event is posted.
 */
package com.dravivia.pos.presentation.view.dialog.supplier;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dravivia.pos.R;
import com.dravivia.pos.main.events.StockMangerInBillLeftEvent;
import com.dravivia.pos.main.events.StockMangerOutBillLeftEvent;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

import de.greenrobot.event.EventBus;

public class ShopListDialog extends BaseDialog {

    private ListView shopListView;
    private RelativeLayout closeLayout;
    /**
     * Defaults to false, so without setStockIn the close posts the outbound event.
     */
    private boolean stockIn = false;

    public ShopListDialog(Context context) {
        super(context, false);
    }

    public void setStockIn(boolean stockIn) {
        this.stockIn = stockIn;
    }

    @Override
    protected void initViews() {
        closeLayout = (RelativeLayout) findViewById(R.id.rl_dialog_close);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then posts the event type that matches stockIn, with the value
                // 2.
                dismiss();
                if (stockIn) {
                    EventBus.getDefault().post(new StockMangerInBillLeftEvent(2));
                } else {
                    EventBus.getDefault().post(new StockMangerOutBillLeftEvent(2));
                }
            }
        });

        shopListView = (ListView) findViewById(R.id.lv_list_shop);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_list_shop;
    }

}
