/*
 * Runs a simulated update progress bar: start() subscribes to a 100 ms interval produced on a new
 * thread and delivered on the main thread, and each tick advances the bar according to the current
 * state. Callers move the state forward with setState and feed the real download percentage
 * through setDownloadPercent. ALREADY_LATEST and DOWNLOAD_FAILED stop the ticker and notify the
 * listener, while TAP_TO_INSTALL only stops it. release() stops the ticker and drops the bar,
 * after which any pending tick returns early.
 */
package com.dravivia.pos.presentation.view.business.common;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.dravivia.pos.R;
import com.dravivia.pos.presentation.view.component.RxHorizontalProgressBar;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProgressHandler {

    // 检查更新中
    public static final int CHECK_UPDATE = 1;
    // 已经最新
    public static final int ALREADY_LATEST = 2;
    // 开始下载
    public static final int START_DOWNLOAD = 3;
    // 下载中
    public static final int DOWNLOADING = 4;
    // 下载完成(安装包)
    public static final int DOWNLOAD_DONE = 5;
    // 下载失败
    public static final int DOWNLOAD_FAILED = 6;
    // 点击安装
    public static final int TAP_TO_INSTALL = 7;

    private Subscription mSub;

    private RxHorizontalProgressBar progressBar;
    /**
     * Read once in the constructor, so later changes to the bar's maximum are not seen here.
     */
    private float                   maxProgress;
    /**
     * Read on the main thread at every tick, so a new state set by setState takes effect on the
     * next tick.
     */
    private int state = CHECK_UPDATE;
    /**
     * Expected in the 0–100 range and used only while in DOWNLOADING.
     */
    private float downloadPercent;
    private float downloadBase;
    private float downloadRange;
    /**
     * Per-tick step for ALREADY_LATEST, computed on its first tick and never reset.
     */
    private float increment;

    private IProgressHanlder mListener;

    public ProgressHandler(RxHorizontalProgressBar progressBar) {
        this.progressBar = progressBar;

        maxProgress = progressBar.getMaxProgress();
    }

    /**
     * 开始进度
     */
    public void start() {
        // The buffer keeps every tick if the main thread falls behind, and observing on the main
        // thread makes it valid to touch the view in updateProgress.
        mSub = Observable.interval(100, TimeUnit.MILLISECONDS)
                .onBackpressureBuffer(Long.MAX_VALUE)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Long tick) -> updateProgress(tick));
    }

    private void updateProgress(Long tick) {
        if (progressBar == null){
            return;
        }
        // This is the value before this tick's update, so the text and the checks below lag one
        // tick behind the bar.
        float progress = progressBar.getProgress();
        switch (state) {
            case CHECK_UPDATE:
                // Below 20 the step is 1 per tick (about 2 s to reach 20), then 0.5 up to 30
                // (about 2 s), then about 0.1667 up to 40 (about 6 s), and from 40 on the bar
                // holds until the state changes.
                if (progress < 20) {
                    progressBar.setProgress(progress + 1);
                } else if (progress >= 20 && progress < 30){
                    progressBar.setProgress(progress + 0.5f);
                } else if (progress >= 30 && progress < 40) {
                    progressBar.setProgress(progress + 0.6666666666f / 4f);
                }
                progressBar.setShowText("检查更新(" + (int) progress + "%)");
                break;
            case ALREADY_LATEST:
                if (increment == 0) {
                    // Example: with a max of 100 and progress at 40, the step is 6, so the bar
                    // fills in about 10 ticks (1 s).
                    increment = (maxProgress - progress) / 10;
                }
                progressBar.setProgress(progress + increment);
                progressBar.setShowText("已是最新版本(" + (int) progress + "%)");
                // 加到最大值后停止进度并回调
                if (progress >= maxProgress) {
                    stop();
                    if (mListener != null) {
                        mListener.onHandfinsh();
                    }
                }
                break;
            case START_DOWNLOAD:
                // Runs for a single tick, recording where the download starts. Example: progress
                // 40 and max 100 give a base of 40 and a range of 60, and a 50 percent download
                // then shows 40 + 30 = 70.
                downloadBase = progress;
                downloadRange = maxProgress - progress;
                setState(DOWNLOADING);
                break;
            case DOWNLOADING:
                float inc = (downloadPercent / 100) * downloadRange;
                progressBar.setProgress(downloadBase + inc);
                progressBar.setShowText("下载更新(" + (int) progress + "%)");
                break;
            case DOWNLOAD_DONE:
                // Sets a literal 100 whatever maxProgress is, then switches so the next tick shows
                // the install prompt and stops.
                progressBar.setProgress(100);
                progressBar.setShowText("下载更新(" + (int) 100 + "%)");
                setState(TAP_TO_INSTALL);
                break;
            case DOWNLOAD_FAILED:
                // Failure reports through the same listener call as ALREADY_LATEST.
                stop();
                progressBar.setShowText("下载失败");
                if (mListener != null) {
                    mListener.onHandfinsh();
                }
                break;
            case TAP_TO_INSTALL:
                stop();
                progressBar.setShowText("点击安装");
                break;
            default:
                break;
        }
    }

    /**
     * Can be called repeatedly. The bar reference is kept, so start() can be called again
     * afterwards.
     */
    public void stop() {
        if (mSub != null && !mSub.isUnsubscribed()) {
            mSub.unsubscribe();
        }
    }

    /**
     * After this, progressBar is null, so a tick already queued on the main thread returns at the
     * null check.
     */
    public void release() {
        stop();
        if (mSub != null) {
            mSub = null;
        }
        progressBar = null;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setListener(IProgressHanlder listener) {
        this.mListener = listener;
    }

    public void setDownloadPercent(float downloadPercent) {
        this.downloadPercent = downloadPercent;
    }

    public interface IProgressHanlder {

        void onHandfinsh();
    }

    /**
     * Animates the bar's height to dp_64 first and then its width to dp_200, because the set plays
     * w after h. Each frame reapplies the sp_20 text size and requests a new layout.
     */
    private void animateSize() {

        final int textSize = (int) (progressBar.getContext().getResources().getDimension(R.dimen.sp_20));
        final int newWidth = (int) (progressBar.getContext().getResources().getDimension(R.dimen.dp_200));

        ValueAnimator w = ValueAnimator.ofInt(progressBar.getLayoutParams().width, newWidth);
        w.setDuration(300);
        w.setInterpolator(new AccelerateDecelerateInterpolator());
        w.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                progressBar.getLayoutParams().width = value;
                // 设置文字大小
                progressBar.setTextSize(textSize);
                progressBar.requestLayout();
            }
        });

        final int newHeight = (int) (progressBar.getContext().getResources().getDimension(R.dimen.dp_64));
        ValueAnimator h = ValueAnimator.ofInt(progressBar.getLayoutParams().height, newHeight);
        h.setDuration(300);
        h.setInterpolator(new AccelerateDecelerateInterpolator());
        h.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                progressBar.getLayoutParams().height = value;
                // 设置文字大小
                progressBar.setTextSize(textSize);
                progressBar.requestLayout();
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.play(w).after(h);
        set.start();
    }
}
