/*
 * Drives a ViewPager slideshow of MediaResource items with one prebuilt page per item. Images are
 * timed with a main-looper Handler, and videos rely on VideoView callbacks through the cache
 * proxy. setData builds pages and adapter; start or playNext picks an item; finishCurrent advances
 * until the last item, where the listener takes over. Every switch goes through stopCurrent, which
 * bumps playId. Each async callback captures the id it started with and is ignored once the id
 * moves on. pause and resume freeze and restore both the timer and the video.
 */
package com.dravivia.adscreen.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dravivia.adscreen.AdServiceApp;
import com.dravivia.adscreen.R;
import com.dravivia.adscreen.http.business.bean.MediaResource;
import com.dravivia.common.log.util.MLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 副屏广告轮播：在 ViewPager 中依次播放图片（显示 adSecond 秒）和视频（播完为止）。
 * 一轮的最后一项结束后回调 onGroupPlayComplete，由调用方 start（新数据）或 playNext（继续旧列表）。
 */
public class BannerController {
    private static final String TAG = "BannerController";
    /**
     * resouceType 2 为视频，其余按图片显示
     */
    private static final int RESOURCE_TYPE_VIDEO = 2;
    /**
     * 没有设置播放时长的资源按 5 秒计
     */
    private static final float DEFAULT_PLAY_SECONDS = 5;

    private final Context context;
    private final ViewPager viewPager;
    /**
     * Every timer is posted here, so finishTask always runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * resources and pages stay index-aligned: pages.get(i) is the view for resources.get(i).
     */
    private final List<MediaResource> resources = new ArrayList<>();
    private final List<View> pages = new ArrayList<>();
    private IMediaPlayListener listener;

    /**
     * Index of the item now playing; -1 before the first play and after setData.
     */
    private int position = -1;
    // 每次切换资源加一，旧资源迟到的回调据此丢弃
    private int playId;
    private boolean paused;
    /**
     * Set when the current item fails to load; finishCurrent then skips onPlayFinish, and resume
     * does not restart the video.
     */
    private boolean loadFailed;
    // 计时中的资源的结束时间；暂停时记下剩余时间，-1 表示没有计时
    private long finishAt;
    private long remainingMs = -1;

    /**
     * One shared Runnable, so removeCallbacks cancels exactly the pending finish and nothing else.
     */
    private final Runnable finishTask = this::finishCurrent;

    public BannerController(Context context, ViewPager viewPager) {
        this.context = context;
        this.viewPager = viewPager;
    }

    /**
     * 资源的播放时长（毫秒）
     */
    public static long getPlayDuration(MediaResource resource) {
        // For example, adSecond 0 falls back to 5 s, giving 5000 ms, while adSecond 2.5 gives 2500
        // ms.
        float seconds = resource.getAdSecond() > 0 ? resource.getAdSecond() : DEFAULT_PLAY_SECONDS;
        return (long) (seconds * 1000);
    }

    public void setMediaPlayListener(IMediaPlayListener listener) {
        this.listener = listener;
    }

    /**
     * 列表复制一份，调用方之后改动自己的列表不影响播放；null 即清空
     */
    public void setData(List<MediaResource> list) {
        // Stop before clearing: currentVideo still reads the old position and lists, so the old
        // video is released, and the playId bump drops its late callbacks.
        stopCurrent();
        position = -1;
        resources.clear();
        pages.clear();
        if (list != null) {
            resources.addAll(list);
        }
        for (MediaResource resource : resources) {
            pages.add(createPage(resource));
        }
        // A new adapter instance makes the ViewPager rebuild all pages; playback does not begin
        // until start is called.
        viewPager.setAdapter(new PageAdapter());
    }

    public void start() {
        // Always restarts from item 0, which also fires onGroupPlayStart.
        stopCurrent();
        if (!resources.isEmpty()) {
            play(0);
        }
    }

    public void playNext() {
        if (resources.isEmpty()) {
            return;
        }
        stopCurrent();
        // Wraps around: with 3 items, position 2 moves to 0, and the initial -1 also moves to 0.
        play(position + 1 < resources.size() ? position + 1 : 0);
    }

    public void pause() {
        if (paused) {
            return;
        }
        paused = true;
        // finishAt is above 0 only while a timer is pending. For example, finishAt 10000 at time
        // 7000 saves 3000 ms, and an overdue timer saves 0.
        if (finishAt > 0) {
            remainingMs = Math.max(0, finishAt - SystemClock.uptimeMillis());
            handler.removeCallbacks(finishTask);
            finishAt = 0;
        }
        WeitooVideoView videoView = currentVideo();
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    public void resume() {
        if (!paused) {
            return;
        }
        paused = false;
        // remainingMs is 0 or more only when pause saved a timer or scheduleFinish was called
        // while paused.
        if (remainingMs >= 0) {
            scheduleFinish(remainingMs);
        }
        WeitooVideoView videoView = currentVideo();
        // A failed video is waiting on its fallback timer, so it is not restarted.
        if (videoView != null && !loadFailed) {
            videoView.start();
        }
    }

    public void release() {
        stopCurrent();
        // Drops every pending post on this handler, not only finishTask.
        handler.removeCallbacksAndMessages(null);
        listener = null;
        resources.clear();
        pages.clear();
        viewPager.setAdapter(null);
    }

    private void play(final int index) {
        // Captures the current generation; callers run stopCurrent before play, so this id is
        // fresh.
        final int id = playId;
        final MediaResource resource = resources.get(index);
        position = index;
        loadFailed = false;
        // onGroupPlayStart fires whenever index 0 starts, including the wrap-around from playNext.
        if (index == 0 && listener != null) {
            listener.onGroupPlayStart();
        }
        viewPager.setCurrentItem(index);
        if (listener != null) {
            listener.onLoadStart(resource, index);
        }
        // 回调里可能已换了数据或重新开始
        if (id != playId) {
            return;
        }
        if (isVideo(resource)) {
            playVideo(resource, index, id);
        } else {
            showImage(resource, index, id);
        }
    }

    private void showImage(final MediaResource resource, final int index, final int id) {
        // The timer starts at once, before Glide finishes, so a slow or failed image still
        // advances after the item's duration.
        scheduleFinish(getPlayDuration(resource));
        Glide.with(context)
                .load(resource.getResUrl())
                .placeholder(R.drawable.default_bg)
                .error(R.drawable.default_bg)
                .override(1400, 1080)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        if (id == playId) {
                            onLoadFailed(resource, index, String.valueOf(e));
                        }
                        // Returning false lets Glide go on to show the error drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable drawable, String model, Target<GlideDrawable> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        // An image is playing as soon as it is ready, so load success and play
                        // start are reported together.
                        if (id == playId && listener != null) {
                            listener.onLoadSuccess(resource, index);
                            listener.onPlayStart(resource, index);
                        }
                        // Returning false lets Glide put the drawable into the ImageView.
                        return false;
                    }
                })
                .into((ImageView) pages.get(index));
    }

    private void playVideo(final MediaResource resource, final int index, final int id) {
        // Listeners are set again on every play, replacing closures that held an older id.
        final WeitooVideoView videoView = (WeitooVideoView) pages.get(index).findViewById(R.id.vedioView);
        videoView.setOnPreparedListener(mp -> {
            if (id != playId) {
                return;
            }
            if (listener != null) {
                listener.onLoadSuccess(resource, index);
                listener.onPlayStart(resource, index);
            }
            // If paused during preparation, resume starts the video later.
            if (!paused) {
                videoView.start();
            }
        });
        videoView.setOnCompletionListener(mp -> {
            if (id == playId) {
                // Videos have no timer; only completion advances them.
                finishCurrent();
            }
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            // 播放失败的视频按它的时长停留后切到下一项
            if (id == playId) {
                onLoadFailed(resource, index, "what = " + what + " extra = " + extra);
                scheduleFinish(getPlayDuration(resource));
            }
            // Returning true marks the error handled, so VideoView shows no error dialog and does
            // not call the completion listener.
            return true;
        });
        // Playback goes through the shared caching proxy, so a video that was downloaded once can
        // replay from the cache.
        videoView.setVideoPath(AdServiceApp.getProxyCacheServer(context).getProxyUrl(resource.getResUrl()));
    }

    private void onLoadFailed(MediaResource resource, int index, String message) {
        MLog.d(TAG, "load error... position = " + index + " message = " + message);
        loadFailed = true;
        if (listener != null) {
            listener.onLoadError(resource, index, message);
        }
    }

    /**
     * 当前资源结束：加载失败的不算播放完成；最后一项结束时交给调用方决定下一步
     */
    private void finishCurrent() {
        // Guards against a stale call after setData or release has emptied the list.
        if (position < 0 || position >= resources.size()) {
            return;
        }
        finishAt = 0;
        final int id = playId;
        final int index = position;
        if (!loadFailed && listener != null) {
            listener.onPlayFinish(resources.get(index), index);
        }
        // The listener may have called setData, start or playNext; the new play then owns the
        // state, so this call stops here.
        if (id != playId) {
            return;
        }
        // At the last item nothing is stopped or scheduled: the finished item stays on screen
        // until the listener calls start or playNext.
        if (index >= resources.size() - 1) {
            if (listener != null) {
                listener.onGroupPlayComplete();
            }
        } else {
            stopCurrent();
            play(index + 1);
        }
    }

    private void scheduleFinish(long delayMs) {
        // While paused, only the delay is remembered, and resume posts it.
        if (paused) {
            remainingMs = delayMs;
            return;
        }
        remainingMs = -1;
        finishAt = SystemClock.uptimeMillis() + delayMs;
        handler.postDelayed(finishTask, delayMs);
    }

    private void stopCurrent() {
        // Invalidates every pending callback from the item being left.
        playId++;
        handler.removeCallbacks(finishTask);
        finishAt = 0;
        remainingMs = -1;
        WeitooVideoView videoView = currentVideo();
        if (videoView != null) {
            videoView.releasePlayer();
        }
    }

    private WeitooVideoView currentVideo() {
        // Returns null for image items and when nothing is playing.
        if (position < 0 || position >= resources.size() || !isVideo(resources.get(position))) {
            return null;
        }
        return (WeitooVideoView) pages.get(position).findViewById(R.id.vedioView);
    }

    private static boolean isVideo(MediaResource resource) {
        return resource.getResouceType() == RESOURCE_TYPE_VIDEO;
    }

    private View createPage(MediaResource resource) {
        if (isVideo(resource)) {
            // Inflated without a parent, so instantiateItem supplies MATCH_PARENT layout params.
            return LayoutInflater.from(viewPager.getContext()).inflate(R.layout.layout_vedioview, null);
        }
        ImageView imageView = new ImageView(viewPager.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    /**
     * Serves the prebuilt pages; ViewPager adds and removes the same View objects as they come
     * into range and leave it.
     */
    private class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page View itself is the key object, so an identity check is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pages.get(position);
            container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
