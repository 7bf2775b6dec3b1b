/*
 * Runs SettingPresenterImpl's getShopInfo against a StubServer through the real setting
 * repository, and records the view's callback in a ViewAnswer. A known shop id delivers a
 * ShopInfoModel to the success callback. An id the server does not know reaches the fail callback
 * with the SHOP_NOT_EXIST code.
 */
package com.dravivia.pos.presentation.presenter.impl;

import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.domain.exception.ErrorCode;
import com.dravivia.pos.domain.model.model.ShopInfoModel;
import com.dravivia.pos.domain.model.param.setting.GetShopInfoParam;
import com.dravivia.pos.presentation.presenter.SettingPresenter;
import com.dravivia.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SettingPresenterImplTest {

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
    public void shopInfoReachesTheView() throws Exception {
        ViewAnswer answer = getShopInfo(20001);

        // answer.data holds the ShopInfoModel passed to getShopInfoSuccess; shop 20001 is the one
        // the stub server serves.
        assertEquals("滴味便利店", ((ShopInfoModel) answer.data).getShort_name());
    }

    @Test
    public void unknownShopReachesTheViewAsShopNotExist() throws Exception {
        ViewAnswer answer = getShopInfo(29999);

        // For an unknown shop the code comes from ErrorCode, and the view receives it as a plain
        // int.
        assertEquals(Integer.valueOf(ErrorCode.SHOP_NOT_EXIST.getErrorCode()), answer.code);
    }

    /**
     * Builds a presenter whose view records either callback, requests the given shop, and waits
     * until one answer arrives.
     */
    private ViewAnswer getShopInfo(long shopId) throws InterruptedException {
        final ViewAnswer answer = new ViewAnswer();
        new SettingPresenterImpl(RepositoryManagerImpl.getInstance().getSettingRepository(), new SettingPresenter.GetShopInfoView() {
            @Override
            public void getShopInfoSuccess(ShopInfoModel data) {
                answer.success(data);
            }

            @Override
            public void getShopInfoFail(int code, String message) {
                answer.fail(code, message);
            }
        }).getShopInfo(new GetShopInfoParam(shopId));
        return answer.await();
    }
}
