package com.dravivia.pos.presentation.presenter.impl;

import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.param.commodity.ConfirmStockParam;
import com.dravivia.pos.presentation.presenter.StockPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class StockPresenterImplTest {

    private EnvelopeServer server;

    @Before
    public void startServer() throws Exception {
        server = new EnvelopeServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void confirmStockPostsToTheInventoryServer() throws Exception {
        ViewAnswer answer = confirmStock();

        assertNull(answer.code);
        assertEquals("POST /api/commodity-server/inventory/confirm", server.lastRequest);
    }

    @Test
    public void businessErrorReachesTheView() throws Exception {
        server.envelope = "{\"code\":3102,\"message\":\"单据已确认\",\"data\":null}";

        ViewAnswer answer = confirmStock();

        assertEquals(Integer.valueOf(3102), answer.code);
        assertEquals("单据已确认", answer.message);
    }

    private ViewAnswer confirmStock() throws InterruptedException {
        final ViewAnswer answer = new ViewAnswer();
        new StockPresenterImpl(new StockPresenter.ConfirmStockView() {
            @Override
            public void confirmStockSuccess(BaseModel data) {
                answer.success(data);
            }

            @Override
            public void confirmStockFail(int code, String message) {
                answer.fail(code, message);
            }
        }, RepositoryManagerImpl.getInstance().getStockRepository()).confirmStock(new ConfirmStockParam());
        return answer.await();
    }
}
