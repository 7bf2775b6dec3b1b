/*
 * Drives a secondary-screen ad carousel from data loaded by AdDataPresenter, with a
 * voice-broadcast animation and a cashier bill panel on the same window. createWindow must run
 * after construction: it shows the window, looks up views, registers the bill and animation
 * callbacks, and requests data. The presenter answers through getDataSuccess or getDataFail.
 * Success installs a new AdViewPagerAdapter and starts or restarts SwitchTask; failure shows the
 * default image over an empty pager. SwitchTask reposts itself on its own Handler and moves the
 * pager on after each item's duration.
 */
package com.dravivia.adscreen.ui.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.dravivia.adscreen.R;
import com.dravivia.adscreen.bean.AdItem;
import com.dravivia.adscreen.business.animation.VoiceAnimator;
import com.dravivia.adscreen.business.ad.AdDataPresenter;
import com.dravivia.adscreen.business.ad.AdViewPresenter;
import com.dravivia.adscreen.business.helper.CashierInfoHelper;
import com.dravivia.adscreen.callback.AnimationMessageCallBack;
import com.dravivia.adscreen.helper.AdCycleTracker;
import com.dravivia.adscreen.receiver.AnimationReceiver;
import com.dravivia.adscreen.receiver.BillReceiver;
import com.dravivia.adscreen.ui.adapter.AdViewPagerAdapter;
import com.dravivia.common.android.common.model.CashierOrderModel;
import com.dravivia.common.android.common.model.CashierSettleModel;
import com.dravivia.common.android.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 副屏广告播放
 * <p>
 * 职责：
 * 1. 主要用于向客户展示广告图片/视频，当接收到语音信号时显示语音播报动画
 */
public class AdPlaybackController extends PresentationView implements AdViewPresenter.AdViewShow, AnimationMessageCallBack {
    private static ImageView defaultImage;
    private static AdPlaybackController instance;
    private ViewPager adPager;  // 视频轮播器
    private AdViewPagerAdapter adPagerAdapter;
    private SwitchTask switchTask;
    private AdDataPresenter adDataPresenter;

    private RelativeLayout voiceAnimLayout;
    private ImageView voiceAnimImage;
    private VoiceAnimator voiceAnimator;

    // ### 收银信息 ###
    private CashierInfoHelper cashierInfoHelper;


    /**
     * Lazy singleton with double-checked locking. It returns null when no instance exists yet and
     * context is null, and ignores context once the instance exists.
     */
    public static AdPlaybackController getInstance(Context context) {
        if (instance == null) {
            synchronized (AdPlaybackController.class) {
                if (instance == null) {
                    if (context == null) {
                        return null;
                    } else {
                        instance = new AdPlaybackController(context);
                    }
                }
            }
        }
        return instance;
    }

    /**
     * super builds the presentation window unless the device has fewer than two displays. The
     * window is not shown until createWindow runs.
     */
    public AdPlaybackController(Context context) {
        super(context);
    }

    @Override
    int getLayoutId() {
        return R.layout.view_main;
    }

    public void createWindow() {
        refreshWindow();
        initViews();
        bindBillCallbacks();
        // Registers this object to receive the voice-animation status codes handled in
        // voiceSpeakAminatorStatus.
        AnimationReceiver.setCallBack(this);

        // 加载广告数据
        adDataPresenter = new AdDataPresenter(this);
        // Results arrive through getDataSuccess or getDataFail.
        adDataPresenter.getData();
    }

    private void bindBillCallbacks() {
        // Bill and settlement updates are forwarded to the cashier panel helper that initViews
        // created.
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

    public void refresh() {
        Logger.t("toRefresh").d("presenter.toRefreData");
        // Requires createWindow to have run, since adDataPresenter is created there.
        adDataPresenter.refetchData(getContext());
    }

    /**
     * Only halts the carousel timer; the current page and any playing video are left as they are.
     */
    public void stop() {
        if (switchTask != null) {
            switchTask.stop();
        }
    }

    private void initViews() {
        adPager = (ViewPager) findWindowView(R.id.main_viewpager);
        defaultImage = (ImageView) findWindowView(R.id.iv_default);
        voiceAnimLayout = (RelativeLayout) findWindowView(R.id.rl_voice_speak_animation);

        voiceAnimImage = (ImageView) findWindowView(R.id.iv_voice_speak_animation);
        View container = findWindowView(R.id.cashier_info);
        cashierInfoHelper = new CashierInfoHelper(context, container);
    }

    @Override
    public void getDataSuccess(List<AdItem> adItems) {
        if (adItems == null || adItems.size() == 0) {
            LogUtils.d("播放列表为空 ----》》 播放默认图");
            // An empty list takes the same path as a failed load.
            getDataFail("");
        } else {
            if (defaultImage != null) {
                defaultImage.setVisibility(View.GONE);
            }
            LogUtils.d("播放列表：adPlayResouce >>" + new Gson().toJson(adItems));
            showAds(adItems);
        }
    }

    @Override
    public void getDataFail(String msg) {
        if (defaultImage != null) {
            defaultImage.setVisibility(View.VISIBLE);
        }
        if (switchTask != null) {
            switchTask.stop();
        }
        // An empty adapter removes the old pages from the pager, leaving the default image as the
        // visible content.
        adPager.setAdapter(new AdViewPagerAdapter(getContext(), new ArrayList<AdItem>()));
    }

    private void showAds(List<AdItem> adItems) {
        // Each load gets a fresh adapter, which is also the page-change listener, so its
        // onPageSelected drives video play and pause.
        adPagerAdapter = new AdViewPagerAdapter(getContext(), adItems);
        if (adPager != null && adPagerAdapter != null) {
            adPager.setAdapter(adPagerAdapter);
            adPager.setOnPageChangeListener(adPagerAdapter);
            adPagerAdapter.notifyDataSetChanged();
        }
        // 轮播图片切换
        if (adPager != null && adPagerAdapter != null) {
            // Both branches end in restart, which resets index to 0 and drops any pending tick
            // before scheduling the first one.
            if (switchTask == null) {
                switchTask = new SwitchTask(adItems);
                switchTask.restart(adItems);
            } else {
                switchTask.restart(adItems);
            }
        }
    }

    /**
     * A Handler on the looper of the thread that creates it. It posts itself as the Runnable, so
     * each run schedules the next.
     */
    private class SwitchTask extends Handler implements Runnable {
        private static final String TAG = "SwitchNewTask";
        private List<AdItem> ads;
        /**
         * Position currently shown; run moves the pager to it.
         */
        int index = 0;

        public SwitchTask(List<AdItem> adItems) {
            ads = adItems;
        }

        public void setAds(List<AdItem> adItems) {
            ads = adItems;
        }

        @Override
        public void run() {
            LogUtils.fff("lmq_currentItem" + index);
            // Advances first, then waits for the new item's duration. Example: with 3 ads, index 2
            // wraps to 0 and reports a finished round; if ad 0 has duration 15, the next tick
            // comes 15*1000 = 15000 ms later.
            advance();
            if (ads == null || ads.size() == 0) {
                LogUtils.fff("lmq_getDuration 显示默认图  5000ms");
                // With no ads the timer keeps ticking every 5000 ms at index 0.
                postDelayed(this, 5000L);
            } else {
                LogUtils.fff("lmq_getDuration" + ads.get(index).getDuration());
                postDelayed(this, (long) (ads.get(index).getDuration() * 1000));
            }
            adPager.setCurrentItem(index);
        }

        public void reset() {
            index = 0;
        }

        private void advance() {
            if (ads == null || ads.size() == 0) {
                index = 0;
            } else {
                // Wraps after the last ad, so a one-item list stays at 0 and reports a finished
                // round on every tick.
                if (index >= ads.size() - 1) {
                    index = 0;
                    // 完成一轮播放
                    AdCycleTracker.onRoundFinished();
                } else {
                    index += 1;
                }
            }
        }

        /**
         * The first tick waits for item 0's duration, so item 0 is shown for its full time before
         * the first advance.
         */
        public void restart(List<AdItem> adItems) {
            reset();
            ads = adItems;
            removeCallbacks(this);
            if (ads == null || ads.size() == 0) {
                postDelayed(this, 5000L);
            } else {
                postDelayed(this, (long) (ads.get(index).getDuration() * 1000));
            }
        }

        public void stop() {
            removeCallbacks(this);
        }
    }


    @Override
    public void voiceSpeakAminatorStatus(int status) {
        // Status codes: 1 shows and 2 hides the voice animation, 3 shows and 4 hides the whole
        // window. Other values are ignored.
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
        voiceAnimLayout.setVisibility(View.VISIBLE);
        voiceAnimImage.setVisibility(View.VISIBLE);
        if (voiceAnimator == null) {
            voiceAnimator = new VoiceAnimator(AdPlaybackController.this.voiceAnimImage);
        }
        // The animator is reused across shows and loops until hideVoice stops it.
        voiceAnimator.setLoop(true);
        voiceAnimator.start();
    }

    private void hideVoice() {
        if (voiceAnimator != null) {
            voiceAnimator.stop();
        }
        voiceAnimLayout.setVisibility(View.GONE);
        voiceAnimImage.setVisibility(View.GONE);

        // Dropping the animator makes the next showVoice build a new one.
        voiceAnimator = null;
        System.gc();
    }
}
