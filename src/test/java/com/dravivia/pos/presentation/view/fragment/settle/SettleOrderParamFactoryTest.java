/*
 * Checks the request that SettleOrderParamFactory.createOrderParam builds from a
 * MakeOrderDataParam. Each result is turned into a Gson JSON tree, and its fields are read by
 * their serialized names. The helper order builds a cashier, retail-mode order with a pay type, an
 * original total, the amount to receive and its lines. The helper line builds one line from a
 * price and a count. Each test then sets the reduction, the wipe-zero and, for cash, the tendered
 * and change amounts before calling the factory.
 */
package com.dravivia.pos.presentation.view.fragment.settle;

import static org.junit.Assert.assertEquals;

import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.param.cashier.MakeOrderDataParam;
import com.dravivia.pos.presentation.view.business.common.IndustryMode;
import com.dravivia.pos.presentation.view.fragment.settle.basic.OrderType;
import com.dravivia.pos.presentation.view.fragment.settle.basic.SettlePayType;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The settle order as the server receives it: the whole-order reduction and wipe-zero spread over the
 * lines by their share (the last line takes the rounding remainder), and cash alone sends the tendered
 * amount and the change.
 */
@RunWith(RobolectricTestRunner.class)
public class SettleOrderParamFactoryTest {

    @Test
    public void reductionAndWipeZeroAreSpreadOverTheLinesAndAddUp() {
        // three lines of 1.00; 0.50 reduced and 0.50 wiped off: 2.00 paid
        MakeOrderDataParam data = order(SettlePayType.TYPE_CASH, 3.00, 2.00, line(1.00, 1), line(1.00, 1), line(1.00, 1));
        data.setReduceAmount(0.50);
        data.setMolingAmount(0.50);
        data.setActualReceivedAmount(5.00);
        data.setZhaolingAmount(3.00);

        // Reading the JSON tree instead of getters makes the serialized names (details, sumPrice,
        // payWay, paidAmount, collection, changes) part of what is checked, so renaming a field
        // fails here.
        JsonObject sent = new Gson().toJsonTree(SettleOrderParamFactory.createOrderParam(data)).getAsJsonObject();

        JsonArray details = sent.getAsJsonArray("details");
        // Each line holds a third of 2.00, which is 0.666…, so the first two lines are rounded to
        // 0.67. The last line takes 2.00 − 0.67 − 0.67 = 0.66, so the lines add up to exactly the
        // amount paid.
        assertEquals(0.67, details.get(0).getAsJsonObject().get("sumPrice").getAsDouble(), 0.0001);
        assertEquals(0.67, details.get(1).getAsJsonObject().get("sumPrice").getAsDouble(), 0.0001);
        assertEquals(0.66, details.get(2).getAsJsonObject().get("sumPrice").getAsDouble(), 0.0001);
        // Cash is sent as pay way 1; the mobile test below expects 2.
        assertEquals(1, sent.get("payWay").getAsInt());
        assertEquals(2.00, sent.get("paidAmount").getAsDouble(), 0.0001);
        // The collection and changes fields carry the tendered amount and the change exactly as
        // they were set on the input: 5.00 handed over, 3.00 given back.
        assertEquals(5.00, sent.get("collection").getAsDouble(), 0.0001);
        assertEquals(3.00, sent.get("changes").getAsDouble(), 0.0001);
    }

    @Test
    public void aSingleLineTakesTheWholeReductionAndMobilePaySendsNoChange() {
        MakeOrderDataParam data = order(SettlePayType.TYPE_PHONE, 10.00, 9.10, line(5.00, 2));
        data.setMolingAmount(0.90);

        JsonObject sent = new Gson().toJsonTree(SettleOrderParamFactory.createOrderParam(data)).getAsJsonObject();

        // With one line there is nothing to share: the line takes 10.00 − 0.90 = 9.10, which is
        // the whole amount paid.
        assertEquals(9.10, sent.getAsJsonArray("details").get(0).getAsJsonObject().get("sumPrice").getAsDouble(), 0.0001);
        assertEquals(2, sent.get("payWay").getAsInt());
        // No change was set for mobile pay, yet changes must still be serialized, as exactly 0.
        assertEquals(0.0, sent.get("changes").getAsDouble(), 0.0);
    }

    private static MakeOrderDataParam order(SettlePayType payType, double total, double paid, CashierCommodityModel... lines) {
        List<CashierCommodityModel> details = new ArrayList<>();
        for (CashierCommodityModel line : lines) {
            details.add(line);
        }
        MakeOrderDataParam data = new MakeOrderDataParam();
        data.setOrderType(OrderType.TYPE_CASHIER);
        data.setIndustryMode(IndustryMode.MODE_RETAIL);
        data.setSettleType(payType);
        // The total and the paid amount are set independently and never checked against each
        // other. Callers pass a paid amount that already has the reduction and wipe-zero taken
        // off.
        data.setOrderOrignalTotalAmount(total);
        data.setShouldReceivedAmount(paid);
        data.setOrderDetails(details);
        return data;
    }

    private static CashierCommodityModel line(double price, double count) {
        CashierCommodityModel model = new CashierCommodityModel();
        model.setCommodityId("1");
        model.setCommodityName("商品");
        model.setCommoditySalesPrice(price);
        // The count is a double, so a line's quantity can be fractional.
        model.setCommodityNumber(count);
        return model;
    }
}
