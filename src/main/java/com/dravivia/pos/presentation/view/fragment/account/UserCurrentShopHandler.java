/*
 * Links the user to the session's current shop through CashierDeskPresenter and reports the
 * outcome through a two-method callback. bindUserToCurrentShop builds a handler, sets the
 * callback, reads the shop id from SessionManager and starts the request. The presenter's view
 * callbacks then call success for a non-null result and error for a null result or a failure.
 */
package com.dravivia.pos.presentation.view.fragment.account;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;

public class UserCurrentShopHandler {
    private static final String TAG = "UserCurrentShopHandler";

    private final CashierDeskPreseter presenter;
    /**
     * May be null, in which case outcomes are only logged; it must be set before updateShopId for
     * the caller to hear the result.
     */
    private OnRequestCallback callback;

    public void setCallback(OnRequestCallback callback) {
        this.callback = callback;
    }

    public UserCurrentShopHandler() {
        CashierDeskRepository repository = RepositoryManagerImpl.getInstance().getCashierDeskRepository();
        this.presenter = new CashierDeskPresenter(repository, new CashierDeskPreseter.UpdateUserCurrentShopIdView(){
            @Override
            public void updateUserCurrentShopIdSuccess(BaseModel result) {
                Logger.t(TAG).d("用户关联到店铺操作成功... result= "+result);
                // A reported success with a null BaseModel still counts as error.
                if(result == null){
                    if(callback != null){
                        callback.error();
                    }
                }else{
                    if(callback != null){
                        callback.success();
                    }
                }
            }

            @Override
            public void updateUserCurrentShopIdFail(int errCode, String errMsgs) {
                Logger.t(TAG).d("用户关联到店铺操作失败... errCode= "+errCode+" errMsg = "+errMsgs);
                if(callback != null){
                    callback.error();
                }
            }
        });
    }

    public void updateShopId(long shopId) {
        this.presenter.updateUserCurrentShopId(shopId);
    }

    public static void bindUserToCurrentShop(OnRequestCallback callback){
        // 将用户关联到当前店铺
        UserCurrentShopHandler handler = new UserCurrentShopHandler();
        handler.setCallback(callback);
        long shopId = SessionManager.getInstance().getShopId();
        handler.updateShopId(shopId);
    }

    public interface OnRequestCallback{
        void success();
        void error();
    }
}
