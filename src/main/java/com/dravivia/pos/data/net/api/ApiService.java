package com.dravivia.pos.data.net.api;

import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.dto.CommodityDto;
import com.dravivia.pos.domain.model.dto.OrderDetailDto;
import com.dravivia.pos.domain.model.dto.SupplierDto;
import com.dravivia.pos.domain.model.model.EmployeeModel;
import com.dravivia.pos.domain.model.model.ShopInfoModel;
import com.dravivia.pos.domain.model.model.UploadImageDataModel;
import com.dravivia.pos.domain.model.model.account.AccountContentInfo;
import com.dravivia.pos.domain.model.model.account.AccountLoginModel;
import com.dravivia.pos.domain.model.model.account.BindedShopInfoModel;
import com.dravivia.pos.domain.model.model.account.InvitationInfoModel;
import com.dravivia.pos.domain.model.model.account.WxBindAccountInfo;
import com.dravivia.pos.domain.model.model.account.WxBindStatus;
import com.dravivia.pos.domain.model.model.account.WxQrCodeLoginCallbackResult;
import com.dravivia.pos.domain.model.model.cashier.AccountPermissionModel;
import com.dravivia.pos.domain.model.model.cashier.CardPayBankModel;
import com.dravivia.pos.domain.model.model.cashier.CashierConfigureModel;
import com.dravivia.pos.domain.model.model.cashier.CashierSettleOrderModel;
import com.dravivia.pos.domain.model.model.cashier.CheckGoodsAfterMemberLoginModel;
import com.dravivia.pos.domain.model.model.cashier.CombinedCommodityDetailModel;
import com.dravivia.pos.domain.model.model.cashier.DeskCategoryModel;
import com.dravivia.pos.domain.model.model.cashier.DeskModel;
import com.dravivia.pos.domain.model.model.cashier.DeskOrderModel;
import com.dravivia.pos.domain.model.model.cashier.EmployeeInfoModel;
import com.dravivia.pos.domain.model.model.cashier.GenerateNumberPlateModel;
import com.dravivia.pos.domain.model.model.cashier.MembeModifyResult;
import com.dravivia.pos.domain.model.model.cashier.MembeRegisterResult;
import com.dravivia.pos.domain.model.model.cashier.MemberInfoModel;
import com.dravivia.pos.domain.model.model.cashier.NumberPlateStatusModel;
import com.dravivia.pos.domain.model.model.cashier.OfflineCashierOrderModel;
import com.dravivia.pos.domain.model.model.cashier.OrderDetailModel;
import com.dravivia.pos.domain.model.model.cashier.OrderModel;
import com.dravivia.pos.domain.model.model.cashier.QueryHandOverInfoModel;
import com.dravivia.pos.domain.model.model.cashier.QueryMemberInfoAfterSettleResult;
import com.dravivia.pos.domain.model.model.cashier.QueryPhonePayWtPayCodeResult;
import com.dravivia.pos.domain.model.model.cashier.QueryShopCommodityCountResult;
import com.dravivia.pos.domain.model.model.cashier.ScanQueryCommodityResult;
import com.dravivia.pos.domain.model.model.cashier.ShopOperateStatusModel;
import com.dravivia.pos.domain.model.model.cashier.SignBillPersonModel;
import com.dravivia.pos.domain.model.model.cashier.SoftUseExpiredModel;
import com.dravivia.pos.domain.model.model.cashier.TasteModel;
import com.dravivia.pos.domain.model.model.cashier.TicketTemplateAttrModel;
import com.dravivia.pos.domain.model.model.cashier.TicketTemplateConfigModel;
import com.dravivia.pos.domain.model.model.cashier.TimesCardDto;
import com.dravivia.pos.domain.model.model.cashier.TimesCardExtraDto;
import com.dravivia.pos.domain.model.model.cashier.WaiterModel;
import com.dravivia.pos.domain.model.model.cashier.WxFacePayMerchantInfo;
import com.dravivia.pos.domain.model.model.commodity.ChangeDeatilltemModel;
import com.dravivia.pos.domain.model.model.commodity.GoodsSpecModel;
import com.dravivia.pos.domain.model.model.commodity.InventoryDetailModel;
import com.dravivia.pos.domain.model.model.commodity.InventoryListItemModel;
import com.dravivia.pos.domain.model.model.commodity.StockWholeOrderModel;
import com.dravivia.pos.domain.model.model.commodity.archives.CommodityArchivesModel;
import com.dravivia.pos.domain.model.model.cashier.CommodityCategoryModel;
import com.dravivia.pos.domain.model.model.commodity.archives.CommodityLabelModel;
import com.dravivia.pos.domain.model.model.commodity.archives.CommodityOutlineModel;
import com.dravivia.pos.domain.model.model.commodity.archives.CommodityWarnningInfoModel;
import com.dravivia.pos.domain.model.model.commodity.archives.CommodityWarnningModel;
import com.dravivia.pos.domain.model.model.marketing.MarketingNetActivityRuleModel;
import com.dravivia.pos.domain.model.model.member.FaceFileInfo;
import com.dravivia.pos.domain.model.model.member.MemberBalanceDetailModel;
import com.dravivia.pos.domain.model.model.member.MemberConsumeOrderDetailModel;
import com.dravivia.pos.domain.model.model.member.MemberConsumeStatisticsModel;
import com.dravivia.pos.domain.model.model.member.MemberFaceFeature;
import com.dravivia.pos.domain.model.model.member.MemberInfoAttr;
import com.dravivia.pos.domain.model.model.member.MemberLevelModel;
import com.dravivia.pos.domain.model.model.member.MemberPointDetailModel;
import com.dravivia.pos.domain.model.model.member.MemberRechargeStatisticsModel;
import com.dravivia.pos.domain.model.model.member.MemberResultModel;
import com.dravivia.pos.domain.model.model.member.MemberRuleModel;
import com.dravivia.pos.domain.model.model.member.MemberStatisticModel;
import com.dravivia.pos.domain.model.model.member.ModifyMemberInfoParam;
import com.dravivia.pos.domain.model.model.report.CashierHandoverModel;
import com.dravivia.pos.domain.model.model.report.CommodityCreditDetailModel;
import com.dravivia.pos.domain.model.model.report.CommodityCreditModel;
import com.dravivia.pos.domain.model.model.report.CommodityOfflineOrderDetailModel;
import com.dravivia.pos.domain.model.model.report.CommodityOfflineOrderModel;
import com.dravivia.pos.domain.model.model.report.CommoditySaleReportModel;
import com.dravivia.pos.domain.model.model.report.DailyOrderReportModel;
import com.dravivia.pos.domain.model.model.report.ReportMobilePayModel;
import com.dravivia.pos.domain.model.model.report.ReportMobilePayOrderDetailModel;
import com.dravivia.pos.domain.model.model.report.ReportMobilePayOrderModel;
import com.dravivia.pos.domain.model.model.report.ReportOutlineModel;
import com.dravivia.pos.domain.model.model.setting.MobilePayConfigurationModel;
import com.dravivia.pos.domain.model.model.setting.NetShopSwitchInfoModel;
import com.dravivia.pos.domain.model.model.setting.QueryWeightGoodsModel;
import com.dravivia.pos.domain.model.model.setting.ReceiveOrderConfigModel;
import com.dravivia.pos.domain.model.model.setting.SettingNetShopModel;
import com.dravivia.pos.domain.model.model.setting.WeightGoodsHotkeyModel;
import com.dravivia.pos.domain.model.model.supplier.SearrchSupplierListModel;
import com.dravivia.pos.domain.model.model.takeout.TakeOutOrderDetailModel;
import com.dravivia.pos.domain.model.model.takeout.TakeOutOrderModel;
import com.dravivia.pos.domain.model.model.takeout.TakeOutSettingModel;
import com.dravivia.pos.domain.model.param.ShopSetUploadImageParam;
import com.dravivia.pos.domain.model.param.account.CreateShopParam;
import com.dravivia.pos.domain.model.param.account.DeviceBindParam;
import com.dravivia.pos.domain.model.param.account.DeviceUnBindParam;
import com.dravivia.pos.domain.model.param.account.InvitationOperateParam;
import com.dravivia.pos.domain.model.param.account.LoginAccountParam;
import com.dravivia.pos.domain.model.param.account.ModifyAccountInfoParam;
import com.dravivia.pos.domain.model.param.account.RegisterParam;
import com.dravivia.pos.domain.model.param.account.ResetPasswordParam;
import com.dravivia.pos.domain.model.param.cashier.AddCommodityByScanBarCodeParam;
import com.dravivia.pos.domain.model.param.cashier.CashierSettleMakeOrderParam;
import com.dravivia.pos.domain.model.param.cashier.ChangeDeskParam;
import com.dravivia.pos.domain.model.param.cashier.CheckActivityValidityParam;
import com.dravivia.pos.domain.model.param.cashier.CheckGoodsActivityInfoParam;
import com.dravivia.pos.domain.model.param.cashier.CheckGoodsAfterMemberLoginParam;
import com.dravivia.pos.domain.model.param.cashier.GenerateNumberPlateParam;
import com.dravivia.pos.domain.model.param.cashier.MakeDeskOrderParam;
import com.dravivia.pos.domain.model.param.cashier.OpenDeskParam;
import com.dravivia.pos.domain.model.param.cashier.PhoneScanCodePaymentParam;
import com.dravivia.pos.domain.model.param.cashier.ReturnGoodsSettleMakeOrderParam;
import com.dravivia.pos.domain.model.param.cashier.UpdateDeskStatusParam;
import com.dravivia.pos.domain.model.param.cashier.WxFacePayParam;
import com.dravivia.pos.domain.model.param.commodity.OutBoundParam;
import com.dravivia.pos.domain.model.param.commodity.archives.ArchivesCommodityParam;
import com.dravivia.pos.domain.model.param.commodity.archives.CommodityLabelAddParam;
import com.dravivia.pos.domain.model.param.marketing.MarktingRuleItemAddParam;
import com.dravivia.pos.domain.model.param.marketing.UpdateRuleParam;
import com.dravivia.pos.domain.model.param.member.CashierMembeRegisterParam;
import com.dravivia.pos.domain.model.param.member.MemberCustomAttrConfigParam;
import com.dravivia.pos.domain.model.param.member.UpdateMemberRulesParam;
import com.dravivia.pos.domain.model.param.setting.AddCreditPersonParam;
import com.dravivia.pos.domain.model.param.setting.InvitationEmployeeParam;
import com.dravivia.pos.domain.model.param.setting.ModifyEmployeeParam;
import com.dravivia.pos.domain.model.param.setting.ModifyShopInfoParam;
import com.dravivia.pos.domain.model.param.setting.PhonePaymentMethodSetParam;
import com.dravivia.pos.domain.model.param.setting.UpdateNetShopSwitchParam;
import com.dravivia.pos.domain.model.param.setting.UpdateReceiveOrderConfigParam;
import com.dravivia.pos.domain.model.param.setting.UpdateWeightGoodsHotKeyParam;
import com.dravivia.pos.domain.model.param.supplier.AddSupplierPararm;
import com.dravivia.pos.domain.model.param.supplier.ModifySupplierParam;
import com.dravivia.pos.main.upgrade.model.UpGradeModel;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.Url;

/***
 * @description： Retrofit客户端接口定义
 */


public interface ApiService {


    @GET
    Observable<InventoryDetailModel> Detail(@Url String url);
    @GET
    Observable<BaseModel<PageModel<InventoryListItemModel>>> List(@Url String url);
    /**
     * Deletes the inventory record addressed by the url. This DELETE carries no body, so the
     * record's identifier has to be part of the url. The result uses the raw BaseModel type, so
     * only the envelope is typed and no payload is parsed into a specific class.
     */
    @DELETE
    Observable<BaseModel>Delete(@Url String url);
    //出入库相关
    @POST
    Observable<BaseModel>InBound(@Url String url,@Body OutBoundParam param);
    /**
     * Uses the same OutBoundParam body type as InBound above. The direction of the stock movement
     * is therefore decided only by the url the caller passes. Sending an inbound address here, or
     * the reverse, is not caught at compile time.
     */
    @POST
    Observable<BaseModel>OutBound(@Url String url,@Body OutBoundParam param);
    @GET
    Observable<BaseModel<PageModel<ChangeDeatilltemModel>>>ChangeDeatil(@Url String url);

    /**
     * 检查新版本
     *
     * @param url 请求地址
     * @return 版本信息结果
     */
    @GET
    Observable<BaseModel<UpGradeModel>> checkNewVersion(@Url String url);
    /**
     * 获取手机验证码
     *
     * @param url 请求地址
     * @param mobile 手机号
     * @param type 验证码类型
     * @param deviceModel 设备型号
     * @return 获取结果
     */
    @POST
    Observable<BaseModel> requestMobileCheckCode(@Url String url, @Query("mobile") String mobile, @Query("type") int type, @Query("deviceModel") String deviceModel);

    /**
     * 注册账户
     *
     * @param url 请求地址
     * @param params 注册账户参数
     * @return 注册结果
     */
    @POST
    Observable<BaseModel> requestRegisterAccount(@Url String url, @Body RegisterParam params);

    /**
     *登录账号
     *
     * @param url 请求地址
     * @param params 账户登录参数
     * @return 登录结果
     */
    @POST
    Observable<BaseModel<AccountLoginModel>> requestLoginCheck(@Url String url, @Body LoginAccountParam params);

    /**
     * 获取账户信息
     *
     * @param url 请求地址
     * @return 获取结果
     */
    @GET
    Observable<AccountContentInfo> queryAccountInfo(@Url String url);

    /**
     * 修改账户信息
     *
     * @param url 请求地址
     * @param param 修改账户信息参数
     * @return 修改结果
     */
    @PATCH
    Observable<BaseModel> modifyAccountInfo(@Url String url, @Body ModifyAccountInfoParam param);
    /**
     * 账号注销
     *
     * @param url 请求地址
     * @return 注销结果
     */
    @POST
    Observable<BaseModel> logout(@Url String url);

    /**
     * 忘记密码重置
     *
     * @param url 请求地址
     * @param params 重置密码参数
     * @return 重置结果
     */
    @POST
    Observable<BaseModel> requestResetPassword(@Url String url, @Body ResetPasswordParam params);

    /**
     * 查询店铺(账号)信息
     *
     * @param url 请求地址
     * @param userName 用户名
     * @return 查询结果
     */
    @GET
    Observable<BaseModel<List<com.dravivia.pos.domain.model.model.account.ShopInfoModel>>> queryShopListfo(@Url String url, @Query("userName") String userName);

    /**
     * 切换当前账号门店
     *
     */
    @POST
    Observable<BaseModel> updateUserCurrentShopId(@Url String url);

    /**
     * 更新账号电话
     *
     * @param url 请求地址
     * @return 更新结果
     */
    @POST
    Observable<BaseModel> updateAccountPhone(@Url String url);

    /**
     * 创建门店
     *
     * @param url 请求地址
     * @param shopParam 创建门店参数
     * @return 创建结果
     */
    @POST
    Observable<BaseModel> createShop(@Url String url, @Body CreateShopParam shopParam);

    /**
     * 绑定设备与门店
     *
     * @param url 请求地址
     * @param param 设备绑定参数
     * @return 绑定结果
     */
    @POST
    Observable<BaseModel> bindDeviceToShop(@Url String url, @Body DeviceBindParam param);

    /**
     * 查询设备绑定信息
     *
     * @param url 请求地址
     * @param macNo 设备标识
     * @return 查询结果
     */
    @GET
    Observable<BaseModel<BindedShopInfoModel>> queryBindDeviceInfo(@Url String url, @Query("macNo") String macNo);

    /**
     * 注销设备
     *
     * @param url 请求地址
     * @param param 注销设备参数
     * @return 注销结果
     */
    @PATCH
    Observable<BaseModel> unBindDevice(@Url String url, @Body DeviceUnBindParam param);

    /**
     * 解除设备与店铺绑定
     *
     * @param url 请求地址
     * @return 解绑结果
     */
    @GET
    Observable<BaseModel> relieveBindShop(@Url String url);
    /**
     * 列表查询商品
     *
     * @param url 请求地址
     * @return 查询结果
     */
    @GET
    Observable<BaseModel<PageModel<CommodityDto>>> queryCommodityByBarCodeOrName(@Url String url);

    /**
     * 分类查询商品
     *
     * @param url 请求地址
     * @return 查询结果
     */
    @GET
    Observable<BaseModel<PageModel<CommodityDto>>> queryCommodityByCategory(@Url String url);

    /**
     * 查询分类列表
     *
     * @param url 请求地址
     * @return 查询结果
     */
    @GET
    Observable<BaseModel<PageModel<com.dravivia.pos.domain.model.model.cashier.CommodityCategoryModel>>> queryCommodityCategory(@Url String url);

    /**
     * 根据id查询商品
     *
     * @param url 请求地址
     * @return 查询结果
     */
    @GET
    Observable<BaseModel<CommodityDto>> queryCommodityById(@Url String url);

    /**
     * 查检商品条码是否存在
     *
     * @param url 请求地址
     * @return 查询结果
     */
    @GET
    Observable<BaseModel<CommodityArchivesModel>> queryCommodityCheckBarcode(@Url String url, @Query("shopId") long shopId, @Query("barcode") String barcode);

    /**
     * 查询商品详情
     *
     * @param url 请求地址
     * @return 查询结果
     */
    @GET
    Observable<BaseModel<CommodityDto>> checkBarCode(@Url String url);

    /**
     * 根据条码查询商品是否为空白
     *
     * @param url 请求地址
     * @return 查询结果
     */
    @GET
    Observable<BaseModel<Boolean>> queryCommodityIsBlanck(@Url String url, @Query("barcode") String barcode);

    /**
     * Fetches goods related to a commodity. The result is a plain List inside BaseModel, not a
     * PageModel, so no paging data comes back. Any identifying or filter values must be in the
     * url.
     */
    @GET
    Observable<BaseModel<List<CommodityDto>>> queryRelationGoods(@Url String url);

    /**
     * 查询凭条模版配置
     *
     * @param url 请求地址
     * @return 查询结果
     */
    @GET
    Observable<BaseModel<List<TicketTemplateConfigModel>>> queryTicketConfigure(@Url String url);

    /**
     * 更新商品标签
     *
     * @param url 请求地址
     * @return 更新结果
     */
    @PATCH
    Observable<BaseModel> updateCommodityTag(@Url String url);

    /**
     * 查询收银设置
     *
     * @param url 请求地址
     * @return 查询结果
     */
    @GET
    Observable<BaseModel<List<CashierConfigureModel>>> queryCashierConfigure(@Url String url);

    /**
     * 查询账户拥有的权限
     *
     * @param url 请求地址
     * @return 查询结果
     */
    @POST
    Observable<BaseModel<List<AccountPermissionModel>>> queryUserPermission(@Url String url);

    /**
     * 查询支持的银行
     *
     * @param url 请求地址
     * @return 查询结果
     */
    @GET
    Observable<BaseModel<List<CardPayBankModel>>> queryCardPayBanks(@Url String url);

    /**
     * 根据条形码查询商品信息
     *
     * @param url 请求地址
     * @return 查询结果
     */
    @GET
    Observable<BaseModel<ScanQueryCommodityResult>> queryCommodityByScanBarCode(@Url String url);

    /**
     * 扫码添加商品
     *
     * @param url 请求地址
     * @param commodityParam 添加商品的参数
     * @return 查询结果
     */
    @POST
    Observable<BaseModel> addCommodityByScanBarCode(@Url String url, @Body AddCommodityByScanBarCodeParam commodityParam);

    /**
     * 会员登录
     *
     * @param url 请求地址
     * @return 会员信息结果
     */
    @GET
    Observable<BaseModel<MemberInfoModel>> memberLogin(@Url String url);

    /**
     * 查询登录人信息
     *
     * @param url 请求地址
     * @return 查询结果
     */
    @GET
    Observable<BaseModel<EmployeeInfoModel>> queryEmployeeInfo(@Url String url);

    /**
     * 按规格查询商品
     *
     * @param url 请求地址
     * @return 查询结果
     */
    @GET
    Observable<BaseModel<List<CommodityDto>>> queryGoodsBySpec(@Url String url);

    /**
     * 查询服务商ID
     *
     * @param url 请求地址
     * @return 查询结果
     */
    @GET
    Observable<BaseModel<String>> queryFacilitatorId(@Url String url);

    /**
     * 获取称重商品信息
     *
     * @param url 请求地址
     * @return 查询结果
     */
    @GET
    Observable<QueryWeightGoodsModel> queryWeightGoods(@Url String url);

    /**
     * 离线现金收款轻提交生成订单
     *
     * @param url 请求地址
     * @return 生成订单结果
     */
    @POST
    Observable<BaseModel<CashierSettleOrderModel>> offlineCashPayMakeOrder(@Url String url, @Body CashierSettleMakeOrderParam Param);

    /**
     * 离线扫码收款轻提交生成订单
     *
     * @param url 请求地址
     * @return 生成订单结果
     */
    @POST
    Observable<BaseModel<CashierSettleOrderModel>> offlinePhonePayMakeOrder(@Url String url, @Body CashierSettleMakeOrderParam Param);

    /**
     * 离线储值卡收款轻提交生成订单
     *
     * @param url 请求地址
     * @return 离线储值卡收款轻提交生成订单结果
     */
    @POST
    Observable<BaseModel<CashierSettleOrderModel>> offlineStoredValuePayMakeOrder(@Url String url, @Body CashierSettleMakeOrderParam Param);

    /**
     * 离线签单收款轻提交生成订单
     *
     * @param url 请求地址
     * @return 离线签单收款轻提交生成订单结果
     */
    @POST
    Observable<BaseModel<CashierSettleOrderModel>> offlineSignBillMakeOrder(@Url String url, @Body CashierSettleMakeOrderParam Param);

    /**
     * 离线现金退货轻提交生成订单
     *
     * @param url 请求地址
     * @return 离线现金退货轻提交生成订单结果
     */
    @POST
    Observable<BaseModel<CashierSettleOrderModel>> offlineCashPayRetrunGoodsMakeOrder(@Url String url, @Body ReturnGoodsSettleMakeOrderParam Param);

    /**
     * 查询离线收银订单列表
     *
     * @param url 请求地址
     * @return 查询结果
     */
    @GET
    Observable<BaseModel<PageModel<OfflineCashierOrderModel>>> queryOfflineOrderList(@Url String url);

    /**
     * 查询店铺营业状态
     *
     * @param url 请求地址
     * @return 查询结果
     */
    @GET
    Observable<BaseModel<ShopOperateStatusModel>> queryShopOperateStatus(@Url String url);

    /**
     * 扫码支付
     *
     * @param url
     * @return 支付申请结果
     */
    @POST
    Observable<BaseModel> phoneScanCodePay(@Url String url, @Body PhoneScanCodePaymentParam Param);

    /**
     * 查询扫码支付结果 / 扫码支付状态迟疑状态下的状态
     *
     * @param url
     * @return 查询结果
     */
    @GET
    Observable<BaseModel> queryOrderPayStatus(@Url String url);

    /**
     * 更新扫码支付订单状态
     *
     * @param url
     * @return 更新结果
     */
    @GET
    Observable<BaseModel> updatePhonePayOrderStatus(@Url String url);

    /**
     * 查询商品列表
     *
     * @param url
     * @return 商品列表
     */
    @GET
    Observable<BaseModel<CommodityArchivesModel.WrapperCommodityArchivesList>> queryArchivesCommodityList(@Url String url);

    /**
     * 列表/条码查询商品
     *
     * @param url
     * @return
     */
    @GET
    Observable<BaseModel<PageModel<CommodityArchivesModel>>> queryArchivesCommodityByBarCodeOrName(@Url String url);

    /**
     * 添加商品
     *
     * @param url
     * @return
     */
    @POST
    Observable<BaseModel> addArchivesCommodity(@Url String url, @Body ArchivesCommodityParam param);

    /**
     * 更新商品
     *
     * @param url
     * @return
     */
    @PATCH
    Observable<BaseModel<CommodityArchivesModel>> updateArchivesCommodity(@Url String url, @Body ArchivesCommodityParam param);

    /**
     * 查询预警商品列表
     *
     * @param url
     * @return 商品预警列表
     */
    @GET
    Observable<BaseModel<PageModel<CommodityWarnningModel>>> queryWarnningCommodityList(@Url String url);

    /**
     * 查询商品预警信息
     *
     * @param url
     * @return 商品预警信息
     */
    @GET
    Observable<BaseModel<CommodityWarnningInfoModel>> queryCommodityWarnningInfo(@Url String url);

    /**
     * 查询商品档案分类
     *
     * @param url
     * @return
     */
    @GET
    Observable<BaseModel<List<CommodityCategoryModel>>> queryArchivesCommodityAllCategory(@Url String url);

    /**
     * 删除商品
     *
     * @param url
     * @return
     */
    @DELETE
    Observable<BaseModel> deleteArchivesCommodity(@Url String url, @Query("id") long id, @Query("shopId") long shopId);

    /**
     * 查询商品最新的PLU码
     *
     * @param url
     * @return
     */
    @GET
    Observable<BaseModel<String>> queryCommodityNewestPLU(@Url String url, @Query("shopId") long id);

    /**
     * 查询打印凭条内容字段
     *
     * @param url
     * @return
     */
    @GET
    Observable<BaseModel<List<TicketTemplateAttrModel>>> queryTicketAttr(@Url String url);

    /**
     * 生成号码牌
     *
     * @param url 请求地址
     * @return 生成结果
     */
    @POST
    Observable<BaseModel<String>> generateNumberPlate(@Url String url);

    /**
     * 生成桌台号
     *
     * @param param 生成桌台号参数
     * @return 生成结果
     */
    @POST
    Observable<GenerateNumberPlateModel> generateNumberPlate(@Url String url, @Body GenerateNumberPlateParam param);

    /**
     * 查询商品概览信息
     *
     * @param url
     * @return
     */
    @GET
    Observable<BaseModel<CommodityOutlineModel>> queryCommodityOutlineInfo(@Url String url, @Query("shopId") long shopId);

    /**
     * 查询商品标签列表
     *
     * @param url
     * @return
     */
    @GET
    Observable<BaseModel<List<CommodityLabelModel>>> queryShopCommodityLabelList(@Url String url, @Query("shopId") long shopId);

    /**
     * 添加商品标签列表
     *
     * @param url
     * @return
     */
    @POST
    Observable<BaseModel> addShopCommodityLabel(@Url String url, @Body CommodityLabelAddParam labelAddParam);

    /**
     * 修改商品标签
     *
     * @param url
     * @return
     */
    @PATCH
    Observable<BaseModel> updateShopCommodityLabel(@Url String url, @Query("id") long id, @Query("name") String labelName, @Query("shopId") long shopId);

    /**
     * 删除商品标签
     *
     * @param url
     * @return
     */
    @DELETE
    Observable<BaseModel> deleteShopCommodityLabel(@Url String url);

    /**
     * 查询店铺内商品总数
     *
     * @param url
     * @return
     */
    @GET
    Observable<BaseModel<QueryShopCommodityCountResult>> queryShopCommodityCount(@Url String url);

    /**
     * 查询已标记指定标签的商品数量
     *
     * @param url
     * @return
     */
    @GET
    Observable<BaseModel<Integer>> queryLabelCommodityCount(@Url String url);

    /**
     * 分页查询营销券/营销活动规则
     *
     * @param url
     * @return
     */
    @GET
    Observable<BaseModel<PageModel<MarketingNetActivityRuleModel>>> requestMarktingListRule(@Url String url);

    /**
     * 新增营销活动规则
     *
     * @param url
     * @return
     */
    @POST
    Observable<BaseModel> addMarktingMemberRule(@Url String url, @Body MarktingRuleItemAddParam param);

    /**
     * 编辑营销活动规则
     *
     * @param url
     * @return
     */
    @PUT
    Observable<BaseModel> updateMarktingMeberRule(@Url String url, @Body MarktingRuleItemAddParam param);

    @DELETE
    Observable<BaseModel> deleteMarktingMeberRule(@Url String url);

    /**
     * 查询手机支付配置
     *
     * @param url
     * @return
     */
    @GET
    Observable<BaseModel<MobilePayConfigurationModel>> queryPhonePaymentMethod(@Url String url);

    /**
     * 更新手机支付配置
     *
     * @param url
     * @return
     */
    @PUT
    Observable<BaseModel> setPhonePaymentMethod(@Url String url, @Body PhonePaymentMethodSetParam param);

    /**
     * 更新营销规则状态
     *
     * @param url
     * @return
     */
    @PATCH
    Observable<BaseModel> updateRuleStatus(@Url String url, @Body UpdateRuleParam param);

    /**
     * 查看微信绑定状态
     *
     * @param url
     * @return
     */
    @POST
    Observable<BaseModel<WxBindStatus>> checkWechatBindStatus(@Url String url);

    /**
     * 查看微信绑定账户信息
     *
     * @param url
     * @return
     */
    @GET
    Observable<BaseModel<WxBindAccountInfo>> queryWechatBindAccountInfo(@Url String url);

    /**
     * 解除微信绑定
     *
     * @param url
     * @return
     */
    @GET
    Observable<BaseModel> unBindWechat(@Url String url);

    /**
     * 获取微信绑定二维码链接
     *
     * @param url
     * @return
     */
    @GET
    Observable<BaseModel<String>> queryWechatLoginUrl(@Url String url);

    /**
     * 微信绑定获取当前状态
     *
     * @param url
     * @return
     */
    @POST
    Observable<BaseModel<WxBindStatus>> bindWechat(@Url String url);

    /**
     * 绑定微信 获取当前绑定二维码扫码回调
     *
     * @param url
     * @return
     */
    @GET
    Observable<BaseModel<WxQrCodeLoginCallbackResult>> wxQrCodeLoginCallback(@Url String url);

    /**
     * 查询网店开关设置
     *
     * @param url
     * @return
     */
    @GET
    Observable<BaseModel<SettingNetShopModel>>querySettingNetShopSwitch(@Url String url, @Query("shopId") long shopId);

    /**
     * 查询预约开关状态
     *
     * @param url
     * @return
     */
    @POST
    Observable<BaseModel<Integer>> queryReserveSwitchStatus(@Url String url);

    /**
     * 提交预约开关修改
     *
     * @param url
     * @return
     */
    @POST
    Observable<BaseModel> submitReserveAmount(@Url String url);

    /**
     * 获取推送SDK TOKEN
     *
     * @param url
     * @return
     */
    @POST
    Observable<BaseModel<String>> getPushSdkToken(@Url String url);

    /**
     * 获取网店开关的可修改状态和门店营业状态信息
     *
     * @param url
     * @return
     */
    @GET
    Observable<BaseModel<NetShopSwitchInfoModel>> getNetShopSwitchInfo(@Url String url);

    /**
     * 修改网店开关状态
     *
     * @param url
     * @return
     */
    @PATCH
    Observable<BaseModel> updateNetShopSwitch(@Url String url,@Body UpdateNetShopSwitchParam param);

    /**
     * 按状态值修改网店开关
     *
     * @param url
     * @param status 开关状态
     * @return
     */
    @PATCH
    Observable<BaseModel> updateNetShopSwitchStatus(@Url String url, @Query("status") int status);

    /**
     * 查询商品规格属性
     *
     * @param url
     * @return
     */
    @GET
    Observable<BaseModel<GoodsSpecModel>> querySpecProperties(@Url String url);

    /**
     * 查询套餐商品明细
     *
     * @param url
     * @return
     */
    @GET
    Observable<BaseModel<List<CombinedCommodityDetailModel>>> queryCombinedDetails(@Url String url);

    /**
     * 查询大文本消息
     *
     * @param url
     * @return
     */
    @GET
    Observable<BaseModel<String>> queryBigTextMessage(@Url String url);

    /**
     * 获取注册验证码
     *
     * @param url 请求地址
     * @return 获取结果
     */
    @GET
    Observable<BaseModel> getRegistVerifyCode(@Url String url);

    /**
     * 查询销售日报
     *
     * @param url
     * @return
     */
    @GET
    Observable<BaseModel<PageModel<DailyOrderReportModel>>> querySaleDayFormReport(@Url String url);

    /**
     * 查询经营概览
     *
     * @param url
     * @return
     */
    @GET
    Observable<BaseModel<ReportOutlineModel>> queryOutlineFormReport(@Url String url);

    /**
     * 查询商品销售报表
     *
     * @param url
     * @return
     */
    @GET
    Observable<BaseModel<CommoditySaleReportModel>> queryCommoditySaleReportList(@Url String url);

    /**
     * 查询赊销单据
     *
     * @param url
     * @return
     */
    @GET
    Observable<BaseModel<PageModel<CommodityCreditModel>>> queryCashPaidBillList(@Url String url);

    /**
     * 查询赊销单据详情
     *
     * @param url
     * @return
     */
    @GET
    Observable<BaseModel<CommodityCreditDetailModel>> queryCreditBillListDetail(@Url String url, @Query("creditOrderId") long creditOrderId);

    /**
     * 查询线下单据
     *
     * @param url
     * @return
     */
    @GET
    Observable<BaseModel<PageModel<CommodityOfflineOrderModel>>> queryOfflineBillList(@Url String url);


    /**
     * 查询线下单据详情
     *
     * @param url
     * @return
     */
    @GET
    Observable<BaseModel<CommodityOfflineOrderDetailModel.OfflineOrderDetailWrapper>> queryOfflineBillListDetail(@Url String url);


    /**
     * 查询收银交接记录
     *
     * @param url
     * @return
     */
    @GET
    Observable<BaseModel<PageModel<CashierHandoverModel>>> queryCashierHandoverList(@Url String url);

    /**
     * 查询交接班信息
     *
     * @param url
     * @return
     */
    @GET
    Observable<BaseModel<QueryHandOverInfoModel>> queryHandOverInfo(@Url String url);

    /**
     * 创建收银交接记录
     *
     * @param url
     * @return
     */
    @POST
    Observable<BaseModel> createHandOverRecord(@Url String url);

    /**
     * 订单原路退款改为现金退款
     *
     * @param url
     * @return
     */
    @GET
    Observable<BaseModel> orderRefundOriginalWayChangeToCash(@Url String url);

    /**
     * 获取全场外卖订单
     *
     * @param url 请求地址
     * @return 外卖列表结果
     */
    @GET
    Observable<BaseModel<PageModel<TakeOutOrderModel>>> queryTakeOutOrderList(@Url String url);

    /**
     * 获取全场外卖订单详情
     *
     * @param url 请求地址
     * @return 外卖详情结果
     */
    @GET
    Observable<BaseModel<TakeOutOrderDetailModel>> queryTakeOutOrderDetail(@Url String url);

    /**
     * 确认外卖送达
     *
     * @param url 请求地址
     * @return 确认结果
     */
    @GET
    Observable<BaseModel> confirmDelivery(@Url String url);

    /**
     * 拒绝外卖订单
     *
     * @param url 请求地址
     * @return 拒绝结果
     */
    @GET
    Observable<BaseModel> refuseTakeoutOrder(@Url String url);

    /**
     * 接受外卖订单
     *
     * @param url 请求地址
     * @return 接受结果
     */
    @GET
    Observable<BaseModel> acceptTakeoutOrder(@Url String url);

    /**
     * 获取外卖设置
     *
     * @param url 请求地址
     * @return 外卖设置结果
     */
    @GET
    Observable<BaseModel<TakeOutSettingModel>> querySetting(@Url String url);

    /**
     * 修改店铺信息
     *
     * @param url 请求地址
     * @param param 修改店铺信息
     * @return 修改结果
     */
    @PATCH
    Observable<BaseModel> modifyShopInfo(@Url String url, @Body ModifyShopInfoParam param);

    /**
     * 获取服务员
     *
     * @param url 请求地址
     * @return 服务员
     */
    @GET
    Observable<BaseModel<WaiterModel.WaiterDto>> queryWaiter(@Url String url);

    /**
     * 获取支持的口味
     *
     * @param url 请求地址
     * @return 口味结果
     */
    @GET
    Observable<BaseModel<TasteModel.TasteDto>> queryTaste(@Url String url);

    /**
     * 查询会员详情的自定义字段属性
     *
     * @param url 请求地址
     * @return 字段属性结果
     */
    @GET
    Observable<BaseModel<List<MemberInfoAttr>>> queryMemberCustomAttrs(@Url String url);


    /*
     *  查询扩展属性中的自定义属性开放时需要显示的属性
     */
    @GET
    Observable<BaseModel<List<MemberInfoAttr>>> queryMemberInfoShowAttrs(@Url String url);



    /*
     * 获取可以新增的自定义属性
     * */
    @POST
    Observable<BaseModel<MemberInfoAttr>> addMemberInfoAttr(@Url String url);

    /*
     * 删除会员自定义属性字段
     * */
    @DELETE
    Observable<BaseModel> delMemberCustomAttr(@Url String url);

    /**
     * 保存会员详情的自定义字段属性
     *
     * @param url   请求地址
     * @param param 请求参数
     * @return 保存结果
     */
    @POST
    Observable<BaseModel> saveMemberInfoAttrConfig(@Url String url, @Body MemberCustomAttrConfigParam param);

    /**
     * 获取接单设置
     *
     * @param url 请求地址
     * @return 接单设置结果
     */
    @GET
    Observable<BaseModel<List<ReceiveOrderConfigModel>>> queryReceiveOrderConfig(@Url String url);

    /**
     * 修改接单设置
     *
     * @param url 请求地址
     * @return 修改结果
     */
    @POST
    Observable<BaseModel> updateReceiveOrderConfig(@Url String url, @Body UpdateReceiveOrderConfigParam param);

    /**
     * 获取签单人列表
     *
     * @param url 请求地址
     * @return 签单人结果
     */
    @GET
    Observable<BaseModel<PageModel<SignBillPersonModel>>> querySignBillPersons(@Url String url);

    /**
     * 添加签单人
     *
     * @param url 请求地址
     * @param param 请求参数
     * @return 添加结果
     */
    @POST
    Observable<BaseModel> addCreditPerson(@Url String url, @Body AddCreditPersonParam param);

    /**
     * 删除签单人
     *
     * @param url 请求地址
     * @return 删除结果
     */
    @PATCH
    Observable<BaseModel> deleteCreditPerson(@Url String url);

    /**
     * 查询微信人脸支付必要参数
     *
     * @param url 请求地址
     * @return 查询结果
     */
    @GET
    Observable<BaseModel<WxFacePayMerchantInfo>> queryWxFacePayMerchantInfo(@Url String url);

    /**
     * 请求微信刷脸支付
     *
     * @param url 请求地址
     * @return 请求结果
     */
    @POST
    Observable<BaseModel> requestWxFacePay(@Url String url, @Body WxFacePayParam param);

    /**
     * 查询软件使用到期信息
     *
     * @param url 请求地址
     * @return 查询结果
     */
    @GET
    Observable<BaseModel<List<SoftUseExpiredModel>>> querySoftUseExpire(@Url String url);

    /**
     * 获取人脸文件信息
     *
     * @param url 请求地址
     * @return 查询结果
     */
    @GET
    Observable<BaseModel<FaceFileInfo>> requestFaceFileInfo(@Url String url);

    /**
     * 校验手机验证码
     *
     * @param url 请求地址
     * @return 请求结果
     */
    @POST
    Observable<BaseModel> verificationMobileCheckCode(@Url String url);

    /**
     * 更新会员人脸特征
     *
     * @param url 请求地址
     * @return 查询结果
     */
    @GET
    Observable<BaseModel<PageModel<MemberFaceFeature>>> updateMemberFaceFeature(@Url String url);

    /**
     * 获取店铺账号员工信息列表
     *
     * @param url 请求地址
     * @return 员工信息结果
     */
    @GET
    Observable<BaseModel<PageModel<EmployeeModel>>> getEmployeeList(@Url String url);

    /**
     * 获取账号邀请信息
     *
     * @param url 请求地址
     * @return 账号邀请信息结果
     */
    @GET
    Observable<BaseModel<List<InvitationInfoModel>>> queryInvitationInfo(@Url String url, @Query("userName") String userName, @Query("clientType") int clientType);

    /**
     * 邀请员工
     *
     * @param url 请求地址
     * @return 邀请结果
     */
    @PATCH
    Observable<BaseModel> invitationEmployee(@Url String url, @Body InvitationEmployeeParam param);

    /**
     * 员工邀请操作
     *
     * @param url 请求地址
     * @return 员工邀请操作结果
     */
    @PATCH
    Observable<BaseModel> invitationOperate(@Url String url, @Body InvitationOperateParam param);

    /**
     * 删除店铺账号员工
     *
     * @param url 请求地址
     * @return 删除结果
     */
    @PATCH
    Observable<BaseModel> deleteEmployee(@Url String url);

    /**
     * 修改店铺账号员工
     *
     * @param url 请求地址
     * @return 修改结果
     */
    @PATCH
    Observable<BaseModel> modifyEmployee(@Url String url, @Body ModifyEmployeeParam param);

    /**
     * 检查商品活动
     *
     * @param url 请求地址
     * @return 商品列表
     */
    @POST
    Observable<BaseModel<List<CheckGoodsActivityInfoParam.CommodityResult>>> checkGoodsActivityInfo(@Url String url, @Body CheckGoodsActivityInfoParam param);


    /**
     * 查询电子称商品热键列表
     *
     * @param url 请求地址
     * @return 热键列表
     */
    @GET
    Observable<BaseModel<List<WeightGoodsHotkeyModel>>> queryWeightGoodsHotKeyList(@Url String url);

    /**
     * 修改电子称商品热键
     *
     * @param url 请求地址
     * @return 修改结果
     */
    @PATCH
    Observable<BaseModel> updateWeightGoodsHotKey(@Url String url, @Body UpdateWeightGoodsHotKeyParam param);


    /**
     * 查询商品活动有效性
     *
     * @param url 请求地址
     * @return 校验结果
     */
    @POST
    Observable<BaseModel<CheckActivityValidityParam.CheckActivityValidityResult>> checkActivityValidity(@Url String url, @Body CheckActivityValidityParam param);

    /**
     * 搜索供应商列表
     *
     * @param url 请求地址
     * @return 搜索供应商列表结果
     */
    @GET
    Observable<BaseModel<SearrchSupplierListModel>> searchSupplier(@Url String url);

    /**
     * 分页供应商列表
     *
     * @param url 请求地址
     * @return 供应商列表结果
     */
    @GET
    Observable<BaseModel<BaseModel<PageModel<SupplierDto>>>> queryAllSupplier(@Url String url);

    /**
     * 确认出入库单据
     *
     * @param url 请求地址
     * @return 确认结果
     */
    @POST
    Observable<BaseModel> confirmStock(@Url String url);

    /**
     * 查询整单库存信息
     *
     * @param url 请求地址
     * @return 整单库存信息结果
     */
    @GET
    Observable<BaseModel<StockWholeOrderModel>> queryWholeStockOrder(@Url String url);

    /**
     * 作废出入库单据
     *
     * @param url 请求地址
     * @return 作废结果
     */
    @PATCH
    Observable<BaseModel> cancelFictitious(@Url String url);

    /**
     * 添加供应商
     *
     * @param url 请求地址
     * @return 添加结果
     */
    @POST
    Observable<BaseModel> addSupplier(@Url String url, @Body AddSupplierPararm param);

    /**
     * 修改供应商
     *
     * @param url 请求地址
     * @return 修改结果
     */
    @POST
    Observable<BaseModel> modifySupplier(@Url String url, @Body ModifySupplierParam param);

    /**
     * 删除供应商
     *
     * @param url 请求地址
     * @return 删除结果
     */
    @DELETE
    Observable<BaseModel> deleteSupplier(@Url String url);

    /**
     * 上传图片到门店设置，目前Logo
     *
     * @param url 请求地址
     * @return 修改结果
     */
    @POST
    Observable<UploadImageDataModel> uploadImageLogo(@Url String url, @Body ShopSetUploadImageParam param);

    /**
     * 注销登录
     *
     * @param url 请求地址
     * @return 注销结果
     */
    @PATCH
    Observable<BaseModel> handOverLogOut(@Url String url);

    /**
     * 获取店铺桌台号状态
     *
     * @param url 请求地址
     * @return 桌台号状态结果
     */
    @GET
    Observable<BaseModel<NumberPlateStatusModel>> queryNumberPlateStatus(@Url String url);

    /**
     * 开台
     *
     * @param url 请求地址
     * @return 开台结果
     */
    @PATCH
    Observable<BaseModel> openDesk(@Url String url, @Body OpenDeskParam param);

    /**
     * 修改桌台状态
     *
     * @param url 请求地址
     * @return 修改结果
     */
    @PATCH
    Observable<BaseModel> updateDeskStatus(@Url String url, @Body UpdateDeskStatusParam param);

    /**
     * 按照分类查询桌台信息
     *
     * @param url 请求地址
     * @return 桌台结果
     */
    @GET
    Observable<BaseModel<PageModel<DeskModel>>> queryDeskByCategory(@Url String url);
    /**
     * 修改积分抵扣金额
     *
     * @param url 请求地址
     * @return 修改结果
     */
    @GET
    Observable<BaseModel>memberPointDeductionModify(@Url String url);
    /**
     * 查询积分抵扣金额
     *
     * @param url 请求地址
     * @return 查询结果
     */
    @GET
    Observable<BaseModel>queryPointDeductionAmount(@Url String url);
    /**
     * 创建订单（PC交互）
     *
     * @param url 请求地址
     * @return 创建结果
     */
    @PATCH
    Observable<BaseModel<DeskOrderModel>>addDeskOrder(@Url String url, @Body MakeDeskOrderParam param);

    /**
     * 批量创建桌台订单
     *
     * @param url 请求地址
     * @return 创建结果
     */
    @POST
    Observable<BaseModel<List<DeskOrderModel>>> makeDeskOrder(@Url String url, @Body List<MakeDeskOrderParam> params);

    /**
     * Moves a desk order to another desk. Unlike deleteDeskOrder and changeDeskUpdateOrder below,
     * which send only a url, this PATCH carries a ChangeDeskParam body. The result is the raw
     * BaseModel, so no typed payload is parsed.
     */
    @PATCH
    Observable<BaseModel>changeDesk(@Url String url, @Body ChangeDeskParam param);
    /**
     * 删除桌台订单（PC交互）
     *
     * @param url 请求地址
     * @return 删除结果
     */
    @PATCH
    Observable<BaseModel>deleteDeskOrder(@Url String url);
    /**
     * 桌台并单
     *
     * @param url 请求地址
     * @return 并单结果
     */
    @PATCH
    Observable<BaseModel>changeDeskUpdateOrder(@Url String url);
    /**
     * 获取桌台对应的订单信息
     *
     * @param url 请求地址
     * @return 桌台信息
     */
    @GET
    Observable<BaseModel<List<DeskOrderModel>>> getDeskOrder(@Url String url);

    /**
     * 获取桌台分类信息
     *
     * @param url 请求地址
     * @return 桌台类别结果
     */
    @GET
    Observable<BaseModel<List<DeskCategoryModel>>> queryDeskCategory(@Url String url);

    /**
     * 查询店铺信息
     *
     * @param url 请求地址
     * @return 店铺信息
     */
    @GET
    Observable<BaseModel<ShopInfoModel>> getShopInfo(@Url String url);

    /**
     * 查询手机支付订单列表
     *
     * @param url 请求地址
     * @return 查询结果
     */
    @GET
    Observable<BaseModel<PageModel<ReportMobilePayOrderModel>>> queryCommoditymobileOrderList(@Url String url);

    /**
     * 查询商品手机支付明细列表
     *
     * @param url 请求地址
     * @return 查询结果
     */
    @GET
    Observable<BaseModel<ReportMobilePayModel>> queryCommoditymobilePayList(@Url String url);

    /**
     * 查询商品手机支付流水详情
     *
     * @param url 请求地址
     * @return 查询结果
     */
    @GET
    Observable<BaseModel<ReportMobilePayOrderDetailModel>> queryMobilePayOrderDetailList(@Url String url);

    /**
     * 查询会员等级
     *
     * @param url 请求地址
     * @return 查询结果
     */
    @GET
    Observable<BaseModel<PageModel<MemberLevelModel>>> queryMemberLevels(@Url String url);

    /**
     * 查询会员规则
     *
     * @param url 请求地址
     * @return 查询结果
     */
    @GET
    Observable<BaseModel<MemberRuleModel>> queryMemberRules(@Url String url);

    /**
     * 设置会员规则
     *
     * @param url 请求地址
     * @return 设置结果
     */
    @POST
    Observable<BaseModel> updateMemberRules(@Url String url, @Body UpdateMemberRulesParam param);

    /**
     * 查询店铺计次卡列表
     *
     * @param url 请求地址
     * @return 查询结果
     */
    @GET
    Observable<BaseModel<PageModel<TimesCardDto>>> queryShopTimesCards(@Url String url);

    /**
     * 查询店铺会员列表
     *
     * @param url 请求地址
     * @return 查询结果
     */
    @GET
    Observable<BaseModel<PageModel<MemberResultModel>>> queryShopMembers(@Url String url);

    /**
     * 查询店铺会员列表数目等数据
     *
     * @param url 请求地址
     * @return 查询结果
     */
    @GET
    Observable<BaseModel<MemberStatisticModel>> queryMemberStatistic(@Url String url);

    /**
     * 查询会员的计次卡列表
     *
     * @param url 请求地址
     * @return 查询结果
     */
    @GET
    Observable<BaseModel<PageModel<TimesCardExtraDto>>> queryMemberTimesCards(@Url String url);

    /**
     * 获取会员信息
     *
     * @param url 请求地址
     * @return 会员信息结果
     */
    @GET
    Observable<BaseModel<MemberInfoModel>> getMembeInfomation(@Url String url);

    /**
     * PC交互注册会员
     *
     * @param url 请求地址
     * @return 注册结果
     */
    @POST
    Observable<BaseModel<MembeRegisterResult>> membeRegister(@Url String url, @Body CashierMembeRegisterParam param);
    /**
     * PC交互充值
     *
     * @param url 请求地址
     * @return 充值结果
     */
    @POST
    Observable<BaseModel> membeRecharge(@Url String url);
    /**
     * PC交互变更会员信息
     *
     * @param url 请求地址
     * @return 会员变更结果
     */
    @PATCH
    Observable<BaseModel<MembeModifyResult>> modifyMemberInfo(@Url String url, @Body ModifyMemberInfoParam param);

    /**
     * 获取会员消费统计信息
     *
     * @param url 请求地址
     * @return 获取结果
     */
    @GET
    Observable<BaseModel<MemberConsumeStatisticsModel>> queryMemberConsumeStatistics(@Url String url);

    /**
     * 查询会员账户内储值概览
     *
     * @param url 请求地址
     * @return 充值概览结果
     */
    @GET
    Observable<BaseModel<MemberRechargeStatisticsModel>> queryMemberRechargeStatistics(@Url String url);

    /**
     * 查询会员余额明细
     *
     * @param url 请求地址
     * @return 明细列表结果
     */
    @GET
    Observable<BaseModel<PageModel<MemberBalanceDetailModel>>> queryMemberBalanceDetail(@Url String url);

    /**
     * 查询会员积分流水
     *
     * @param url 请求地址
     * @return 积分流水结果
     */
    @GET
    Observable<BaseModel<PageModel<MemberPointDetailModel>>> queryMemberPointDetail(@Url String url);

    /**
     * 查询会员消费流水
     *
     * @param url 请求地址
     * @return 消费流水结果
     */
    @GET
    Observable<BaseModel<MemberConsumeOrderDetailModel>> queryMemberConsumeOrderDetail(@Url String url);

    /**
     * 查询订单详情
     *
     * @param url 请求地址
     * @return 详情结果
     */
    @GET
    Observable<BaseModel<OrderDetailModel>> queryOrderDetail(@Url String url);

    /**
     * 查询订单详情
     *
     * @param url 请求地址
     * @return 详情结果
     */
    @GET
    Observable<BaseModel<OrderDetailDto>> queryOrderDetails(@Url String url);

    /**
     * 查询订单
     *
     * @param url 请求地址
     * @return 订单结果
     */
    @GET
    Observable<BaseModel<PageModel<OrderModel>>> queryOrders(@Url String url);


    /**
     * 获取会员人脸特征
     *
     * @param url 请求地址
     * @return 请求结果
     */
    @GET
    Observable<BaseModel<List<MemberFaceFeature>>> requestMemberFaceFeature(@Url String url);

    /**
     * 查询是否有进入后台的权限
     *
     * @param url 请求地址
     * @return 查询结果
     */
    @POST
    Observable<BaseModel<Boolean>> checkIntoBackstagePermission(@Url String url);

    /**
     * 会员登录后校验商品
     *
     * @param url 请求地址
     * @return 查询结果
     */
    @POST
    Observable<BaseModel<List<CheckGoodsAfterMemberLoginModel>>> checkGoodsAfterMemberLogin(@Url String url, @Body CheckGoodsAfterMemberLoginParam param);


    /**
     * 结算后查询会员信息
     *
     * @param url 请求地址
     * @return 查询结果
     */
    @GET
    Observable<BaseModel<QueryMemberInfoAfterSettleResult>> queryMemberInfoAfterSettle(@Url String url);

    /**
     * 收银端查询微信手机扫码支付二维码
     *
     * @param url 请求地址
     * @return 查询结果
     */
    @GET
    Observable<BaseModel<QueryPhonePayWtPayCodeResult>> queryPhonePayWtPayCodeUrl(@Url String url);

    /**
     * 查询小程序授权状态
     *
     * @param url 请求地址
     * @return 查询结果
     */
    @GET
    Observable<BaseModel<Boolean>> queryMiniProgramAuthorizationStatus(@Url String url);
}
