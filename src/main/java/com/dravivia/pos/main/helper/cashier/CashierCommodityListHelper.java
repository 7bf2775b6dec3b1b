package com.dravivia.pos.main.helper.cashier;

import android.content.Context;
import android.text.TextUtils;

import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.QueryCommodityResult;
import com.dravivia.pos.main.utils.MoneyCalculator;
import com.dravivia.pos.presentation.view.dialog.cashier.CashierInputWeightDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 列表过滤数据助手类
 */
public class CashierCommodityListHelper {

    /**
     * 回调
     */
    public interface OnAddCommodityCallBack {
        /**
         * Receives the object built by addCommodity, with its number already set to the entered
         * weight when a weight dialog was shown.
         */
        void callback(CashierCommodityModel commodityModel);
    }


    /**
     * 获取会员价
     *
     * @param commodity
     * @return
     */
    public static double getMemberSalesPrice(CashierCommodityModel commodity) {

        if (commodity == null) {
            return 0;
        }

        //判断会员价是优先会员折扣还是优先会员价
        int useMemberFoldOrPriceStatus = commodity.getUseMemberFoldOrPriceStatus();

        double memberPrice = 0;

        // Status 1 applies the member fold percent to the original price, for example 85 on 20.00
        // gives 0.85 × 20 = 17.00. Status 2 uses the fixed member price, and any other status
        // falls back to the original price.
        if (useMemberFoldOrPriceStatus == 1) {
            //是优先会员折扣
            double memberFold = MoneyCalculator.divide(commodity.getMemberFold(), 100, 2); //会员折扣比例
            memberPrice = MoneyCalculator.multiply(commodity.getCommodityOrignalSalesPrice(), memberFold, 2);
        } else if (useMemberFoldOrPriceStatus == 2) {
            //是优先会员价
            memberPrice = commodity.getMemberPrice();
        } else {
            //不支持
            memberPrice = commodity.getCommodityOrignalSalesPrice();
        }

        return memberPrice;
    }

    /**
     * 根据活动获取活动价格
     *
     * @param commodity
     * @return
     */
    public static double getActivityPrice(CashierCommodityModel commodity) {

        if (commodity == null) {
            return 0;
        }

        // The activity discount applies only when activityId > 0 and fold > 0; otherwise the
        // original price is returned unchanged.
        double activityPrice = 0;

        //判断是否有参与活动
        long activityId = commodity.getActivityId();
        //判断该活动是不是折扣类型
        if (activityId > 0 && commodity.getFold() > 0) {
            //有参与活动并活动类型是折扣
            //计算活动后所得到的价格 商品原价 * 活动的折扣
            double activityFold = MoneyCalculator.divide(commodity.getFold(), 100, 2);
            // For example, a fold of 80 on an original price of 50 gives 0.80 × 50 = 40.00.
            activityPrice = MoneyCalculator.multiply(commodity.getCommodityOrignalSalesPrice(), activityFold, 2);
        } else {
            activityPrice = commodity.getCommodityOrignalSalesPrice();
        }

        return activityPrice;
    }

    /**
     * 获取商品最终售价的方法
     *
     * @param commodity
     * @return
     */
    public static double getFinalPrice(CashierCommodityModel commodity) {

        if (commodity == null) {
            return 0;
        }

        double finalPrice = 0;

        //判断会员价和活动价是否可以叠加
        int foldUpFold = commodity.getFoldUpFold();

        // With foldUpFold 1, both discounts stack. For an original price of 100 with member fold
        // 90 and activity fold 80, that gives 100 × 0.8 × 0.9 = 72. Without stacking, the result
        // is the lower of 90 and 80, which is 80.
        if (foldUpFold == 1) {
            //可以叠加

            //判断会员价是优先折扣还是优先会员价
            int useMemberFoldOrPriceStatus = commodity.getUseMemberFoldOrPriceStatus();

            if (useMemberFoldOrPriceStatus == 1) {
                //优先会员折扣  原价 * 会员折扣 * 活动折扣
                //活动折扣
                double activityFold = commodity.getActivityId() > 0 && commodity.getFold() > 0 ? MoneyCalculator.divide(commodity.getFold(), 100, 2) : 1;
                //会员折扣
                double memberFold = MoneyCalculator.divide(commodity.getMemberFold(), 100, 2);

                //活动折扣后的价格
                double m1 = MoneyCalculator.multiplyUnscaled(commodity.getCommodityOrignalSalesPrice(), activityFold);
                // The activity step goes through multiplyUnscaled, and only this final multiply is
                // given scale 2, so rounding to two places happens once at the end.
                finalPrice = MoneyCalculator.multiply(m1, memberFold, 2);

            } else if (useMemberFoldOrPriceStatus == 2) {
                //优先会员价
                double activityFold = commodity.getActivityId() > 0 && commodity.getFold() > 0 ? MoneyCalculator.divide(commodity.getFold(), 100, 2) : 1;
                // The fixed member price is still reduced by any activity fold, for example 30 ×
                // 0.50 = 15.00; without an activity, the fold is 1.
                finalPrice = MoneyCalculator.multiply(commodity.getMemberPrice(), activityFold, 2);
            } else {
                //不支持会员价
                finalPrice = getActivityPrice(commodity);
            }
        } else {
            //不能叠加的话返回会员价和活动价较低的那个
            finalPrice = Math.min(getMemberSalesPrice(commodity), getActivityPrice(commodity));
        }

        return finalPrice;

    }


    /**
     * 计算商品总价(type：原总价:1    售价总价:2)
     *
     * @param type     总价类型
     * @param commodityModels
     * @return
     */
    public static BigDecimal sumTotalPrice(int type, List<CashierCommodityModel> commodityModels) {

        // The type is checked before the list, so an invalid type throws even for an empty or null
        // list.
        if (type != 1 && type != 2) {
            throw new IllegalArgumentException("计算商品总价传入的type类型无效");
        }

        //计算结果
        BigDecimal result = BigDecimal.ZERO;

        if (commodityModels == null || commodityModels.size() == 0) {
            return result;
        }

        for (int i = 0; i < commodityModels.size(); i++) {

            CashierCommodityModel commodityModel = commodityModels.get(i);

            // Null entries are skipped; every other line adds its original or sales total to the
            // running sum.
            if (commodityModel == null) {
                continue;
            }

            result = MoneyCalculator.add(String.valueOf(type == 1 ? getOriginalTotal(commodityModel) : getSalesTotal(commodityModel)), String.valueOf(result.doubleValue()));

        }

        return result;

    }

    /**
     * 获取该列项的原总价
     *
     * @param commodityModel
     * @return
     */
    public static double getOriginalTotal(CashierCommodityModel commodityModel) {

        // The model must be non-null; the original unit price times the quantity, for example 12.5
        // × 3 = 37.50.
        double unitPrice = commodityModel.getCommodityOrignalSalesPrice();
        double commodityNumber = commodityModel.getCommodityNumber();

        double originPrice = SafeUtil.toDouble( MoneyCalculator.multiplyString(String.valueOf(unitPrice), String.valueOf(commodityNumber), 2));

        return originPrice;
    }

    /**
     * 获取该列的销售总价
     *
     * @param commodityModel
     * @return
     */
    public static double getSalesTotal(CashierCommodityModel commodityModel) {
        // A sales total is the item total with a multiplier of 1.
        return getItemTotal(1, commodityModel);
    }

    /**
     * 获取本列单比商品售价合计
     *
     * @param times
     * @param commodityModel
     * @return
     */
    public static double getItemTotal(int times, CashierCommodityModel commodityModel) {

        // A multiplier of 0 is treated as 1, so it never zeroes the total.
        if (times == 0) {
            times = 1;
        }

        //判断该商品订单的状态是否为退货
        if (commodityModel.getOrderStatus() == 3) {
            //退货订单
            double unitPrice = commodityModel.getDiscountAfterPrice();
            double commodityNumber = commodityModel.getCommodityNumber();

            double orderPrice = SafeUtil.toDouble( MoneyCalculator.multiplyString(String.valueOf(unitPrice), String.valueOf(commodityNumber), 2));

            return orderPrice;

        } else {
            //非退货订单
            double unitPrice = commodityModel.getCommoditySalesPrice();
            double commodityNumber = commodityModel.getCommodityNumber();

            double orderPrice = SafeUtil.toDouble(MoneyCalculator.multiplyString(String.valueOf(unitPrice), String.valueOf(commodityNumber * times), 2));

            //小计
            return orderPrice;
        }

    }

    /**
     * 根据单价获取总价
     *
     * @param orderStatus
     * @param number
     * @param unitPrice
     * @return
     */
    public static double getTotalByPrice(int orderStatus, double number, double unitPrice) {

        int times;

        // The orderStatus argument serves only as a multiplier here, with 0 counting as 1.
        // calculateMergedAmount passes its mergeCount into it, so unit 10, number 1.5 and 2 give
        // 30.
        if (orderStatus == 0) {
            times = 1;
        } else {
            times = orderStatus;
        }

        //计算逻辑
        double orderPrice = SafeUtil.toDouble(MoneyCalculator.multiplyString(String.valueOf(unitPrice), String.valueOf(number * times), 2));

        return orderPrice;
    }


    /**
     * 获取该列项的退货总价钱
     *
     * @param commodityModel
     * @return
     */
    public static double getRefundTotal(CashierCommodityModel commodityModel) {

        // The refund price times the quantity; the model must be non-null.
        double realPrice = commodityModel.getRefundPrice();
        double commodityNumber = commodityModel.getCommodityNumber();

        double tempPrice = SafeUtil.toDouble(MoneyCalculator.multiplyString(String.valueOf(realPrice), String.valueOf(commodityNumber), 2));

        return tempPrice;
    }

    /**
     * 根据款项找到该项数据
     *
     * @param list
     * @param addMaterialId
     * @return
     */
    public static CashierCommodityModel findByAddMaterialId(List<CashierCommodityModel> list, String addMaterialId) {

        // Returns the first line whose addMaterialId matches, or null when the list or id is empty
        // or nothing matches.
        if (CollectionUtil.isEmpty(list) || TextUtils.isEmpty(addMaterialId)) {
            return null;
        }

        for (CashierCommodityModel commodity : list) {

            if (addMaterialId.equals(commodity.getAddMaterialId())) {
                return commodity;
            }

        }

        return null;
    }

    /**
     * 根据商品id搜索（精确匹配）
     *
     * @param list
     * @param commodityId
     * @return
     */
    public static List<CashierCommodityModel> filterByCommodityId(List<CashierCommodityModel> list, String commodityId) {

        // Always returns a list, empty for empty input; matching is exact string equality on
        // commodityId.
        List<CashierCommodityModel> result = new ArrayList<>();

        if (CollectionUtil.isEmpty(list) || TextUtils.isEmpty(commodityId)) {
            return result;
        }

        for (CashierCommodityModel commodity : list) {
            if (commodityId.equals(commodity.getCommodityId())) {
                result.add(commodity);
            }
        }

        return result;
    }

    /**
     * 查询没有改过价的商品
     *
     * @param list
     * @param commodityId
     * @return
     */
    public static List<CashierCommodityModel> filterNonPriceEdit(List<CashierCommodityModel> list, String commodityId) {

        // Unlike filterByCommodityId, this returns null when the list is empty or nothing matches
        // the id. It returns an empty list when every match has been price-edited.
        if (CollectionUtil.isEmpty(list)) {
            return null;
        }

        List<CashierCommodityModel> commodityList = filterByCommodityId(list, commodityId);
        if (CollectionUtil.isEmpty(commodityList)) {
            return null;
        }

        List<CashierCommodityModel> originList = new ArrayList<>();


        //过滤掉改过价的商品，最后返回没改过价的同款数据
        for (CashierCommodityModel commodityModel : commodityList) {

            if (!commodityModel.isPriceEdit()) {
                originList.add(commodityModel);
            }

        }

        return originList;
    }

    /**
     * 查询 commodityId == key 的所有数据
     *
     * @param list
     * @param key
     * @return
     */
    public static QueryCommodityResult queryByCommodityId(List<CashierCommodityModel> list, String key) {

        // Returns null for an empty list or key; otherwise a result whose count may be 0.
        if (list == null || list.size() == 0 || TextUtils.isEmpty(key)) {
            return null;
        }

        QueryCommodityResult result = new QueryCommodityResult();

        List<CashierCommodityModel> sameCommodityList = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            CashierCommodityModel commodity = list.get(i);

            if (key.equals(commodity.getCommodityId())) {
                sameCommodityList.add(commodity);
            }
        }

        result.setCommodities(sameCommodityList);
        result.setCount(sameCommodityList.size());

        return result;
    }


    /**
     * dataList添加初始化之后的item
     * <p>
     * 这里可能有称重商品，如果商品是称重的，需要处理重量
     *
     * @param context
     * @param commodity
     * @param callBack
     */
    public static void addCommodity(final Context context, CashierCommodityModel commodity, final OnAddCommodityCallBack callBack) {

        if (context == null || commodity == null || callBack == null) {
            return;
        }

        // The callback receives the object returned by clone(), and only that object gets the
        // entered weight.
        final CashierCommodityModel item = commodity.clone();

        // A dialog is shown only for type 2 items that were not scanned. The callback then fires
        // only from the dialog's result, so if the dialog never reports one, nothing is added.
        if (item.getCommodityType() == 2 && !item.isScanCodeCommodity()) {

            //==== 称重商品，弹出输入框输入重量（扫码枪扫出来的称重商品除外）
            CashierInputWeightDialog inputWeightDialog = new CashierInputWeightDialog(context);

            inputWeightDialog.show();

            //称重回调
            inputWeightDialog.setOnResultCallback(new CashierInputWeightDialog.OnResultCallback() {
                @Override
                public void onResult(double number) {
                    item.setCommodityNumber(number);

                    callBack.callback(item);
                }

            });

        } else {
            //==== 非称重商品，直接添加数据
            callBack.callback(item);
        }

    }

    /**
     * 计算称重商品重量总和
     * @param list
     * @return
     */
    public static double sumWeightCommodityNumber(List<CashierCommodityModel> list) {

        if (list == null || list.size() == 0) {
            return 0;
        }

        double total = 0;

        for (int i = 0; i < list.size(); i++) {

            CashierCommodityModel commodity = list.get(i);

            // Only type 2 entries add their number, and every entry must be non-null.
            if (commodity.getCommodityType() == 2) {
                total += commodity.getCommodityNumber();
            }
        }

        return total;
    }

    /**
     * 计算商品件数（非称重商品按数量累加，称重商品每项计1）
     * @param list
     * @return
     */
    public static int countCommodities(List<CashierCommodityModel> list) {

        if (list == null || list.size() == 0) {
            return 0;
        }

        int total = 0;

        for (int i = 0; i < list.size(); i++) {

            CashierCommodityModel commodity = list.get(i);

            // Each non-weighed line adds its quantity and each weighed line counts as 1, so 3
            // units plus a 0.75 weighed line give 4. Because total is an int, each += truncates
            // any fraction.
            if (commodity.getCommodityType() != 2) {
                //非称重商品
                total += commodity.getCommodityNumber();
            } else {
                total += 1;
            }
        }

        return total;
    }

    public static BigDecimal calculateTotal(int type, List<CashierCommodityModel> commodityModels) {
        return sumTotalPrice(type, commodityModels);
    }

    /**
     * 优惠金额 = 原总价 - 售价总价
     */
    public static double calculateDiscountAmount(List<CashierCommodityModel> commodityModels) {
        // Original sum minus sales sum, for example 100 - 85 = 15.
        return sumTotalPrice(1, commodityModels).subtract(sumTotalPrice(2, commodityModels)).doubleValue();
    }

    /**
     * calculateSalesTotal, calculateSubtotal, calculateTotalPrice(model) and
     * calculateActualPaymentTotal all return the same value as getSalesTotal.
     */
    public static double calculateSalesTotal(CashierCommodityModel commodityModel) {
        return getSalesTotal(commodityModel);
    }

    public static double calculateSubtotal(CashierCommodityModel commodityModel) {
        return getSalesTotal(commodityModel);
    }

    public static double calculateTotalPrice(CashierCommodityModel commodityModel) {
        return getSalesTotal(commodityModel);
    }

    public static double calculateActualPaymentTotal(CashierCommodityModel commodityModel) {
        return getSalesTotal(commodityModel);
    }

    /**
     * 退货价计算的合计
     */
    public static double calculateAlternateActualPaymentTotal(CashierCommodityModel commodityModel) {
        return getRefundTotal(commodityModel);
    }

    public static BigDecimal getTotalPrice(CashierCommodityModel commodityModel) {
        // Wraps the double sales total with BigDecimal.valueOf, which uses the double's string
        // form.
        return BigDecimal.valueOf(getSalesTotal(commodityModel));
    }

    public static double calculateTotalPrice(int times, CashierCommodityModel commodityModel) {
        return getItemTotal(times, commodityModel);
    }

    public static double calculateMergedTotal(int mergeCount, CashierCommodityModel commodityModel) {
        return getItemTotal(mergeCount, commodityModel);
    }

    public static double calculateMergedAmount(int mergeCount, double number, double unitPrice) {
        return getTotalByPrice(mergeCount, number, unitPrice);
    }

    public static int getTotalCount(List<CashierCommodityModel> list) {
        return countCommodities(list);
    }

    public static double getTotalWeight(List<CashierCommodityModel> list) {
        return sumWeightCommodityNumber(list);
    }
}
