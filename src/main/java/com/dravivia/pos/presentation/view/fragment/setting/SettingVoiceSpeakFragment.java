/*
 * Lets the user turn voice announcements on or off and choose one of seven voices, storing both in
 * PreferenceUtil. On lazy init, the switch is set from VOICE_SWITCH_FLAG, which defaults to on,
 * and the voice area is shown only while announcements are on. The list is built from
 * VoiceConfiguration.VOICERS and a string array of descriptions, with the stored
 * VOICE_VOICER_NEW_INDEX marked as selected. Each change posts SettingMenuEvent(1) so the settings
 * menu refreshes, and choosing a voice also plays a test phrase.
 */
package com.dravivia.pos.presentation.view.fragment.setting;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.view.ToggleButton;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.VoiceSpeakerModel;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.events.SettingMenuEvent;
import com.dravivia.pos.main.sdk.voice.VoicePlayer;
import com.dravivia.pos.main.sdk.voice.config.VoiceConfiguration;
import com.dravivia.pos.main.utils.PreferenceUtil;
import com.dravivia.pos.presentation.view.business.permission.UserPermission;
import com.dravivia.pos.presentation.view.business.permission.UserPermissionManager;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置 - 语音播报界面
 */
public class SettingVoiceSpeakFragment extends BaseMainFragment {

    /** 语音播报开关 */
    private ToggleButton voiceSwitch;
    /** 声音列表 */
    private RecyclerView voicerList;
    /** 语音选择区域 */
    private LinearLayout voiceSetArea;
    /** 声音数据 */
    private List<VoiceSpeakerModel> voicers;
    /** 声音数据适配器 */
    private VoicerAdapter voicerAdapter;
    
    /** 音色数量 */
    private static final int VOICER_COUNT = 7;

    /**
     * The list is created here so it exists before initVoicerList fills it. The adapter holds this
     * same list, so changes made in refreshSelection appear after notifyDataSetChanged.
     */
    public SettingVoiceSpeakFragment() {
        voicers = new ArrayList<>();
    }

    public static SettingVoiceSpeakFragment newInstance() {
        return new SettingVoiceSpeakFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting_voice_speak;
    }

    @Override
    public void onEventMainThread(BaseEvent event) {

    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        voiceSwitch = (ToggleButton) findRootChildView(R.id.tb_voice_speak_switch);
        voicerList = (RecyclerView) findRootChildView(R.id.rcv_voicer_list);
        voiceSetArea = (LinearLayout) findRootChildView(R.id.ll_voice_set_area);

        initSwitch();
        initVoicerList();
    }

    private void initSwitch() {
        // 是否开启语音播报
        boolean voiceFlag = (Boolean) PreferenceUtil.get("VOICE_SWITCH_FLAG", (Boolean) true);
        if (voiceFlag) {
            voiceSwitch.setToggleOn();
        } else {
            voiceSwitch.setToggleOff();
        }
        /* 语音选择区域 */
        setVoiceAreaVisible(voiceFlag);

        voiceSwitch.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // Without permission, the switch is flipped back to its previous state and nothing
                // is stored or posted.
                if (UserPermissionManager.getInstance()
                        .noPermission(UserPermission.SETTING_USE_VOICE_SPEAK)) {
                    UserPermissionManager.showNoPermissionTip(context);
                    if (on) {
                        voiceSwitch.setToggleOff();
                    } else {
                        voiceSwitch.setToggleOn();
                    }
                    return;
                }
                Logger.d("语音播报开关 = " + on);
                PreferenceUtil.put("VOICE_SWITCH_FLAG", (Boolean) on);
                setVoiceAreaVisible(on);
                postSettingChanged();
            }
        });
    }

    /**
     * Fills indexes 0 to 6 from VOICERS and the description array, so both must have at least
     * seven entries. A stored index outside 0 to 6 leaves no voice selected.
     */
    private void initVoicerList() {
        // 上一次的选择
        int selectedIndex = (Integer) PreferenceUtil.get("VOICE_VOICER_NEW_INDEX", (Integer) 0);
        for (int i = 0; i < VOICER_COUNT; i++) {
            VoiceSpeakerModel voicer = new VoiceSpeakerModel();
            // The nickname is kept on the model, but the row shows only the description.
            voicer.setNickName(VoiceConfiguration.VOICERS[i]);
            voicer.setDescribe(resources.getStringArray(R.array.VOICER_DESCIBE)[i]);
            voicers.add(voicer);
            if (selectedIndex == i) {
                voicer.setIsSelect(true);
            } else {
                voicer.setIsSelect(false);
            }
        }
        voicerAdapter = new VoicerAdapter(getActivity(), R.layout.adapter_item_setting_select_voicer, voicers);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        voicerList.setLayoutManager(layoutManager);
        voicerList.setAdapter(voicerAdapter);
        voicerAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Negative positions are ignored. The adapter position is stored directly as the
                // voice index, so the list order must match the order of VOICERS.
                if (position < 0) {
                    return;
                }

                // 保存切换音色数据
                PreferenceUtil.put("VOICE_VOICER_NEW_INDEX", (Integer) position);
                // 重新刷新下UI，保持选中为最新咯~
                refreshSelection();

                // 通知设置菜单刷新
                postSettingChanged();
                // 切换完毕播报一下
                playTestVoice();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, final int position) {
                // Returning false leaves long clicks unhandled.
                return false;
            }
        });
    }

    /**
     * 播放测试语音
     */
    private void playTestVoice() {
        String voiceText = resources.getString(R.string.cashier_text_voice_wt_test);
        VoicePlayer.getInstance().speak(voiceText);
    }

    private void setVoiceAreaVisible(boolean visible) {
        voiceSetArea.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 刷新选中项
     */
    private void refreshSelection() {
        // Reads the stored index again instead of taking the clicked position, so the preference
        // alone decides which voice is marked.
        int selectedIndex = (Integer) PreferenceUtil.get("VOICE_VOICER_NEW_INDEX", (Integer) 0);
        for (int i = 0; i < VOICER_COUNT; i++) {
            // 上一次的选择
            if (selectedIndex == i) {
                voicers.get(i).setIsSelect(true);
            } else {
                voicers.get(i).setIsSelect(false);
            }
        }
        voicerAdapter.notifyDataSetChanged();
    }

    /**
     * Both the switch and a voice choice post the same SettingMenuEvent(1).
     */
    private void postSettingChanged() {
        // 通知设置菜单刷新
        EventBus.getDefault().post(new SettingMenuEvent(1));
    }

    /**
     * 自定义适配器
     */
    public static class VoicerAdapter extends CommonAdapter<VoiceSpeakerModel> {

        public VoicerAdapter(Context context, int layoutId, List<VoiceSpeakerModel> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, VoiceSpeakerModel item, int position) {
            bindItem(holder, item, position);
        }

        protected void bindItem(ViewHolder holder, VoiceSpeakerModel item, int position) {
            // A null item is skipped, and the recycled row keeps whatever it showed before.
            if (item == null) {
                return;
            }
            holder.setText(R.id.tv_name, item.getDescribe());
            // The check mark is shown only on the voice marked as selected.
            holder.getView(R.id.iv_choice).setVisibility(item.isSelect() ? View.VISIBLE : View.GONE);
        }
    }
}
