/*
 * Turns the category list into single selection. A click clears every status before toggling the
 * clicked row, so at most one category is ever marked. The confirm button is rewired to
 * onConfirmSelection, which by default only closes the dialog, so subclasses deliver the choice
 * themselves, for example through getSelectedCategory.
 */
package com.dravivia.pos.presentation.view.dialog.cashier;

import android.content.Context;
import android.view.View;

import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.CommodityCategoryModel;

import java.util.List;

/**
 * 商品分类选择弹窗（单选）：确定时交给 onConfirmSelection 处理
 */
public abstract class BaseSingleSelCommodityCategoryDialog extends BaseSelCommodityCategoryDialog {

    public BaseSingleSelCommodityCategoryDialog(Context context) {
        super(context);
    }

    @Override
    protected void initContentViews() {
        // The parent's confirm listener is set first, then replaced in setupViews, so the
        // multi-select callback never runs.
        super.initContentViews();
        setupViews();
    }

    protected void setupViews() {
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmSelection();
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        // onCategoriesLoaded runs after the rows are filled, so a subclass can preselect with
        // setSelectedCategoryId and then call refreshList.
        onCategoriesLoaded();
    }

    protected void onCategoriesLoaded() {
    }

    protected void onConfirmSelection() {
        dismiss();
    }

    @Override
    protected void onCategoryClick(CommodityCategoryModel model) {
        // The old status is read before clearing, so clicking the selected row leaves nothing
        // selected.
        boolean selected = model.getStatus() == 1;
        setSelectedCategoryId(null);
        model.setStatus(selected ? 0 : 1);
    }

    /**
     * Marks only the category with this id, at either level; null or an unknown id clears every
     * row. The list is not redrawn here.
     */
    public void setSelectedCategoryId(Long categoryId) {
        for (CommodityCategoryModel parent : parentCategories) {
            parent.setStatus(categoryId != null && categoryId == parent.getId() ? 1 : 0);
            List<CommodityCategoryModel> children = childCategories.get(parent.getId());
            if (CollectionUtil.isEmpty(children)) {
                continue;
            }
            for (CommodityCategoryModel child : children) {
                child.setStatus(categoryId != null && categoryId == child.getId() ? 1 : 0);
            }
        }
    }

    public CommodityCategoryModel getSelectedCategory() {
        List<CommodityCategoryModel> selected = getSelectedCategories();
        // The first status-1 row, or null when there is none.
        return CollectionUtil.isEmpty(selected) ? null : selected.get(0);
    }

    protected void refreshList() {
        adapter.notifyDataSetChanged();
    }
}
