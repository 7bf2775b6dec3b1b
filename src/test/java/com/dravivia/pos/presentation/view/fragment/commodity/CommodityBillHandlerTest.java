/*
 * Tests call CommodityBillHandler's static methods directly on hand-built CashierCommodityModel
 * lines, with no server or screen, and then check the sale price, discount amount and discount
 * type. Member state lives in the MemberCache singleton. Two tests fill it, and the @After hook
 * empties it so a login never carries into the next test. Each test applies a price (promotion,
 * member or settle) first, then updates the discount amount, then the discount type.
 */
package com.dravivia.pos.presentation.view.fragment.commodity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.CheckGoodsAfterMemberLoginModel;
import com.dravivia.pos.domain.model.model.cashier.MemberInfoModel;
import com.dravivia.pos.main.utils.MemberCache;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * Prices and discounts of a bill line: a promotion's fold, a member's price (kept off a hand-edited
 * price), the discount amount and type the order reports, and a times card that makes the line free
 * until it is released.
 */
@RunWith(RobolectricTestRunner.class)
public class CommodityBillHandlerTest {

    /**
     * Runs after every test, including one that fails part-way, so the next test starts with no
     * member in the singleton.
     */
    @After
    public void logOutMember() {
        MemberCache.getInstance().clearMember();
    }

    @Test
    public void promotionFoldSetsThePriceTheDiscountAndItsType() {
        // Worked numbers: a fold of 80 on 10.00 gives 8.00 each, and the 2.00 cut times 1.5 units
        // gives the asserted 3.00 discount amount.
        CashierCommodityModel line = line(10.00, 1.5);
        line.setActivityId(7);
        line.setFold(80);

        CommodityBillHandler.applyCommodityPrice(line);
        CommodityBillHandler.updateDiscountAmount(line);
        CommodityBillHandler.updateDiscountType(line);

        assertEquals(8.00, line.getCommoditySalesPrice(), 0.0001);
        assertEquals(3.00, line.getDisscountAmount(), 0.0001);
        assertEquals(Integer.valueOf(1), line.getGoodsExtraBean().getDiscountType());
    }

    @Test
    public void memberLoginAppliesTheMemberPriceButNotOverAnEditedPrice() {
        // The member is parsed from JSON with Gson, and only its id and phone are filled; being in
        // MemberCache is what counts as logged in.
        MemberCache.getInstance().setMember(new Gson().fromJson("{\"id\":3,\"phone\":\"13900000000\"}", MemberInfoModel.class));
        CheckGoodsAfterMemberLoginModel memberPrices = new CheckGoodsAfterMemberLoginModel();
        memberPrices.setMemberPrice(9.00);
        CashierCommodityModel line = line(10.00, 2);
        // A second line whose price was changed by hand to 7.00 before the member prices arrive.
        CashierCommodityModel edited = line(10.00, 1);
        edited.setPriceEdit(true);
        edited.setCommoditySalesPrice(7.00);

        // The same 9.00 member price goes to both lines. The plain line drops from 10.00 to 9.00
        // with a discount of 1.00 × 2 = 2.00, while the edited line keeps 7.00 and ends with type
        // 3 instead of 2.
        CommodityBillHandler.applyMemberLogin(line, memberPrices);
        CommodityBillHandler.applyMemberLogin(edited, memberPrices);
        CommodityBillHandler.updateDiscountType(line);
        CommodityBillHandler.updateDiscountType(edited);

        assertEquals(9.00, line.getCommoditySalesPrice(), 0.0001);
        assertEquals(2.00, line.getDisscountAmount(), 0.0001);
        assertEquals(Integer.valueOf(2), line.getGoodsExtraBean().getDiscountType());
        assertEquals(7.00, edited.getCommoditySalesPrice(), 0.0001);
        assertEquals(Integer.valueOf(3), edited.getGoodsExtraBean().getDiscountType());
    }

    @Test
    public void timesCardMakesTheLineFreeUntilItIsReleased() {
        CashierCommodityModel line = line(12.00, 1);
        // With a times card id set, updateDiscountAmount zeroes the sale price and counts the
        // whole 12.00 × 1 as discount.
        line.setTimesCardId(5L);

        CommodityBillHandler.updateDiscountAmount(line);
        assertEquals(0.0, line.getCommoditySalesPrice(), 0.0);
        assertEquals(12.00, line.getDisscountAmount(), 0.0001);

        // Clearing the id and recomputing brings back 12.00 and no discount, and the price kept
        // from before the card is left null.
        line.setTimesCardId(null);
        CommodityBillHandler.updateDiscountAmount(line);
        assertEquals(12.00, line.getCommoditySalesPrice(), 0.0001);
        assertEquals(0.0, line.getDisscountAmount(), 0.0);
        assertNull(line.getUseTimesCardBeforePrice());
    }

    @Test
    public void settlingAfterTheMemberLogsOutDropsTheMemberPrice() {
        MemberCache.getInstance().setMember(new Gson().fromJson("{\"id\":3,\"phone\":\"13900000000\"}", MemberInfoModel.class));
        CheckGoodsAfterMemberLoginModel memberPrices = new CheckGoodsAfterMemberLoginModel();
        memberPrices.setMemberPrice(9.00);
        CashierCommodityModel line = line(10.00, 2);
        CommodityBillHandler.applyMemberLogin(line, memberPrices);
        // The member logs out between pricing and settling, so applyCommodityPrices over the list
        // puts the line back to its original 10.00 with no discount.
        MemberCache.getInstance().clearMember();

        CommodityBillHandler.applyCommodityPrices(Collections.singletonList(line));

        assertEquals(10.00, line.getCommoditySalesPrice(), 0.0001);
        assertEquals(0.0, line.getDisscountAmount(), 0.0001);
    }

    /**
     * The original and current sale prices start equal, so any later difference comes from the
     * handler.
     */
    private static CashierCommodityModel line(double price, double count) {
        CashierCommodityModel line = new CashierCommodityModel();
        line.setCommodityName("商品");
        line.setCommodityOrignalSalesPrice(price);
        line.setCommoditySalesPrice(price);
        line.setCommodityNumber(count);
        return line;
    }
}
