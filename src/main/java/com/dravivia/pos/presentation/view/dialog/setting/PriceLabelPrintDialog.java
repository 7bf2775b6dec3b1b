/*
 * Lists goods queued for price label printing. The user can toggle each item, select or clear all,
 * change each item's print count, delete the selected items, clear the list or send the selected
 * items to print. The goods list is the state shared by the adapter, the click handlers and the
 * result callback. Every change to selection, counts or membership goes through notifyChange,
 * which passes the whole list to dataResultCallback with SELECTION_CHANGED. Printing posts a
 * SettlePriceLabelMainEvent on the default EventBus and leaves the dialog open.
 */
package com.dravivia.pos.presentation.view.dialog.setting;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.setting.PriceLabelPrintGood;
import com.dravivia.pos.main.events.SettlePriceLabelMainEvent;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc: 价签打印 选择商品弹窗
 */
public class PriceLabelPrintDialog extends BaseDialog implements View.OnClickListener {

    /**
     * The only code notifyResult forwards; it is used for count, selection and membership changes
     * alike.
     */
    public static final int SELECTION_CHANGED = 1;//选择发生改变

    private RecyclerView recyclerView;
    private PrintGoodsListAdapter adapter;
    private List<PriceLabelPrintGood> goods = new ArrayList<>();
    private View selectAllView;
    private OnResultCallback3 dataResultCallback;

    public PriceLabelPrintDialog(Context context) {
        super(context);
    }

    public void setActionCallback(OnResultCallback3 dataResultCallback) {
        this.dataResultCallback = dataResultCallback;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_price_label_print;
    }

    @Override
    protected void initViews() {
        setCloseButton(R.id.rl_dialog_close);
        setupViews();
    }

    private void setupViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rcv_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getDialogContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new PrintGoodsListAdapter(context, 0, goods);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Ignores a tap that arrives while the list is empty.
                if (goods.size() == 0) {
                    return;
                }
                PriceLabelPrintGood printGood = goods.get(position);
                // Toggles only this item and redraws its row; the select-all view is not updated
                // here.
                printGood.setSelect(!printGood.isSelect());
                adapter.notifyItemChanged(position);
                notifyChange(SELECTION_CHANGED);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        selectAllView = findViewById(R.id.ll_select_all);
        selectAllView.setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tv_print).setOnClickListener(this);
        findViewById(R.id.tv_delete).setOnClickListener(this);
        findViewById(R.id.tv_clean).setOnClickListener(this);
    }

    /**
     * A null or empty argument returns early and keeps the current goods. Otherwise every incoming
     * item is marked selected, the list is refilled in place (the same object the adapter was
     * given) and select-all is shown as on. The adapter is built in setupViews, so this must be
     * called after initViews has run.
     */
    public void setGoods(List<PriceLabelPrintGood> printGoods) {
        if (CollectionUtil.isEmpty(printGoods)) {
            return;
        }
        for (PriceLabelPrintGood printGood : printGoods) {
            printGood.setSelect(true);
        }
        this.goods.clear();
        this.goods.addAll(printGoods);
        adapter.notifyDataSetChanged();
        if (selectAllView != null) {
            selectAllView.setSelected(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                dismiss();
                break;
            case R.id.ll_select_all:
                toggleSelectAll();
                break;
            case R.id.tv_print:
                printSelected();
                break;
            case R.id.tv_delete:
                deleteSelected();
                // After a delete or clear, select-all is shown as off whether or not anything was
                // removed.
                selectAllView.setSelected(false);
                break;
            case R.id.tv_clean:
                clearGoods();
                selectAllView.setSelected(false);
                break;
        }
    }

    private void toggleSelectAll() {
        // The flipped state of the view becomes the value for every item: if select-all was on,
        // all items end up unselected.
        selectAllView.setSelected(!(selectAllView.isSelected()));
        for (PriceLabelPrintGood printGood : goods) {
            printGood.setSelect(selectAllView.isSelected());
        }
        adapter.notifyDataSetChanged();
        notifyChange(SELECTION_CHANGED);
    }


    private void deleteSelected() {
        List<PriceLabelPrintGood> selectedGoods = getSelectedGoods();
        // With nothing selected, a toast is shown and the list is left untouched.
        if (selectedGoods.size() == 0) {
            ToastCommom.ToastShow(resources.getString(R.string.cashier_setting_text_print_commodity_not_select_delete));
            return;
        }
        for (PriceLabelPrintGood good : selectedGoods) {
            // List.remove(Object) drops the first element equal to each selected item.
            goods.remove(good);
        }
        adapter.notifyDataSetChanged();
        notifyChange(SELECTION_CHANGED);
    }

    private void clearGoods() {
        goods.clear();
        adapter.notifyDataSetChanged();
        notifyChange(SELECTION_CHANGED);
    }

    /**
     * Builds a new list of selected items in display order; it returns an empty list, not null,
     * when none are selected.
     */
    private List<PriceLabelPrintGood> getSelectedGoods() {
        List<PriceLabelPrintGood> selectedGoods = new ArrayList<>();
        for (PriceLabelPrintGood printGood : goods) {
            if (printGood.isSelect()) {
                selectedGoods.add(printGood);
            }
        }
        return selectedGoods;
    }

    private void printSelected() {
        // Uses two separate messages: one for an empty list and one for a list with no selected
        // items.
        if (goods.size() == 0) {
            ToastCommom.ToastShow(resources.getString(R.string.cashier_setting_text_print_commodity_null));
            return;
        }
        List<PriceLabelPrintGood> selectedGoods = getSelectedGoods();
        if (selectedGoods == null || selectedGoods.size() == 0) {
            ToastCommom.ToastShow(resources.getString(R.string.cashier_setting_text_print_commodity_not_select));
            return;
        }
        //发送打印事件
        EventBus.getDefault().post(new SettlePriceLabelMainEvent(5, selectedGoods));
    }

    /**
     * Only SELECTION_CHANGED reaches the callback, and it receives the full goods list, including
     * unselected items, rather than obj.
     */
    private void notifyResult(int what, Object obj) {
        if (what == SELECTION_CHANGED && dataResultCallback != null) {
            dataResultCallback.onResult(SELECTION_CHANGED, goods);
        }
    }

    private void notifyChange(int what) {
        notifyResult(what, null);
    }

    public class PrintGoodsListAdapter extends CommonAdapter<PriceLabelPrintGood> {

        public PrintGoodsListAdapter(Context context, int layoutId, List<PriceLabelPrintGood> datas) {
            super(context, R.layout.adapter_print_goods_list, datas);
        }

        @Override
        protected void convert(ViewHolder viewHolder, PriceLabelPrintGood PriceLabelPrintGood, int i) {
            bindGoods(viewHolder, PriceLabelPrintGood, i);
        }

        /**
         * Binds one row; the count buttons change the bound item and redraw the row at the
         * position given when it was bound.
         */
        protected void bindGoods(ViewHolder holder, final PriceLabelPrintGood good, final int position) {
            if (good == null) {
                return;
            }
            ImageView seleteView = holder.getView(R.id.iv_choice);
            seleteView.setSelected(good.isSelect());
            //商品名称
            holder.setText(R.id.tv_good_name, good.getCommodityArchivesModel().getName());
            //商品打印数
            holder.setText(R.id.tv_count, String.valueOf(good.getPrintCount()));
            holder.getView(R.id.iv_reduce).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count cannot go below 1 through this button: at 2 a tap sets 1, and at 1
                    // a tap does nothing and sends no notification.
                    if (good.getPrintCount() > 1) {
                        good.setPrintCount(good.getPrintCount() - 1);
                        adapter.notifyItemChanged(position);
                        notifyChange(SELECTION_CHANGED);
                    }
                }
            });
            holder.getView(R.id.iv_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No upper limit is applied; each tap adds one and reports the change.
                    good.setPrintCount(good.getPrintCount() + 1);
                    adapter.notifyItemChanged(position);
                    notifyChange(SELECTION_CHANGED);
                }
            });
        }
    }
}
