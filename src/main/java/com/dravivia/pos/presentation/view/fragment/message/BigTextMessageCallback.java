/*
 * Lets a caller fetch a big-text message by id and receive either the text or an error through two
 * abstract methods that each subclass fills in.
 */
package com.dravivia.pos.presentation.view.fragment.message;

import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;

public abstract class BigTextMessageCallback implements CashierDeskPreseter.QueryBigTextMessageView {

    private CashierDeskPreseter presenter;
    /**
     * 查询大文本类型的消息内容
     * @param textId
     */
    public void queryBigTextMessage2(long textId) {
        presenter.queryBigTextMessage(textId);
    }

    public BigTextMessageCallback() {
        CashierDeskRepository cashierDeskRepository = RepositoryManagerImpl.getInstance().getCashierDeskRepository();
        // Passing this as the view means the presenter reports back through the subclass's success
        // and fail methods. Because the presenter is built here, queryBigTextMessage2 can be
        // called on any instance as soon as construction ends.
        presenter = new CashierDeskPresenter(cashierDeskRepository, this);
    }

    /**
     * 查询大文本消息内容 ### 成功
     *
     * @param textResult
     */
    @Override
    public abstract void queryBigTextMessageSuccess(String textResult);

    /**
     * 查询大文本消息内容 ### 失败
     *
     * @param errCode
     * @param errMsg
     */
    @Override
    public abstract void queryBigTextMessageFail(int errCode, String errMsg);
}
