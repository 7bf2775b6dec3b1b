/*
 * Sends a member lookup by phone number for the current session's shop and delivers the answer to
 * the caller's view.
 */
package com.dravivia.pos.presentation.view.dialog.member;

import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.MemberRepository;
import com.dravivia.pos.domain.model.param.member.GetMemberInfoParam;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.presenter.MemberPresenter;
import com.dravivia.pos.presentation.presenter.impl.MemberPresenterImpl;

/**
 * 会员信息查询
 */
public class MemberInfoQuery {

    private final MemberRepository repository;

    public MemberInfoQuery() {
        repository = RepositoryManagerImpl.getInstance().getMemberRepository();
    }

    public void queryMemberInfo(String memberPhone, MemberPresenter.GetMemberInfoView view) {
        // A new presenter is made on each call, bound to the given view, so each answer reaches
        // the view passed with its request.
        MemberPresenter presenter = new MemberPresenterImpl(view, repository);

        GetMemberInfoParam param = new GetMemberInfoParam();
        param.setShopId(SessionManager.getInstance().getShopId());
        param.setMemberPhone(memberPhone);

        presenter.getMembeInfo(param);
    }
}
