package com.dravivia.pos.presentation.presenter.impl;

import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.marketing.MarketingNetActivityRuleModel;
import com.dravivia.pos.domain.model.param.marketing.RequestMarktingListRuleParam;
import com.dravivia.pos.presentation.presenter.MarketingPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MarketingPresenterImplTest {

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
    public void ruleListPageReachesTheView() throws Exception {
        server.envelope = "{\"code\":0,\"message\":\"成功\",\"data\":{\"pageNum\":1,\"pageSize\":20,\"pages\":1,\"total\":2,\"list\":[{},{}]}}";

        ViewAnswer answer = requestRuleList();

        assertEquals(2, ((PageModel<MarketingNetActivityRuleModel>) answer.data).getList().size());
        assertEquals("GET /api/order-server/memAct/list", server.lastRequest);
    }

    @Test
    public void businessErrorReachesTheView() throws Exception {
        server.envelope = "{\"code\":5001,\"message\":\"活动不存在\",\"data\":null}";

        ViewAnswer answer = requestRuleList();

        assertEquals(Integer.valueOf(5001), answer.code);
    }

    private ViewAnswer requestRuleList() throws InterruptedException {
        final ViewAnswer answer = new ViewAnswer();
        new MarketingPresenterImpl(new MarketingPresenter.RequestMarktingListRuleView() {
            @Override
            public void requestMarktingListRuleSuccess(PageModel<MarketingNetActivityRuleModel> data) {
                answer.success(data);
            }

            @Override
            public void requestMarktingListRuleFail(int code, String message) {
                answer.fail(code, message);
            }
        }, RepositoryManagerImpl.getInstance().getMarketingRepository()).requestMarktingListRule(new RequestMarktingListRuleParam());
        return answer.await();
    }
}
