package com.dravivia.pos.presentation.presenter.impl;

import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.supplier.SupplierModel;
import com.dravivia.pos.domain.model.param.supplier.ModifySupplierParam;
import com.dravivia.pos.domain.model.param.supplier.QueryAllSupplierParam;
import com.dravivia.pos.presentation.presenter.SupplierPresenter;
import com.dravivia.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SupplierQueryPresenterTest {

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
    public void supplierPageIsUnwrappedForTheView() throws Exception {
        final ViewAnswer answer = new ViewAnswer();
        QueryAllSupplierParam param = new QueryAllSupplierParam();
        param.setShopId(20001);
        param.setPage(1);
        param.setSize(20);
        presenter(new SupplierPresenter.QueryAllSupplierView() {
            @Override
            public void queryAllSupplierSuccess(PageModel<SupplierModel> data) {
                answer.success(data);
            }

            @Override
            public void queryAllSupplierFail(int code, String message) {
                answer.fail(code, message);
            }
        }).queryAllSupplier(param);

        PageModel<SupplierModel> page = (PageModel<SupplierModel>) answer.await().data;
        assertEquals(1, page.getTotal());
        assertEquals("城东饮料批发", page.getList().get(0).getSupplierName());
    }

    @Test
    public void modifyingAMissingSupplierReachesTheViewAsTheServersCode() throws Exception {
        final ViewAnswer answer = new ViewAnswer();
        ModifySupplierParam param = new ModifySupplierParam();
        param.setId(1);
        param.setShopId(20001);
        param.setSupplierName("不存在");
        presenter(new SupplierPresenter.ModifySupplierView() {
            @Override
            public void modifySupplierSuccess(BaseModel data) {
                answer.success(data);
            }

            @Override
            public void modifySupplierFail(int code, String message) {
                answer.fail(code, message);
            }
        }).modifySupplier(param);

        assertEquals("供应商不存在", answer.await().message);
    }

    private SupplierQueryPresenter presenter(SupplierPresenter.QueryAllSupplierView view) {
        return new SupplierQueryPresenter(RepositoryManagerImpl.getInstance().getSupplierRepository(), view);
    }

    private SupplierQueryPresenter presenter(SupplierPresenter.ModifySupplierView view) {
        return new SupplierQueryPresenter(RepositoryManagerImpl.getInstance().getSupplierRepository(), view);
    }
}
