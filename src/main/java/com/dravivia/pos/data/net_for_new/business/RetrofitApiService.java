/*
 * Declares the Retrofit endpoints that ApiServiceImpl calls, one per business request, each
 * returning an Observable of a BaseModel around the typed result. No method carries a fixed path:
 * each takes the full relative URL, query string included, through @Url, so the caller decides
 * both path and parameters. The GET methods send only that URL, and the three POST methods also
 * send a parameter object as the request body. Paged results come as PageModel, while the
 * reduction-info and member-level results are plain Lists.
 */
package com.dravivia.pos.data.net_for_new.business;

import com.dravivia.common.network.bean.BaseModel;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.account.PlatformActivityVO;
import com.dravivia.pos.domain.model.model.account.PlatformChargeRecordSaveDTO;
import com.dravivia.pos.domain.model.model.account.PlatformChargeRecordSaveResult;
import com.dravivia.pos.domain.model.model.account.PlatformChargeRecordVO;
import com.dravivia.pos.domain.model.model.account.PlatformChargeTypeVO;
import com.dravivia.pos.domain.model.model.account.QueryRenewFeeScanQRCodeResult;
import com.dravivia.pos.domain.model.model.account.ShopInfoBean;
import com.dravivia.pos.domain.model.model.cashier.AuthUserReductionInfoBean;
import com.dravivia.pos.domain.model.model.cashier.CheckGoodsStockTakingStatusModel;
import com.dravivia.pos.domain.model.model.cashier.QueryShopGoodsInventoryBean;
import com.dravivia.pos.domain.model.model.cashier.ShopAssistantModel;
import com.dravivia.pos.domain.model.model.member.MemberInfoStatisticsInfoBean;
import com.dravivia.pos.domain.model.model.member.MemberLevelBean;
import com.dravivia.pos.domain.model.model.member.ShopMemberGrowthSettingModel;
import com.dravivia.pos.domain.model.param.cashier.AuthUserReductionInfoParam;
import com.dravivia.pos.domain.model.param.cashier.QueryGoodsStockTakingStatusParam;
import com.dravivia.pos.main.upgrade.model.UpGradeModel;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface RetrofitApiService {

    /**
     * 版本升级检测
     * */
    @GET
    Observable<BaseModel<UpGradeModel>> queryNewVersion(@Url String url);

    /**
     * 查询店铺信息
     * */
    @GET
    Observable<BaseModel<ShopInfoBean>> queryShopInfo(@Url String url);

    /**
     * 重置管理员权限
     * */
    @POST
    Observable<BaseModel<List<AuthUserReductionInfoBean>>> authUserReductionInfo(@Url String url, @Body AuthUserReductionInfoParam param);

    /**
     * 获取店员列表
     * */
    @GET
    Observable<BaseModel<PageModel<ShopAssistantModel>>> queryShopAssistants(@Url String url);

    /**
     * 获取店铺会员等级列表
     * */
    @GET
    Observable<BaseModel<List<MemberLevelBean>>> queryMemberLevels(@Url String url);

    /**
     * 获取会员消费总金额和总笔数
     * */
    @GET
    Observable<BaseModel<MemberInfoStatisticsInfoBean>> queryMemberTotalConsumeAmountAndCount(@Url String url);

    /**
     * 获取会员累计充值和积分
     * */
    @GET
    Observable<BaseModel<MemberInfoStatisticsInfoBean>> queryMemberTotalRechargeAmountAndPoint(@Url String url);

    /**
     * 获取会员积分规则
     * */
    @GET
    Observable<BaseModel<ShopMemberGrowthSettingModel>> queryShopMemberGrowthSetting(@Url String url);

    /**
     * 查询商品库存
     * */
    @GET
    Observable<BaseModel<PageModel<QueryShopGoodsInventoryBean>>> queryShopGoodsInventory(@Url String url);

    /**
     * 检测盘点状态接口
     * */
    @POST
    Observable<BaseModel<CheckGoodsStockTakingStatusModel>> checkGoodsStockTakingStatus(@Url String url, @Body QueryGoodsStockTakingStatusParam param);

    /**
     * 查询续费模板
     * */
    @GET
    Observable<BaseModel<PageModel<PlatformChargeTypeVO>>> queryRenewFeeTypeList(@Url String url);

    /**
     * 优惠活动查询
     * */
    @GET
    Observable<BaseModel<PageModel<PlatformActivityVO>>> queryRenewFeeActivityList(@Url String url);

    /**
     * 生成续费订单
     * */
    @POST
    Observable<BaseModel<PlatformChargeRecordSaveResult>> saveRenewFeeOrderRecord(@Url String url, @Body PlatformChargeRecordSaveDTO param);

    /**
     * 获取续费扫码二维码
     * */
    @GET
    Observable<BaseModel<QueryRenewFeeScanQRCodeResult>> getRenewFeeScanQRCode(@Url String url);

    /**
     * 查询续费订单支付状态
     * */
    @GET
    Observable<BaseModel<Integer>> queryRenewFeeOrderPayStatus(@Url String url);

    /**
     * 查询待续费订单列表
     * */
    @GET
    Observable<BaseModel<PageModel<PlatformChargeRecordVO>>> queryRenewFeeWaitPayOrders(@Url String url);

}
