/*
 * Logs a member in by phone number for the current shop and runs hooks that subclasses override.
 * login shows loading and sends the request; the presenter replies to memberLoginSuccess or
 * memberLoginFail. A successful reply is checked for a null model and a blocking status, then the
 * member's times cards are synced, and only then is the member cached and onLoginComplete called.
 * Every failure path hides loading and then calls onLoginError.
 */
package com.dravivia.pos.presentation.view.dialog.member;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.MemberRepository;
import com.dravivia.pos.domain.model.model.cashier.MemberInfoModel;
import com.dravivia.pos.domain.model.param.member.CashierMemberLoginParam;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.MemberCache;
import com.dravivia.pos.presentation.presenter.MemberPresenter;
import com.dravivia.pos.presentation.presenter.impl.MemberPresenterImpl;
import com.dravivia.pos.presentation.view.business.common.TimesCardCommon;

public class MemberLoginHandler implements MemberPresenter.CashierMemberLoginView {
    private static final String TAG = "MemberLoginHandler";

    private MemberPresenter presenter;

    public MemberLoginHandler() {
        initPresenter();
    }

    private void initPresenter() {
        // presenter
        MemberRepository repository = RepositoryManagerImpl.getInstance().getMemberRepository();
        presenter = new MemberPresenterImpl(this, repository);
    }

    public void login(String phone, boolean nfcCardNo) {
        // The hooks do nothing by default; a subclass overrides them to show progress and react to
        // the outcome.
        showLoading();

        CashierMemberLoginParam param = new CashierMemberLoginParam();
        param.setPhoneNumber(phone);
        param.setShopId(SessionManager.getInstance().getShopId());
        param.setNfcCardNo(nfcCardNo);

        presenter.memberLogin(param);
    }

    @Override
    public void memberLoginSuccess(MemberInfoModel result) {
        Logger.t(TAG).d("会员登录... 成功... result = " + result);
        // A null model is turned into a failure with code 1, so the subclass sees it through
        // onLoginError like a server error.
        if (result == null) {
            memberLoginFail(1, "查询会员信息异常");
            return;
        }
        // A null status lets the login go on; only a present status other than 1 blocks it, with
        // the status text formatted into the message.
        if (result.getStatus() != null) {
            if (result.getStatus() != 1) {
                memberLoginFail(1,
                        String.format("该会员状态已%s，无法登录", MemberInfoModel.formatMemberStatusStr(result.getStatus())));
                return;
            }
        }

        // The member is cached only after the times-card sync calls back; the callback's value is
        // passed on but not used.
        TimesCardCommon.syncTimesCards(result.getId(), false, ret -> onTimesCardChecked(result, ret));
    }

    private void onTimesCardChecked(MemberInfoModel model, Object result) {
        // Loading is hidden before the member is cached and the completion hook runs, so the hook
        // sees the loading already ended.
        hideLoading();

        // 保存会员信息
        MemberCache.getInstance().setMemberAndPostEvent(model);
        // 登录成功
        onLoginComplete();
    }

    @Override
    public void memberLoginFail(int errCode, String errMsg) {
        Logger.t(TAG).d("会员登录... 失败... errMsg = " + errMsg);
        // 登录结束
        hideLoading();
        // 登录错误
        onLoginError(errCode, errMsg);
    }

    protected void showLoading() {
    }

    protected void hideLoading() {
    }

    protected void onLoginComplete() {
    }

    protected void onLoginError(int errCode, String errMsg) {
    }
}
