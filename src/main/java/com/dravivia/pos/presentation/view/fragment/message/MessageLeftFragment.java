/*
 * Shows the shop's stored messages as a selectable list and sends a chosen message's detail either
 * to the right-hand pane, as a MessageDetailEvent on EventBus, or to a dialog. Messages come from
 * MsgCenterDao into the messages list that the adapter wraps, so each reload clears and refills
 * that same list object. Clicking a row marks it read, highlights it, posts event 7 to the main
 * activity and shows its detail. When the row has a big-text id, the body is fetched by id through
 * BigTextMessageCallback; type 3 messages also start a version check. MessageCenterEvent 1 reloads
 * the list, and event 2 shows the message it carries in a dialog.
 */
package com.dravivia.pos.presentation.view.fragment.message;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.ruffian.library.widget.RRelativeLayout;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.common.service.param.MsgCenterParam;
import com.dravivia.pos.R;
import com.dravivia.pos.data.disk.db.dao.MsgCenterDao;
import com.dravivia.pos.data.disk.db.entity.MsgCenterEntity;
import com.dravivia.pos.main.events.MainActivityEvent;
import com.dravivia.pos.main.events.MessageCenterEvent;
import com.dravivia.pos.main.events.MessageDetailEvent;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.upgrade.UpdateManager;
import com.dravivia.pos.main.upgrade.model.UpGradeModel;
import com.dravivia.pos.main.utils.DateFormatUtil;
import com.dravivia.pos.presentation.view.dialog.messagecenter.MessageCenterDetailDialog;
import com.dravivia.pos.presentation.view.dialog.setting.NewVersionDialog;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MessageLeftFragment extends BaseMainFragment<MessageCenterEvent> {
    private static final String TAG = "MessageLeftFragment";

    private RecyclerView recyclerView;


    /**
     * The adapter keeps this exact list instance, so the list must be changed in place; assigning
     * a new list here would leave the adapter bound to the old data.
     */
    private List<MsgCenterEntity> messages = new ArrayList<>();
    private MessageAdapter messageAdapter;

    private UpdateManager updateManager;

    /**
     * Returns a new fragment with no arguments; MessageRootFragment uses it to fill the left slot.
     */
    public static MessageLeftFragment markViewReady() {
        MessageLeftFragment fragment = new MessageLeftFragment();
        return fragment;
    }


    @Override
    protected void initViews() {
        setupRecyclerView();
    }

    /**
     * EventBus 监听 消息中心事件
     *
     * @param event
     */
    @Override
    public void onEventMainThread(MessageCenterEvent event) {
        if (event == null) {
            return;
        }
        switch (event.getEventId()) {
            // 重新加载消息列表
            case 1:
                loadMessages();
                break;
            // 以弹窗形式显示消息
            case 2:
                // Event 2 carries a MsgCenterParam. Its big-text id decides whether the body is
                // fetched by id or the description is shown directly, and either way it appears in
                // a dialog, not the right pane.
                MsgCenterParam param = (MsgCenterParam) event.getData();
                if (param == null) {
                    return;
                }
                showMessageDetail(param.getBigTextId(), param.getMessageName(), param.getDescription(), true);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化数据
     */
    private void setupRecyclerView() {
        recyclerView = findView(R.id.recy_view_list_message);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter is created over the still-empty messages list; loadMessages fills it
        // afterwards and only has to notify.
        messageAdapter = new MessageAdapter(getContext(), messages);
        messageAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // A position of -1 would fail the list lookup below, so such a click is ignored.
                if (position == -1) {
                    return;
                }

                // The row is highlighted before its detail is shown; setSelectedPosition also
                // rebinds every row.
                messageAdapter.setSelectedPosition(position);

                MsgCenterEntity messageInfo = (MsgCenterEntity) messageAdapter.getDatas().get(position);
                handleMessageClick(messageInfo);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recyclerView.setAdapter(messageAdapter);

        // This runs after messageAdapter is assigned, so the null check inside loadMessages passes
        // and the selection starts at -1.
        loadMessages();
    }

    /**
     * 从本地数据库中取消息
     */
    private void loadMessages() {
        long shopId = SessionManager.getInstance().getShopId();
        List<MsgCenterEntity> results = MsgCenterDao.findMessages(shopId);
        // Clearing and refilling keeps the list object the adapter holds. The selection is reset
        // to -1 because the same position may now hold a different message.
        messages.clear();
        messages.addAll(results);

        // messageAdapter is null only if an event arrives before setupRecyclerView has run; the
        // list is still refilled, so the first bind sees fresh data.
        if (messageAdapter != null) {
            messageAdapter.setSelectedPosition(-1);
            messageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 消息点击
     */
    private void handleMessageClick(MsgCenterEntity info) {
        //更新为已读
        MsgCenterDao.markRead(info);
        EventBus.getDefault().post(new MainActivityEvent(7));
        // Rebinds every row so the clicked item's unread marker, driven by isUnread, is hidden at
        // once.
        recyclerView.getAdapter().notifyDataSetChanged();

        Long textId = info.getBigTextId();
        String messageName = info.getMessageName();
        String description = info.getDescription();


        // Types 1 to 4, types 10 to 13 and every other type all make the same inline call to the
        // right pane; the type only matters for the update check after the switch.
        switch (info.getMessageType()) {
            case 1:
            case 2:
            case 3:
            case 4:
                showMessageDetail(textId, messageName, description, false);
                break;

            case 10:
            case 11:
            case 12:
            case 13:
                showMessageDetail(textId, messageName, description, false);
                break;

            default:
                showMessageDetail(textId, messageName, description, false);
                break;
        }

        // 类型3的消息还需检查版本更新
        if (info.getMessageType() == 3) {
            checkUpdate();
        }
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        // The loading indicator is hidden only in onNoUpdate and onNewVersion; the download
        // callbacks leave it untouched.
        showDefaultLoading();

        updateManager = UpdateManager.getInstance(context);
        UpdateManager.IUpgradeCallback callback = new UpdateManager.IUpgradeCallback() {
            @Override
            public void onNoUpdate() {
                hideLoading();
                ToastCommom.ToastShow("已经是最新版,无需更新");
                // With no newer version, the dao's update messages are deleted and the list is
                // reloaded so the visible rows match the database again.
                MsgCenterDao.deleteUpdateMessages();
                loadMessages();
            }

            @Override
            public void onDownloadProgress(int percent) {

            }

            @Override
            public void onDownloadError() {
                ToastCommom.ToastShow("下载失败");
            }

            @Override
            public void onDownloadCompleted(String CachePath) {
            }

            @Override
            public void onDownloadStart() {

            }

            @Override
            public void onNewVersion(UpGradeModel upgradeModel) {
                hideLoading();
                Logger.t(TAG).d("检测到新版本 ### model = " + upgradeModel);
                //显示新版本Dialog
                NewVersionDialog newVersionDialog = new NewVersionDialog(context);
                newVersionDialog.show();
                newVersionDialog.setUpgradeModel(upgradeModel);
            }
        };
        // The callback has to be set before checkVersion, or the result of the check would not
        // reach this fragment.
        updateManager.setUpgradeCallback(callback); //设置更新事件回调函数
        updateManager.checkVersion();
    }


    /**
     * @param textId      大文本消息id
     * @param title       标题
     * @param description 内容
     * @param isDialog    是否以弹窗形式显示
     */
    private void showMessageDetail(final Long textId, final String title, final String description, final boolean isDialog) {
        // A non-null, non-zero id means the body must be fetched; a null or 0 id falls back to the
        // stored description. For example, textId 0 with description "<p>Hi</p>" sends that raw
        // string straight to the pane.
        if (textId != null && textId != 0) {
            // Dialog mode shows no loading indicator, so success and fail hide it only in inline
            // mode, which keeps each show paired with a hide.
            if (!isDialog) {
                showDefaultLoading();
            }
            // Each request builds a new callback, and with it a new presenter, capturing title and
            // isDialog as finals for use in the result methods.
            BigTextMessageCallback callback = new BigTextMessageCallback() {
                @Override
                public void queryBigTextMessageSuccess(String textResult) {
                    if (!isDialog) {
                        hideLoading();
                    }
                    Logger.t(TAG).d("查询大文本消息内容 ### 成功 ### result = " + textResult);

                    if (isDialog) {
                        showDetailDialog(title, textResult);
                    } else {
                        showDetailInRight(title, textResult);
                    }
                }

                @Override
                public void queryBigTextMessageFail(int errCode, String errMsg) {
                    if (!isDialog) {
                        hideLoading();
                    }
                    // On failure nothing is shown in the pane or a dialog; the error is only
                    // logged.
                    Logger.t(TAG).d("查询大文本消息内容 ### 失败 ### errMsg = " + errMsg);
                }
            };
            callback.queryBigTextMessage2(textId);
        } else {
            if (isDialog) {
                showDetailDialog(title, description);
            } else {
                showDetailInRight(title, description);
            }
        }
    }

    /**
     * 详情展示在右侧Fragment
     */
    private void showDetailInRight(String title, String textResult) {
        // The detail reaches the right pane as MessageDetailEvent id 1 carrying the title and
        // content, which MessageRightFragment passes to showMessage.
        MessageRightFragment.MessageDetailData data = new MessageRightFragment.MessageDetailData();
        data.setTitle(title);
        data.setContent(textResult);
        MessageDetailEvent event = new MessageDetailEvent(1, data);
        EventBus.getDefault().post(event);
    }

    /**
     * 详情展示为Dialog
     */
    private void showDetailDialog(String title, String textResult) {
        MessageCenterDetailDialog dialog = new MessageCenterDetailDialog(MessageLeftFragment.this.context);
        dialog.show();
        dialog.showContent(title, textResult);
    }


    /**
     * 去掉消息描述中的HTML标签
     */
    private String logLifecycle(String description) {

        if (TextUtils.isEmpty(description)) {
            return description;
        }

        try {
            description = description.replaceAll("<p>", "");
            description = description.replaceAll("</p>", "");
            description = description.replaceAll("<h1>", "");
            description = description.replaceAll("</h1>", "");
            description = description.replaceAll("<h2>", "");
            description = description.replaceAll("</h2>", "");

            description = description.replaceAll("<H1>", "");
            description = description.replaceAll("</H1>", "");
            description = description.replaceAll("<H2>", "");
            description = description.replaceAll("</H2>", "");

            description = description.replaceAll("<br>", "");
            description = description.replaceAll("</br>", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return description;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message_left;
    }

    /**
     * This is a raw CommonAdapter, so convert receives Object and casts it to MsgCenterEntity. A
     * selectedPosition of -1 means no row is highlighted.
     */
    class MessageAdapter extends CommonAdapter {

        public int selectedPosition = -1;

        @Override
        protected void convert(ViewHolder holder, Object o, int position) {
            bindItem(holder, (MsgCenterEntity) o, position);
        }

        public MessageAdapter(Context mContext, List<MsgCenterEntity> datas) {
            super(mContext, R.layout.adapter_more_message_center_recy_item, datas);
        }

        protected void bindItem(ViewHolder holder, MsgCenterEntity msg, int position) {
            // Types 1 and 4 share one icon and type 2 has its own; every other type, including 3,
            // gets the settings icon.
            if (msg.getMessageType() == 1) {
                holder.setImageResource(R.id.iv_round_shop_icon, R.drawable.icon_news_kucun);
            } else if (msg.getMessageType() == 2) {
                holder.setImageResource(R.id.iv_round_shop_icon, R.drawable.icon_news_tips);
            } else if (msg.getMessageType() == 4) {
                holder.setImageResource(R.id.iv_round_shop_icon, R.drawable.icon_news_kucun);
            } else {
                holder.setImageResource(R.id.iv_round_shop_icon, R.drawable.icon_news_setting);
            }

            // List rows show the description with tags stripped, while the detail pane receives
            // the raw HTML.
            holder.setText(R.id.tv_message_content, logLifecycle(msg.getDescription()));
            holder.setText(R.id.tv_message_title, msg.getMessageName());
            holder.setText(R.id.tv_message_time, DateFormatUtil.formatDateTime(msg.getCreateTime()));
            holder.setVisible(R.id.tv_tip_warnning, msg.isUnread());

            RRelativeLayout relativeLayout = (RRelativeLayout) holder.getView(R.id.rl_root_view);
            Logger.d("mCurrentIndex = " + selectedPosition);
            // Every row's background is set in both branches, so a recycled view never keeps a
            // highlight from the row it showed before.
            if (selectedPosition == position) {
                relativeLayout.getHelper().setBackgroundColorNormal(Color.parseColor("#EDEFF2"));
            } else {
                relativeLayout.getHelper().setBackgroundColorNormal(Color.parseColor("#FFFFFF"));
            }
        }

        public void setSelectedPosition(int index) {
            selectedPosition = index;
            // This goes through the fragment's messageAdapter field rather than this; the two are
            // the same object once setupRecyclerView has assigned the field.
            messageAdapter.notifyDataSetChanged();
        }

    }

}
