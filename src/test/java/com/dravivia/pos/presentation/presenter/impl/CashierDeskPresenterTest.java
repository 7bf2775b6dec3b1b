/*
 * Checks that creating a hand-over record through CashierDeskPresenter succeeds the first time. A
 * second request with identical values, sent to the same server instance, is refused with the
 * EXIST_HANDOVER_HISOTRY code. Each call builds its own presenter and view and waits for the
 * answer.
 */
package com.dravivia.pos.presentation.presenter.impl;

import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.domain.exception.ErrorCode;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.param.cashier.CreateHandOverRecordParam;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CashierDeskPresenterTest {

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
    public void handOverRecordIsCreatedOncePerShift() throws Exception {
        ViewAnswer first = createHandOverRecord();
        assertNull(first.code);

        ViewAnswer second = createHandOverRecord();
        // ViewAnswer keeps the code as a boxed Integer, so the expected value is boxed too for
        // assertEquals.
        assertEquals(Integer.valueOf(ErrorCode.EXIST_HANDOVER_HISOTRY.getErrorCode()), second.code);
    }

    /**
     * Builds a presenter whose view writes into a new ViewAnswer, sends the request, and waits for
     * one callback.
     */
    private ViewAnswer createHandOverRecord() throws InterruptedException {
        final ViewAnswer answer = new ViewAnswer();
        new CashierDeskPresenter(RepositoryManagerImpl.getInstance().getCashierDeskRepository(), new CashierDeskPreseter.CreateHandOverRecordView() {
            @Override
            public void createHandOverRecordSuccess(BaseModel data) {
                answer.success(data);
            }

            @Override
            public void createHandOverRecordFail(int code, String message) {
                answer.fail(code, message);
            }
        }).createHandOverRecord(new CreateHandOverRecordParam(10001, 20001, "POS0000000001"));
        return answer.await();
    }
}
