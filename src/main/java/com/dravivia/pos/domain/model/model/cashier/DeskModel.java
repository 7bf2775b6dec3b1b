/*
 * Represents a dining table: its status, diner count, links to other tables, area and the goods
 * ordered for it, plus static helpers that work on lists of tables. getSelected and setupSelected
 * treat the select flag as a single choice across a list: setupSelected marks at most one table,
 * and getSelected returns the first one marked. The clone methods give each copy its own fields
 * and containers, while the goods inside stay shared. compareTo orders tables by id.
 */
package com.dravivia.pos.domain.model.model.cashier;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 餐桌
 */
public class DeskModel implements Serializable, Comparable<DeskModel> {
    private long id;
    private int status;
    private String deskName;
    private int dinersNum;
    private boolean relationDeskFlag;
    private int handleType;
    private int isRelation;
    /**
     * Boxed Long, so an unset value stays null rather than 0.
     */
    private Long relationDesk;
    private String areaName;
    private int capacity;
    /**
     * makeOrderGoods and makeOrderGoodsMap have no default and may be null; clone copies each
     * container only when it exists.
     */
    private List<CashierCommodityModel> makeOrderGoods;
    /**
     * getSelected reads this flag and setupSelected writes it; each object holds its own flag, so
     * only setupSelected keeps a list down to one selected table.
     */
    private boolean select;
    private long areaId;
    private Map<String,List<CashierCommodityModel>> makeOrderGoodsMap;
    private String relationName;
    private String changeTableInfo;
    private CashierCommodityModel modifyAfterGood;
    private CashierCommodityModel modifyBeforeGood;
    private String spellIds;
    private long useTime;
    private TableExtraModel extraModel;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDeskName() {
        return deskName;
    }

    public void setDeskName(String deskName) {
        this.deskName = deskName;
    }

    public int getDinersNum() {
        return dinersNum;
    }

    public void setDinersNum(int dinersNum) {
        this.dinersNum = dinersNum;
    }

    public boolean isRelationDeskFlag() {
        return relationDeskFlag;
    }

    public void setRelationDeskFlag(boolean relationDeskFlag) {
        this.relationDeskFlag = relationDeskFlag;
    }

    public int getHandleType() {
        return handleType;
    }

    public void setHandleType(int handleType) {
        this.handleType = handleType;
    }

    public int getIsRelation() {
        return isRelation;
    }

    public void setIsRelation(int isRelation) {
        this.isRelation = isRelation;
    }

    public Long getRelationDesk() {
        return relationDesk;
    }

    public void setRelationDesk(Long relationDesk) {
        this.relationDesk = relationDesk;
    }

    public String getAreaName() {
        return areaName;
    }

    public int getCapacity() {
        return capacity;
    }

    public List<CashierCommodityModel> getMakeOrderGoods() {
        return makeOrderGoods;
    }

    public void setMakeOrderGoods(List<CashierCommodityModel> makeOrderGoods) {
        this.makeOrderGoods = makeOrderGoods;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public long getAreaId() {
        return areaId;
    }

    public Map<String,List<CashierCommodityModel>> getMakeOrderGoodsMap() {
        return makeOrderGoodsMap;
    }

    public void setMakeOrderGoodsMap(Map<String,List<CashierCommodityModel>> makeOrderGoodsMap) {
        this.makeOrderGoodsMap = makeOrderGoodsMap;
    }

    public String getRelationName() {
        return relationName;
    }

    public String getChangeTableInfo() {
        return changeTableInfo;
    }

    public void setChangeTableInfo(String changeTableInfo) {
        this.changeTableInfo = changeTableInfo;
    }

    public CashierCommodityModel getModifyAfterGood() {
        return modifyAfterGood;
    }

    public void setModifyAfterGood(CashierCommodityModel modifyAfterGood) {
        this.modifyAfterGood = modifyAfterGood;
    }

    public CashierCommodityModel getModifyBeforeGood() {
        return modifyBeforeGood;
    }

    public void setModifyBeforeGood(CashierCommodityModel modifyBeforeGood) {
        this.modifyBeforeGood = modifyBeforeGood;
    }

    public String getSpellIds() {
        return spellIds;
    }

    public long getUseTime() {
        return useTime;
    }

    public TableExtraModel getExtraModel() {
        return extraModel;
    }

    public void setExtraModel(TableExtraModel extraModel) {
        this.extraModel = extraModel;
    }

    /**
     * 多桌时当前选中的餐桌
     */
    public static DeskModel getSelected(List<DeskModel> desks) {
        // A null list yields null, the same result as a list with no selected table.
        if (desks == null) return null;
        for (DeskModel desk : desks) {
            // Returns the first selected table in list order, so if two are flagged the later one
            // is ignored.
            if (desk.isSelect()) return desk;
        }
        return null;
    }

    /**
     * 选中指定 id 的餐桌，其余取消选中
     */
    public static void setupSelected(Long id, List<DeskModel> desks) {
        // A null list is ignored without error.
        if (desks == null) return;
        for (DeskModel desk : desks) {
            // The null check runs first, so the Long is never unboxed while null. For example, id
            // 5 with tables 3, 5 and 7 selects only 5, while id 9 or null clears every flag.
            desk.setSelect(id != null && desk.getId() == id);
        }
    }

    /**
     * Builds a new table field by field; a null source gives null.
     */
    public static DeskModel clone(DeskModel source) {
        if (source == null) return null;
        DeskModel target = new DeskModel();
        target.id = source.id;
        target.status = source.status;
        target.deskName = source.deskName;
        target.dinersNum = source.dinersNum;
        target.relationDeskFlag = source.relationDeskFlag;
        target.handleType = source.handleType;
        target.isRelation = source.isRelation;
        target.relationDesk = source.relationDesk;
        target.areaName = source.areaName;
        target.areaId = source.areaId;
        target.capacity = source.capacity;
        target.select = source.select;
        target.relationName = source.relationName;
        target.changeTableInfo = source.changeTableInfo;
        target.spellIds = source.spellIds;
        target.useTime = source.useTime;
        // extraModel and the two modified goods are shared references, so changing them through
        // the copy also changes them in the source.
        target.extraModel = source.extraModel;
        target.modifyAfterGood = source.modifyAfterGood;
        target.modifyBeforeGood = source.modifyBeforeGood;
        if (source.makeOrderGoods != null) {
            // A new list holding the same goods: adding or removing goods in the copy leaves the
            // source list intact, but editing a good affects both tables.
            target.makeOrderGoods = new ArrayList<>(source.makeOrderGoods);
        }
        if (source.makeOrderGoodsMap != null) {
            // The map is copied the same way: its keys point to the same goods lists, so changing
            // one of those lists shows in both tables.
            target.makeOrderGoodsMap = new HashMap<>(source.makeOrderGoodsMap);
        }
        return target;
    }

    public static List<DeskModel> clone(List<DeskModel> list) {
        // The result is never null; a null input gives an empty list.
        List<DeskModel> result = new ArrayList<>();
        if (list == null) return result;
        for (DeskModel desk : list) {
            // Each element goes through the single-table clone, so a null element becomes a null
            // entry at the same position.
            result.add(clone(desk));
        }
        return result;
    }

    @Override
    public String toString() {
        return "DeskModel{" +
                "id=" + id +
                ", deskName='" + deskName + '\'' +
                ", status=" + status +
                ", dinersNum=" + dinersNum +
                ", areaName='" + areaName + '\'' +
                ", isRelation=" + isRelation +
                ", relationDesk=" + relationDesk +
                ", handleType=" + handleType +
                ", select=" + select +
                '}';
    }

    @Override
    public int compareTo(DeskModel o) {
        // Orders by ascending id; Long.compare returns -1, 0 or 1 without subtracting, so ids 3
        // and 7 give -1.
        return Long.compare(id, o.id);
    }
}
