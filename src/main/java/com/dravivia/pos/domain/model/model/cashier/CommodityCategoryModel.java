/*
 * Represents one node of a commodity category tree, with its level, parent id, order, shop and
 * child list, plus UI state for selection, node status and folding. Static helpers copy nodes and
 * lists and set or clear the selection flag across a flat list. Cloning copies only the
 * descriptive fields and always clears the selection, so clones start unselected and without
 * children, status or fold state; callers that need those must set them again. The selection
 * helpers change the passed models in place and look only at the given list, never at the child
 * lists.
 */
package com.dravivia.pos.domain.model.model.cashier;

import com.dravivia.common.android.common.utils.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 商品类别模型
 */
public class CommodityCategoryModel {
    private int level; // 商品类别的层级
    private long id; // 商品类别ID
    private long shopId; // 商品类别对应的门店ID
    private String categoryName; // 商品类别名称
    private long parentId; // 商品类别的父类ID
    private int queue; // 商品类别排序
    private boolean isSelect; // 是否被选中
    private boolean isHaveSubclass; // 是否有子类
    private int status; // 当前节点状态
    //条目是否折叠
    private int foldStatus;
    /**
     * Children of this category; it is not set by clone, so a cloned node holds null here.
     */
    private List<CommodityCategoryModel> list; // 子类别

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public int getQueue() {
        return queue;
    }

    public void setQueue(int queue) {
        this.queue = queue;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isHaveSubclass() {
        return isHaveSubclass;
    }

    public void setHaveSubclass(boolean haveSubclass) {
        isHaveSubclass = haveSubclass;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getFoldStatus() {
        return foldStatus;
    }

    public void setFoldStatus(int foldStatus) {
        this.foldStatus = foldStatus;
    }

    public List<CommodityCategoryModel> getList() {
        return list;
    }

    public void setList(List<CommodityCategoryModel> list) {
        this.list = list;
    }

    /**
     * Leaves out status, foldStatus and the child list, so the log output does not show the
     * subtree.
     */
    @Override
    public String toString() {
        return "CommodityCategoryModel{" +
                "level=" + level +
                ", id=" + id +
                ", shopId=" + shopId +
                ", categoryName='" + categoryName + '\'' +
                ", parentId=" + parentId +
                ", queue=" + queue +
                ", isSelect=" + isSelect +
                ", isHaveSubclass=" + isHaveSubclass +
                '}';
    }

    /**
     * 克隆对象
     */
    public static CommodityCategoryModel clone(CommodityCategoryModel obj) {
        // Copies id, name, level, parent id, order, shop id and the subclass flag; status,
        // foldStatus and list keep their defaults of 0, 0 and null.
        CommodityCategoryModel objModel = new CommodityCategoryModel();
        objModel.setId(obj.getId());
        objModel.setCategoryName(obj.getCategoryName());
        objModel.setLevel(obj.getLevel());
        objModel.setParentId(obj.getParentId());
        objModel.setQueue(obj.getQueue());
        // A copy always starts unselected, whatever the source's flag.
        objModel.setSelect(false); // 是否被选中，不能克隆
        objModel.setShopId(obj.getShopId());
        objModel.setHaveSubclass(obj.isHaveSubclass());

        return objModel;
    }

    /**
     * 克隆对象列表
     */
    public static List<CommodityCategoryModel> clone(List<CommodityCategoryModel> list) {
        // Returns a new list even for empty input, so callers never get null back and the source
        // list is not shared.
        List<CommodityCategoryModel> result = new ArrayList<>();
        if (CollectionUtil.isEmpty(list)) {
            return result;
        }
        for (CommodityCategoryModel model : list) {
            // Each element is copied with the single-object clone, so the copies carry no
            // children.
            result.add(clone(model));
        }

        return result;
    }

    /**
     * 设置选中状态
     */
    public static void setSelect(long selectId, List<CommodityCategoryModel> list) {
        // An empty input leaves nothing to mark.
        if (CollectionUtil.isEmpty(list)) {
            return;
        }
        // An id of 0 returns early and leaves every current selection as it was; use cleanSelect
        // to clear them.
        if (selectId == 0) {
            return;
        }
        for (CommodityCategoryModel model : list) {
            // Marks every model whose id equals selectId and unmarks the rest, so with ids 1, 2, 3
            // and selectId 2 only the second ends up selected, and duplicate ids would all be
            // selected.
            model.setSelect(model.getId() == selectId);
        }
    }

    /**
     * 清除所有选中
     */
    public static void cleanSelect(List<CommodityCategoryModel> list) {
        // Only the given list is cleared; nodes in child lists keep their flags.
        if (CollectionUtil.isEmpty(list)) {
            return;
        }
        for (CommodityCategoryModel model : list) {
            model.setSelect(false);
        }
    }
}
