/*
 * Builds the request parameters for creating a checkout order, a member recharge order or a
 * times-card order from a MakeOrderDataParam. createOrderParam takes store and user ids from
 * SessionManager, member data from either the data param or MemberCache, and table, waiter and
 * card data from the SettleModel. It then converts the order lines and runs two pricing passes
 * over them. The first pass sets a ratio-based average price on each line. The second,
 * distributeSumPrice, spreads point deduction, price change and wipe-zero across the lines.
 * hasBargainDiscount decides whether a reduction authoriser is attached.
 */
package com.dravivia.pos.presentation.view.fragment.settle;

import com.blankj.utilcode.util.TimeUtils;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.DeskModel;
import com.dravivia.pos.domain.model.model.cashier.GoodsExtraBean;
import com.dravivia.pos.domain.model.model.cashier.MemberInfoModel;
import com.dravivia.pos.domain.model.model.cashier.ReductionAuthUser;
import com.dravivia.pos.domain.model.model.cashier.SettleModel;
import com.dravivia.pos.domain.model.model.cashier.WaiterModel;
import com.dravivia.pos.domain.model.param.cashier.CashierSettleMakeOrderParam;
import com.dravivia.pos.domain.model.param.cashier.MakeOrderDataParam;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.MemberCache;
import com.dravivia.pos.main.utils.MoneyCalculator;
import com.dravivia.pos.presentation.view.business.reduction.ReductionAuthManager;
import com.dravivia.pos.presentation.view.business.common.IndustryMode;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.RestaurantSettleHelper;
import com.dravivia.pos.presentation.view.fragment.settle.basic.OrderType;
import com.dravivia.pos.presentation.view.fragment.settle.basic.SettlePayType;

import java.util.List;

/**
 * 收银结算创建收银订单与创建充值订单的参数构建
 */
public class SettleOrderParamFactory {

    /**
     * The returned param is built fresh on each call; nothing here caches or mutates shared state
     * except reading the session, member and auth singletons.
     */
    public static CashierSettleMakeOrderParam createOrderParam(MakeOrderDataParam dataParam) {

        CashierSettleMakeOrderParam param = new CashierSettleMakeOrderParam();
        /**
         * 将OrderType 一一对应成后台的订单类型发起请求
         * */
        OrderType orderType = dataParam.getOrderType();
        // The backend codes differ from OrderType.getValue, so the mapping is explicit; the two
        // return types match no branch and leave the order type unset.
        if (orderType == OrderType.TYPE_CASHIER) {
            param.setOrderType(1);
        } else if (orderType == OrderType.TYPE_MEMBER_RECHARGE) {
            param.setOrderType(2);
        } else if (orderType == OrderType.TYPE_TIMES_CARD_PURCHASE) {
            param.setOrderType(9);
        } else if (orderType == OrderType.TYPE_TIMES_CARD_CONSUME) {
            param.setOrderType(10);
        }


        param.setHqId(SessionManager.getInstance().getHqId());
        param.setShopId(SessionManager.getInstance().getShopId());

        param.setUserId(SessionManager.getInstance().getUserId());
        // The user name is always sent as an empty string, while the user id comes from the
        // session.
        param.setUserName("");

        MemberInfoModel memberModel = dataParam.getMemberInfoModel();

        // Recharge and times-card purchase take the member from the data param, so memberModel
        // must be non-null for those types or getId throws.
        if (dataParam.isMemberRecharge()) {//订单类型是会员充值订单

            param.setMemberId(memberModel.getId());
            param.setCustomerPhone(memberModel.getPhone());


            //充值不进行积分抵扣
            param.setPointDeduction(0.00f);
            param.setPointDeductionAmount(0.00f);

            //订单附赠的金额
            param.setGivenBalance(dataParam.getMemberRechargeGiveAmount());

        } else if (orderType == OrderType.TYPE_TIMES_CARD_PURCHASE){
            param.setMemberId(memberModel.getId());
            param.setCustomerPhone(memberModel.getPhone());
        } else {

            //收银结算参与会员积分、抵扣金额计算

            /**
             *
             * 如果当前已经设置了会员参数，则使用缓存的会员信息，并且参与积分计算;
             * 否则，此订单只属于普通收银订单
             *
             * 注意：
             *
             * 如果 dataParam.isMemberRecharge() == true,该订单是一笔会员充值业务，不参与积分抵扣计算
             * */
            if (MemberCache.getInstance().isLogin()) {
                // In the checkout branch the member comes from MemberCache, not from the data
                // param, so a member chosen elsewhere only counts if the cache is logged in.
                param.setMemberId(MemberCache.getInstance().getMemberId());
                param.setCustomerPhone(MemberCache.getInstance().getPhone());

                param.setPointDeduction(dataParam.isMemberRecharge() ? 0.00f : MemberCache.getInstance().getDeductionPointValue());
                param.setPointDeductionAmount(dataParam.isMemberRecharge() ? 0.00f : MemberCache.getInstance().getDeductionPointAmount());
            } else {
                // Without a logged-in member the customer phone is not set at all, only the member
                // id is cleared.
                param.setMemberId(null);

                //明确收银订单，不参与积分抵扣
                param.setPointDeduction(0.00f);
                param.setPointDeductionAmount(0.00f);
            }
        }

        param.setTotalPrice(
                dataParam.getOrderOrignalTotalAmount()
        );


        //本单改价金额
        param.setPriceReduce(
                dataParam.getReduceAmount()
        );

        // The change and collected amounts are sent only when the pay type code is 1; other pay
        // ways leave them unset.
        int payWay = BaseSettleFragment.getPayTypeCode(dataParam.getSettleType());
        param.setPayWay(payWay);
        if (payWay == 1) {
            param.setChanges(dataParam.getZhaolingAmount());
            param.setCollection(dataParam.getActualReceivedAmount());
        }
        // The bank name is attached only for bank-card settlement.
        if (dataParam.getSettleType() == SettlePayType.TYPE_CARD) {
            param.setBankName(dataParam.getBankName());
        }

        //本单折扣金额
        param.setDiscount(dataParam.getDiscountAmount());

        // The creation time is the device clock at the moment the param is built, formatted by
        // TimeUtils' default pattern.
        param.setCreateTime(TimeUtils.millis2String(System.currentTimeMillis()));
        param.setPaidAmount(
                dataParam.getShouldReceivedAmount()
        );

        //余额抵扣金额
        param.setBalanceDeduction(0.00f);

        param.setMacNo(SessionManager.getInstance().getMacNo());

        //抹零金额
        param.setWipeZero(dataParam.getMolingAmount());

        //订单详情
        param.setDetails(
                CashierSettleMakeOrderParam.DetailsEntity.convert(dataParam.getOrderDetails())
        );


        //会员折扣额
        param.setMemberDiscount(0.00f);
        SettleModel settleModel = dataParam.getSettleModel();

        // Each table, area and waiter field falls back to null independently when the settle model
        // or its desk or waiter is absent.
        DeskModel deskModel = settleModel == null ? null : settleModel.getDeskModel();
        param.setTableId(deskModel == null ? null : deskModel.getId());
        param.setDeskName(deskModel == null ? null : deskModel.getDeskName());
        // The area id is widened to long here because the desk model holds it in a narrower type.
        param.setAreaId(deskModel == null ? null : (long) deskModel.getAreaId());
        param.setAreaName(deskModel == null ? null : deskModel.getAreaName());

        WaiterModel waiterModel = settleModel == null ? null : settleModel.getWaiterModel();
        param.setSalesmanId(waiterModel == null ? null : waiterModel.getId());
        param.setSalesman(waiterModel == null ? null : waiterModel.getName());

        //卡号
        param.setNumber(settleModel == null ? null : settleModel.getCardNumber());

        //议价授权人
        if (hasBargainDiscount(dataParam.getOrderDetails()) || dataParam.getReduceAmount() > 0) {

            // An authoriser is looked up for the current industry mode whenever any line has a
            // bargain discount or the whole order has a positive price change; a missing
            // authoriser sends null id and name.
            ReductionAuthUser reductionAuthUser = ReductionAuthManager.getInstance().getAuthUser(dataParam.getIndustryMode());
            param.setBargainerId(reductionAuthUser == null ? null : reductionAuthUser.getUserId());
            param.setBargainerName(reductionAuthUser == null ? null : reductionAuthUser.getName());
        }



        /* -----  计算商品的均摊价格  ----- */
        List<CashierSettleMakeOrderParam.DetailsEntity> orderDetails = param.getDetails();
        // The ratio comes from paid amount, discount and total; each line's average price is its
        // unit price times this ratio, rounded to two decimals, which leaves rounding residue
        // uncorrected.
        double ratio = BaseSettleFragment.calcRatio(param.getPaidAmount(), param.getDiscount(), param.getTotalPrice());
        Logger.d("创建收银结算订单 ### 计算整单优惠后商品均摊价格 ### 订单实收金额 = " + param.getPaidAmount()
                + " 订单总金额 = " + param.getTotalPrice()
                + " 订单折扣金额 = " + param.getDiscount()
                + " 订单商品均摊百分比 = " + ratio);
        // An empty or null detail list skips both pricing passes, since distributeSumPrice also
        // returns early on it.
        if (!CollectionUtil.isEmpty(orderDetails)) {
            for (CashierSettleMakeOrderParam.DetailsEntity detailsEntity : orderDetails) {
                detailsEntity.setAveragePrice(
                        MoneyCalculator.multiplyWithScale(
                                detailsEntity.getPrice(),
                                ratio,
                                2
                        )
                );
            }
        }



        //以上，是针对商品的整数均摊价格，未考虑余差的问题
        //现在，将均摊价格，进行积分抵扣、改价、抹零金额分别均摊，剥离余差

        /**
         * 计算商品的均摊剥离后价格
         * */
        distributeSumPrice(orderDetails, param.getPointDeductionAmount(), param.getPriceReduce(), param.getWipeZero());


        //餐饮结算参数设置
        if (dataParam.getIndustryMode() == IndustryMode.MODE_RESTAURANT) {
            // Restaurant mode pulls the merged desk ids, desk type and pre-order id from the
            // shared restaurant helper, so that helper must already hold the current table
            // session.
            RestaurantSettleHelper.IHelper helper = RestaurantSettleHelper.getInstance().getHelper();
            param.setDeskIds(helper.deskIds());
            param.setDeskType(helper.deskType());
            param.setPreOrderId(helper.preOrderId());
        }
        return param;
    }


    /**
     * 将积分抵扣、改价、抹零金额按商品金额比例均摊到每个商品上，
     * 多个商品时由最后一个商品承担余差
     */
    private static void distributeSumPrice(List<CashierSettleMakeOrderParam.DetailsEntity> detailsList, double pointReduction, double modifyReduction, double wipeReduction) {
        // Sets each line's sumPrice to price times count minus its share of the three reductions
        // combined.
        if (CollectionUtil.isEmpty(detailsList)) return;

        // Shares are proportional to each line's price times count over the sum of those products,
        // rounded to two decimals.
        double sumPriceReduction = pointReduction + modifyReduction + wipeReduction;//总共抵扣的金额
        double totalPrice = 0.00f;//所有商品的总金额
        for (CashierSettleMakeOrderParam.DetailsEntity detailsEntity : detailsList) {
            totalPrice += MoneyCalculator.multiply(detailsEntity.getPrice(), detailsEntity.getCount());
        }

        final int listSize = detailsList.size();
        int index = 0;
        double everyDetailReductionSum = 0.00f;//前1~listSize-1 的商品总抵扣金额 （除最后一个）
        for (CashierSettleMakeOrderParam.DetailsEntity detailsEntity : detailsList) {

            // A non-positive total would make the proportions meaningless, so every line gets a
            // zero sumPrice instead.
            if (totalPrice <= 0) {
                //商品总金额为0，设置为0.f即可
                detailsEntity.setSumPrice(0.00f);
                continue;
            }

            double sumPriceOfCurrent = MoneyCalculator.multiply(detailsEntity.getPrice(), detailsEntity.getCount());

            //得到比例
            double proportion = MoneyCalculator.divide(sumPriceOfCurrent, totalPrice);

            //该商品对应的抵扣金额
            double reductionOfCurrent = MoneyCalculator.multiply(sumPriceReduction, proportion);
                    // For example, three lines of 10 × 1 with a 1.00 total reduction each get
                    // about 0.333 of it, rounded to 0.33.
                    reductionOfCurrent = MoneyCalculator.round(reductionOfCurrent, 2);


            // The last of several lines absorbs the remainder so the shares add up exactly. In the
            // example above the first two lines become 9.67 and the last becomes 10 − (1 − 0.66) =
            // 9.66. A single line just takes its rounded full share.
            if (listSize != 1 && index >= listSize - 1) {
                //商品存在多个，当前遍历到最后一个商品，需要减去余差

                //减去余差，得到实际的均摊价格
                sumPriceOfCurrent -= (sumPriceReduction - everyDetailReductionSum);
            } else {
                //无余差问题，直接减去按比例计算的抵扣金额
                sumPriceOfCurrent -= reductionOfCurrent;
                // Only the non-last lines add to this running sum, which the last line subtracts
                // from the total reduction.
                everyDetailReductionSum += reductionOfCurrent;
            }
            detailsEntity.setSumPrice(sumPriceOfCurrent);//设置实际的均摊价格
            index++;
        }
    }


    /**
     * 当前支付的订单列表中，是否存在商品的议价优惠
     * <p>
     * 参数含义：
     * A.列表不为空
     * B.存在任意商品的优惠类型是议价
     * <p>
     * 返回值含义：true：存在 false：不存在
     */
    public static boolean hasBargainDiscount(List<CashierCommodityModel> orderDetails) {
        // Null or empty lists count as having no bargain discount.
        if (CollectionUtil.isEmpty(orderDetails)) {
            return false;
        }
        for (CashierCommodityModel commodityModel : orderDetails) {
            GoodsExtraBean goodsExtraBean = commodityModel.getGoodsExtraBean();
            // Lines without extra data or without a discount type are skipped rather than treated
            // as non-bargain failures.
            if (goodsExtraBean == null || goodsExtraBean.getDiscountType() == null) {
                continue;
            }
            // Discount type 3 marks a bargained line; the first match returns immediately.
            if (goodsExtraBean.getDiscountType().intValue() == 3) {
                return true;
            }
        }
        return false;
    }
}
