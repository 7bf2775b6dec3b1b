/*
 * Runs an app update check and turns its outcome into a message-center entry. startCheck lazily
 * gets the UpdateManager and one reusable callback, registers the callback, then triggers
 * checkUpdate. When a new version is reported, a voice prompt plays at most once per checker
 * instance, old update messages are deleted and a fresh one is stored for the current shop. When
 * there is no update, the update messages are only deleted. Both paths post MainActivityEvent(4)
 * so the main screen reloads its messages, and stopCheck releases the manager so the next
 * startCheck fetches it again.
 */
package com.dravivia.pos.presentation.view.business.common;

import android.content.Context;

import com.dravivia.common.service.param.MsgCenterParam;
import com.dravivia.pos.data.disk.db.dao.MsgCenterDao;
import com.dravivia.pos.main.events.MainActivityEvent;
import com.dravivia.pos.main.sdk.voice.VoicePlayer;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.upgrade.UpdateManager;
import com.dravivia.pos.main.upgrade.model.UpGradeModel;

import de.greenrobot.event.EventBus;

import java.util.Date;

/**
 * Describe: 版本更新检查器
 */

public class AppUpdateChecker {

    private UpdateManager updateManager;
    private UpdateManager.IUpgradeCallback upgradeCallback;

    /**
     * Set by either callback outcome. Once it is true, later new-version results still store a
     * message but play no prompt. Nothing here resets it, so stopCheck does not re-arm the prompt.
     */
    private boolean newVersionNotified = false;

    public void startCheck(Context context) {
        if (updateManager == null) {
            updateManager = UpdateManager.getInstance(context);
        }

        if (upgradeCallback == null) {
            // Built only once; the download callbacks are left empty because this checker only
            // reacts to the check result.
            upgradeCallback = new UpdateManager.IUpgradeCallback() {
                @Override
                public void onNewVersion(UpGradeModel upGradeModel) {
                    if (!newVersionNotified) {
                        newVersionNotified = true;
                        VoicePlayer.getInstance().playNewVersionPrompt();
                    }

                    MsgCenterParam msgCenterParam = new MsgCenterParam();
                    msgCenterParam.setCreateTime(new Date(System.currentTimeMillis()));
                    msgCenterParam.setMessageName("版本更新");
                    msgCenterParam.setDescription("发现新版本，点击更新。");
                    msgCenterParam.setShopId(SessionManager.getInstance().getShopId());
                    // Only the exact string "1" counts as forced; null or any other value gives 0.
                    msgCenterParam.setForcedUptFlag("1".equals(upGradeModel.getForcedUptFlag()) ? (byte) 1 : (byte) 0);
                    msgCenterParam.setMessageNumber("");
                    msgCenterParam.setMessageType((byte) 3);
                    msgCenterParam.setOrderNo("");

                    // Clearing runs before addMessage, so this check's message is written after
                    // any earlier update entries are removed.
                    MsgCenterDao.deleteUpdateMessages();
                    MsgCenterDao.addMessage(msgCenterParam, SessionManager.getInstance().getShopId());

                    // 通知主页面刷新消息
                    EventBus.getDefault().post(new MainActivityEvent(4));
                }

                @Override
                public void onNoUpdate() {
                    // Marks the prompt as handled, so a new version found by a later check on this
                    // same instance stays silent.
                    newVersionNotified = true;

                    MsgCenterDao.deleteUpdateMessages();

                    // 通知主页面刷新消息
                    EventBus.getDefault().post(new MainActivityEvent(4));
                }

                @Override
                public void onDownloadStart() {
                }

                @Override
                public void onDownloadProgress(int progress) {
                }

                @Override
                public void onDownloadCompleted(String targetFile) {
                }

                @Override
                public void onDownloadError() {
                }
            };
        }

        // Set again on every start because after stopCheck the manager reference is fetched anew
        // and must receive the callback again.
        updateManager.setUpgradeCallback(upgradeCallback);
        updateManager.checkUpdate();
    }


    /**
     * Releases and forgets only the manager; the callback and the notified flag survive for the
     * next startCheck.
     */
    public void stopCheck() {
        if (updateManager != null) {
            updateManager.release();
            updateManager = null;
        }
    }
}
