/*
 * Drives the label print selection panel. It offers three single-choice options (all commodities,
 * by category, by commodity) through a SingleSelectViewGroup whose index is the mode read by
 * LabelPrintController. Tapping the category or commodity option opens a picker dialog. When a
 * picker returns a non-empty selection, the matching option becomes selected and its count label
 * is updated. The selections themselves live in the dialogs and are read back from them on demand.
 * bindViews must run first, and it also starts an async query that fills in the shop commodity
 * count.
 */
package com.dravivia.pos.presentation.view.fragment.setting.pricelabel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.CommodityCategoryModel;
import com.dravivia.pos.presentation.view.business.common.ShopCommodityCountQuery;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.setting.pricelabel.PriceLabelCategoryDialog;
import com.dravivia.pos.presentation.view.dialog.setting.pricelabel.PriceLabelSelCommodityDialog;
import com.dravivia.pos.presentation.view.fragment.setting.printer.SingleSelectViewGroup;

import java.util.List;

/**
 * @description 商品选择控制类
 */

public class PriceLabelSelectView {

    private Context context;

    private View rootView;

    /**
     * Index 0, 1 and 2 are set by the group order in bindViews and are returned as the select
     * mode.
     */
    private SingleSelectViewGroup selectGroup;


    /**
     * Rebuilt on every category tap. The previous selection is restored into it from
     * selectedCategories.
     */
    private PriceLabelCategoryDialog categoryDialog;

    /**
     * Built once and reused, so the commodity picker keeps its own selection between openings.
     */
    private PriceLabelSelCommodityDialog commodityDialog;

    /* 商品分类选择 */
    private TextView categoryCountText;
    /* 商品选择 */
    private TextView commodityCountText;
    /* 店铺商品数量 */
    private TextView shopCountText;

    /**
     * Holds the categories read at the last category result, and is fed back into the next new
     * category dialog.
     */
    private List<CommodityCategoryModel> selectedCategories;

    public PriceLabelSelectView(Context context, View view) {
        this.context = context;
        this.rootView = view;
    }

    /**
     * 设置模式选择及数据显示界面
     */
    public void bindViews() {

        // Every other method that reads selectGroup depends on this call having run first.
        selectGroup = new SingleSelectViewGroup();

        this.shopCountText = (TextView) rootView.findViewById(R.id.tv_shop_commodity_count);

        /* 分类选择标记数据 */
        this.categoryCountText = (TextView) rootView.findViewById(R.id.tv_has_select_category);

        /* 商品选择标记数据 */
        this.commodityCountText = (TextView) rootView.findViewById(R.id.tv_has_select_commoity);

        final ViewGroup checkAll = (ViewGroup) rootView.findViewById(R.id.bt_select_commodity_all_check_box);
        final ViewGroup checkByCategory = (ViewGroup) rootView.findViewById(R.id.ll_select_commodity_category_check_box);
        final ViewGroup checkByCommodity = (ViewGroup) rootView.findViewById(R.id.ll_select_commodity_check_box);

        // The order of these groups fixes the mode numbers: all is 0, category is 1, commodity is
        // 2.
        selectGroup.setGroups(checkAll, checkByCategory, checkByCommodity);
        selectGroup.setOnClickCallback(new SingleSelectViewGroup.OnClickCallback() {
            @Override
            public void onClick(ViewGroup view) {

                switch (view.getId()) {
                    case R.id.ll_select_commodity_category_check_box: //选择商品分类
                        // A new dialog instance each time, so getSelectedCategories reflects only
                        // the latest dialog.
                        categoryDialog = new PriceLabelCategoryDialog(context);
                        categoryDialog.setOnResultCallback(new BaseDialog.OnResultCallback2() {
                            @Override
                            public void onResult(Object data) {
                                handleCategoryResult(data);
                            }
                        });

                        // On the first tap this is still null, because nothing has been counted
                        // yet.
                        categoryDialog.setSelectedCategories(selectedCategories);
                        categoryDialog.show();
                        break;
                    case R.id.ll_select_commodity_check_box: //选择商品
                        if (commodityDialog == null) {
                            commodityDialog = new PriceLabelSelCommodityDialog(context);
                            commodityDialog.setOnResultCallback(new BaseDialog.OnResultCallback2() {
                                @Override
                                public void onResult(Object data) {
                                    handleCommodityResult(data);
                                }
                            });
                        }
                        commodityDialog.show();
                        break;
                }
            }

            /* 处理商品分类返回结果 */
            private void handleCategoryResult(Object data) {
                final int count = countSelectedCategories();
                // Here the option is moved to category mode only when at least one category came
                // back. A result of zero leaves the current mode as it is, while the count label
                // still shows 0.
                if (count > 0) {
                    selectGroup.setSelectedIndex(1);
                }

                updateCategoryCount(count);
            }

            /* 处理商品选择返回结果 */
            private void handleCommodityResult(Object data) {
                final int count = countSelectedCommodities();
                // Same rule as for categories, using index 2.
                if (count > 0) {
                    selectGroup.setSelectedIndex(2);
                }

                updateCommodityCount(count);
            }
        });

        //默认选项打开
        selectGroup.setSelectable(true);
        // Print-all is the starting mode, so printing without opening any picker prints
        // everything.
        selectGroup.setSelectedIndex(0);


        // Shows 0 as a placeholder until the async commodity count query returns.
        this.shopCountText.setText(context.getResources().getString(R.string.setting_label_common_text_25, String.valueOf(0)));
        updateCategoryCount(0);
        updateCommodityCount(0);

        this.loadShopCommodityCount();
    }

    /**
     * 更新显示 已选商品分类数量
     */
    private void updateCategoryCount(int count) {
        if (this.categoryCountText != null) {
            this.categoryCountText.setText(context.getString(R.string.cashier_text_setting_select_print_commodity_category_count_text, String.valueOf(count)));
        }
    }

    /**
     * 更新显示 已选商品数量
     */
    private void updateCommodityCount(int count) {
        if (this.commodityCountText != null) {
            Logger.d("选择打印商品 ### 已选择的商品信息 ### 已选择的商品数量 = " + count);
            this.commodityCountText.setText(context.getString(R.string.cashier_text_setting_select_print_commodity_count_text_01, String.valueOf(count)));
        }
    }

    /**
     * 获取当前选择模式 ### 打印商品选择模式 ###
     */
    public int getSelectMode() {
        // Throws if bindViews has not been called, because selectGroup is only created there.
        return selectGroup.getSelectedIndex();
    }

    /**
     * 获取已选择的商品分类
     */
    public List<CommodityCategoryModel> getSelectedCategories() {
        // Null until the category picker has been opened at least once.
        if (categoryDialog == null) {
            return null;
        }
        return categoryDialog.getSelectedCategories();
    }

    /**
     * 获取已选择的商品
     */
    public List<CashierCommodityModel> getSelectedCommodities() {
        if (commodityDialog == null) {
            return null;
        }

        return commodityDialog.getSelectedCommodities();
    }

    /**
     * 获取已选择的分类信息
     */
    private int countSelectedCategories() {
        // Also refreshes the cached selection that the next category dialog is given.
        selectedCategories = getSelectedCategories();

        if (CollectionUtil.isEmpty(selectedCategories)) {
            return 0;
        }

        return selectedCategories.size();
    }

    /**
     * 获取已选择的商品信息
     */
    private int countSelectedCommodities() {
        final List<CashierCommodityModel> selectedCommodities = getSelectedCommodities();

        if (CollectionUtil.isEmpty(selectedCommodities)) {
            return 0;
        }

        return selectedCommodities.size();
    }

    public void loadShopCommodityCount() {
        new ShopCommodityCountQuery() {

            @Override
            public void onCountSuccess(int count) {
                Logger.d("打印机配置, 查询店铺商品列表成功...");

                /* 店铺商品数量 */
                if (PriceLabelSelectView.this.shopCountText != null) {
                    PriceLabelSelectView.this.shopCountText.setText(PriceLabelSelectView.this.context.getResources()
                            .getString(R.string.setting_label_common_text_25, String.valueOf(count)));
                }
            }

            @Override
            public void onCountFail(int errNo, String errMsg) {
                // A failed query is only logged, and the count text keeps showing 0.
                Logger.d("打印机配置, 查询店铺商品列表失败...");
            }
        }.queryCommodityCount();
    }

}
