/*
 * Runs AccountPresenterImpl against a StubServer through the real account repository. Its view
 * forwards each callback into a ViewAnswer, and the test waits for that answer. A successful login
 * leaves the code null and holds the data; a rejected one holds the server's code and message.
 */
package com.dravivia.pos.presentation.presenter.impl;

import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.model.account.AccountLoginModel;
import com.dravivia.pos.domain.model.param.account.LoginAccountParam;
import com.dravivia.pos.presentation.presenter.AccountPresenter;
import com.dravivia.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AccountPresenterImplTest {

    private StubServer server;

    @Before
    public void startServer() {
        // The app is pointed at a fresh local server before any presenter is built, and the server
        // is stopped after each test.
        server = StubServer.start().pointAppHere();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void loginHandsTheViewTheAccessToken() throws Exception {
        ViewAnswer answer = login("13800138000", "123456");

        // A null code shows the fail callback was never called.
        assertNull(answer.code);
        // answer.data holds whatever the success callback passed, so the cast restores its generic
        // type.
        BaseModel<AccountLoginModel> result = (BaseModel<AccountLoginModel>) answer.data;
        assertFalse(result.getData().getAccessToken().isEmpty());
    }

    @Test
    public void wrongPasswordReachesTheViewAsTheServersCode() throws Exception {
        ViewAnswer answer = login("13800138000", "000000");

        // The server's code 1001 and its message reach the view unchanged.
        assertEquals(Integer.valueOf(1001), answer.code);
        assertEquals("账号或密码错误", answer.message);
    }

    /**
     * Package-level and static so that ShopPresenterImplTest can log in and reuse the token.
     */
    static ViewAnswer login(String username, String password) throws InterruptedException {
        final ViewAnswer answer = new ViewAnswer();
        LoginAccountParam param = new LoginAccountParam();
        param.setUsername(username);
        param.setPassword(password);
        new AccountPresenterImpl(RepositoryManagerImpl.getInstance().getAccountRepository(), new AccountPresenter.RequestLoginCheckView() {
            @Override
            public void requestLoginCheckSuccess(BaseModel<AccountLoginModel> data) {
                answer.success(data);
            }

            @Override
            public void requestLoginCheckFail(int code, String message) {
                answer.fail(code, message);
            }
        }).requestLoginCheck(param);
        // requestLoginCheck may return before the response arrives; await waits for one of the two
        // callbacks.
        return answer.await();
    }
}
