/*
 * Shows the second-level categories of a chosen first-level category in a popup grid under an
 * anchor view and reports which one is tapped. The constructor builds the popup, then the grid
 * inside it. showCategoriesFor pulls the children from the category handler, refills the shared
 * list and drops the popup down. A tap runs first through the inner adapter, which marks the
 * selection, then through the helper, which debounces, forwards to the caller's callback and
 * dismisses the popup. Subclasses supply only the popup width.
 */
package com.dravivia.pos.presentation.view.fragment.retail.right;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.FastClickUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.CommodityCategoryModel;
import com.dravivia.pos.main.utils.ViewAnimUtil;
import com.dravivia.pos.presentation.view.adapter.decoration.GridLayoutSpaceItemDecoration;
import com.dravivia.pos.presentation.view.business.common.CategoryHandler;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:「收银机」商品模式 商品列表 二级分类
 */

public abstract class CommoditySecondCategoryViewHelper {

    //上下文
    private Context context;
    /**
     * Set in initPopup and read by initRecyclerView, which is why the constructor calls initPopup
     * first.
     */
    private Resources resources;

    // 二级分类
    private List<CommodityCategoryModel> categories = new ArrayList<>();
    private View anchorView;
    private PopupWindow popupWindow;
    // popup
    private View popupContentView;
    private RecyclerView recyclerView;
    private CommoditySecondCategoryViewHelper.CommoditySecondCategoryAdataper adapter;
    /**
     * The caller's callback; it is separate from the adapter's own callback, which the helper
     * installs in initRecyclerView.
     */
    private CommoditySecondCategoryAdataper.OnItemClickCallback itemClickCallback;
    private CategoryHandler categoryHandler;

    private FastClickUtil clickUtil = FastClickUtil.get();

    /**
     * anchorView is where the popup drops down on each show.
     */
    public CommoditySecondCategoryViewHelper(Context context, View anchorView) {
        this.context = context;
        this.anchorView = anchorView;

        initPopup();
        initRecyclerView();
    }

    /**
     * 初始化popUpWindow
     */
    private void initPopup() {
        popupWindow = new PopupWindow(context);
        resources = context.getResources();

        //设置弹框宽高
        int width = getPopupWidth();
        int height = (int) resources.getDimension(R.dimen.dp_272);

        popupWindow.setWidth(width);
        popupWindow.setHeight(height);

        popupContentView = LayoutInflater.from(context).inflate(R.layout.dialog_commodity_second_category, null);
        popupWindow.setContentView(popupContentView);
        // The colour has zero alpha, so the background is fully transparent and only the inflated
        // layout shows.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00ffffff));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        recyclerView = (RecyclerView) popupContentView.findViewById(R.id.rcv_commodity_category);
        adapter = new CommoditySecondCategoryAdataper(context, categories);
        // The grid has seven columns; the same count is given to the spacing decoration so the
        // gaps line up.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 7);
        recyclerView.setLayoutManager(layoutManager);

        int spanCount = 7;
        int itemSpace = (int) resources.getDimension(R.dimen.dp_8);
        int edgeOffset = (int) resources.getDimension(R.dimen.dp_16);
        GridLayoutSpaceItemDecoration decoration = new GridLayoutSpaceItemDecoration(spanCount, itemSpace, edgeOffset);
        recyclerView.addItemDecoration(decoration);

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        adapter.setItemClickCallback(new CommoditySecondCategoryAdataper.OnItemClickCallback() {
            @Override
            public void onItemClick(CommodityCategoryModel category, int position) {
                // Taps within 300 ms of the last one are ignored here, though by then the adapter
                // has already marked the tapped item as selected.
                if (clickUtil.isFastClick(300L)) {
                    return;
                }

                if (itemClickCallback != null) {
                    itemClickCallback.onItemClick(category, position);
                }
                // The popup closes after each accepted tap, whether or not a caller callback is
                // set.
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 设置分类信息
     */
    public void setCategories(List<CommodityCategoryModel> newCategories) {
        // The contents are replaced in place because the adapter was built over this list object;
        // newCategories must not be null, or addAll throws.
        categories.clear();
        categories.addAll(newCategories);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置条目点击事件
     */
    public void setOnItemClickCallback(CommoditySecondCategoryAdataper.OnItemClickCallback callback) {
        this.itemClickCallback = callback;
    }

    /**
     * 在清单区域展示一级分类的二级分类信息
     *
     * @param categoryId 一级分类id
     */
    public void showCategoriesFor(long categoryId) {
        // If there is no handler, or the category has no children, nothing changes and no popup is
        // shown.
        if (categoryHandler == null) {
            return;
        }

        List<CommodityCategoryModel> newCategories = categoryHandler.getChildCategories(categoryId);
        if (CollectionUtil.isEmpty(newCategories)) {
            return;
        }

        categories.clear();
        categories.addAll(newCategories);
        adapter.notifyDataSetChanged();

        if (popupWindow != null) {
            // The width is re-read on every show, so the subclass can size the popup for the
            // current layout.
            popupWindow.setWidth(getPopupWidth());
            popupWindow.showAsDropDown(anchorView, 0, 0);
            ViewAnimUtil.slideDownIn(popupContentView);
        }
    }

    /**
     * Called from the constructor through initPopup and again before each show, so on the first
     * call an override runs before the subclass's own fields are initialised.
     */
    protected abstract int getPopupWidth();

    /**
     * 设置分类数据来源
     */
    public void setCategoryHandler(CategoryHandler categoryHandler) {
        this.categoryHandler = categoryHandler;
    }

    /**
     * 选中二级分类
     */
    public static void selectCategory(List<CommodityCategoryModel> categories, CommodityCategoryModel selectCategory) {
        // Selection is by identity, so only the exact instance passed becomes selected; passing an
        // equal copy that is not in the list clears every item.
        if (categories == null || selectCategory == null) {
            return;
        }

        for (CommodityCategoryModel category : categories) {
            category.setSelect(category == selectCategory);
        }
    }

    /**
     * 清空选中的二级分类
     */
    public static void clearSelection(List<CommodityCategoryModel> categories) {
        // An empty or null list is left as it is.
        if (CollectionUtil.isEmpty(categories)) {
            return;
        }

        for (CommodityCategoryModel category : categories) {
            category.setSelect(false);
        }
    }

    public static class CommoditySecondCategoryAdataper extends CommonAdapter<CommodityCategoryModel> {

        private CommoditySecondCategoryAdataper.OnItemClickCallback itemClickCallback;

        public CommoditySecondCategoryAdataper(Context context, List<CommodityCategoryModel> datas) {
            super(context, R.layout.adapter_item_commodity_second_category, datas);
        }

        @Override
        protected void convert(ViewHolder viewHolder, CommodityCategoryModel category, int position) {
            bindItem(viewHolder, category, position);
        }

        protected void bindItem(ViewHolder viewHolder, final CommodityCategoryModel category, final int position) {
            // A null item binds nothing.
            if (category == null) {
                return;
            }

            viewHolder.setText(R.id.tv_commodity_category, category.getCategoryName());
            // 是否选中
            viewHolder.getView(R.id.tv_commodity_category).setSelected(category.isSelect());
            viewHolder.getView(R.id.tv_commodity_category).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mDatas is the list the adapter was built with, so the selection is applied
                    // to the shared category list before the grid is redrawn.
                    selectCategory(mDatas, category);
                    notifyDataSetChanged();
                    if (itemClickCallback != null) {
                        // position is the value captured when this item was bound.
                        itemClickCallback.onItemClick(category, position);
                    }
                }
            });
        }

        public interface OnItemClickCallback {
            void onItemClick(CommodityCategoryModel selectCategory, int position);
        }

        public void setItemClickCallback(CommoditySecondCategoryAdataper.OnItemClickCallback itemClickCallback) {
            this.itemClickCallback = itemClickCallback;
        }
    }
}
