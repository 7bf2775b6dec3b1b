/*
 * Holds one line item of a held order as a LitePal model, so each private field becomes a column,
 * and rows are written and read through the methods inherited from DataSupport. Every accessor is
 * a plain copy with no validation and no derived values. A caller fills the fields through the
 * setters and then saves, and reading back yields the stored values. Unset numbers read as 0,
 * booleans as false and strings as null, so a 0 in the long id fields can't be told apart from a
 * value never set.
 */
package com.dravivia.pos.data.disk.db.entity;

import org.litepal.crud.DataSupport;

/**
 * Des：挂单详情Bean
 */
public class HangOrderDetailEntity extends DataSupport {

    /**
     * Stored as a String, so matching rows to an order compares text: "0012" and "12" are
     * different keys.
     */
    private String orderId;
    private long totalCommodityId;//总价商品ID
    /**
     * Kept as a String while totalCommodityId above is a long, so the two ids are not
     * interchangeable without conversion.
     */
    private String commodityId;//商品ID
    private String commodityName;//商品名称
    /**
     * commoditySalesPrice, originalPrice and memberPrice are separate doubles, and nothing here
     * derives one from another, so a caller changing one price must update the others itself.
     */
    private double commoditySalesPrice;//销售单价
    private double commodityBuyingPrice;//进货单价
    /**
     * A double rather than an int, so fractional quantities such as 1.5 are kept as given.
     */
    private double commodityNumber;//商品数量
    private int commodityType;//商品类型
    private String commoditySpecifications;//商品规格
    private String commodityUnit;//商品单位
    private String barCode;//商品条码
    private String commodityImageUrl;
    /**
     * The field name starts with "is", but its accessors are isNoCode and setNoCode; renaming the
     * field changes the column LitePal maps it to.
     */
    private boolean isNoCode;
    private String lableId;//标签id
    private String lableName;//标签Name
    private double originalPrice;//原价
    private double memberPrice;//会员价
    /**
     * discountType, like commodityType and style, is a bare int whose meaning is set by callers;
     * any int is accepted.
     */
    private int discountType;//折扣类型
    /**
     * Same pattern as isNoCode: the setter takes priceEdit and writes this field directly, and the
     * value stays false until set.
     */
    private boolean isPriceEdit;//是否改变价格
    private double commission;//提成
    private int style;//格式
    /**
     * The only boxed id here, so it can be null, unlike the primitive longs, and no salesman is
     * stored as null rather than 0. Unboxing getSalesmanId() into a long while it is null throws
     * NullPointerException.
     */
    private Long salesmanId;//营业员ID
    private String salesman;//营业员
    private String note;//备注
    private String tastes;//口味
    /**
     * parentId and childId are primitives, so a row with neither set reads 0 for both.
     */
    private long parentId;//套餐主Id
    private long childId;//套餐副Id
    /**
     * activityName and activityId are set separately, and nothing keeps the name in step with the
     * id.
     */
    private String activityName;//活动名称
    private long activityId;//活动id
    /**
     * foldUpFold is an int and fold is a double; nothing in this class ties one to the other or
     * limits their range.
     */
    private int foldUpFold;
    private double fold;
    private int commodityExtraType;//商品种类
    /**
     * A plain int with no range check; any value set is stored as is.
     */
    private int updateType;
    /**
     * sunId and addMaterialId are Strings, so unlike the long ids they read null, not 0, when
     * unset.
     */
    private String sunId;
    private String addMaterialId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public long getTotalCommodityId() {
        return totalCommodityId;
    }

    public void setTotalCommodityId(long totalCommodityId) {
        this.totalCommodityId = totalCommodityId;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public double getCommoditySalesPrice() {
        return commoditySalesPrice;
    }

    public void setCommoditySalesPrice(double commoditySalesPrice) {
        this.commoditySalesPrice = commoditySalesPrice;
    }

    public double getCommodityBuyingPrice() {
        return commodityBuyingPrice;
    }

    public void setCommodityBuyingPrice(double commodityBuyingPrice) {
        this.commodityBuyingPrice = commodityBuyingPrice;
    }

    public double getCommodityNumber() {
        return commodityNumber;
    }

    public void setCommodityNumber(double commodityNumber) {
        this.commodityNumber = commodityNumber;
    }

    public int getCommodityType() {
        return commodityType;
    }

    public void setCommodityType(int commodityType) {
        this.commodityType = commodityType;
    }

    public String getCommoditySpecifications() {
        return commoditySpecifications;
    }

    public void setCommoditySpecifications(String commoditySpecifications) {
        this.commoditySpecifications = commoditySpecifications;
    }

    public String getCommodityUnit() {
        return commodityUnit;
    }

    public void setCommodityUnit(String commodityUnit) {
        this.commodityUnit = commodityUnit;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public String getCommodityImageUrl() {
        return commodityImageUrl;
    }

    public void setCommodityImageUrl(String commodityImageUrl) {
        this.commodityImageUrl = commodityImageUrl;
    }

    public boolean isNoCode() {
        return isNoCode;
    }

    public void setNoCode(boolean noCode) {
        isNoCode = noCode;
    }

    public String getLableId() {
        return lableId;
    }

    public void setLableId(String lableId) {
        this.lableId = lableId;
    }

    public String getLableName() {
        return lableName;
    }

    public void setLableName(String lableName) {
        this.lableName = lableName;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public double getMemberPrice() {
        return memberPrice;
    }

    public void setMemberPrice(double memberPrice) {
        this.memberPrice = memberPrice;
    }

    public int getDiscountType() {
        return discountType;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public boolean isPriceEdit() {
        return isPriceEdit;
    }

    public void setPriceEdit(boolean priceEdit) {
        isPriceEdit = priceEdit;
    }

    public double getCommission() {
        return commission;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public Long getSalesmanId() {
        return salesmanId;
    }

    /**
     * Accepts null, which clears the id. getSalesman() is independent and is not cleared with it.
     */
    public void setSalesmanId(Long salesmanId) {
        this.salesmanId = salesmanId;
    }

    public String getSalesman() {
        return salesman;
    }

    public void setSalesman(String salesman) {
        this.salesman = salesman;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getTastes() {
        return tastes;
    }

    public void setTastes(String tastes) {
        this.tastes = tastes;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public long getChildId() {
        return childId;
    }

    public void setChildId(long childId) {
        this.childId = childId;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public int getFoldUpFold() {
        return foldUpFold;
    }

    public void setFoldUpFold(int foldUpFold) {
        this.foldUpFold = foldUpFold;
    }

    public double getFold() {
        return fold;
    }

    public void setFold(double fold) {
        this.fold = fold;
    }

    public int getCommodityExtraType() {
        return commodityExtraType;
    }

    public void setCommodityExtraType(int commodityExtraType) {
        this.commodityExtraType = commodityExtraType;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public String getSunId() {
        return sunId;
    }

    public void setSunId(String sunId) {
        this.sunId = sunId;
    }

    public String getAddMaterialId() {
        return addMaterialId;
    }

    public void setAddMaterialId(String addMaterialId) {
        this.addMaterialId = addMaterialId;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order. String fields are wrapped in single quotes, so a
        // null one prints as 'null', and salesmanId prints null when unset. Nothing is shortened,
        // unlike the feature text in the face-feature entity.
        return "HangOrderDetailEntity{" +
                "orderId='" + orderId + '\'' +
                ", totalCommodityId=" + totalCommodityId +
                ", commodityId='" + commodityId + '\'' +
                ", commodityName='" + commodityName + '\'' +
                ", commoditySalesPrice=" + commoditySalesPrice +
                ", commodityBuyingPrice=" + commodityBuyingPrice +
                ", commodityNumber=" + commodityNumber +
                ", commodityType=" + commodityType +
                ", commoditySpecifications='" + commoditySpecifications + '\'' +
                ", commodityUnit='" + commodityUnit + '\'' +
                ", barCode='" + barCode + '\'' +
                ", commodityImageUrl='" + commodityImageUrl + '\'' +
                ", isNoCode=" + isNoCode +
                ", lableId='" + lableId + '\'' +
                ", lableName='" + lableName + '\'' +
                ", originalPrice=" + originalPrice +
                ", memberPrice=" + memberPrice +
                ", discountType=" + discountType +
                ", isPriceEdit=" + isPriceEdit +
                ", commission=" + commission +
                ", style=" + style +
                ", salesmanId=" + salesmanId +
                ", salesman='" + salesman + '\'' +
                ", note='" + note + '\'' +
                ", tastes='" + tastes + '\'' +
                ", parentId=" + parentId +
                ", childId=" + childId +
                ", activityName='" + activityName + '\'' +
                ", activityId=" + activityId +
                ", foldUpFold=" + foldUpFold +
                ", fold=" + fold +
                ", commodityExtraType=" + commodityExtraType +
                ", updateType=" + updateType +
                ", sunId='" + sunId + '\'' +
                ", addMaterialId='" + addMaterialId + '\'' +
                '}';
    }
}
