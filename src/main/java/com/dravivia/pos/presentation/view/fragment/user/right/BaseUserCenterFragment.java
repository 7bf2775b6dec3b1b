/*
 * Base for user-center fragments that get account details over the EventBus. postAccountInfo sends
 * an event with id 1011. The main-thread handler stores that payload through setAccountInfo, and
 * subclasses override markViewReady to redraw once the data is present.
 */
package com.dravivia.pos.presentation.view.fragment.user.right;

import com.dravivia.pos.domain.model.model.account.AccountContentInfo;
import com.dravivia.pos.main.events.BaseUserCenterInfoEvent;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;

import de.greenrobot.event.EventBus;

public abstract class BaseUserCenterFragment<T extends BaseUserCenterInfoEvent> extends BaseMainFragment<T> {

    /**
     * Null until an account event arrives or setAccountInfo is called, so subclasses must check it
     * before each use.
     */
    protected AccountContentInfo accountInfo;

    public void setAccountInfo(AccountContentInfo info) {
        this.accountInfo = info;
        markViewReady();
    }

    protected void markViewReady(){}

    @Override
    public void onEventMainThread(BaseUserCenterInfoEvent event) {
        if (event == null) {
            return;
        }
        switch (event.getEventId()) {
            case 1011: // 帐号信息
                if (event.getData() != null && event.getData() instanceof AccountContentInfo) {
                    setAccountInfo((AccountContentInfo) event.getData());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 帐号信息
     */
    public static void postAccountInfo(AccountContentInfo data) {
        EventBus.getDefault().post(new BaseUserCenterInfoEvent(1011, data));
    }
}
