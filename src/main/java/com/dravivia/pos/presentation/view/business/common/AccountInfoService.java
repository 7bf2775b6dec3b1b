/*
 * Thin entry point for reading and changing account info. Each call builds a new
 * AccountPresenterImpl from the shared repository and the caller's view, then starts one presenter
 * request. Nothing is kept between calls except the repository.
 */
package com.dravivia.pos.presentation.view.business.common;

import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.AccountRepository;
import com.dravivia.pos.domain.model.param.account.ModifyAccountInfoParam;
import com.dravivia.pos.domain.model.param.account.QueryAccountParam;
import com.dravivia.pos.presentation.presenter.AccountPresenter;
import com.dravivia.pos.presentation.presenter.impl.AccountPresenterImpl;

/**
 * Describe: 个人信息查询
 */

public class AccountInfoService {

    /**
     * Fetched once per service instance from the repository manager singleton, and shared by every
     * presenter this service creates.
     */
    private final AccountRepository accountRepository = RepositoryManagerImpl.getInstance().getAccountRepository();


    /**
     * 查询个人信息
     */
    public void queryAccountInfo2(long userId, AccountPresenter.QueryAccountInfoView view) {
        // A new presenter per call, so each query is bound only to the view passed with it; this
        // class keeps no reference to it afterwards.
        AccountPresenter accountPresenter = new AccountPresenterImpl(accountRepository, view);
        QueryAccountParam accountParam = new QueryAccountParam(userId);
        accountPresenter.queryAccountInfo(accountParam);
    }


    /**
     * Delegates unchanged to queryAccountInfo2, so both names reach the same presenter call.
     */
    public void queryAccountInfo(long userId, AccountPresenter.QueryAccountInfoView view) {
        queryAccountInfo2(userId, view);
    }


    /**
     * 修改店铺信息
     */
    public void modifyAccountInfo2(ModifyAccountInfoParam accountParam, AccountPresenter.ModifyAccountInfoView view) {
        AccountPresenter accountPresenter = new AccountPresenterImpl(accountRepository, view);
        accountPresenter.modifyAccountInfo(accountParam);
    }

    /**
     * Delegates unchanged to modifyAccountInfo2, so both names reach the same presenter call.
     */
    public void modifyAccountInfo(ModifyAccountInfoParam accountParam, AccountPresenter.ModifyAccountInfoView view) {
        modifyAccountInfo2(accountParam, view);
    }
}
