/*
 * Lists the current shop's stored message-center entries and reacts to taps on them. Entries come
 * from MsgCenterDao for SessionManager's shop id and are shown through an inner adapter bound to
 * the same list, which refreshMessages refills in place. A tap marks the entry read, posts
 * MainActivityEvent(4) and redraws the rows. It then opens a follow-up chosen by message type: an
 * update check for type 3, or a detail dialog for types 10 to 13. When the update check finds no
 * newer version, it deletes the update messages and reloads the list.
 */
package com.dravivia.pos.presentation.view.dialog.messagecenter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.common.service.param.MsgCenterParam;
import com.dravivia.pos.R;
import com.dravivia.pos.data.disk.db.dao.MsgCenterDao;
import com.dravivia.pos.data.disk.db.entity.MsgCenterEntity;
import com.dravivia.pos.main.events.MainActivityEvent;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.upgrade.UpdateManager;
import com.dravivia.pos.main.upgrade.model.UpGradeModel;
import com.dravivia.pos.main.utils.DateFormatUtil;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.setting.NewVersionDialog;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MoreMessageCenterDialog extends BaseDialog {

    private static final String TAG = "MoreMessageCenterDialog";
    //消息中心列表
    private RecyclerView recyclerView;
    private List<MsgCenterEntity> messages;
    private  MessageAdapter messageAdapter;

    //版本升级
    private UpdateManager upgradeManager;

    public MoreMessageCenterDialog(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        initRecyclerView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_more_message_center;
    }

    /**
     * 获取消息列表
     */
    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recy_view_list_message);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        messages = new ArrayList<>();
        messages = MsgCenterDao.findMessages(SessionManager.getInstance().getShopId());
        messageAdapter = new MessageAdapter(getContext(),  messages);
        // The position indexes the adapter's own data list, which is the messages list, so the
        // entity fetched is the one bound to the tapped row.
        messageAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                MsgCenterEntity messageItemBean = messageAdapter.getDatas().get(position);
                onMessageClick(messageItemBean);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });
        recyclerView.setAdapter(messageAdapter);
    }

    private void refreshMessages(){

        // A null list is replaced before clearing, so clear() and addAll() cannot throw here.
        if(messages == null){
            messages = new ArrayList<>();
        }
        messages.clear();
        // the adapter holds this list, so refill it in place
        List<MsgCenterEntity> latest = MsgCenterDao.findMessages(SessionManager.getInstance().getShopId());
        if (latest != null) {
            messages.addAll(latest);
        }

        if(messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The read marking and redraw happen before the switch, so every tapped entry is marked read,
     * even when its type opens nothing.
     */
    private void onMessageClick(MsgCenterEntity messageItemBean) {
        // 1. 更新消息状态为已读, 并通知Activity刷新消息小红点
        MsgCenterDao.markRead(messageItemBean);
        EventBus.getDefault().post(new MainActivityEvent(4));// 重新获取未读消息

        // 2. 改变小黄点
        recyclerView.getAdapter().notifyDataSetChanged();

        // 3. 打开相应的弹窗
        int messageCode = messageItemBean.getMessageType();
        // Types 1, 2 and 4 do nothing beyond the read marking, and 3 starts the update check.
        // Types 10, 11 and 12 have no break and fall through into 13, so all four open the detail
        // dialog with the message name as title and the description as HTML body. Any other type
        // does nothing.
        switch (messageCode) {
            case 1: {
                break;
            }
            case 3: { // 版本升级
                checkUpdate();
                break;
            }
            case 2: {
                break;
            }
            case 4: {
                break;
            }
            case 10: {
            }
            case 11: {
            }
            case 12: {
            }
            case 13: {
                showDetailDialog(context, messageItemBean.getMessageName(), messageItemBean.getDescription());
                break;
            }
        }
    }

    /**
     * 更新
     */
    private void checkUpdate() {
        // The loading indicator shown here is hidden by onNewVersion and by onNoUpdate.
        showLoading();
        upgradeManager = UpdateManager.getInstance(context);

        // The callback is registered before checkUpdate() is called, so the check's result reaches
        // this dialog.
        UpdateManager.IUpgradeCallback callback = new UpdateManager.IUpgradeCallback() {
            @Override
            public void onNewVersion(UpGradeModel model) {
                hideLoading();
                Logger.t(TAG).d("检测到新版本 ### model = " + model);
                // setUpgradeModel is called after show(), the same order used for the detail
                // dialog's content.
                NewVersionDialog newVersionDialog = new NewVersionDialog(context);
                newVersionDialog.show();
                newVersionDialog.setUpgradeModel(model);
            }

            @Override
            public void onDownloadStart() {

            }

            @Override
            public void onDownloadProgress(int progress) {

            }

            @Override
            public void onDownloadCompleted(String apkPath) {

            }

            // With no newer version, the update messages are removed from storage and the list is
            // reloaded so their rows disappear.
            @Override
            public void onNoUpdate() {
                hideLoading();
                ToastCommom.ToastShow("已经是最新版,无需更新");
                MsgCenterDao.deleteUpdateMessages();
                refreshMessages();
            }

            @Override
            public void onDownloadError() {
                ToastCommom.ToastShow("下载失败");

            }
        };
        upgradeManager.setUpgradeCallback(callback);
        upgradeManager.checkUpdate();
    }

    /**
     * This method is static so showDetailFromParam can open the same detail dialog without an
     * instance. showContent follows show(), matching its need for bound views.
     */
    private static void showDetailDialog(Context activityContext, String title, String content) {
        MessageCenterDetailDialog dialog = new MessageCenterDetailDialog(activityContext);
        dialog.show();
        dialog.showContent(title, content);
    }

    /**
     * This is the entry point for callers that hold a MsgCenterParam instead of a stored entity. A
     * null param opens nothing.
     */
    public static void showDetailFromParam(Context activityContext, MsgCenterParam centerParam) {
        if (centerParam == null) {
            return;
        }
        showDetailDialog(activityContext, centerParam.getMessageName(), centerParam.getDescription());
    }

    class MessageAdapter extends CommonAdapter<MsgCenterEntity> {
        public MessageAdapter(Context context, List<MsgCenterEntity> datas) {
            super(context, R.layout.adapter_more_message_center_recy_item, datas);
        }

        @Override
        protected void convert(ViewHolder holder, MsgCenterEntity msgCenterEntity, int position) {
            bindItem(holder, msgCenterEntity, position);
        }

        /**
         * Types 1 and 4 share one icon and type 2 has its own. Every other type, including 3 and
         * 10 to 13, gets the settings icon. The time text is DateFormatUtil.formatTime applied to
         * createTime. The tip view is visible only while the entry is unread, which is why a
         * redraw after markRead updates it.
         */
        protected  void bindItem(ViewHolder holder , MsgCenterEntity messageItemBean, int position) {

            if(messageItemBean.getMessageType() == 1){
                holder.setImageResource(R.id.iv_round_shop_icon, R.drawable.icon_news_kucun);
            }
            else if(messageItemBean.getMessageType() == 2){
                holder.setImageResource(R.id.iv_round_shop_icon, R.drawable.icon_news_tips);
            }
            else if(messageItemBean.getMessageType() == 4){
                holder.setImageResource(R.id.iv_round_shop_icon, R.drawable.icon_news_kucun);
            }
            else{
                holder.setImageResource(R.id.iv_round_shop_icon, R.drawable.icon_news_setting);
            }
            holder.setText(R.id.tv_message_content, messageItemBean.getDescription());
            holder.setText(R.id.tv_message_title,messageItemBean.getMessageName());
            holder.setText(R.id.tv_message_time, DateFormatUtil.formatTime(messageItemBean.getCreateTime()));
            holder.setVisible(R.id.tv_tip_warnning,messageItemBean.isUnread());


        }

    }

}
