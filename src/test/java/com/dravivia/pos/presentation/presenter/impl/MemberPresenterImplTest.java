package com.dravivia.pos.presentation.presenter.impl;

import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.domain.model.model.cashier.MemberInfoModel;
import com.dravivia.pos.domain.model.param.member.CashierMemberLoginParam;
import com.dravivia.pos.presentation.presenter.MemberPresenter;
import com.dravivia.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MemberPresenterImplTest {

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
    public void memberLoginByPhoneHandsTheViewTheMember() throws Exception {
        ViewAnswer answer = memberLogin("13900000001");

        assertEquals("张敏", ((MemberInfoModel) answer.data).getName());
    }

    @Test
    public void unknownPhoneReachesTheViewAsMemberNotFound() throws Exception {
        ViewAnswer answer = memberLogin("13911112222");

        assertEquals(Integer.valueOf(2105), answer.code);
    }

    private ViewAnswer memberLogin(String phone) throws InterruptedException {
        final ViewAnswer answer = new ViewAnswer();
        CashierMemberLoginParam param = new CashierMemberLoginParam();
        param.setShopId(20001);
        param.setPhoneNumber(phone);
        new MemberPresenterImpl(new MemberPresenter.CashierMemberLoginView() {
            @Override
            public void memberLoginSuccess(MemberInfoModel data) {
                answer.success(data);
            }

            @Override
            public void memberLoginFail(int code, String message) {
                answer.fail(code, message);
            }
        }, RepositoryManagerImpl.getInstance().getMemberRepository()).memberLogin(param);
        return answer.await();
    }
}
