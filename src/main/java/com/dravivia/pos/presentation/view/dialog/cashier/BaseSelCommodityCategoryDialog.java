/*
 * A multi-select list of commodity categories shown in a flat RecyclerView, where each first-level
 * category is followed by its second-level ones. loadData takes the categories from the cache,
 * resets every status to 0 and builds the rows list the adapter shows. Each click goes through
 * onCategoryClick and then redraws the whole list. Confirm closes the dialog and hands the
 * callback every row with status 1.
 */
package com.dravivia.pos.presentation.view.dialog.cashier;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.CommodityCategoryModel;
import com.dravivia.pos.presentation.view.business.common.CommodityCategoryCache;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品分类选择弹窗（多选）：每个一级分类后跟它的二级分类，数据取自 CommodityCategoryCache 的副本。
 * 分类 status：1 已选，2 一级分类下有已选的二级分类，0 未选
 */
public abstract class BaseSelCommodityCategoryDialog extends BaseDialog {

    /**
     * Parents in the order the cache returns them; their statuses are the ones the rows show.
     */
    protected List<CommodityCategoryModel> parentCategories = new ArrayList<>();
    /**
     * Child lists keyed by parent id. A parent without children has no entry.
     */
    protected Map<Long, List<CommodityCategoryModel>> childCategories = new HashMap<>();
    /**
     * Points at the same map object as childCategories, so both names see the same contents.
     */
    protected Map<Long, List<CommodityCategoryModel>> childCategoryMap = childCategories;
    protected CommonAdapter<CommodityCategoryModel> adapter;

    /**
     * This is the exact list given to the adapter. It is cleared and refilled in place, never
     * replaced, so the adapter keeps seeing it.
     */
    private final List<CommodityCategoryModel> rows = new ArrayList<>();

    public BaseSelCommodityCategoryDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_cashier_commodity_category_select;
    }

    @Override
    protected void initViews() {
        // initViews runs before initData in BaseDialog.onCreate, so the adapter exists when
        // loadData calls notifyDataSetChanged.
        initContentViews();
    }

    @Override
    protected void initData() {
        loadData();
    }

    protected void initContentViews() {
        bindCloseView(R.id.rl_dialog_close);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rcv_category_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Second-level names are indented by dp_24; first-level names are not.
        final int indent = (int) resources.getDimension(R.dimen.dp_24);
        adapter = new CommonAdapter<CommodityCategoryModel>(context, R.layout.adapter_cashier_item_category_select, rows) {
            @Override
            protected void convert(ViewHolder holder, final CommodityCategoryModel model, int position) {
                holder.setText(R.id.tv_category_name, model.getCategoryName());
                holder.getView(R.id.tv_category_name).setPadding(model.getLevel() == 2 ? indent : 0, 0, 0, 0);
                ImageView selectView = holder.getView(R.id.iv_select);
                // Status 1 and status 2 both show the selected icon. Status 2 is told apart only
                // by the half transparency below.
                selectView.setImageResource(model.getStatus() == 0 ? R.drawable.icon_batch_un_select : R.drawable.icon_batch_select);
                // 部分选中时半透明显示
                selectView.setAlpha(model.getStatus() == 2 ? 0.5f : 1f);
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCategoryClick(model);
                        // The whole list is redrawn because one click can change other rows too,
                        // such as a parent's children or a child's parent.
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs; getSelectedCategories still
                // reads the rows afterwards.
                dismiss();
                if (callback != null) {
                    callback.onResult(getSelectedCategories());
                }
            }
        });
    }

    protected void loadData() {
        parentCategories.clear();
        childCategories.clear();
        rows.clear();
        // Every load resets status to 0 before display, so no earlier selection carries into the
        // list.
        parentCategories.addAll(CommodityCategoryCache.getInstance().getFirstLevelCopy());
        for (CommodityCategoryModel parent : parentCategories) {
            parent.setStatus(0);
            rows.add(parent);
            List<CommodityCategoryModel> children = CommodityCategoryCache.getInstance().getSecondLevelCopy(parent.getId());
            // Parents with no children get no map entry and no child rows.
            if (CollectionUtil.isEmpty(children)) {
                continue;
            }
            for (CommodityCategoryModel child : children) {
                child.setStatus(0);
            }
            childCategories.put(parent.getId(), children);
            rows.addAll(children);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 选中一级分类时清除其二级分类；选中二级分类时一级分类标记为部分选中
     */
    protected void onCategoryClick(CommodityCategoryModel model) {
        // Status toggles from 1 to 0 and from anything else to 1, so a partly selected parent
        // (status 2) becomes fully selected.
        model.setStatus(model.getStatus() == 1 ? 0 : 1);
        // Any level other than 2 is treated as a parent, and selecting or deselecting it clears
        // all its children. For example, a parent at status 2 with one chosen child becomes 1 when
        // clicked, and the child becomes 0.
        if (model.getLevel() != 2) {
            List<CommodityCategoryModel> children = childCategories.get(model.getId());
            if (!CollectionUtil.isEmpty(children)) {
                for (CommodityCategoryModel child : children) {
                    child.setStatus(0);
                }
            }
            return;
        }
        // For a child, the parent's status is rebuilt from all its siblings: 2 if any is selected,
        // else 0. A selected parent therefore drops to 2 as soon as one of its children is picked.
        for (CommodityCategoryModel parent : parentCategories) {
            if (parent.getId() != model.getParentId()) {
                continue;
            }
            boolean childSelected = false;
            // This parent has a map entry because the clicked child came from its list.
            for (CommodityCategoryModel child : childCategories.get(parent.getId())) {
                childSelected |= child.getStatus() == 1;
            }
            parent.setStatus(childSelected ? 2 : 0);
        }
    }

    /**
     * Returns status-1 rows in list order. Partly selected parents (status 2) are left out, so a
     * parent and one of its children never both appear.
     */
    public List<CommodityCategoryModel> getSelectedCategories() {
        List<CommodityCategoryModel> selected = new ArrayList<>();
        for (CommodityCategoryModel model : rows) {
            if (model.getStatus() == 1) {
                selected.add(model);
            }
        }
        return selected;
    }
}
