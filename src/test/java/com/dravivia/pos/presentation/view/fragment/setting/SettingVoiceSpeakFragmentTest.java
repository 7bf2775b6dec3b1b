/*
 * Hosts the voice page and checks two things. Picking a voicer stores its index and speaks the
 * test sentence. Switching announcements off hides the voice settings, stores the off flag and
 * leaves VoicePlayer silent. setUp sets the shop and user ids and refreshes permissions, then
 * waits until SETTING_USE_VOICE_SPEAK is no longer denied. The test reaches the TextToSpeech
 * inside VoicePlayer by reflection so it can fire the init callback and read what the shadow last
 * spoke.
 */
package com.dravivia.pos.presentation.view.fragment.setting;

import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dravivia.common.android.common.view.ToggleButton;
import com.dravivia.pos.R;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.sdk.voice.VoicePlayer;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.PreferenceUtil;
import com.dravivia.pos.presentation.view.activity.base.BaseActivity;
import com.dravivia.pos.presentation.view.business.permission.UserPermission;
import com.dravivia.pos.presentation.view.business.permission.UserPermissionManager;
import com.dravivia.server.StubServer;
import com.dravivia.pos.presentation.view.fragment.CashierTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * J10.1: choosing a voice keeps it and plays the test sentence; switching announcements off keeps them silent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SettingVoiceSpeakFragmentTest {

    /**
     * Started in setUp and stopped in tearDown.
     */
    private StubServer server;

    /** Hosts the voice page (page 0 of the settings screen). */
    public static class HostActivity extends BaseActivity<BaseEvent> {
        /**
         * Puts the voice page in the root container, so it is fragment 0.
         */
        @Override
        protected void initData(Bundle savedInstanceState) {
            loadRootFragment(R.id.fl_setting_root_container, SettingVoiceSpeakFragment.newInstance());
        }

        @Override
        public int getLayoutId() {
            // Provides fl_setting_root_container for initData.
            return R.layout.fragment_setting_root;
        }

        /**
         * Ignores events; the test checks preferences, views and spoken text instead.
         */
        @Override
        public void onEventMainThread(BaseEvent event) {
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StubServer.start().pointAppHere();
        SessionManager.getInstance().setShopId(20001);
        SessionManager.getInstance().setUserId(10001);
        UserPermissionManager.getInstance().refreshPermissions();
        // Waits at most 200 rounds of a 20 ms sleep plus a looper idle, about 4 s plus looper
        // time, and stops as soon as the permission is allowed. It asserts nothing, so a
        // permission that is still denied only shows up in the test.
        for (int i = 0; i < 200 && UserPermissionManager.getInstance().isDenied(UserPermission.SETTING_USE_VOICE_SPEAK); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    @After
    public void tearDown() {
        CashierTestSupport.closeScreens();
        server.stop();
    }

    @Test
    public void chosenVoicePlaysAndSwitchingOffSilences() throws Exception {
        HostActivity host = CashierTestSupport.open(HostActivity.class, null);
        idle();
        View page = host.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView voicers = (RecyclerView) page.findViewById(R.id.rcv_voicer_list);
        // RecyclerView creates no children until it is measured and laid out. An exact 600×800
        // size gives room for rows, so getChildAt(2) below is not null.
        voicers.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        voicers.layout(0, 0, 600, 800);
        // The adapter lists seven voicers.
        assertEquals(7, voicers.getAdapter().getItemCount());

        // Child 2 is the third row, so its index 2 is expected in the preference below.
        voicers.getChildAt(2).performClick();
        // the speech engine of this machine reports ready
        shadowOf(tts()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Lets the choice and the speech request run on the main looper before anything is
        // checked.
        idle();
        // The default is 0, so a result of 2 can only come from a stored value.
        assertEquals(2, PreferenceUtil.get("VOICE_VOICER_NEW_INDEX", 0));
        String test = host.getString(R.string.cashier_text_voice_wt_test);
        assertEquals(test, shadowOf(tts()).getLastSpokenText());

        // Cleared first, so the null check later proves that nothing was spoken after the
        // switch-off.
        shadowOf(tts()).clearLastSpokenText();
        ((ToggleButton) page.findViewById(R.id.tb_voice_speak_switch)).performClick();
        // The default is true, so only a stored false passes.
        assertEquals(Boolean.FALSE, PreferenceUtil.get("VOICE_SWITCH_FLAG", true));
        assertEquals(View.GONE, page.findViewById(R.id.ll_voice_set_area).getVisibility());
        // An amount announcement must stay silent while the switch is off.
        VoicePlayer.getInstance().playAmount("12.50");
        idle();
        assertEquals(null, shadowOf(tts()).getLastSpokenText());
    }

    /**
     * Reads VoicePlayer's private tts field by reflection. This throws NoSuchFieldException if the
     * field is missing, and gives null if no engine has been created yet.
     */
    private static TextToSpeech tts() throws Exception {
        Field field = VoicePlayer.class.getDeclaredField("tts");
        field.setAccessible(true);
        return (TextToSpeech) field.get(VoicePlayer.getInstance());
    }

    /**
     * Advances the main looper by 20 ms of shadow time; no real time passes.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
