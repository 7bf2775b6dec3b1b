/*
 * Splits the flat list of cashier categories into top-level categories and their children, and
 * keeps the selected category at both levels. setCategories only stores the input.
 * filterCategories must run afterwards to rebuild the split, clear both selections and fire the
 * filter callback synchronously.
 */
package com.dravivia.pos.presentation.view.business.common;

import com.dravivia.pos.domain.model.model.cashier.CommodityCategoryModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 收银台商品分类：把服务端返回的分类分成一级分类和各一级分类下的二级分类，并记录当前选中的分类
 */
public class CategoryHandler {

    /**
     * The list handed to the category adapter; it is refilled in place, never replaced.
     */
    private final List<CommodityCategoryModel> categories = new ArrayList<>();
    private final Map<Long, List<CommodityCategoryModel>> childCategoryMap = new LinkedHashMap<>();
    /**
     * Raw input from setCategories, kept so filterCategories can rebuild the split at any time.
     */
    private final List<CommodityCategoryModel> allCategories = new ArrayList<>();

    private CommodityCategoryModel selectedCategory;
    private CommodityCategoryModel selectedSecondCategory;
    private OnFilterCallback onFilterCallback;

    public void setCategories(List<CommodityCategoryModel> list) {
        allCategories.clear();
        if (list != null) {
            allCategories.addAll(list);
        }
    }

    /**
     * 拆分一级、二级分类，完成后回调 onFilterFinish
     */
    public void filterCategories() {
        categories.clear();
        childCategoryMap.clear();
        selectedCategory = null;
        selectedSecondCategory = null;
        for (CommodityCategoryModel model : allCategories) {
            if (model == null) {
                continue;
            }
            // A parent id of 0 marks a top-level category; any other id groups the model under
            // that parent. For example, A(id 1, parent 0), B(parent 1) and C(parent 1) give
            // categories [A] and a map entry 1 -> [B, C]. Children keep input order, and children
            // whose parent is not in the list are still stored under its id.
            if (model.getParentId() == 0) {
                categories.add(model);
            } else {
                List<CommodityCategoryModel> children = childCategoryMap.get(model.getParentId());
                if (children == null) {
                    children = new ArrayList<>();
                    childCategoryMap.put(model.getParentId(), children);
                }
                children.add(model);
            }
        }
        if (onFilterCallback != null) {
            onFilterCallback.onFilterFinish();
        }
    }

    /**
     * 一级分类
     */
    public List<CommodityCategoryModel> getCategories() {
        return categories;
    }

    /**
     * 一级分类下的二级分类，没有时为空列表
     */
    public List<CommodityCategoryModel> getSubCategories(long parentId) {
        List<CommodityCategoryModel> children = childCategoryMap.get(parentId);
        // A parent with no children gets a fresh empty list, so adding to it never changes the
        // map. A parent with children gets the live list held here.
        return children == null ? new ArrayList<CommodityCategoryModel>() : children;
    }

    public List<CommodityCategoryModel> getChildCategories(long parentId) {
        return getSubCategories(parentId);
    }

    public CommodityCategoryModel getSelectedCategory() {
        return selectedCategory;
    }

    public void setSelectedCategory(CommodityCategoryModel selectedCategory) {
        this.selectedCategory = selectedCategory;
    }

    public CommodityCategoryModel getSelectedSecondCategory() {
        return selectedSecondCategory;
    }

    public void setSelectedSecondCategory(CommodityCategoryModel selectedSecondCategory) {
        this.selectedSecondCategory = selectedSecondCategory;
    }

    public void setOnFilterCallback(OnFilterCallback onFilterCallback) {
        this.onFilterCallback = onFilterCallback;
    }

    public interface OnFilterCallback {
        void onFilterFinish();
    }
}
