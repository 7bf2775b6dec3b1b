/*
 * Runs the ticket-type list on a printer settings page. It builds the selectable ticket types for
 * a cashier or kitchen printer, lets the user pick them in a multiple-selection dialog, and shows
 * the picked ones with their counts in a RecyclerView. Subclasses choose the printer kind through
 * getPrinterType. init must run first, because it fills the type lists and creates the adapter.
 * applyPrintCount then loads saved counts, and refresh re-filters the list. The adapter is built
 * on selectedTypes itself, so every method edits that list in place and then calls
 * notifyDataSetChanged.
 */
package com.dravivia.pos.presentation.view.fragment.setting.printer;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.setting.TicketPrintCountModel;
import com.dravivia.pos.domain.model.model.setting.TicketPrintTypeModel;
import com.dravivia.pos.presentation.view.adapter.setting.TicketPrintTypeAdapter;
import com.dravivia.pos.presentation.view.dialog.cashier.CommonMultipleSelectionDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class TicketPrintTypePresenter {

    /**
     * Holds every cashier and kitchen type. The same model objects are handed to the dialog and
     * copied into the selected lists, so a count or select flag set through one list shows in all
     * of them.
     */
    private List<TicketPrintTypeModel> cashierTypes = new ArrayList<>();
    private List<TicketPrintTypeModel> kitchenTypes = new ArrayList<>();

    private List<TicketPrintTypeModel> selectedCashierTypes = new ArrayList<>();
    private List<TicketPrintTypeModel> selectedKitchenTypes = new ArrayList<>();
    /**
     * The list shown by the adapter. It is cleared and refilled but never reassigned, because the
     * adapter holds this instance.
     */
    private List<TicketPrintTypeModel> selectedTypes = new ArrayList<>();

    private Context context;
    private TicketPrintTypeAdapter adapter;
    private View rootView;

    public TicketPrintTypePresenter(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
    }

    public void init() {
        setupViews();
    }

    /**
     * 0 picks the cashier types and any other value picks the kitchen types, in setupViews,
     * applyPrintCount and refresh alike.
     */
    protected abstract int getPrinterType();

    private void setupViews() {
        cashierTypes.clear();
        String[] cashierType = context.getResources().getStringArray(R.array.ticket_cashier_printer_type);
        // Cashier ids are the array positions 0, 1, 2 and so on, matching the ids that
        // TicketPrintCountMapper maps.
        for (int i = 0; i < cashierType.length; i++) {
            cashierTypes.add(new TicketPrintTypeModel(i, cashierType[i]));
        }

        kitchenTypes.clear();
        String[] kitchenType = context.getResources().getStringArray(R.array.ticket_kitchen_printer_type);
        for (int i = 0; i < kitchenType.length; i++) {
            // The first kitchen entry gets id 0, and entry i from 1 up gets i + 4. So a six-entry
            // array gives ids 0, 5, 6, 7, 8 and 9, which line up with the kitchen-side ids in
            // TicketPrintCountMapper.
            if (i > 0) {
                kitchenTypes.add(new TicketPrintTypeModel(i + 4, kitchenType[i]));
            } else {
                kitchenTypes.add(new TicketPrintTypeModel(0, kitchenType[i]));
            }
        }

        rootView.findViewById(R.id.tv_ticket_printer_item_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPrinterType() == 0) {
                    CommonMultipleSelectionDialog dlg = new CommonMultipleSelectionDialog(context) {
                        @Override
                        protected void onViewsReady() {
                            setData(cashierTypes);
                        }

                        @Override
                        protected String getTitle() {
                            return mContext.getString(R.string.setting_printer_select_ticket_type_tips_01);
                        }

                        @Override
                        protected void onSureClicked() {
                            // Reads the select flags on the cashierTypes objects passed to
                            // setData. A ticked type with count 0 starts at 1, and an unticked
                            // type drops to 0, so a later updateSelection keeps exactly the ticked
                            // types.
                            selectedCashierTypes.clear();
                            for (TicketPrintTypeModel cashierType : cashierTypes) {
                                if (cashierType.isSelect()) {
                                    if (cashierType.getCount() == 0) {
                                        cashierType.setCount(1);
                                    }
                                    selectedCashierTypes.add(cashierType);
                                } else {
                                    cashierType.setCount(0);
                                }
                            }

                            selectedTypes.clear();
                            selectedTypes.addAll(selectedCashierTypes);

                            if (adapter != null) adapter.notifyDataSetChanged();
                        }
                    };

                    dlg.show();
                } else {
                    CommonMultipleSelectionDialog dlg = new CommonMultipleSelectionDialog(context) {
                        @Override
                        protected void onViewsReady() {
                            setData(kitchenTypes);
                        }

                        @Override
                        protected String getTitle() {
                            return mContext.getString(R.string.setting_printer_select_ticket_type_tips_01);
                        }

                        @Override
                        protected void onSureClicked() {
                            selectedKitchenTypes.clear();
                            for (TicketPrintTypeModel cashierType : kitchenTypes) {
                                if (cashierType.isSelect()) {
                                    if (cashierType.getCount() == 0) {
                                        cashierType.setCount(1);
                                    }
                                    selectedKitchenTypes.add(cashierType);
                                } else {
                                    cashierType.setCount(0);
                                }
                            }

                            selectedTypes.clear();
                            selectedTypes.addAll(selectedKitchenTypes);

                            if (adapter != null) adapter.notifyDataSetChanged();
                        }
                    };

                    dlg.show();
                }
            }
        });

        RecyclerView recyclerView = rootView.findViewById(R.id.rcv_printer_item_list);

        // The adapter is created after the click listener is set, which is why the dialog
        // callbacks check it for null.
        adapter = new TicketPrintTypeAdapter(context, selectedTypes);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    public List<TicketPrintTypeModel> getSelectedTypes() {
        return selectedTypes;
    }

    /**
     * A null model leaves the list untouched. Otherwise it starts from every type of the current
     * printer kind, copies the saved counts in, and keeps only types whose count is above 0.
     * Example: a cashier model with offline count 2 and every other count 0 leaves one row, id 0,
     * selected with count 2. Called before init, it finds empty type lists and shows nothing.
     */
    public void applyPrintCount (TicketPrintCountModel model) {
        if (model == null) return;

        selectedTypes.clear();

        if (getPrinterType() == 0) {
            selectedCashierTypes.clear();
            selectedCashierTypes.addAll(cashierTypes);
            selectedTypes.addAll(selectedCashierTypes);
        } else {
            selectedKitchenTypes.clear();
            selectedKitchenTypes.addAll(kitchenTypes);
            selectedTypes.addAll(selectedKitchenTypes);
        }

        TicketPrintCountMapper.applyCountsToList(selectedTypes, model);

        // Only selectedTypes is filtered here. selectedCashierTypes or selectedKitchenTypes still
        // hold every type until refresh filters them.
        updateSelection(selectedTypes);

        if (adapter != null) adapter.notifyDataSetChanged();
    }

    // Marks items with a positive count as selected and drops the rest from the list
    private void updateSelection(List<TicketPrintTypeModel> targets) {
        // Removal goes through the iterator because removing from the list inside a for-each loop
        // would throw ConcurrentModificationException.
        Iterator<TicketPrintTypeModel> it = targets.iterator();
        while (it.hasNext()) {
            TicketPrintTypeModel target = it.next();
            if (target.getCount() > 0) {
                target.setSelect(true);
            } else {
                target.setSelect(false);
                it.remove();
            }
        }
    }

    /**
     * Drops zero-count types from the per-kind selected list in place, then rebuilds selectedTypes
     * from that list.
     */
    public void refresh() {
        selectedTypes.clear();

        if (getPrinterType() == 0) {
            updateSelection(selectedCashierTypes);
            selectedTypes.addAll(selectedCashierTypes);
        } else {
            updateSelection(selectedKitchenTypes);
            selectedTypes.addAll(selectedKitchenTypes);
        }

        if (adapter != null) adapter.notifyDataSetChanged();
    }
}
