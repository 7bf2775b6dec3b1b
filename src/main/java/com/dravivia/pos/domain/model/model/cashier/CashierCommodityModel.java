/*
 * Holds one cart line of a point-of-sale order: price, quantity, member discount, table,
 * times-card and add-on ("charging") data, plus flags that track editing and returns. Static
 * helpers build a no-code item with an entered price and copy single items or whole lists. Other
 * helpers turn items into the printer's Commodity model, where the quantity is printed as a weight
 * or a count and taste names from TasteCache are joined with the remark. Add-on links exist in two
 * forms, the chargings list of models and a list of ChargingRelationItem;
 * makeChargingRelationData, generationRelationJsonString and recoveryChargingRelationData move
 * data between the models, the relation items and JSON text. The matchRelationWithLocalId
 * overloads pair items with their add-ons by comparing addMaterialId strings, and all of them
 * reduce to one three-way result code.
 */
package com.dravivia.pos.domain.model.model.cashier;

import android.content.res.Resources;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.dto.OrderDetailDto;
import com.dravivia.pos.domain.model.model.takeout.TakeOutOrderDetailModel;
import com.dravivia.pos.main.helper.cashier.CashierCommodityListHelper;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.MoneyCalculator;
import com.dravivia.pos.presentation.view.business.common.TasteCache;
import com.dravivia.pos.presentation.view.fragment.restaurant.group.core.BaseCommodity;
import com.dravivia.printer.universal.ticket.param.Commodity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 点单时候购物车所展示的商品信息
 */
public class CashierCommodityModel extends BaseCommodity implements Serializable {
    /**
     * 商家id
     */
    public long supplierId;
    /**
     * 商品id
     */
    private String commodityId;
    /**
     * 商品名称
     */
    private String commodityName;
    /**
     * 销售价格
     */
    private double commoditySalesPrice;


    /**
     * 进货金额 商品属性
     */
    private double commodityBuyingPrice;
    /**
     * 商品数量
     */
    private double commodityNumber;
    /**
     * 商品类型
     */
    private int commodityType;
    /**
     * 商品规格
     */
    private String commoditySpecifications;
    /**
     * 条形码
     */
    private String barCode;
    /**
     * 是否是称重条码
     */
    private boolean isScanCodeCommodity;
    /**
     * 商品图片
     */
    private String commodityImageUrl;
    /**
     * 商品单位
     */
    private String commodityUnit;
    /**
     * 是不是无码商品
     */
    private boolean isNoCode;
    /**
     * 商品分类id
     */
    private String lableId;
    /**
     * 商品分类名称
     */
    private String lableName;
    /**
     * 库存数量
     */
    private double inventoryNumber;
    /**
     * 是否删除
     */
    private boolean isDeleted;
    /**
     * 商品状态 (上架:true 下架:false)
     */
    private boolean status;
    /**
     * 会员折扣
     */
    private double memberFold = 100;
    /**
     * 会员价
     */
    private double memberDiscountPrice;
    /**
     * 原始销售价
     */
    private double commodityOrignalSalesPrice;
    /**
     * 佣金
     */
    private double commission;
    /**
     * 1.标准2.服务
     */
    private int style;
    /**
     * 服务人员id
     */
    private Long salesmanId;
    /**
     * 服务人员名字
     */
    private String salesman;
    /**
     * 备注
     */
    private String reMark;
    /**
     * 口味
     */
    private List<Long> tastes;
    /**
     * 父分类id
     */
    private Long parentId;
    /**
     * 子分类id
     */
    private Long childId;
    /**
     * 菜品的序号
     */
    private int serialNumber;
    /**
     * 当前选择的分类名字 或者 标签分类
     */
    private String curCategoryName;
    /**
     * 会员价
     */
    private double memberPrice;
    /**
     * 结算的时候选中了应用会员折扣还是折扣价
     */
    private int useMemberFoldOrPriceStatus;
    /**
     * 打折详情 折扣金额
     */
    private double disscountAmount;
    /**
     * 是否是改价商品
     */
    private boolean isPriceEdit;
    /**
     * 退款
     */
    private double refundPrice;
    /**
     * 积分抵扣百分比
     */
    private double poolDeductionRate;
    /**
     * 活动名称
     */
    private String activityName;


    /**
     * 活动id
     */
    private long activityId;
    /**
     * 拆账使用
     */
    private int foldUpFold;
    /**
     * 拆账使用
     */
    private double fold;
    /**
     * 商品批次
     */
    private String batch;
    /**
     * 拆账时是否被选中
     */
    private boolean isSelect;
    /**
     * 原始购买数量
     */
    private double originalBuyNumber;
    /**
     * 所属桌台id
     */
    private Long tableId;
    /**
     * 所属桌台名字
     */
    private String tableName;
    /**
     * 订单状态标记
     */
    private int orderStatus;
    /**
     * 商品扩展类型
     */
    private int commodityExtraType = 1;
    /**
     * 商品多规格id
     */
    private String specsIds;
    /**
     * 是否是新加的商品
     */
    private boolean isNewAdd;
    /**
     * 待删除的商品
     */
    private boolean isWaitDelete;
    /**
     * 待退的商品
     */
    private boolean isWaitReturn;
    /**
     * 是否是批量选择的
     */
    private boolean isBatchChoice;
    /**
     * 商品操作类型
     */
    private int updateType = 1;
    /**
     * 商品退单原因
     */
    private String reason;
    /**
     * 改菜的时候是否有附加项
     */
    private boolean hasExtra;
    /**
     * 商品在已点清单的索引
     */
    private int indexInBill = -1;
    /**
     * 关联桌台统计信息
     */
    private String relationGroupTableStatistics;
    /**
     * 所有的关联商品
     */
    private List<CashierCommodityModel> chargings;
    /**
     * 关联商品关系数据
     */
    private List<ChargingRelationItem> chargingRelationItems;
    /**
     * 是否在修改多规格
     */
    private boolean isEditMultiSpec;
    /**
     * 从服务器同步回来的商品关联数据
     */
    private String chargingRaltionInfo;
    /**
     * 修改多规格时 原始商品的localId
     */
    private String originalCommodityLocalIdWithEditSpecs;
    /**
     * 后厨打印使用的关联商品信息
     */
    private String relationInfoForKitchen;
    /**
     * 关联商品的详情
     */
    private Commodity relationInfoCommodity;
    /**
     * 商品状态
     */
    private int modityStatus;
    /**
     * 折扣之后的价格
     */
    private double discountAfterPrice;
    /**
     * 关联桌台信息
     */
    private RelationDeskInfo relationDeskInfo;
    /**
     * 所关联的预结单id
     */
    private Long checkOutPreOrderId;

    /**
     * 判断关联商品所用的本地id
     */
    private String addMaterialId;
    /**
     * 购物车并桌使用 特征数据
     */
    private String mergeMatchFeature;
    /**
     * 并桌的次数
     */
    private int mergeCount;
    /**
     * 次卡id
     */
    private Long timesCardId;
    /**
     * 使用次卡之前的 价格
     */
    private Double useTimesCardBeforePrice;
    /**
     * 是否选择使用次卡
     */
    private Boolean choiceUseTimesCard;
    /**
     * 次卡消耗次数
     */
    private int timesCardConsumeTimes;
    /**
     * 最低限价
     */
    private Double minimumPrice;
    /**
     * 商品其他信息
     */
    private GoodsExtraBean goodsExtraBean = new GoodsExtraBean();

    /**
     * 判断商品是不是整数属性
     */
    public long attribute;
    /**
     * 品牌id
     */
    private Long brandId;
    /**
     * 品牌
     */
    private String brand;
    /**
     * Boxed Integer, so an unset status stays null rather than 0; createOneWithNoCode sets it to
     * 1, clone copies it, and toString prints it.
     */
    private Integer goodsStatus;

    /**
     * 是否进行库存盘点
     */
    private Boolean stockTakingStatus;

    /**
     * 区分是否是从扫码枪加入
     */
    private Boolean fromScanCodeAdd;
    /**
     * 总价
     */
    private Double sumPrice;

    /**
     * 标记是否是积分商品
     */
    public boolean isIntegral;

    /**
     * Prints nearly every field through its getter, plus the public attribute and isIntegral
     * fields read directly.
     */
    @Override
    public String toString() {
        // The chargings list is printed with its own toString, so each add-on model renders its
        // full field list nested inside this one, and a long add-on list makes a very long string.
        return "CashierCommodityModel(commodityId=" + this.getCommodityId() + ", commodityName=" + this.getCommodityName() + ", commodityOrignalSalesPrice=" + this.getCommodityOrignalSalesPrice() + ", commoditySalesPrice=" + this.getCommoditySalesPrice() + ", commodityBuyingPrice=" + this.getCommodityBuyingPrice() + ", commodityNumber=" + this.getCommodityNumber() + ", originalBuyNumber=" + this.getOriginalBuyNumber() + ", commodityType=" + this.getCommodityType() + ", attribute=" + this.attribute + ", commoditySpecifications=" + this.getCommoditySpecifications() + ", commodityUnit=" + this.getCommodityUnit() + ", barCode=" + this.getBarCode() + ", isScanCodeCommodity=" + this.isScanCodeCommodity() + ", commodityImageUrl=" + this.getCommodityImageUrl() + ", isNoCode=" + this.isNoCode() + ", lableId=" + this.getLableId() + ", lableName=" + this.getLableName() + ", supplierId=" + this.getSupplierId() + ", inventoryNumber=" + this.getInventoryNumber() + ", isDeleted=" + this.isDeleted() + ", status=" + this.isStatus() + ", memberFold=" + this.getMemberFold() + ", memberDiscountPrice=" + this.getMemberDiscountPrice() + ", commission=" + this.getCommission() + ", style=" + this.getStyle() + ", salesmanId=" + this.getSalesmanId() + ", salesman=" + this.getSalesman() + ", reMark=" + this.getReMark() + ", tastes=" + this.getTastes() + ", brandId=" + this.getBrandId() + ", brand=" + this.getBrand() + ", parentId=" + this.getParentId() + ", childId=" + this.getChildId() + ", serialNumber=" + this.getSerialNumber() + ", curCategoryName=" + this.getCurCategoryName() + ", memberPrice=" + this.getMemberPrice() + ", minimumPrice=" + this.getMinimumPrice() + ", useMemberFoldOrPriceStatus=" + this.getUseMemberFoldOrPriceStatus() + ", disscountAmount=" + this.getDisscountAmount() + ", isPriceEdit=" + this.isPriceEdit() + ", refundPrice=" + this.getRefundPrice() + ", poolDeductionRate=" + this.getPoolDeductionRate() + ", activityName=" + this.getActivityName() + ", activityId=" + this.getActivityId() + ", foldUpFold=" + this.getFoldUpFold() + ", fold=" + this.getFold() + ", batch=" + this.getBatch() + ", isSelect=" + this.isSelect() + ", tableId=" + this.getTableId() + ", tableName=" + this.getTableName() + ", orderStatus=" + this.getOrderStatus() + ", commodityExtraType=" + this.getCommodityExtraType() + ", specsIds=" + this.getSpecsIds() + ", isNewAdd=" + this.isNewAdd() + ", isWaitDelete=" + this.isWaitDelete() + ", isWaitReturn=" + this.isWaitReturn() + ", isBatchChoice=" + this.isBatchChoice() + ", updateType=" + this.getUpdateType() + ", reason=" + this.getReason() + ", hasExtra=" + this.isHasExtra() + ", indexInBill=" + this.getIndexInBill() + ", relationGroupTableStatistics=" + this.getRelationGroupTableStatistics() + ", chargings=" + this.getChargings() + ", chargingRelationItems=" + this.getChargingRelationItems() + ", isEditMultiSpec=" + this.isEditMultiSpec() + ", chargingRaltionInfo=" + this.getChargingRaltionInfo() + ", originalCommodityLocalIdWithEditSpecs=" + this.getOriginalCommodityLocalIdWithEditSpecs() + ", relationInfoForKitchen=" + this.getRelationInfoForKitchen() + ", relationInfoCommodity=" + this.getRelationInfoCommodity() + ", modityStatus=" + this.getModityStatus() + ", discountAfterPrice=" + this.getDiscountAfterPrice() + ", relationDeskInfo=" + this.getRelationDeskInfo() + ", checkOutPreOrderId=" + this.getCheckOutPreOrderId() + ", addMaterialId=" + this.getAddMaterialId() + ", mergeMatchFeature=" + this.getMergeMatchFeature() + ", mergeCount=" + this.getMergeCount() + ", timesCardId=" + this.getTimesCardId() + ", useTimesCardBeforePrice=" + this.getUseTimesCardBeforePrice() + ", choiceUseTimesCard=" + this.getChoiceUseTimesCard() + ", timesCardConsumeTimes=" + this.getTimesCardConsumeTimes() + ", goodsStatus=" + this.getGoodsStatus() + ", stockTakingStatus=" + this.getStockTakingStatus() + ", goodsExtraBean=" + this.getGoodsExtraBean() + ", fromScanCodeAdd=" + this.getFromScanCodeAdd() + ", sumPrice=" + this.getSumPrice() + ", isIntegral=" + this.isIntegral + ")";
    }

    /**
     * supplierId is also a public field, so it can be read or written without this accessor; clone
     * and toString go through the accessor.
     */
    public long getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(long supplierId) {
        this.supplierId = supplierId;
    }

    /**
     * Kept as a String; convert and makeChargingRelationData turn it into a long with
     * SafeUtil.toLong before handing it to printer or relation objects.
     */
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

    /**
     * Unit price used for the printed price column in convert; the no-code factory sets it equal
     * to the original sales price.
     */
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

    /**
     * Quantity may be fractional; convert prints it as a weight when commodityType is 2 and as a
     * count otherwise, after combining it with the merge count.
     */
    public double getCommodityNumber() {
        return commodityNumber;
    }

    public void setCommodityNumber(double commodityNumber) {
        this.commodityNumber = commodityNumber;
    }

    /**
     * Only the value 2 is singled out in this class, where it selects weight formatting in
     * convert; createOneWithNoCode uses 1.
     */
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

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    /**
     * createOneWithNoCode sets this to false, and clone copies the field directly rather than
     * through this getter.
     */
    public boolean isScanCodeCommodity() {
        return isScanCodeCommodity;
    }

    public void setScanCodeCommodity(boolean scanCodeCommodity) {
        isScanCodeCommodity = scanCodeCommodity;
    }

    public String getCommodityImageUrl() {
        return commodityImageUrl;
    }

    public void setCommodityImageUrl(String commodityImageUrl) {
        this.commodityImageUrl = commodityImageUrl;
    }

    public String getCommodityUnit() {
        return commodityUnit;
    }

    public void setCommodityUnit(String commodityUnit) {
        this.commodityUnit = commodityUnit;
    }

    /**
     * True only for items built by createOneWithNoCode or for copies of them, unless a caller sets
     * it.
     */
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

    public double getInventoryNumber() {
        return inventoryNumber;
    }

    public void setInventoryNumber(double inventoryNumber) {
        this.inventoryNumber = inventoryNumber;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * Starts at 100 from the field default; createOneWithNoCode sets 100.0 explicitly, and clone
     * copies whatever is stored.
     */
    public double getMemberFold() {
        return memberFold;
    }

    public void setMemberFold(double memberFold) {
        this.memberFold = memberFold;
    }

    public double getMemberDiscountPrice() {
        return memberDiscountPrice;
    }

    public void setMemberDiscountPrice(double memberDiscountPrice) {
        this.memberDiscountPrice = memberDiscountPrice;
    }

    public double getCommodityOrignalSalesPrice() {
        return commodityOrignalSalesPrice;
    }

    public void setCommodityOrignalSalesPrice(double commodityOrignalSalesPrice) {
        this.commodityOrignalSalesPrice = commodityOrignalSalesPrice;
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

    public void setSalesmanId(Long salesmanId) {
        this.salesmanId = salesmanId;
    }

    public String getSalesman() {
        return salesman;
    }

    public void setSalesman(String salesman) {
        this.salesman = salesman;
    }

    public String getReMark() {
        return reMark;
    }

    public void setReMark(String reMark) {
        this.reMark = reMark;
    }

    /**
     * Returns the stored list itself; a clone shares this same list, so editing it through one
     * copy changes the other.
     */
    public List<Long> getTastes() {
        return tastes;
    }

    /**
     * Stores the reference without copying it. convert resolves each id held here into a display
     * name through TasteCache.
     */
    public void setTastes(List<Long> tastes) {
        this.tastes = tastes;
    }

    /**
     * convert prints a null parent id as category 0.
     */
    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public Long getChildId() {
        return childId;
    }

    public void setChildId(Long childId) {
        this.childId = childId;
    }

    /**
     * convert(List) overwrites this with the item's 1-based position before printing, so a value
     * set elsewhere does not survive a list conversion.
     */
    public int getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getCurCategoryName() {
        return curCategoryName;
    }

    public void setCurCategoryName(String curCategoryName) {
        this.curCategoryName = curCategoryName;
    }

    public double getMemberPrice() {
        return memberPrice;
    }

    public void setMemberPrice(double memberPrice) {
        this.memberPrice = memberPrice;
    }

    /**
     * createOneWithNoCode sets 1; clone copies the stored value unchanged.
     */
    public int getUseMemberFoldOrPriceStatus() {
        return useMemberFoldOrPriceStatus;
    }

    public void setUseMemberFoldOrPriceStatus(int useMemberFoldOrPriceStatus) {
        this.useMemberFoldOrPriceStatus = useMemberFoldOrPriceStatus;
    }

    public double getDisscountAmount() {
        return disscountAmount;
    }

    public void setDisscountAmount(double disscountAmount) {
        this.disscountAmount = disscountAmount;
    }

    public boolean isPriceEdit() {
        return isPriceEdit;
    }

    public void setPriceEdit(boolean priceEdit) {
        isPriceEdit = priceEdit;
    }

    public double getRefundPrice() {
        return refundPrice;
    }

    public void setRefundPrice(double refundPrice) {
        this.refundPrice = refundPrice;
    }

    public double getPoolDeductionRate() {
        return poolDeductionRate;
    }

    public void setPoolDeductionRate(double poolDeductionRate) {
        this.poolDeductionRate = poolDeductionRate;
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

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public double getOriginalBuyNumber() {
        return originalBuyNumber;
    }

    public void setOriginalBuyNumber(double originalBuyNumber) {
        this.originalBuyNumber = originalBuyNumber;
    }

    public Long getTableId() {
        return tableId;
    }

    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    /**
     * Default is 1; clone turns a stored 0 into 1 and keeps any other value.
     */
    public int getCommodityExtraType() {
        return commodityExtraType;
    }

    public void setCommodityExtraType(int commodityExtraType) {
        this.commodityExtraType = commodityExtraType;
    }

    public String getSpecsIds() {
        return specsIds;
    }

    public void setSpecsIds(String specsIds) {
        this.specsIds = specsIds;
    }

    public boolean isNewAdd() {
        return isNewAdd;
    }

    public void setNewAdd(boolean newAdd) {
        isNewAdd = newAdd;
    }

    public boolean isWaitDelete() {
        return isWaitDelete;
    }

    public void setWaitDelete(boolean waitDelete) {
        isWaitDelete = waitDelete;
    }

    public boolean isWaitReturn() {
        return isWaitReturn;
    }

    public void setWaitReturn(boolean waitReturn) {
        isWaitReturn = waitReturn;
    }

    public boolean isBatchChoice() {
        return isBatchChoice;
    }

    public void setBatchChoice(boolean batchChoice) {
        isBatchChoice = batchChoice;
    }

    /**
     * Defaults to 1, the same value the no-code factory sets explicitly.
     */
    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public boolean isHasExtra() {
        return hasExtra;
    }

    public void setHasExtra(boolean hasExtra) {
        this.hasExtra = hasExtra;
    }

    /**
     * -1 by field default; clone copies it unchanged.
     */
    public int getIndexInBill() {
        return indexInBill;
    }

    public void setIndexInBill(int indexInBill) {
        this.indexInBill = indexInBill;
    }

    public String getRelationGroupTableStatistics() {
        return relationGroupTableStatistics;
    }

    public void setRelationGroupTableStatistics(String relationGroupTableStatistics) {
        this.relationGroupTableStatistics = relationGroupTableStatistics;
    }

    /**
     * Add-on items attached to this line; makeChargingRelationData reads each element's
     * addMaterialId, commodityId and quantity from here. A clone shares this same list.
     */
    public List<CashierCommodityModel> getChargings() {
        return chargings;
    }

    public void setChargings(List<CashierCommodityModel> chargings) {
        this.chargings = chargings;
    }

    /**
     * Relation records read by generationRelationJsonString; a null or empty list yields a null
     * JSON string.
     */
    public List<ChargingRelationItem> getChargingRelationItems() {
        return chargingRelationItems;
    }

    public void setChargingRelationItems(List<ChargingRelationItem> chargingRelationItems) {
        this.chargingRelationItems = chargingRelationItems;
    }

    public boolean isEditMultiSpec() {
        return isEditMultiSpec;
    }

    public void setEditMultiSpec(boolean editMultiSpec) {
        isEditMultiSpec = editMultiSpec;
    }

    /**
     * Raw relation text from the server, in the JSON format that recoveryChargingRelationData
     * parses back into relation items.
     */
    public String getChargingRaltionInfo() {
        return chargingRaltionInfo;
    }

    public void setChargingRaltionInfo(String chargingRaltionInfo) {
        this.chargingRaltionInfo = chargingRaltionInfo;
    }

    public String getOriginalCommodityLocalIdWithEditSpecs() {
        return originalCommodityLocalIdWithEditSpecs;
    }

    public void setOriginalCommodityLocalIdWithEditSpecs(String originalCommodityLocalIdWithEditSpecs) {
        this.originalCommodityLocalIdWithEditSpecs = originalCommodityLocalIdWithEditSpecs;
    }

    /**
     * Passed unchanged to the printer Commodity's charging text in convert.
     */
    public String getRelationInfoForKitchen() {
        return relationInfoForKitchen;
    }

    public void setRelationInfoForKitchen(String relationInfoForKitchen) {
        this.relationInfoForKitchen = relationInfoForKitchen;
    }

    /**
     * Passed to the printer Commodity as chargingData in convert; clone copies the reference, so
     * both models point at the same object.
     */
    public Commodity getRelationInfoCommodity() {
        return relationInfoCommodity;
    }

    public void setRelationInfoCommodity(Commodity relationInfoCommodity) {
        this.relationInfoCommodity = relationInfoCommodity;
    }

    /**
     * Copied unchanged to the printer model in convert.
     */
    public int getModityStatus() {
        return modityStatus;
    }

    public void setModityStatus(int modityStatus) {
        this.modityStatus = modityStatus;
    }

    public double getDiscountAfterPrice() {
        return discountAfterPrice;
    }

    public void setDiscountAfterPrice(double discountAfterPrice) {
        this.discountAfterPrice = discountAfterPrice;
    }

    public RelationDeskInfo getRelationDeskInfo() {
        return relationDeskInfo;
    }

    public void setRelationDeskInfo(RelationDeskInfo relationDeskInfo) {
        this.relationDeskInfo = relationDeskInfo;
    }

    /**
     * Boxed, so null means no pre-settlement order is linked; clone copies it as-is.
     */
    public Long getCheckOutPreOrderId() {
        return checkOutPreOrderId;
    }

    public void setCheckOutPreOrderId(Long checkOutPreOrderId) {
        this.checkOutPreOrderId = checkOutPreOrderId;
    }

    /**
     * The local key that every matchRelationWithLocalId overload compares; an empty value makes a
     * match undecidable, giving -1.
     */
    public String getAddMaterialId() {
        return addMaterialId;
    }

    public void setAddMaterialId(String addMaterialId) {
        this.addMaterialId = addMaterialId;
    }

    public String getMergeMatchFeature() {
        return mergeMatchFeature;
    }

    public void setMergeMatchFeature(String mergeMatchFeature) {
        this.mergeMatchFeature = mergeMatchFeature;
    }

    /**
     * A stored 0 is treated as 1 when convert works out the printed quantity; clone does not copy
     * this field, so a copy starts at 0.
     */
    public int getMergeCount() {
        return mergeCount;
    }

    public void setMergeCount(int mergeCount) {
        this.mergeCount = mergeCount;
    }

    public Long getTimesCardId() {
        return timesCardId;
    }

    public void setTimesCardId(Long timesCardId) {
        this.timesCardId = timesCardId;
    }

    /**
     * Boxed, so null means no price was recorded before a times card was applied.
     */
    public Double getUseTimesCardBeforePrice() {
        return useTimesCardBeforePrice;
    }

    public void setUseTimesCardBeforePrice(Double useTimesCardBeforePrice) {
        this.useTimesCardBeforePrice = useTimesCardBeforePrice;
    }

    public Boolean getChoiceUseTimesCard() {
        return choiceUseTimesCard;
    }

    public void setChoiceUseTimesCard(Boolean choiceUseTimesCard) {
        this.choiceUseTimesCard = choiceUseTimesCard;
    }

    public int getTimesCardConsumeTimes() {
        return timesCardConsumeTimes;
    }

    public void setTimesCardConsumeTimes(int timesCardConsumeTimes) {
        this.timesCardConsumeTimes = timesCardConsumeTimes;
    }

    public Double getMinimumPrice() {
        return minimumPrice;
    }

    public void setMinimumPrice(Double minimumPrice) {
        this.minimumPrice = minimumPrice;
    }

    /**
     * Non-null from the field initializer unless a caller sets null; clone passes it through
     * GoodsExtraBean.clone instead of assigning it directly.
     */
    public GoodsExtraBean getGoodsExtraBean() {
        return goodsExtraBean;
    }

    public void setGoodsExtraBean(GoodsExtraBean goodsExtraBean) {
        this.goodsExtraBean = goodsExtraBean;
    }

    public Long getBrandId() {
        return brandId;
    }

    public void setBrandId(Long brandId) {
        this.brandId = brandId;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public Integer getGoodsStatus() {
        return goodsStatus;
    }

    public void setGoodsStatus(Integer goodsStatus) {
        this.goodsStatus = goodsStatus;
    }

    public Boolean getStockTakingStatus() {
        return stockTakingStatus;
    }

    public void setStockTakingStatus(Boolean stockTakingStatus) {
        this.stockTakingStatus = stockTakingStatus;
    }

    public Boolean getFromScanCodeAdd() {
        return fromScanCodeAdd;
    }

    public void setFromScanCodeAdd(Boolean fromScanCodeAdd) {
        this.fromScanCodeAdd = fromScanCodeAdd;
    }

    /**
     * Boxed; null until a caller sets it, and clone copies it as-is.
     */
    public Double getSumPrice() {
        return sumPrice;
    }

    public void setSumPrice(Double sumPrice) {
        this.sumPrice = sumPrice;
    }

    /**
     * 创建一个无码商品
     *
     * @param resources       资源加载器
     * @param commoditySprice 初始金额
     * @return 无码商品
     */
    public static CashierCommodityModel createOneWithNoCode(Resources resources, double commoditySprice) {
        // One millisecond timestamp becomes both the commodity id and the barcode, e.g. a reading
        // of 123456 gives both the string "123456".
        long commodityId = System.currentTimeMillis();
        CashierCommodityModel commodityVO = new CashierCommodityModel();
        commodityVO.setCommodityId(String.valueOf(commodityId));
        commodityVO.setBarCode(String.valueOf(commodityId));
        // The display name comes from a string resource, so it follows the device's resource
        // configuration.
        commodityVO.setCommodityName(resources.getString(R.string.cashier_text_no_code_commodity));
        // Original and current sales price both start at the entered amount, so the item starts
        // out with no price change.
        commodityVO.setCommodityOrignalSalesPrice(commoditySprice);
        commodityVO.setCommoditySalesPrice(commoditySprice);
        commodityVO.setCommodityType(1);
        // Marked as not a weighed-barcode item and as no-code; unit and specification are set to
        // empty strings rather than left null.
        commodityVO.setScanCodeCommodity(false);
        commodityVO.setCommodityUnit("");
        commodityVO.setCommoditySpecifications("");
        commodityVO.setNoCode(true);
        // Member-pricing choice is set to 1 and the member fold to 100.0, the same value as the
        // field default.
        commodityVO.setUseMemberFoldOrPriceStatus(1);
        commodityVO.setMemberFold(100.0);

        commodityVO.setCommodityExtraType(1);
        commodityVO.setUpdateType(1);

        // Sets the boxed goods status to 1 so it is not left null.
        commodityVO.setGoodsStatus(1);
        return commodityVO;
    }

    /**
     * 复制商品信息
     */
    @Override
    public CashierCommodityModel clone() {
        // Builds a fresh model and copies fields one by one through setters instead of using
        // Object.clone; fields not set here, such as serialNumber, curCategoryName, isSelect,
        // originalBuyNumber, poolDeductionRate, mergeCount, mergeMatchFeature, relationDeskInfo,
        // isDeleted, status, attribute and isIntegral, keep the new object's defaults.
        CashierCommodityModel commodityVO = new CashierCommodityModel();
        // localId comes from BaseCommodity and is copied, so the copy keeps the source's local
        // identity.
        commodityVO.setLocalId(this.getLocalId());
        commodityVO.setCommodityId(this.getCommodityId());
        commodityVO.setCommodityName(this.getCommodityName());
        commodityVO.setCommodityOrignalSalesPrice(this.getCommodityOrignalSalesPrice());
        commodityVO.setCommoditySalesPrice(this.getCommoditySalesPrice());
        commodityVO.setCommodityBuyingPrice(this.getCommodityBuyingPrice());
        commodityVO.setCommodityNumber(this.getCommodityNumber());
        commodityVO.setCommodityType(this.getCommodityType());
        commodityVO.setCommoditySpecifications(this.getCommoditySpecifications());
        commodityVO.setCommodityUnit(this.getCommodityUnit());
        commodityVO.setBarCode(this.getBarCode());
        commodityVO.setScanCodeCommodity(this.isScanCodeCommodity);
        commodityVO.setCommodityImageUrl(this.getCommodityImageUrl());
        commodityVO.setNoCode(this.isNoCode);
        commodityVO.setLableId(this.getLableId());
        commodityVO.setLableName(this.getLableName());
        commodityVO.setSupplierId(this.getSupplierId());
        commodityVO.setInventoryNumber(this.getInventoryNumber());
        commodityVO.setMemberFold(this.getMemberFold());
        commodityVO.setMemberDiscountPrice(this.getMemberDiscountPrice());
        commodityVO.setCommission(this.getCommission());
        commodityVO.setStyle(this.getStyle());
        commodityVO.setSalesmanId(this.getSalesmanId());
        commodityVO.setSalesman(this.getSalesman());
        commodityVO.setReMark(this.getReMark());
        // Reference copy: the copy and the source hold the same tastes list.
        commodityVO.setTastes(this.getTastes());
        commodityVO.setParentId(this.getParentId());
        commodityVO.setChildId(this.getChildId());

        commodityVO.setMemberPrice(this.getMemberPrice());
        commodityVO.setUseMemberFoldOrPriceStatus(this.getUseMemberFoldOrPriceStatus());
        commodityVO.setDisscountAmount(this.getDisscountAmount());
        commodityVO.setPriceEdit(this.isPriceEdit());
        commodityVO.setRefundPrice(this.getRefundPrice());
        commodityVO.setActivityId(this.getActivityId());
        commodityVO.setActivityName(this.getActivityName());
        commodityVO.setFold(this.getFold());
        commodityVO.setFoldUpFold(this.getFoldUpFold());
        commodityVO.setBatch(this.getBatch());

        commodityVO.setTableId(this.getTableId());
        commodityVO.setTableName(this.getTableName());
        commodityVO.setOrderStatus(this.getOrderStatus());
        // A stored 0 becomes 1 in the copy, e.g. 0 gives 1 and 3 stays 3.
        commodityVO.setCommodityExtraType(this.getCommodityExtraType() == 0 ? 1 : this.getCommodityExtraType());
        // 备份应用商品多规格数据
        commodityVO.setSpecsIds(this.getSpecsIds());

        commodityVO.setNewAdd(this.isNewAdd());
        commodityVO.setWaitDelete(this.isWaitDelete());
        commodityVO.setWaitReturn(this.isWaitReturn());
        commodityVO.setBatchChoice(this.isBatchChoice());

        commodityVO.setUpdateType(this.getUpdateType());

        commodityVO.setReason(this.getReason());
        commodityVO.setHasExtra(this.isHasExtra());
        commodityVO.setIndexInBill(this.getIndexInBill());

        commodityVO.setRelationGroupTableStatistics(this.getRelationGroupTableStatistics());
        // Both add-on lists are shared by reference, so the add-on models themselves are not
        // duplicated.
        commodityVO.setChargings(this.getChargings());
        commodityVO.setChargingRelationItems(this.getChargingRelationItems());


        commodityVO.setEditMultiSpec(this.isEditMultiSpec());
        commodityVO.setChargingRaltionInfo(this.getChargingRaltionInfo());
        commodityVO.setOriginalCommodityLocalIdWithEditSpecs(this.getOriginalCommodityLocalIdWithEditSpecs());
        commodityVO.setRelationInfoForKitchen(this.getRelationInfoForKitchen());
        // relationInfoCommodity is also shared by reference.
        commodityVO.setRelationInfoCommodity(this.getRelationInfoCommodity());

        commodityVO.setModityStatus(this.getModityStatus());
        commodityVO.setDiscountAfterPrice(this.getDiscountAfterPrice());
        // 备份预结单id
        commodityVO.setCheckOutPreOrderId(this.getCheckOutPreOrderId());
        commodityVO.setAddMaterialId(this.getAddMaterialId());
        // 次卡直接备份
        commodityVO.setTimesCardId(this.getTimesCardId());
        // Times-card fields are boxed and copied as-is, nulls included.
        commodityVO.setUseTimesCardBeforePrice(this.getUseTimesCardBeforePrice());
        commodityVO.setChoiceUseTimesCard(this.getChoiceUseTimesCard());
        commodityVO.setTimesCardConsumeTimes(this.getTimesCardConsumeTimes());

        commodityVO.setMinimumPrice(this.getMinimumPrice());

        // The extra bean goes through GoodsExtraBean.clone instead of being assigned directly.
        commodityVO.setGoodsExtraBean(GoodsExtraBean.clone(this.getGoodsExtraBean()));

        // 品牌
        commodityVO.setBrand(this.getBrand());
        commodityVO.setBrandId(this.getBrandId());
        commodityVO.setGoodsStatus(this.getGoodsStatus());
        commodityVO.setStockTakingStatus(this.getStockTakingStatus());
        commodityVO.setFromScanCodeAdd(this.getFromScanCodeAdd());
        commodityVO.setSumPrice(this.getSumPrice());

        return commodityVO;
    }


    /**
     * 复制商品列表
     */
    public static List<CashierCommodityModel> clones(List<CashierCommodityModel> commodities) {
        // Always returns a new list, even for null or empty input, so callers can add to the
        // result.
        List<CashierCommodityModel> commodityVOList = new ArrayList<>();
        if (commodities == null || commodities.size() == 0) {
            return commodityVOList;
        }
        // Each element must be non-null because clone is called on it; the result holds the copies
        // in input order.
        for (CashierCommodityModel commodity : commodities) {
            commodityVOList.add(commodity.clone());
        }
        return commodityVOList;
    }

    /**
     * 将自定义model转换为打印model
     */
    public static Commodity convert(CashierCommodityModel commodityVO) {
        Commodity commodity = new Commodity();
        // The id string is parsed with SafeUtil.toLong because the printer model takes a numeric
        // id.
        commodity.setCommodityId(SafeUtil.toLong(commodityVO.getCommodityId()));
        commodity.setCategoryId(commodityVO.getParentId() == null ? 0 : commodityVO.getParentId());
        commodity.setSerialNumber(String.valueOf(commodityVO.getSerialNumber()));
        commodity.setName(commodityVO.getCommodityName());
        // A merge count of 0 is treated as 1 before it is combined with the quantity.
        int mergeCount = commodityVO.getMergeCount();
        if (mergeCount == 0) {
            mergeCount = 1;
        }
        // The quantity and the adjusted merge count go to MoneyCalculator.calculate with 3 as its
        // last argument; the result, not the raw quantity, is what gets printed.
        double commodityNumber = MoneyCalculator.calculate(commodityVO.getCommodityNumber(), mergeCount, 3);
        // Type 2 prints through formatWeight, any other type through formatCount.
        if (commodityVO.getCommodityType() == 2) {
            commodity.setCount(FormatUtils.formatWeight(commodityNumber));
        } else {
            commodity.setCount(FormatUtils.formatCount(commodityNumber));
        }
        commodity.setPrice(FormatUtils.formatPrice(commodityVO.getCommoditySalesPrice()));
        // The line total comes from CashierCommodityListHelper, which receives the stored merge
        // count and the whole model.
        double totalPrice = CashierCommodityListHelper.calculateTotalPrice(commodityVO.getMergeCount(), commodityVO);
        commodity.setTotalPrice(FormatUtils.formatPrice(totalPrice));
        commodity.setCommodityType(commodityVO.getCommodityType());
        commodity.setSpec(commodityVO.getCommoditySpecifications());
        String mTasteStr = "";
        String commodityRemark = FormatUtils.nullToEmpty(commodityVO.getReMark());
        // Taste ids become names joined by commas, e.g. ids [3, 7] named "Spicy" and "Mild" give
        // "Spicy,Mild"; a null name becomes an empty string.
        if (!CollectionUtil.isEmpty(commodityVO.getTastes())) {
            for (Long tasteId : commodityVO.getTastes()) {
                if (TextUtils.isEmpty(mTasteStr)) {
                    mTasteStr = FormatUtils.nullToEmpty(TasteCache.getInstance().getTasteName(tasteId));
                } else {
                    mTasteStr = mTasteStr + "," + FormatUtils.nullToEmpty(TasteCache.getInstance().getTasteName(tasteId));
                }
            }
        }
        String tasteStr = "";
        // Output order is tastes, then the remark: "Spicy" with remark "no ice" gives "Spicy,no
        // ice"; tastes alone give "Spicy"; a remark alone gives "no ice"; neither gives "".
        if (!TextUtils.isEmpty(mTasteStr) && !TextUtils.isEmpty(commodityRemark)) {
            tasteStr = mTasteStr + "," + commodityRemark;
        } else if (!TextUtils.isEmpty(mTasteStr) && TextUtils.isEmpty(commodityRemark)) {
            tasteStr = mTasteStr;
        } else if (!TextUtils.isEmpty(mTasteStr) || TextUtils.isEmpty(commodityRemark)) {
            tasteStr = "";
        } else {
            tasteStr = commodityRemark;
        }
        commodity.setTaste(tasteStr);
        // The add-on text, the add-on data and the status pass through unchanged for kitchen
        // printing.
        commodity.setCharging(commodityVO.getRelationInfoForKitchen());
        commodity.setChargingData(commodityVO.getRelationInfoCommodity());
        commodity.setModityStatus(commodityVO.getModityStatus());
        return commodity;
    }

    /**
     * 将自定义model转换为打印model
     */
    public static List<Commodity> convert(List<CashierCommodityModel> commodityVOList) {
        // Null or empty input yields a new empty list.
        List<Commodity> commodityList = new ArrayList<>();
        if (CollectionUtil.isEmpty(commodityVOList)) {
            return commodityList;
        }
        // Writes the 1-based position into each source model's serialNumber before converting it,
        // so the input models are changed: the third item is printed, and left, with serial number
        // 3.
        for (int i = 0; i < commodityVOList.size(); i++) {
            // 序号从1开始
            commodityVOList.get(i).setSerialNumber(i + 1);
            commodityList.add(convert(commodityVOList.get(i)));
        }
        return commodityList;
    }

    /**
     * 拼接口味和备注
     */
    public static String getTasteRemark(String reMark, long[] tastes) {
        // Applies the same joining rule as convert, but to a primitive id array: tastes first,
        // then the remark, separated by commas.
        try {
            String tasteStr = "";
            // Here mTasteStr holds the remark and tasteStr the taste names, the reverse of the
            // variable roles in convert.
            String mTasteStr = FormatUtils.nullToEmpty(reMark);
            // A null or empty array leaves tasteStr empty, so only the remark can come out.
            if (tastes != null && tastes.length > 0) {
                for (long tasteId : tastes) {
                    if (TextUtils.isEmpty(tasteStr)) {
                        tasteStr = FormatUtils.nullToEmpty(TasteCache.getInstance().getTasteName(tasteId));
                    } else {
                        tasteStr = tasteStr + "," + FormatUtils.nullToEmpty(TasteCache.getInstance().getTasteName(tasteId));
                    }
                }
            }
            // e.g. names "Spicy" with remark "no ice" give "Spicy,no ice"; names alone keep
            // tasteStr as built; a remark alone returns the remark; neither returns "".
            if (!TextUtils.isEmpty(tasteStr) && !TextUtils.isEmpty(mTasteStr)) {
                tasteStr = tasteStr + "," + mTasteStr;
            } else if (!TextUtils.isEmpty(tasteStr) && TextUtils.isEmpty(mTasteStr)) {
                // 只有口味时直接使用口味
            } else if (!TextUtils.isEmpty(tasteStr) || TextUtils.isEmpty(mTasteStr)) {
                tasteStr = "";
            } else {
                tasteStr = mTasteStr;
            }
            return tasteStr;
        } catch (Exception e) {
            // Any exception is printed and the method then returns null, so callers must handle
            // null as well as "".
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将逗号分隔的口味id与备注拼接
     */
    public static String getMutilRemark(String reMark, String mutilSpecsTasteItems) {
        // Turns a comma-separated id string into longs and hands the joining to getTasteRemark.
        try {
            String tasteStr = "";
            long[] tastes = null;
            String[] tasteTempSplit = null;
            if (!TextUtils.isEmpty(mutilSpecsTasteItems)) {
                // e.g. "3,7" splits into "3" and "7" and becomes the array {3, 7}.
                tasteTempSplit = mutilSpecsTasteItems.split(",");
            }
            // Null or empty text leaves tastes null, which getTasteRemark treats as no tastes, so
            // only the remark comes back.
            if (tasteTempSplit != null && tasteTempSplit.length > 0) {
                tastes = new long[tasteTempSplit.length];
                if (tasteTempSplit != null && tasteTempSplit.length > 0) {
                    for (int i = 0; i < tasteTempSplit.length; i++) {
                        // Each piece goes to SafeUtil.toLong as split, without trimming, so " 7"
                        // reaches the parser with its leading space.
                        tastes[i] = SafeUtil.toLong(tasteTempSplit[i]);
                    }
                }
            }
            tasteStr = CashierCommodityModel.getTasteRemark(reMark, tastes);
            // Logs the joined text before returning it.
            Logger.d("小票打印商品口味备注内容 ： tasteStr = " + tasteStr);
            return tasteStr;
        } catch (Exception e) {
            // On any exception the trace is printed and null is returned.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Serializes chargingRelationItems into a JSON array string, one object per item; a null or
     * empty list returns null, not "[]".
     */
    public String generationRelationJsonString() {
        if (CollectionUtil.isEmpty(this.chargingRelationItems)) {
            return null;
        }
        JsonArray jsonArray = new JsonArray();
        for (ChargingRelationItem chargingRelationItem : this.chargingRelationItems) {
            JsonObject jsonObject = new JsonObject();
            // Each object carries commodityId, commodityNumber and addMaterialId, plus an id
            // holding addMaterialId parsed as a long, e.g. addMaterialId "15" gives "id":15.
            jsonObject.addProperty("commodityId", chargingRelationItem.getCommodityId());
            jsonObject.addProperty("commodityNumber", chargingRelationItem.getCommodityNumber());
            jsonObject.addProperty("addMaterialId", chargingRelationItem.getAddMaterialId());
            jsonObject.addProperty("id", SafeUtil.toLong(chargingRelationItem.getAddMaterialId()));
            jsonArray.add(jsonObject);
        }
        // recoveryChargingRelationData can read this text back and, through the id field, rebuild
        // a missing addMaterialId.
        return jsonArray.toString();
    }

    /**
     * 将 服务器 寄单信息恢复成最原始数据格式
     *
     * @param chargingRaltionInfo 服务器所有关联商品
     */
    public static List<ChargingRelationItem> recoveryChargingRelationData(String chargingRaltionInfo) {
        // Null or empty text returns null without parsing.
        if (TextUtils.isEmpty(chargingRaltionInfo)) {
            return null;
        }
        Gson gson = new Gson();
        List<ChargingRelationItem> chargingRelationItems = null;
        try {
            // Gson parses the text as a list of ChargingRelationItem through a TypeToken, because
            // the generic element type is erased at runtime.
            chargingRelationItems = gson.fromJson(chargingRaltionInfo, new TypeToken<List<ChargingRelationItem>>() {
            }.getType());
            if (!CollectionUtil.isEmpty(chargingRelationItems)) {
                for (ChargingRelationItem chargingRelationItem : chargingRelationItems) {
                    // An item with no addMaterialId but a positive id gets the id as text, e.g. id
                    // 42 gives "42", so local-id matching still works; an id of 0 or less leaves
                    // it empty.
                    if (TextUtils.isEmpty(chargingRelationItem.getAddMaterialId()) && chargingRelationItem.getId() > 0) {
                        chargingRelationItem.setAddMaterialId(String.valueOf(chargingRelationItem.getId()));
                    }
                }
            }
        } catch (JsonSyntaxException e) {
            // On malformed JSON the trace is printed and null comes back, because the assignment
            // never completed.
            e.printStackTrace();
        }
        // Returns the parsed list, which may be empty, or null for malformed input.
        return chargingRelationItems;
    }


    /**
     * 根据关联商品组装 chargingRelationItems
     *
     * @param commoditySalesVO 主商品
     */
    public static List<ChargingRelationItem> makeChargingRelationData(CashierCommodityModel commoditySalesVO) {
        // A null model and a model without add-ons both return null, not an empty list.
        if (commoditySalesVO == null) {
            return null;
        }
        List<CashierCommodityModel> chargings = commoditySalesVO.getChargings();
        if (CollectionUtil.isEmpty(chargings)) {
            return null;
        }
        List<ChargingRelationItem> chargingRelationItems = new ArrayList<>();
        // Builds one relation item per add-on, in list order, copying its local id, numeric
        // commodity id and quantity; generationRelationJsonString later writes these same fields.
        for (CashierCommodityModel addItem : chargings) {
            ChargingRelationItem chargingRelationItem = new ChargingRelationItem();
            chargingRelationItem.setAddMaterialId(addItem.getAddMaterialId());
            chargingRelationItem.setCommodityId(SafeUtil.toLong(addItem.getCommodityId()));
            chargingRelationItem.setCommodityNumber(addItem.getCommodityNumber());
            chargingRelationItems.add(chargingRelationItem);
        }
        return chargingRelationItems;
    }

    /**
     * 通过本地id判断关联商品
     */
    public static int matchRelationWithLocalId(CashierCommodityModel commoditySalesVO, CashierCommodityModel commoditySalesVO2) {
        // Compares the two models' addMaterialId values; a null model counts as a missing id,
        // which gives -1.
        return matchRelationResultCode(commoditySalesVO == null ? null : commoditySalesVO.getAddMaterialId(), commoditySalesVO2 == null ? null : commoditySalesVO2.getAddMaterialId());
    }

    /**
     * 通过本地id判断关联 商品 CashierCommodityModel
     *
     * @param commoditySalesVO      已点
     * @param chargingRelationItem 结算
     */
    public static int matchRelationWithLocalId(CashierCommodityModel commoditySalesVO, ChargingRelationItem chargingRelationItem) {
        // Same rule, with a relation item as the second side.
        return matchRelationResultCode(commoditySalesVO == null ? null : commoditySalesVO.getAddMaterialId(), chargingRelationItem == null ? null : chargingRelationItem.getAddMaterialId());
    }

    /**
     * 通过本地id判断关联 商品 ChargingRelationItem
     *
     * @param commoditySalesVO     结算
     * @param chargingRelationItem 结算
     */
    public static int matchRelationWithLocalId(CashierSettleOrderModel.CommodityDetail commoditySalesVO, ChargingRelationItem chargingRelationItem) {
        // Same comparison for a settlement order's commodity detail.
        return matchRelationResultCode(commoditySalesVO == null ? null : commoditySalesVO.getAddMaterialId(), chargingRelationItem == null ? null : chargingRelationItem.getAddMaterialId());
    }

    /**
     * 通过本地id判断订单商品的关联商品
     */
    public static int matchRelationWithLocalId(OrderDetailDto.OrderCommodity commoditySalesVO, ChargingRelationItem commodity) {
        // Same comparison for an order-detail commodity.
        return matchRelationResultCode(commoditySalesVO == null ? null : commoditySalesVO.getAddMaterialId(), commodity == null ? null : commodity.getAddMaterialId());
    }

    /**
     * Same comparison for a takeout order commodity; like the other overloads, it looks only at
     * addMaterialId.
     */
    public static int matchRelationWithLocalId(TakeOutOrderDetailModel.TakeOutCommodityVOS commoditySalesVO, ChargingRelationItem commodity) {
        return matchRelationResultCode(commoditySalesVO == null ? null : commoditySalesVO.getAddMaterialId(), commodity == null ? null : commodity.getAddMaterialId());
    }

    /**
     * @return 1: 匹配 0: 不匹配 -1: 任一id为空无法判断
     */
    private static int matchRelationResultCode(String id1, String id2) {
        // Starts at 0, the result that stands when both ids are present but different.
        int resultCode = 0;
        // 本地id 非空 判断
        if (TextUtils.isEmpty(id1) || TextUtils.isEmpty(id2)) {
            // A null or empty id on either side gives -1 before any comparison, so two empty ids
            // never count as a match.
            resultCode = -1;
        } else if (TextUtils.isEmpty(id1) || TextUtils.isEmpty(id2)) {
            resultCode = -1;
        } else if (id1.equals(id2)) {
            // equals is exact and case-sensitive: "a1" against "a1" gives 1, while "a1" against
            // "A1" stays 0.
            resultCode = 1;
        }
        // Only the undecidable case is logged.
        if (resultCode == -1) {
            Logger.d("通过本地ID判断关联商品 ### 使用商品本地ID无法判断是否是关联商品...");
        }
        return resultCode;

    }
}
