/*
 * Sends a take-out order acceptance to the server through a presenter and reports the outcome
 * through four empty protected hooks that subclasses override. The constructor wires the presenter
 * to the report repository and an anonymous view. acceptOrder calls onAcceptStart, then submits
 * the request. When the presenter answers, onAcceptFinish runs first, followed by either
 * onAcceptSuccess or onAcceptFail with the server's code and message.
 */
package com.dravivia.pos.presentation.view.fragment.takeout;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.ReportRepository;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.param.takeout.AcceptTakeOutOrderParam;
import com.dravivia.pos.presentation.presenter.TakeOutOrderPresenter;
import com.dravivia.pos.presentation.presenter.impl.TakeOutOrderPresenterImpl;

/**
 * 接收订单操作
 */
public class AcceptOrderHandler {
  private static final String TAG = "ReceiptOrderHandler";

  private final TakeOutOrderPresenter presenter;

  public AcceptOrderHandler() {
    ReportRepository repository = RepositoryManagerImpl.getInstance().getReportRepository();
    presenter = new TakeOutOrderPresenterImpl(repository, new TakeOutOrderPresenter.AcceptOrderView() {
      @Override
      public void acceptOrderSuccess(BaseModel result) {
        Logger.t(TAG).d("外卖接单操作 ... 成功 ... result = " + result);
        // Finish runs before success and fail alike, so a subclass can end its loading state in
        // one place whichever way the request ends.
        onAcceptFinish();
        onAcceptSuccess();
      }

      @Override
      public void acceptOrderFail(int errCode, String errMsg) {
        Logger.t(TAG).d("外卖接单操作 ... 失败 ... errCode = " + errCode + " errMsg = " + errMsg);
        onAcceptFinish();
        onAcceptFail(errCode, errMsg);
      }
    });
  }

  public void acceptOrder(String orderNo) {
    onAcceptStart();

    AcceptTakeOutOrderParam param = new AcceptTakeOutOrderParam();
    param.setOrderNo(orderNo);
    // Every acceptance sent by this handler carries operation state 1.
    param.setOptState(1);

    presenter.acceptOrder(param);
  }

  protected void onAcceptStart() {
  }

  protected void onAcceptFinish() {
  }

  protected void onAcceptSuccess() {
  }

  protected void onAcceptFail(int errCode, String errMsg) {
  }
}
