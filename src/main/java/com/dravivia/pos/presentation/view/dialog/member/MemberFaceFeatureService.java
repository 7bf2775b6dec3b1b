/*
 * Starts face-feature requests for a member. It takes the repository once at construction, and
 * each call builds a new MemberPresenterImpl bound to the caller's view, which receives the
 * outcome.
 */
package com.dravivia.pos.presentation.view.dialog.member;

import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.MemberRepository;
import com.dravivia.pos.domain.model.param.member.UpdateMemberFaceFeatureParam;
import com.dravivia.pos.presentation.presenter.MemberPresenter;
import com.dravivia.pos.presentation.presenter.impl.MemberPresenterImpl;

public class MemberFaceFeatureService {

    private final MemberRepository memberRepository;

    public MemberFaceFeatureService() {
        memberRepository = RepositoryManagerImpl.getInstance().getMemberRepository();
    }

    /**
     * A presenter is created for each call, so separate calls report to their own views
     * independently.
     */
    public void requestMemberFaceFeature2(long memberId, MemberPresenter.RequestMemberFaceFeatureView view) {
        MemberPresenterImpl presenter = new MemberPresenterImpl(view, memberRepository);
        presenter.requestMemberFaceFeature(memberId);
    }

    public void updateMemberFaceFeature2(UpdateMemberFaceFeatureParam param, MemberPresenter.UpdateMemberFaceFeatureView view) {
        MemberPresenterImpl presenter = new MemberPresenterImpl(view, memberRepository);
        presenter.updateMemberFaceFeature(param);
    }
}
