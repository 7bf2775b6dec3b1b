package com.dravivia.pos.presentation.presenter.impl;

import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.model.account.AccountLoginModel;
import com.dravivia.pos.domain.model.model.cashier.CommodityCategoryModel;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.presenter.CommodityArchivesPresenter;
import com.dravivia.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CommodityArchivesPresenterImplTest {

    private StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start().pointAppHere();
    }

    @After
    public void stopServer() {
        SessionManager.getInstance().setAccessToken("");
        server.stop();
    }

    @Test
    public void categoryTreeReachesTheView() throws Exception {
        ViewAnswer answer = queryAllCategories();

        List<CommodityCategoryModel> categories = (List<CommodityCategoryModel>) answer.data;
        assertEquals("饮料", categories.get(0).getCategoryName());
    }

    @Test
    public void frozenAccountReachesTheViewAsItsCode() throws Exception {
        BaseModel<AccountLoginModel> login = (BaseModel<AccountLoginModel>) AccountPresenterImplTest.login("13800138000", "123456").data;
        SessionManager.getInstance().setAccessToken(login.getData().getAccessToken());
        server.freezeAccount("13800138000");

        ViewAnswer answer = queryAllCategories();

        assertEquals(Integer.valueOf(403), answer.code);
    }

    private ViewAnswer queryAllCategories() throws InterruptedException {
        final ViewAnswer answer = new ViewAnswer();
        new CommodityArchivesPresenterImpl(RepositoryManagerImpl.getInstance().getCommodityRepository(), new CommodityArchivesPresenter.QueryArchivesCommodityAllCategoryView() {
            @Override
            public void queryArchivesCommodityAllCategorySuccess(List<CommodityCategoryModel> data) {
                answer.success(data);
            }

            @Override
            public void queryArchivesCommodityAllCategoryFail(int code, String message) {
                answer.fail(code, message);
            }
        }).queryArchivesCommodityAllCategory();
        return answer.await();
    }
}
