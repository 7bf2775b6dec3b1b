/*
 * Stock-taking status result: whether counting is in progress and which commodity ids are being
 * counted.
 */
package com.dravivia.pos.domain.model.model.cashier;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 调用后台盘点接口返回的数据
 */
@Getter
@Setter
@ToString
public class CheckGoodsStockTakingStatusModel {
    Boolean isStocking;//是否在盘点
    List<Long> stockinggommodityIds;//盘点中的商品的id

}
