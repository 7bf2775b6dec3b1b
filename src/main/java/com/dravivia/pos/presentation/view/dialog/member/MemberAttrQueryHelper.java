/*
 * Loads the configuration of which member-info fields to show. The constructor wires a presenter
 * to a repository and registers this helper as the presenter's view. startQuery runs the
 * onQueryStart hook and asks the presenter to query. The presenter answers through the success or
 * fail method, and each of them runs the onQueryEnd hook before passing the result to the
 * callback, if one is set.
 */
package com.dravivia.pos.presentation.view.dialog.member;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.data.net.remote.MemberRepositoryImpl;
import com.dravivia.pos.domain.model.model.member.MemberInfoAttr;
import com.dravivia.pos.presentation.presenter.MemberPresenter;
import com.dravivia.pos.presentation.presenter.impl.MemberPresenterImpl;

import java.util.List;

/**
 * 功能：会员信息字段配置查询帮助类
 */

public class MemberAttrQueryHelper implements MemberPresenter.QueryMemberInfoShowAttrsView {

    private static final String TAG = "MemberAttrQueryHelper";

    private MemberPresenter presenter;

    private OnRequestShowAttrCallback callback;

    /**
     * 构造方法
     */
    public MemberAttrQueryHelper() {
        MemberRepositoryImpl memberRepository = new MemberRepositoryImpl();
        // Passing this as the view is how the presenter's results come back to the two overrides
        // below.
        presenter = new MemberPresenterImpl(this, memberRepository);
    }

    /**
     * 开始查询会员资料配置
     */
    public void startQuery() {
        Logger.t(TAG).d("会员信息字段配置查询...");
        onQueryStart();
        presenter.queryMemberInfoShowAttrs();
    }

    /**
     * The callback is checked only when a result arrives, so it may be set after startQuery;
     * without one, results are only logged.
     */
    public void setCallback(OnRequestShowAttrCallback callback) {
        this.callback = callback;
    }

    /**
     * 查询会员参数配置开始
     */
    protected void onQueryStart() {

    }

    /**
     * 查询会员参数配置结束
     */
    protected void onQueryEnd() {

    }

    //******************************************** 会员信息字段相关 - 查询 - 回调 ********************************************

    @Override
    public void queryMemberInfoShowAttrsSuccess(List<MemberInfoAttr> result) {
        onQueryEnd();
        Logger.t(TAG).d("会员信息字段配置查询...### 成功 ### result = " + result);
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    @Override
    public void queryMemberInfoShowAttrsFail(int code, String errMsg) {
        onQueryEnd();
        Logger.t(TAG).d("会员信息字段配置查询...### 失败 ### errMsg = " + errMsg);
        if (callback != null) {
            callback.onError(code, errMsg);
        }
    }

    public interface OnRequestShowAttrCallback {
        void onSuccess(List<MemberInfoAttr> attrList);

        void onError(int code, String errMsg);
    }
}
