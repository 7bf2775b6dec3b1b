/*
 * Reuses the commodity search dialog to collect goods for price-label printing without closing
 * after each pick. Each picked commodity becomes a print entry only once, matched by id, and a
 * badge shows how many entries are held. Tapping the selected-list area opens
 * PriceLabelPrintDialog on the same list. When that dialog reports action 1 with data, the list is
 * replaced by that data and the badge is refreshed.
 */
package com.dravivia.pos.presentation.view.dialog.setting;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.commodity.archives.CommodityArchivesModel;
import com.dravivia.pos.domain.model.model.setting.PriceLabelPrintGood;
import com.dravivia.pos.presentation.view.dialog.commodity.archives.CommoditySearchDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类用于价签打印设置的搜索弹窗
 *
 */
public class PriceLabelSearchDialog extends CommoditySearchDialog {

    /**
     * Shared by the search callback, the badge and PriceLabelPrintDialog. It is cleared and
     * refilled in place when that dialog returns a new list.
     */
    private List<PriceLabelPrintGood> selectedGoods = new ArrayList<>();

    private TextView selectedCountView;

    public PriceLabelSearchDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        super.initView();

        // Set after super.initView so it overrides whatever value the parent's setup leaves.
        dismissOnSelect = false;
        initPresenter();

        setResultCallback(new OnResultCallback2() {
            @Override
            public void onResult(Object t) {
                Logger.d("价签打印商品选择 result = " + t);
                if (t != null && t instanceof CommodityArchivesModel) {
                    CommodityArchivesModel selected = (CommodityArchivesModel) t;
                    // A commodity picked a second time keeps its existing entry instead of adding
                    // a duplicate.
                    PriceLabelPrintGood target = findSelectedGood(selected);
                    if (target == null) {
                        target = new PriceLabelPrintGood(selected);
                        selectedGoods.add(target);
                    } else {
                        target.setPrintCount(target.getPrintCount());
                    }
                    initSearchInput();
                }
            }
        });
    }

    private void initPresenter() {
        selectedCountView = (TextView) findViewById(R.id.tv_selected_dot_view);


        findViewById(R.id.rl_selected_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PriceLabelPrintDialog dialog = new PriceLabelPrintDialog(context);
                dialog.show();

                dialog.setGoods(selectedGoods);
                dialog.setActionCallback(new OnResultCallback3() {
                    @Override
                    public void onResult(int action, Object data) {
                        if (data == null) {
                            return;
                        }
                        // Only action 1 with non-null data changes the list; other actions and
                        // null data leave the selection as it was.
                        if (action == 1) {
                            selectedGoods.clear();
                            selectedGoods.addAll((List<PriceLabelPrintGood>) data);
                            initSearchInput();
                        }
                    }
                });
            }
        });

    }

    private void initSearchInput() {
        // With no entries the badge is hidden; with three entries it shows "3".
        selectedCountView.setVisibility(selectedGoods.size() == 0 ? View.GONE : View.VISIBLE);
        selectedCountView.setText(String.valueOf(selectedGoods.size()));
    }

    /**
     * Does a linear scan comparing the getId of each entry's commodity with the given one. Returns
     * null for null input or when nothing matches.
     */
    private PriceLabelPrintGood findSelectedGood(CommodityArchivesModel good) {
        if (good == null) {
            return null;
        }
        for (PriceLabelPrintGood selected : selectedGoods) {
            if (selected.getCommodityArchivesModel().getId() == good.getId()) {
                return selected;
            }
        }
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_price_label_commodity_search;
    }
}
