/*
 * Carries one times card as received from the server and maps it onto the TimesCardModel the
 * cashier works with. The single-item convert copies fields one by one and renames several on the
 * way: cardName becomes name, commodityId and categoryName become the relation commodity fields,
 * usageTimes becomes totalTimes, and isLimitFlag becomes limitFlag. The list convert applies it to
 * every element in order. saleRange and spec stay on the transfer object only; neither is copied
 * into the model.
 */
package com.dravivia.pos.domain.model.model.cashier;

import com.dravivia.common.android.common.utils.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 计时卡服务器传输对象类
 */
public class TimesCardDto {
    private String cardName;//卡名称
    /**
     * Stored and passed on as a raw int code; nothing here checks it against the listed values.
     */
    private int cardType;//卡类型:1普通城市2套餐
    private Long commodityId;//商品id
    private String effectiveDate;//生效日期
    private String expireDate;//失效日期
    /**
     * Boxed, so it can be null, and it is handed to the model as is.
     */
    private Long id;
    private int isLimitFlag;//是否限制使用次数 0:不受限制 1:受限制
    private int isLongEffective;//是否为长期有效0:不是1:是
    private int limitTimes;//限制次数
    /**
     * The period code passes unchanged into the model's limiteType.
     */
    private int limiteType;//限制类型:限制类型:0 限制总量 1日  2 周  3 月
    private double price;//售价
    private int saleRange;//销售范围1.电商，2。门店
    private String spec;//规格
    private int status;//状态0不启用不可销售1启用可销售
    /**
     * Copied into the model as totalTimes; TimesCardExtraDto also subtracts its consumed count
     * from it to get the remaining uses.
     */
    private int usageTimes;//总共数量限制
    /**
     * Becomes the model's relationCommodityName; TimesCardExtraDto.convert later overwrites that
     * with its own name field.
     */
    private String categoryName;//商品名称


    /*************************    ---   class convert   ---    ***************************/
    public static TimesCardModel convert(TimesCardDto dto) {
        // Builds a fresh model on each call; a null dto throws NullPointerException at the first
        // getter. The model's isLimitFlag, isSelected, availabelTimes, orignalAvailabelTimes,
        // used-times counters and createTime are not set here and keep their Java defaults (null,
        // false, 0).
        TimesCardModel model = new TimesCardModel();
        model.setId(dto.getId());
        model.setName(dto.getCardName());
        model.setRelationCommodityId(dto.getCommodityId());
        model.setRelationCommodityName(dto.getCategoryName());
        model.setCardType(dto.getCardType());
        model.setLimitFlag(dto.getIsLimitFlag());
        // usageTimes is the total count allowed on the card, so it fills totalTimes rather than
        // any remaining-count field.
        model.setTotalTimes(dto.getUsageTimes());
        model.setLimiteType(dto.getLimiteType());
        model.setLimitTimes(dto.getLimitTimes());
        model.setPrice(dto.getPrice());
        model.setStatus(dto.getStatus());
        model.setIsLongEffective(dto.getIsLongEffective());
        model.setEffectiveDate(dto.getEffectiveDate());
        model.setExpireDate(dto.getExpireDate());
        return model;
    }


    public static List<TimesCardModel> convert(List<TimesCardDto> list) {
        // A new ArrayList is returned even for empty input, so callers get a non-null list they
        // may add to.
        List<TimesCardModel> returnList = new ArrayList<>();
        if (CollectionUtil.isEmpty(list)) return returnList;
        // Output keeps input order, one model per element; a null element would fail inside
        // convert(dto).
        for (TimesCardDto dto : list) {
            returnList.add(convert(dto));
        }
        return returnList;
    }
/*********************************************************************************************/


    /*************************  ---   getter and setter  ---    ***************************/
    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public Long getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(Long commodityId) {
        this.commodityId = commodityId;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getIsLimitFlag() {
        return isLimitFlag;
    }

    public void setIsLimitFlag(int isLimitFlag) {
        this.isLimitFlag = isLimitFlag;
    }

    public int getIsLongEffective() {
        return isLongEffective;
    }

    public void setIsLongEffective(int isLongEffective) {
        this.isLongEffective = isLongEffective;
    }

    public int getLimitTimes() {
        return limitTimes;
    }

    public void setLimitTimes(int limitTimes) {
        this.limitTimes = limitTimes;
    }

    public int getLimiteType() {
        return limiteType;
    }

    public void setLimiteType(int limiteType) {
        this.limiteType = limiteType;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getSaleRange() {
        return saleRange;
    }

    public void setSaleRange(int saleRange) {
        this.saleRange = saleRange;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUsageTimes() {
        return usageTimes;
    }

    public void setUsageTimes(int usageTimes) {
        this.usageTimes = usageTimes;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
/**************************************************************************************/


    @Override
    public String toString() {
        // Lists every field of this class, in a different order from the declarations.
        return "TimesCardDto{" +
                "id=" + id +
                ", cardName='" + cardName + '\'' +
                ", cardType=" + cardType +
                ", commodityId=" + commodityId +
                ", categoryName='" + categoryName + '\'' +
                ", isLimitFlag=" + isLimitFlag +
                ", isLongEffective=" + isLongEffective +
                ", limitTimes=" + limitTimes +
                ", limiteType=" + limiteType +
                ", price=" + price +
                ", saleRange=" + saleRange +
                ", spec='" + spec + '\'' +
                ", status=" + status +
                ", usageTimes=" + usageTimes +
                ", effectiveDate='" + effectiveDate + '\'' +
                ", expireDate='" + expireDate + '\'' +
                '}';
    }
}
