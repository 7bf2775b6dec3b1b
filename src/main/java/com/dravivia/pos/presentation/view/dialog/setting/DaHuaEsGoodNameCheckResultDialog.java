/*
 * Dialog that lists ChineseItem entries, each showing its PLU code, name and getChinese text, and
 * asks the user to cancel or confirm. setData can be called before or after the dialog is built:
 * it refills the items list and refreshes the adapter only if one exists. Cancel reports 1 and
 * confirm reports 0 through the inherited callback, each after dismissing.
 */
package com.dravivia.pos.presentation.view.dialog.setting;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dravivia.pos.R;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.config.DaHuaCommandBuilder.ChineseItem;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DaHuaEsGoodNameCheckResultDialog extends BaseDialog implements View.OnClickListener {

    private RecyclerView recyclerView;
    private ListAdapter adapter;
    private List<ChineseItem> items = new ArrayList<>();

    public DaHuaEsGoodNameCheckResultDialog(Context context) {
        super(context);

        // Outside touches don't close the dialog, so the user has to use the cancel or confirm
        // button or the close view.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_dahua_es_good_name_check;
    }

    private void initRecycler() {
        bindDismissView(R.id.rl_dialog_close);

        recyclerView = (RecyclerView) findViewById(R.id.rcv_list);

        adapter = new ListAdapter(context, items);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getOwnerContext());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);
    }

    /**
     * Refills the field's list in place rather than replacing the field, so the list object passed
     * to ListAdapter in initRecycler is the one holding the data. When called before init, adapter
     * is still null and only the list is filled.
     */
    public void setData(List<ChineseItem> items) {
        this.items.clear();
        this.items.addAll(items);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void init() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);

        initRecycler();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                // Dismiss runs before the callback, and the callback is skipped when none is set.
                if (callback != null) {
                    callback.onResult(1);
                }
                break;
            case R.id.tv_sure:
                dismiss();
                if (callback != null) {
                    callback.onResult(0);
                }
                break;

        }
    }

    public class ListAdapter extends CommonAdapter<ChineseItem> {

        public ListAdapter(Context context, List<ChineseItem> datas) {
            super(context, R.layout.adapter_item_dahua_es_good_name_check, datas);
        }

        protected void bindItem(ViewHolder holder, ChineseItem item, int position) {
            ChineseItem cfg = (ChineseItem) item;
            if (cfg == null) {
                return;
            }

            holder.setText(R.id.tv_plu_code, cfg.getPlu());
            holder.setText(R.id.tv_name, cfg.getName());
            holder.setText(R.id.tv_exception_word, cfg.getChinese());
        }

        @Override
        protected void convert(ViewHolder holder, ChineseItem item, int position) {
            bindItem(holder, item, position);
        }
    }
}
