/*
 * Runs ShopPresenterImpl's queryShopOperateStatus against a StubServer through the real shop
 * repository. The first test reads the status from the view. The second logs in through
 * AccountPresenterImplTest.login, stores the token in the session, and has the server freeze the
 * account before querying. The frozen query must reach the view as code 403 and also post
 * main-screen event 11 with the server's message. tearDown unregisters from the bus and empties
 * the session token, because SessionManager is shared between tests.
 */
package com.dravivia.pos.presentation.presenter.impl;

import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.model.account.AccountLoginModel;
import com.dravivia.pos.domain.model.model.cashier.ShopOperateStatusModel;
import com.dravivia.pos.main.events.MainActivityEvent;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.presenter.ShopPresenter;
import com.dravivia.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ShopPresenterImplTest {

    private StubServer server;
    /**
     * Volatile because onEvent may run on the thread that posts the event, not the test thread.
     */
    private volatile Object frozenNotice;

    @Before
    public void startServer() {
        server = StubServer.start().pointAppHere();
    }

    @After
    public void stopServer() {
        EventBus.getDefault().unregister(this);
        // The stored token is emptied so that no later test sends the frozen account's token.
        SessionManager.getInstance().setAccessToken("");
        server.stop();
    }

    @Test
    public void operateStatusReachesTheView() throws Exception {
        ViewAnswer answer = queryShopOperateStatus();

        // answer.data holds the ShopOperateStatusModel the view received; the server reports
        // status 1 for shop 20001.
        assertEquals(1, ((ShopOperateStatusModel) answer.data).getOperateStatus());
    }

    @Test
    public void frozenAccountReachesTheViewAndAsksTheMainScreenForTheFrozenNotice() throws Exception {
        // A real login supplies a valid token, so a rejection of the query can only come from the
        // freeze.
        BaseModel<AccountLoginModel> login = (BaseModel<AccountLoginModel>) AccountPresenterImplTest.login("13800138000", "123456").data;
        SessionManager.getInstance().setAccessToken(login.getData().getAccessToken());
        // The freeze happens after the login, so the token already issued now belongs to a frozen
        // account.
        server.freezeAccount("13800138000");
        // The subscription starts only now, so only events from the query itself are seen.
        EventBus.getDefault().register(this);

        ViewAnswer answer = queryShopOperateStatus();

        assertEquals(Integer.valueOf(403), answer.code);
        assertEquals("账号已被冻结", frozenNotice);
    }

    public void onEvent(MainActivityEvent event) {
        // Only event 11 is kept, with its data as the notice text; other main-screen events are
        // ignored.
        if (event.getEventId() == 11) {
            frozenNotice = event.getData();
        }
    }

    /**
     * Builds a presenter whose view records either callback, queries shop 20001, and waits for the
     * answer.
     */
    private ViewAnswer queryShopOperateStatus() throws InterruptedException {
        final ViewAnswer answer = new ViewAnswer();
        new ShopPresenterImpl(RepositoryManagerImpl.getInstance().getShopRepository(), new ShopPresenter.QueryShopOperateStatusView() {
            @Override
            public void queryShopOperateStatusSuccess(ShopOperateStatusModel data) {
                answer.success(data);
            }

            @Override
            public void queryShopOperateStatusFail(int code, String message) {
                answer.fail(code, message);
            }
        }).queryShopOperateStatus(20001);
        return answer.await();
    }
}
