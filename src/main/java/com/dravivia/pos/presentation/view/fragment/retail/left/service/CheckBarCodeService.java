/*
 * Sends the stored barcode, together with the session's shop id, to the cashier-desk presenter and
 * turns the reply into a call on an AddNewCommodityListener. The constructor creates the presenter
 * with this object as its view, so replies come back through checkBarCodeSuccess or
 * checkBarCodeFail. The barcode sent is whatever setBarCode last stored. Four result codes become
 * listener calls, and the code chosen decides the flag and which value is passed. Any other code,
 * and every failure, shows the server message as a toast instead.
 */
package com.dravivia.pos.presentation.view.fragment.retail.left.service;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.dto.CommodityDto;
import com.dravivia.pos.domain.model.param.cashier.CheckBarCodeParam;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;
import com.dravivia.pos.presentation.view.business.common.ActivityCaller;

/**
 * <功能描述> 校验条码
 */
public class CheckBarCodeService implements CashierDeskPreseter.CheckBarCodeView {
    /**
     * Read when the request is built and again when a 1301 reply reports the barcode back, so a
     * setBarCode call between request and reply changes what the listener receives.
     */
    private String barCode;
    private final CashierDeskPreseter presenter;
    private Context context;
    /**
     * May be null, in which case notifyAddCommodity drops every result without notice.
     */
    private AddNewCommodityListener addCommodityListener;
    private final ActivityCaller loadingHelper;




    //校验完成之后的回调
    public interface AddNewCommodityListener {
        /**
         * Each call passes either a barcode with a null commodity (code 1301) or a commodity with
         * a null barcode (codes 1308, 1309, 1313).
         */
        void addNewCommodity(boolean addCommodity, String barCode, CommodityDto commodityDto);
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public void setAddCommodityListener(AddNewCommodityListener addCommodityListener) {
        this.addCommodityListener = addCommodityListener;
    }


    public CheckBarCodeService(Context context) {
        this.context = context;
        loadingHelper = new ActivityCaller(context);
        CashierDeskRepository repository = RepositoryManagerImpl.getInstance().getCashierDeskRepository();
        // Passing this as the view is what routes the presenter's answers into the two callbacks
        // below.
        presenter = new CashierDeskPresenter(repository, this);
    }

    /**
     *
     * 收银台校验条码
     */
    public void requestBarCodeCheck() {
        // Loading is shown when the request starts and hidden again in both result callbacks, so
        // the two must stay paired.
        loadingHelper.showLoading();
        CheckBarCodeParam param = new CheckBarCodeParam();
        param.setShopId(String.valueOf(SessionManager.getInstance().getShopId()));
        param.setBarcode(barCode);
        presenter.checkBarCode(param);
    }


    /**
     * 校验条码成功
     * @param model
     */
    @Override
    public void checkBarCodeSuccess(BaseModel<CommodityDto> model) {
        loadingHelper.hideLoading();
        Logger.d("条码校验结果 = " + model);
        // A null model returns after hiding loading, with no toast and no listener call.
        if (model == null) {
            return;
        }
        int code = model.getCode();
        String message = model.getMessage();
        boolean isAdmin = SessionManager.getInstance().isAdmin();
        CommodityDto commodityDto = model.getData();
        // The two branches differ only for code 1308: a non-admin passes true, an admin passes
        // false, and both pass the returned commodity.
        if (!isAdmin) {
            switch (code) {
                case 1309:
                    notifyAddCommodity(true, null, commodityDto);
                    break;
                case 1313:
                    notifyAddCommodity(true, null, commodityDto);
                    break;
                case 1308:
                    notifyAddCommodity(true, null, commodityDto);
                    break;
                case 1301:
                    // With no commodity returned, the listener has only the scanned barcode to
                    // build the new item from.
                    notifyAddCommodity(true, barCode, null);
                    break;
                default:
                    break;
            }
        } else {
            switch (code) {
                case 1309:
                    notifyAddCommodity(true, null, commodityDto);
                    break;
                case 1313:
                    notifyAddCommodity(true, null, commodityDto);
                    break;
                case 1308:
                    notifyAddCommodity(false, null, commodityDto);
                    break;
                case 1301:
                    notifyAddCommodity(true, barCode, null);
                    break;
                default:
                    break;
            }
        }
        // Codes handled by the switches show no toast; any other code, for example 1200, makes no
        // listener call and only toasts the message.
        if (code != 1301
                && code != 1309
                && code != 1308
                && code != 1313){
            ToastCommom.ToastShow(context, message);
        }
    }

    @Override
    public void checkBarCodeFail(int code, String message) {
        loadingHelper.hideLoading();
        ToastCommom.ToastShow(context, message);
    }

    private void notifyAddCommodity(boolean isDirectAdd, String barcode, CommodityDto commodityDto) {
        // A missing listener turns every result into a no-op.
        if(addCommodityListener == null) {
            return;
        }
        addCommodityListener.addNewCommodity(isDirectAdd, barcode, commodityDto);
    }
}
