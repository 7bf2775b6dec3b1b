/*
 * Runs a login, a barcode query, a cash sale, an order query and a second barcode query through
 * the app's own remote repositories against a StubServer started for each test. Each call depends
 * on state earlier calls left on the server: the token from login, then the stock the sale
 * reduced. The sale's order number and the stock change from 120 to 118 tie the steps together.
 * SessionManager is global, so the token is cleared in stopServer.
 */
package com.dravivia.server;

import com.dravivia.pos.data.net.remote.AccountRepositoryImpl;
import com.dravivia.pos.data.net.remote.CashierDeskRemoteRepository;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.model.dto.CommodityDto;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.CashierSettleOrderModel;
import com.dravivia.pos.domain.model.model.cashier.OrderModel;
import com.dravivia.pos.domain.model.param.account.LoginAccountParam;
import com.dravivia.pos.domain.model.param.cashier.CashierSettleMakeOrderParam;
import com.dravivia.pos.domain.model.param.cashier.QueryCommodityByScanBarCodeParam;
import com.dravivia.pos.domain.model.param.cashier.QueryOrderParam;
import com.dravivia.pos.main.session.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Login, a barcode query, a cash sale and the order list, through the app's own repositories: each
 * answer comes from what the earlier calls left in the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StubServerStateTest {

    /**
     * Barcode the server knows with a starting stock of 120, as the first scan asserts.
     */
    private static final String COLA = "6901234567892";

    private StubServer server;

    @Before
    public void startServer() {
        // A fresh server per test means the order list starts empty, which the size check of 1
        // relies on.
        server = StubServer.start().pointAppHere();
    }

    @After
    public void stopServer() {
        // Clearing the singleton token keeps later tests from sending a login made against a
        // stopped server.
        SessionManager.getInstance().setAccessToken("");
        server.stop();
    }

    @Test
    public void cashSaleShowsInTheOrderListAndTakesTheGoodsFromStock() {
        LoginAccountParam login = new LoginAccountParam();
        login.setUsername("13800138000");
        login.setPassword("123456");
        // blockingFirst makes login synchronous, so the token is set before any cashier request.
        SessionManager.getInstance().setAccessToken(new AccountRepositoryImpl().requestLoginCheck(login)
                .blockingFirst().getData().getData().getAccessToken());
        SessionManager.getInstance().setShopId(20001);
        CashierDeskRepository cashier = new CashierDeskRemoteRepository();

        List<CashierCommodityModel> bill = scan(cashier, COLA);
        assertEquals(120, bill.get(0).getInventoryNumber(), 0);
        // Two units are sold. The change to the scanned model flows into the sale details through
        // convert below.
        bill.get(0).setCommodityNumber(2);
        CashierSettleMakeOrderParam sale = new CashierSettleMakeOrderParam();
        sale.setOrderType(1);
        sale.setShopId(20001);
        // Cash figures agree: total 6, collected 10, change 10 - 6 = 4.
        sale.setTotalPrice(6);
        sale.setPaidAmount(6);
        sale.setCollection(10);
        sale.setChanges(4);
        sale.setDetails(CashierSettleMakeOrderParam.DetailsEntity.convert(bill));
        // The order number the server assigned is kept to match it against the list query.
        CashierSettleOrderModel made = cashier.offlineCashPayMakeOrder(sale).blockingFirst().getData();

        QueryOrderParam query = new QueryOrderParam();
        query.setShopId(20001);
        query.setPage(1);
        query.setSize(20);
        // Page 1 with size 20 is large enough to hold the single order this test makes.
        List<OrderModel> orders = cashier.queryOrders(query).blockingFirst().getData().getList();
        assertEquals(1, orders.size());
        assertEquals(made.getOrderNo(), orders.get(0).getOrderNo());
        assertEquals(6, orders.get(0).getPaidAmount(), 0);
        // Stock went from 120 to 118, the 2 units sold, so the sale must update stock on the
        // server and not only create the order.
        assertEquals(118, scan(cashier, COLA).get(0).getInventoryNumber(), 0);
    }

    private static List<CashierCommodityModel> scan(CashierDeskRepository cashier, String barcode) {
        QueryCommodityByScanBarCodeParam param = new QueryCommodityByScanBarCodeParam();
        // This param takes the shop id as a string, unlike the numeric setShopId used for the sale
        // and query.
        param.setShopId("20001");
        param.setBarCode(barcode);
        // The server's DTO list is converted into cashier models, the same shape the sale details
        // are built from.
        return CommodityDto.convert(cashier.queryCommodityByScanBarCode(param).blockingFirst().getData().getList());
    }
}
