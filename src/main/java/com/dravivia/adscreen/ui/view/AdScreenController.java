/*
 * Runs the secondary-screen ad window through a BannerService scheduler, alongside a cashier bill
 * panel and a voice-broadcast animation. start shows the window and stops if the carousel view is
 * absent, as when no second display exists. Otherwise it binds views and callbacks and hands the
 * pager and default image to the scheduler. DisplayConfig picks the horizontal or vertical layout
 * and the matching cashier container. In restricted mode, playback follows the cashier panel's
 * visibility instead of the voice animation.
 */
package com.dravivia.adscreen.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dravivia.adscreen.R;
import com.dravivia.adscreen.business.animation.VoiceAnimator;
import com.dravivia.adscreen.business.config.DisplayConfig;
import com.dravivia.adscreen.business.helper.CashierInfoHelper;
import com.dravivia.adscreen.business.helper.ICashierInfoViewCallback;
import com.dravivia.adscreen.callback.AnimationMessageCallBack;
import com.dravivia.adscreen.receiver.AnimationReceiver;
import com.dravivia.adscreen.receiver.BillReceiver;
import com.dravivia.common.android.common.model.CashierOrderModel;
import com.dravivia.common.android.common.model.CashierSettleModel;

/**
 * 副屏广告显示控制
 */
public class AdScreenController extends PresentationView implements AnimationMessageCallBack {
    private static final String TAG = AdScreenController.class.getSimpleName();
    private static AdScreenController instance;

    // ### 主视图 ###
    private ViewPager mainPager;  // 轮播器
    // ### 默认图片 ###
    private ImageView defaultImage;
    // ### 语音播报动画 ###
    private RelativeLayout voiceAnimLayout;
    private ImageView voiceAnimImage;
    private VoiceAnimator voiceAnimator;
    // ### 收银信息 ###
    private CashierInfoHelper cashierInfoHelper;

    // ### 广告播放调度器 ###
    private BannerService adPlaybackScheduler;

    /**
     * Lazy singleton. It returns null only while no instance exists and context is null; later
     * calls ignore context.
     */
    public static AdScreenController getInstance(Context context) {

        if (instance == null) {
            synchronized (AdScreenController.class) {
                if (instance == null) {
                    if (context == null) {
                        return null;
                    } else {
                        instance = new AdScreenController(context);
                    }
                }
            }
        }
        return instance;
    }

    public AdScreenController(Context context) {

        super(context);
    }

    @Override
    int getLayoutId() {
        // Horizontal uses view_main, otherwise the vertical layout. initViews picks the cashier
        // container id by the same flag.
        return DisplayConfig.isHorizontal() ? R.layout.view_main : R.layout.view_main_vertical;
    }

    /**
     * Nulling the scheduler keeps the voice and cashier callbacks from resuming or pausing a
     * released scheduler.
     */
    public void release() {

        if (adPlaybackScheduler != null) {
            adPlaybackScheduler.release();
            adPlaybackScheduler = null;
        }
        hideWindow();
    }

    public void start() {
        refreshWindow();
        // Without a second display the window is null and findWindowView returns null, so nothing
        // is bound or started.
        if (findWindowView(R.id.main_viewpager) == null) {
            return;
        }
        initViews();
        bindBillCallbacks();
        AnimationReceiver.setCallBack(this);
        startAdShow();
    }

    private void startAdShow() {
        // The scheduler receives the pager and default image and runs the carousel from here on.
        adPlaybackScheduler = new BannerService(context);
        adPlaybackScheduler.bindViews(mainPager, defaultImage);
        adPlaybackScheduler.startBanner();
    }

    private void bindBillCallbacks() {
        BillReceiver.setOnCashierInfoCallback(new BillReceiver.ICashierInfoCallback() {
            @Override
            public void onRefreshBill(CashierOrderModel arg) {
                if (cashierInfoHelper != null) {
                    cashierInfoHelper.refreshBill(arg);
                }
            }

            @Override
            public void onRefreshSettle(CashierSettleModel arg) {
                if (cashierInfoHelper != null) {
                    cashierInfoHelper.refreshSettle(arg);
                }
            }
        });
    }

    private void initViews() {
        mainPager = (ViewPager) findWindowView(R.id.main_viewpager);
        defaultImage = (ImageView) findWindowView(R.id.iv_default);
        voiceAnimLayout = (RelativeLayout) findWindowView(R.id.rl_voice_speak_animation);
        voiceAnimImage = (ImageView) findWindowView(R.id.iv_voice_speak_animation);

        cashierInfoHelper = new CashierInfoHelper(context,
                findWindowView(
                        DisplayConfig.isHorizontal() ? R.id.cashier_info : R.id.container
                )
        );
        // In restricted mode the carousel runs only while cashier info is shown and pauses when it
        // hides.
        cashierInfoHelper.setViewCallback(new ICashierInfoViewCallback() {
            @Override
            public void onShow() {
                if (adPlaybackScheduler != null && DisplayConfig.isRestrictedMode()) {
                    adPlaybackScheduler.resume();
                }
            }

            @Override
            public void onHide() {
                if (adPlaybackScheduler != null && DisplayConfig.isRestrictedMode()) {
                    adPlaybackScheduler.pause();
                }
            }
        });
    }

    @Override
    public void voiceSpeakAminatorStatus(int status) {
        switch (status) {
            case 1:
                showVoice();
                break;
            case 2:
                hideVoice();
                break;
            case 3:
                showWindow();
                break;
            case 4:
                hideWindow();
                break;
            default:
                break;
        }
    }

    private void showVoice() {
        // Restricted mode ignores voice events, because there the cashier panel controls playback.
        if (DisplayConfig.isRestrictedMode()) {
            return;
        }
        // Outside restricted mode the carousel resumes with the voice animation and pauses again
        // in hideVoice.
        if (adPlaybackScheduler != null) {
            adPlaybackScheduler.resume();
        }
        voiceAnimLayout.setVisibility(View.VISIBLE);
        voiceAnimImage.setVisibility(View.VISIBLE);
        if (voiceAnimator == null) {
            voiceAnimator = new VoiceAnimator(AdScreenController.this.voiceAnimImage);
        }
        voiceAnimator.setLoop(true);
        voiceAnimator.start();
    }

    private void hideVoice() {
        if (DisplayConfig.isRestrictedMode()) {
            return;
        }
        if (voiceAnimator != null) {
            voiceAnimator.stop();
        }
        voiceAnimLayout.setVisibility(View.GONE);
        voiceAnimImage.setVisibility(View.GONE);

        voiceAnimator = null;
        System.gc();

        if (adPlaybackScheduler != null) {
            adPlaybackScheduler.pause();
        }
    }
}
