/*
 * Lets the cashier pick the bank for a card payment from a three-column grid and hands the choice
 * back over EventBus. The parent screen passes its bank list through newInstance, and the adapter
 * shows each bank's name with its selected state. A tap clears every flag and then selects the
 * tapped bank, so clicking leaves one bank selected. Pressing submit looks up the selected bank
 * and posts CardPayEvent id 3 with its name, or with null when no bank is selected.
 */
package com.dravivia.pos.presentation.view.fragment.settle.card;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.CardPayBankModel;
import com.dravivia.pos.main.events.CardPayEvent;
import com.dravivia.pos.presentation.view.adapter.decoration.GridLayoutSpaceItemDecoration;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:刷卡支付选择银行Screen
 */
public class SettleCardPayBanksFragment extends BaseMainFragment<CardPayEvent> {

    private static final String TAG = "SettleCardPayBanksFragment";

    /**
     * Filled by setBanks with the same model objects as the caller's list, so selection flags set
     * here are also seen through the caller's list and are still set if this screen is reopened
     * with that list.
     */
    private List<CardPayBankModel> banks = new ArrayList<>();

    public static SettleCardPayBanksFragment newInstance(List<CardPayBankModel> banks) {
        SettleCardPayBanksFragment fragment = new SettleCardPayBanksFragment();
        fragment.setBanks(banks);
        return fragment;
    }

    /**
     * Replaces the contents rather than the list itself, so an adapter already built on this list
     * keeps pointing at it; a null or empty argument leaves the list empty.
     */
    public void setBanks(List<CardPayBankModel> banks) {
        this.banks.clear();
        if (!CollectionUtil.isEmpty(banks)) {
            this.banks.addAll(banks);
        }
    }

    @Override
    protected void initViews() {
        setupViews();
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    private void setupViews() {
        findRootChildView(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardPayBankModel m = getSelectedBank();
                // SettleCardPayFragment treats id 3 as the signal to settle; a null name leaves
                // its earlier bank name in place.
                EventBus.getDefault().post(new CardPayEvent(3, m == null ? null : m.getName()));
            }
        });
        RecyclerView recyclerView = (RecyclerView) findRootChildView(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.addItemDecoration(new GridLayoutSpaceItemDecoration(3, (int) resources.getDimension(R.dimen.dp_5), (int) resources.getDimension(R.dimen.dp_20)));
        recyclerView.setHasFixedSize(true);
        BankAdataper adapter = new BankAdataper(context, banks);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Unsets every bank's flag; the return value is null in every case, and the only caller
     * ignores it.
     */
    private CardPayBankModel clearSelection() {
        if (CollectionUtil.isEmpty(banks)) {
            return null;
        }
        for (CardPayBankModel m : banks) {
            m.setSelect(false);
        }
        return null;
    }

    /**
     * Scans in list order and returns the first bank flagged as selected, or null for an empty
     * list or when nothing is selected.
     */
    private CardPayBankModel getSelectedBank() {
        if (CollectionUtil.isEmpty(banks)) {
            return null;
        }
        for (CardPayBankModel m : banks) {
            if (m.isSelect()) {
                return m;
            }
        }
        return null;
    }

    public class BankAdataper extends CommonAdapter<CardPayBankModel> {

        public BankAdataper(Context context, List<CardPayBankModel> datas) {
            super(context, R.layout.adapter_item_bank_select,datas);
        }

        @Override
        protected void convert(ViewHolder holder, CardPayBankModel model, int position) {
            bindItem(holder,model,position);
        }

        protected void bindItem(ViewHolder holder, final CardPayBankModel model, int position) {
            // Null entries get neither text nor a click handler.
            if (model == null) {
                return;
            }

            holder.setText(R.id.tv_bank, model.getName());
            holder.getView(R.id.tv_bank).setSelected(model.isSelect());
            holder.getView(R.id.tv_bank).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearSelection();
                    // clearSelection has just unset this model as well, so the toggle always ends
                    // selected: tapping an already selected bank keeps it selected instead of
                    // deselecting it.
                    model.setSelect(!model.isSelect());
                    // Rebinds every cell so the previously selected bank's view drops its selected
                    // state.
                    notifyDataSetChanged();
                }
            });
        }

    }

    @Override
    public void onEventMainThread(CardPayEvent event) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cashier_settle_card_pay_banks;
    }
}
