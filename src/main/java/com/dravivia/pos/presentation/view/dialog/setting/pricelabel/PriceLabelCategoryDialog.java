/*
 * Category picker for price labels that, after the base class sets up its data, pre-marks the
 * categories passed in through setSelectedCategories. Matched categories get status 1, and a
 * matched level-two category also gives its parent status 2. The adapter is then refreshed.
 * Marking happens only once, in initData, so the selection must be set before that runs.
 */
package com.dravivia.pos.presentation.view.dialog.setting.pricelabel;

import android.content.Context;

import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.pos.domain.model.model.cashier.CommodityCategoryModel;
import com.dravivia.pos.presentation.view.dialog.cashier.BaseSelCommodityCategoryDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PriceLabelCategoryDialog extends BaseSelCommodityCategoryDialog {
    /**
     * Categories to pre-mark; they are matched by id against the loaded tree, not by object
     * identity.
     */
    private List<CommodityCategoryModel> selectedCategories;

    public PriceLabelCategoryDialog(Context context) {
        super(context);
    }

    public void setSelectedCategories(List<CommodityCategoryModel> selectedCategories) {
        this.selectedCategories = selectedCategories;
    }

    @Override
    protected void initData() {
        super.initData();
        // Marking comes after the base initData, so it works on the category lists as they stand
        // after the base setup.
        markSelectedCategories();
    }

    /**
     * 标记已选的分类
     */
    private void markSelectedCategories() {
        if (CollectionUtil.isEmpty(parentCategories)) return;
        if (CollectionUtil.isEmpty(selectedCategories)) return;

        // Both levels go into one id map, so each selected id, whether parent or child, is found
        // with one lookup; a selected id missing from the loaded tree is skipped.
        Map<Long, CommodityCategoryModel> categoryHashMap = new HashMap<>();
        for (CommodityCategoryModel cc1 : parentCategories) {
            categoryHashMap.put(cc1.getId(), cc1);
            List<CommodityCategoryModel> l2 = childCategoryMap.get(cc1.getId());
            if (CollectionUtil.isEmpty(l2)) continue;

            for (CommodityCategoryModel cc2 : l2) {
                categoryHashMap.put(cc2.getId(), cc2);
            }
        }
        for (CommodityCategoryModel cc : selectedCategories) {
            long catId = cc.getId();
            if (categoryHashMap.containsKey(catId)) {
                CommodityCategoryModel temp = categoryHashMap.get(catId);
                // Example: selecting child 12 under parent 3 sets 12 to 1 and 3 to 2, while
                // selecting 3 itself sets it to 1. Order matters: the later entry in
                // selectedCategories wins for the parent's status.
                temp.setStatus(1);
                if (temp.getLevel() == 2) {
                    //标记父级分类
                    CommodityCategoryModel temp2 = categoryHashMap.get(temp.getParentId());
                    if (temp2 != null) {
                        temp2.setStatus(2);
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
}
