package com.dravivia.pos.presentation.presenter.impl;

import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.domain.model.model.takeout.TakeOutOrderDetailModel;
import com.dravivia.pos.domain.model.param.takeout.QueryTakeOutOrderDetailParam;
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
        server = StubServer.start().pointAppHere();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void orderDetailReachesTheView() throws Exception {
        String orderNo = server.newTakeOutOrder();

        ViewAnswer answer = queryOrderDetail(orderNo);

        assertEquals(orderNo, ((TakeOutOrderDetailModel) answer.data).getOrderNo());
    }

    @Test
    public void unknownOrderReachesTheViewAsTheServersMessage() throws Exception {
        ViewAnswer answer = queryOrderDetail("TO-NONE");

        assertEquals("订单不存在", answer.message);
    }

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
