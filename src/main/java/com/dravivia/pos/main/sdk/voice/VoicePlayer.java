/*
 * Speaks cashier prompts (payments, refunds, table orders, update notice) through Android
 * TextToSpeech, and does nothing when the voice switch preference is off. The engine is created on
 * the first speak call. Its initialisation finishes later on a callback, so text requested before
 * then is held in pending. That text is spoken in order once initialisation succeeds, or dropped
 * if it fails. Each prompt takes its pitch and rate from VoiceConfiguration by the saved voice
 * index and is queued as many times as the play-count setting says. Utterance start and finish
 * events tell BroadcastPusher to show or hide the voice animation. Every public prompt method ends
 * in speak, which shares the instance lock with onEngineInit and stop.
 */
package com.dravivia.pos.main.sdk.voice;

import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.main.App;
import com.dravivia.pos.main.broadcast.BroadcastPusher;
import com.dravivia.pos.main.sdk.voice.config.VoiceConfiguration;
import com.dravivia.pos.main.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 语音播报（Android TextToSpeech）：收款、退款、点单等提示；遵循设置里的开关、音色和播放次数，
 * 播报时通知副屏显示语音动画
 */
public class VoicePlayer {
    /**
     * Also used as the prefix of every utterance id.
     */
    private static final String TAG = "VoicePlayer";

    // 副屏语音动画：显示/隐藏
    private static final int AD_VOICE_SHOW = 1;
    private static final int AD_VOICE_HIDE = 2;

    /**
     * Created on first use under the class lock in getInstance.
     */
    private static VoicePlayer instance;

    /**
     * Null until the first speak call. It is set back to null after a failed initialisation so
     * that the next speak creates a new engine.
     */
    private TextToSpeech tts;
    /**
     * Becomes true only after a successful initialisation. It decides whether speak plays text at
     * once or adds it to pending.
     */
    private boolean ready;
    // 引擎初始化完成前的待播内容
    private final List<String> pending = new ArrayList<>();
    /**
     * Incremented for every queued utterance so each id is distinct, e.g. "VoicePlayer1",
     * "VoicePlayer2".
     */
    private int utteranceSeq;

    private VoicePlayer() {
    }

    public static synchronized VoicePlayer getInstance() {
        if (instance == null) {
            instance = new VoicePlayer();
        }
        return instance;
    }

    /**
     * Called only from speak while the lock is held. The early return means the engine and its
     * listener are created once, not on every prompt.
     */
    private void ensureEngine() {
        if (tts != null) {
            return;
        }
        // Initialisation runs asynchronously; its result arrives in onEngineInit.
        tts = new TextToSpeech(App.getContext(), status -> onEngineInit(status));
        // The listener is attached before any text can reach doSpeak, because doSpeak runs only
        // once ready is set.
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                BroadcastPusher.getInstance().pushAdViewShowStatus(AD_VOICE_SHOW);
            }

            @Override
            public void onDone(String utteranceId) {
                // A repeated prompt shows and hides the animation once per copy, because every
                // copy is a separate utterance.
                BroadcastPusher.getInstance().pushAdViewShowStatus(AD_VOICE_HIDE);
            }

            @Override
            public void onError(String utteranceId) {
                // Errors also hide the animation, so a failed utterance does not leave it on
                // screen.
                BroadcastPusher.getInstance().pushAdViewShowStatus(AD_VOICE_HIDE);
            }
        });
    }

    /**
     * Synchronized so the flush of pending cannot interleave with speak adding to it.
     */
    private synchronized void onEngineInit(int status) {
        Logger.t(TAG).d("TextToSpeech init status = " + status);
        if (status != TextToSpeech.SUCCESS) {
            // On failure the waiting texts are discarded and ready stays false. Later speak calls
            // then start a fresh engine because tts is null.
            pending.clear();
            tts = null;
            return;
        }
        // The language is set before the queued texts are flushed, so they use it too.
        tts.setLanguage(Locale.CHINA);
        ready = true;
        for (String text : pending) {
            doSpeak(text);
        }
        pending.clear();
    }

    /**
     * 播报文字（语音开关关闭时不播报）
     */
    public synchronized void speak(String text) {
        // Null or empty text is ignored. The switch defaults to true, so voice is on while the
        // preference is unset.
        if (TextUtils.isEmpty(text) || !(Boolean) PreferenceUtil.get(PreferenceUtil.VOICE_SWITCH_FLAG, true)) {
            return;
        }
        ensureEngine();
        if (ready) {
            doSpeak(text);
        } else {
            pending.add(text);
        }
    }

    /**
     * Preferences are read on every call, so a changed voice or play count applies from the next
     * prompt.
     */
    private void doSpeak(String text) {
        int voicer = (Integer) PreferenceUtil.get(PreferenceUtil.VOICE_VOICER_NEW_INDEX, 0);
        // An out-of-range stored index falls back to 0. For example, 9 with seven entries gives
        // the first voice. Only PITCHES is checked, and SPEECH_RATES is read at the same index.
        if (voicer < 0 || voicer >= VoiceConfiguration.PITCHES.length) {
            voicer = 0;
        }
        tts.setPitch(VoiceConfiguration.PITCHES[voicer]);
        tts.setSpeechRate(VoiceConfiguration.SPEECH_RATES[voicer]);
        // The play count is at least 1. A stored 0 or -2 plays once; a stored 3 queues three
        // copies.
        int count = Math.max(1, (Integer) PreferenceUtil.get(PreferenceUtil.VOICE_PLAY_COUNT, 1));
        for (int i = 0; i < count; i++) {
            // QUEUE_ADD appends behind anything still playing instead of cutting it off.
            tts.speak(text, TextToSpeech.QUEUE_ADD, null, TAG + (++utteranceSeq));
        }
    }

    /**
     * Before the engine is ready this only clears pending. Afterwards it also stops the speech
     * that is playing or queued in the engine.
     */
    public synchronized void stop() {
        pending.clear();
        if (tts != null && ready) {
            tts.stop();
        }
    }

    //region 收款
    public void playAmount(String amount) {
        // The amount string is spoken as given, e.g. "12.50" becomes "收款12.50元".
        speak("收款" + amount + "元");
    }

    /**
     * This and the other collection aliases below all end in playAmount.
     */
    public void playAmountVoice(String amount) {
        playAmount(amount);
    }

    public void playCollection(String amount) {
        playAmount(amount);
    }

    public void playReceivedAmount(String amount) {
        playAmount(amount);
    }

    public void speakReceived(String amount) {
        playAmount(amount);
    }

    public void speakPaid(String amount) {
        playAmount(amount);
    }

    /**
     * 收款X元，（会员）优惠Y元
     */
    public void playPayment(boolean member, String amount, String discount) {
        // For example, member=true, amount "30", discount "5" speaks "收款30元，会员优惠5元".
        speak("收款" + amount + "元，" + (member ? "会员优惠" : "优惠") + discount + "元");
    }

    /**
     * The discount aliases below all delegate to playPayment unchanged.
     */
    public void playReceiveVoice(boolean member, String amount, String discount) {
        playPayment(member, amount, discount);
    }

    public void playDiscountCollection(boolean member, String amount, String discount) {
        playPayment(member, amount, discount);
    }

    public void speakReceivedWithDiscount(boolean member, String amount, String discount) {
        playPayment(member, amount, discount);
    }

    public void speakDiscountPaid(boolean member, String amount, String discount) {
        playPayment(member, amount, discount);
    }

    public void playWaitPayVoice() {
        speak("等待用户支付");
    }

    public void playWaitingVoice() {
        playWaitPayVoice();
    }

    public void playPayFailedVoice() {
        speak("支付失败");
    }

    public void playFailureVoice() {
        playPayFailedVoice();
    }
    //endregion

    //region 退款
    public void playRefund(String amount) {
        speak("退款" + amount + "元");
    }

    public void playRefundAmount(String amount) {
        playRefund(amount);
    }

    public void speakRefund(String amount) {
        playRefund(amount);
    }
    //endregion

    //region 点单
    /**
     * @param type  0 扫码点餐，1 新点单，2 加菜，3 新订单
     * @param table 桌台名称
     */
    public void play(int type, String table) {
        // Type 3 and any value not listed fall through to the default prompt.
        switch (type) {
            case 0:
                speak(table + "有新的扫码点餐");
                break;
            case 1:
                speak(table + "有新的点单");
                break;
            case 2:
                speak(table + "加菜");
                break;
            default:
                speak(table + "有新的订单，请及时处理");
                break;
        }
    }

    public void playOrderVoice(int type, String table) {
        play(type, table);
    }
    //endregion

    public void playNewVersionPrompt() {
        speak("发现新版本，请及时更新");
    }
}
