package com.dravivia.pos.domain.model.model.account;

import lombok.Data;

/**
 * 续费结果bean
 *
 */
@Data
public class RenewFeeResultBean {
	/**
	 * 订单类型
	 */
	private int orderType;
	/**
	 * 是否续费成功
	 */
	private boolean success;

}
