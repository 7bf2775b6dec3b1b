package com.dravivia.pos.data.net_for_new.business;

import com.dravivia.pos.domain.model.model.account.PlatformChargeRecordSaveDTO;
import com.dravivia.pos.domain.model.param.account.QueryRenewFeeActivityListParam;
import com.dravivia.pos.domain.model.param.account.QueryRenewFeeRecordParam;
import com.dravivia.pos.domain.model.param.account.QueryRenewFeeScanQRCodeParam;
import com.dravivia.pos.domain.model.param.account.QueryRenewFeeTypeListParam;
import com.dravivia.pos.domain.model.param.cashier.AuthUserReductionInfoParam;
import com.dravivia.pos.domain.model.param.cashier.QueryGoodsStockTakingStatusParam;
import com.dravivia.pos.domain.model.param.cashier.QueryShopGoodsInventoryParam;

/**
 * desc 服务契约
 */
public interface ApiService {


    /**
     * 版本检查
     * */
    void queryNewVersion(String deviceModel, int appType);

    /**
     * 查询店铺信息
     *
     * @param id 店铺Id
     * */
    void queryShopInfo(Long id, Long hqId, Boolean isHq);

    /**
     * 重置管理员权限
     * */
    void authUserReductionInfo(AuthUserReductionInfoParam param);

    /**
     * 获取店员列表
     *
     * @param shopId  店铺id
     * */
    void queryShopAssistants(Long shopId);

    /**
     * 获取店铺会员等级列表
     *
     * @param shopId  店铺id
     * */
    void queryMemberLevels(Long shopId);

    /**
     * 获取会员消费总金额和总笔数
     *
     * @param memberId  会员id
     * */
    void queryMemberTotalConsumeAmountAndCount(Long memberId);

    /**
     * 获取会员累计充值和积分
     *
     * @param memberId  会员id
     * */
    void queryMemberTotalRechargeAmountAndPoint(Long memberId);

    /**
     * 获取会员积分规则
     * */
    void queryShopMemberGrowthSetting();

    /**
     * 查询商品库存
     * */
    void queryShopGoodsInventory(QueryShopGoodsInventoryParam param);

    /**
     * 检测盘点状态接口
     * */
    void checkGoodsStockTakingStatus(QueryGoodsStockTakingStatusParam param);

    /**
     * 查询续费模板
     * */
    void queryRenewFeeTypeList(QueryRenewFeeTypeListParam param);

    /**
     * 查询续费模板指定版本的优惠活动
     * */
    void queryRenewFeeActivityList(QueryRenewFeeActivityListParam param);

    /**
     * 保存续费订单
     * */
    void saveRenewFeeOrderRecord(PlatformChargeRecordSaveDTO param);

    /**
     * 获取续费二维码
     * */
    void getRenewFeeScanQRCode(QueryRenewFeeScanQRCodeParam param);

    /**
     * 查询续费订单支付状态
     * */
    void queryRenewFeeOrderPayStatus(String orderNo);

    /**
     * 查询待续费订单列表
     * */
    void queryRenewFeeWaitPayOrders(QueryRenewFeeRecordParam param);

}
