/*
 * Drives TakeOutOrderPresenterImpl against a StubServer that is started before each test and
 * stopped after it, and checks what reaches the presenter's view callbacks. Each test builds a
 * query param and hands the presenter an anonymous view whose success and failure callbacks record
 * into a ViewAnswer. The test then blocks in ViewAnswer.await, which drains the main looper, until
 * one of those callbacks has fired. The order-list query must arrive as an empty first page, and
 * the detail query for an unknown order number must arrive as a failure that carries the server's
 * message text unchanged.
 */
package com.dravivia.pos.presentation.presenter.impl;

import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.takeout.TakeOutOrderDetailModel;
import com.dravivia.pos.domain.model.model.takeout.TakeOutOrderModel;
import com.dravivia.pos.domain.model.param.takeout.QueryTakeOutOrderDetailParam;
import com.dravivia.pos.domain.model.param.takeout.QueryTakeOutOrdersParam;
import com.dravivia.pos.presentation.presenter.TakeOutOrderPresenter;
import com.dravivia.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TakeOutOrderPresenterImplTest {

    private StubServer server;

    @Before
    public void startServer() {
        // Each test gets its own server, which stopServer stops, so no request from one test
        // reaches the server used by another.
        server = StubServer.start().pointAppHere();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void orderPageReachesTheView() throws Exception {
        final ViewAnswer answer = new ViewAnswer();
        QueryTakeOutOrdersParam param = new QueryTakeOutOrdersParam();
        // Page 1 with size 20. The assertions below expect pageNum 1 back with an empty list.
        param.setPage(1);
        param.setSize(20);
        new TakeOutOrderPresenterImpl(RepositoryManagerImpl.getInstance().getReportRepository(), new TakeOutOrderPresenter.QueryOrdersView() {
            @Override
            public void queryOrdersSuccess(PageModel<TakeOutOrderModel> data) {
                answer.success(data);
            }

            @Override
            public void queryOrdersFail(int code, String message) {
                answer.fail(code, message);
            }
        }).queryOrders(param);

        // The cast is unchecked because data is whatever queryOrdersSuccess received. If the
        // failure callback fired instead, fail leaves data null and the next line throws.
        PageModel<TakeOutOrderModel> page = (PageModel<TakeOutOrderModel>) answer.await().data;
        assertEquals(1, page.getPageNum());
        assertEquals(0, page.getList().size());
    }

    @Test
    public void unknownOrderReachesTheViewAsTheServersMessage() throws Exception {
        ViewAnswer answer = queryOrderDetail("TO-NONE");

        // Only the message is compared. The code passed to queryOrderDetailFail is recorded in
        // answer.code but not asserted.
        assertEquals("订单不存在", answer.message);
    }

    /**
     * Builds the detail param for one order number, runs queryOrderDetail and returns once either
     * callback has fired. If neither fires within 10 s of polling, it throws AssertionError from
     * await.
     */
    private ViewAnswer queryOrderDetail(String orderNo) throws InterruptedException {
        final ViewAnswer answer = new ViewAnswer();
        QueryTakeOutOrderDetailParam param = new QueryTakeOutOrderDetailParam();
        param.setOrderNo(orderNo);
        new TakeOutOrderPresenterImpl(RepositoryManagerImpl.getInstance().getReportRepository(), new TakeOutOrderPresenter.QueryOrderDetailView() {
            @Override
            public void queryOrderDetailSuccess(TakeOutOrderDetailModel data) {
                answer.success(data);
            }

            @Override
            public void queryOrderDetailFail(int code, String message) {
                answer.fail(code, message);
            }
        }).queryOrderDetail(param);
        return answer.await();
    }
}
