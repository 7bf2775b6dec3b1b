/*
 * Keeps a ViewPager banner supplied with ad media fetched for the current shop, and forwards every
 * playback event to a MediaPlayReporter. bindViews must run before startBanner, which builds the
 * BannerController around the shared mediaResources list, starts it and sends the first query.
 * After each full pass, refreshMediaResources uses the 30-second threshold to decide whether to
 * query again. A success replaces the list and restarts playback; failure or an empty result
 * either keeps the old list cycling or shows the empty image and retries later.
 */
package com.dravivia.adscreen.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dravivia.adscreen.business.report.MediaPlayReporter;
import com.dravivia.adscreen.component.BannerController;
import com.dravivia.adscreen.component.IMediaPlayListener;
import com.dravivia.adscreen.http.business.bean.IdHolder;
import com.dravivia.adscreen.http.business.bean.MediaResource;
import com.dravivia.adscreen.http.business.request.service.AdSourceService;
import com.dravivia.common.network.IRequestCallback;
import com.dravivia.adscreen.http.core.ShopSession;
import com.dravivia.base.async.AsyncExecutor;
import com.dravivia.common.log.util.MLog;

import java.util.ArrayList;
import java.util.List;

public class BannerService {

    private static final String TAG = "BannerService";
    /**
     * One threshold serves three purposes: the minimum gap between queries, the playlist length
     * above which every pass queries again, and the retry delay when nothing can play.
     */
    private static final long QUERY_INTERVAL_MS = 30 * 1000;

    private MediaPlayReporter reporter;

    private Context context;
    private BannerController bannerController;
    private ViewPager viewPager;
    private ImageView emptyView;

    /**
     * The same list instance is handed to BannerController and refilled in place. It is null only
     * after release, and the async callbacks check that null as their signal to stop.
     */
    private List<MediaResource> mediaResources = new ArrayList<>();

    public BannerService(Context context) {
        this.context = context;
        this.reporter = new MediaPlayReporter();
    }

    public void bindViews(ViewPager viewPager, ImageView emptyView) {
        this.viewPager = viewPager;
        this.emptyView = emptyView;

    }

    /**
     * bindViews must run first, because viewPager goes into the controller's constructor and the
     * query callbacks touch emptyView. The controller starts on the still-empty list before the
     * first query returns.
     */
    public void startBanner() {
        bannerController = new BannerController(context, viewPager);
        bannerController.setData(mediaResources);
        bannerController.setMediaPlayListener(new IMediaPlayListener() {
            @Override
            public void onLoadStart(MediaResource resource, int position) {
                MLog.d(TAG, "BannerController IMediaPlayListener source = " + resource);
                MLog.d(TAG, "BannerController IMediaPlayListener onLoadStart... position = " + position);
                // This check runs before each item loads. A lost shop id or token therefore
                // empties the playlist at the next item instead of waiting for the pass to end.
                checkDataError();
                lastPlayStartTime = System.currentTimeMillis();
                reporter.onLoadStart(resource, position);
            }

            @Override
            public void onLoadSuccess(MediaResource resource, int position) {
                MLog.d(TAG, "BannerController IMediaPlayListener onLoadSuccess... position = " + position);
                reporter.onLoadSuccess(resource, position);
            }

            @Override
            public void onLoadError(MediaResource resource, int position, String errorMessage) {
                MLog.d(TAG, "BannerController IMediaPlayListener onLoadError... position = " + position);
                reporter.onLoadError(resource, position, errorMessage);
            }

            @Override
            public void onPlayStart(MediaResource resource, int position) {
                MLog.d(TAG, "BannerController IMediaPlayListener onPlayStart... position = " + position);
                reporter.onPlayStart(resource, position);
            }

            @Override
            public void onPlayFinish(MediaResource resource, int position) {
                MLog.d(TAG, "BannerController IMediaPlayListener onPlayFinish... position = " + position + "  interval = " + (System.currentTimeMillis() - lastPlayStartTime));
                reporter.onPlayFinish(resource, position);
            }

            @Override
            public void onGroupPlayStart() {
                MLog.d(TAG, "BannerController IMediaPlayListener ===============================================================================》》》");
                MLog.d(TAG, "BannerController IMediaPlayListener onGroupPlayStart... ");
                reporter.onGroupPlayStart();
            }

            @Override
            public void onGroupPlayComplete() {
                MLog.d(TAG, "BannerController IMediaPlayListener onGroupPlayComplete... ");
                MLog.d(TAG, "BannerController IMediaPlayListener ===============================================================================》》》");

                reporter.onGroupPlayComplete();
                // Each completed pass is the only point where the listener asks for a new
                // playlist, so the data is swapped between passes.
                refreshMediaResources();
            }
        });
        bannerController.start();
        refreshMediaResources();
    }


    /**
     * lastPlayStartTime only feeds the interval logged in onPlayFinish. lastQueryTime stays 0
     * until the first query is sent and drives the throttling below.
     */
    private long lastPlayStartTime;
    private long lastQueryTime;

    /**
     * A query is sent when none was sent yet, when the summed play duration exceeds 30000, or when
     * more than 30000 ms have passed since the last query. Example: a playlist summing to 20000
     * whose last query was 12000 ms ago sends nothing, and the old list continues through
     * playNext. A playlist summing to 45000 queries again after every pass.
     */
    public void refreshMediaResources() {
        if (lastQueryTime == 0) {
            MLog.d(TAG, "findMediaResource... first query...");
            queryAdSource();
        } else {
            long totalPlayDuration = getTotalPlayDuration();
            if (totalPlayDuration > QUERY_INTERVAL_MS) {
                MLog.d(TAG, "findMediaResource... un-frequency...");
                queryAdSource();
            } else {
                if (System.currentTimeMillis() - lastQueryTime > QUERY_INTERVAL_MS) {
                    MLog.d(TAG, "findMediaResource... frequency... start query...");
                    queryAdSource();
                } else {
                    MLog.d(TAG, "findMediaResource... frequency... no query...");
                    showEmptyAndScheduleRetry();
                }
            }
        }

    }

    private void queryAdSource() {
        // The time is stamped when the request is sent, not when it answers, so a failed request
        // still counts toward the throttle.
        lastQueryTime = System.currentTimeMillis();
        IdHolder idHolder = new IdHolder();
        idHolder.setValue(ShopSession.getShopId());

        AdSourceService.with(new IRequestCallback<List<MediaResource>>() {

            @Override
            public void onSuccess(List<MediaResource> list) {
                MLog.d(TAG, "onSuccess... " + list);
                if (mediaResources == null) return;
                // The list is cleared before the result is checked, so an empty response drops the
                // old playlist and leads to the empty image and a delayed retry.
                mediaResources.clear();
                if (list == null || list.size() == 0) {
                    MLog.d(TAG, "queryMediaSource... 没有可用广告资源...");
                    showEmptyAndScheduleRetry();
                } else {
                    for (MediaResource resource : list) {
                        if (resource.getType() == 4) {
                            //类型为4的资源设置固定播放时长
                            resource.setAdSecond(10);
                        }
                    }
                    emptyView.setVisibility(View.GONE);
                    MLog.d(TAG, "queryMediaSource... 查询到广告资源，填充到播放器...");
                    mediaResources.addAll(list);
                    bannerController.setData(mediaResources);
                    bannerController.start();
                }
            }

            @Override
            public void onError(int code, String message) {
                MLog.d(TAG, "onError... code = " + code + " message = " + message);
                if (mediaResources == null) return;
                // The list is not cleared here, so after a failed request the previous playlist
                // keeps playing if there is one.
                showEmptyAndScheduleRetry();
            }

        }).findAdSource(idHolder);
    }

    /**
     * With no items, this shows the empty image, hands the controller null data and posts
     * onRetryTimeout after 30 seconds. Otherwise the old playlist advances one item. Each empty
     * outcome posts one more delayed call, so retries chain.
     */
    private void showEmptyAndScheduleRetry() {
        if (mediaResources == null || mediaResources.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            bannerController.setData((List<MediaResource>) null);
            bannerController.start();
            MLog.d(TAG, "当前播放列表没有资源，延时后，重新发起查询请求...");
            AsyncExecutor.getInstance().postDelayed(this::onRetryTimeout, QUERY_INTERVAL_MS);
        } else {
            emptyView.setVisibility(View.GONE);
            //当前没有请求到详情列表数据，但当前已经有数据了，便按照旧的列表播放
            MLog.d(TAG, "没有查询到媒体资源数据，但当前播放列表存在旧的资源数据，继续轮播...");
            if (bannerController != null) {
                bannerController.playNext();
            }
        }
    }


    private void onRetryTimeout() {
        MLog.d(TAG, "当前播放列表没有资源，延时时间到，重新发起查询...");
        if (mediaResources == null) return;
        // With an empty list the summed duration is 0, so a query goes out only if more than 30000
        // ms have passed since the last one. Otherwise control returns to
        // showEmptyAndScheduleRetry, which posts another retry.
        refreshMediaResources();
    }

    /**
     * After this call mediaResources is null; a retry already posted then finds it null and stops.
     */
    public void release() {
        if (bannerController != null) {
            bannerController.release();
            bannerController = null;
        }
        if (reporter != null) {
            reporter.release();
            reporter = null;
        }
        context = null;
        viewPager = null;
        mediaResources.clear();
        mediaResources = null;
    }

    /**
     * Sums BannerController.getPlayDuration over the playlist and returns 0 for a null or empty
     * list, which refreshMediaResources treats as below the threshold.
     */
    private long getTotalPlayDuration() {
        if (mediaResources == null || mediaResources.size() == 0) {
            return 0;
        }
        long total = 0;
        for (MediaResource source1 : mediaResources) {
            long duration = BannerController.getPlayDuration(source1);
            total += duration;
        }
        return total;
    }


    private void checkDataError() {
        long shopId = ShopSession.getShopId();
        String token = ShopSession.getToken();
        if (shopId == 0 || TextUtils.isEmpty(token)) {
            MLog.d(TAG, "检测到数据异常.... checkError... shopId = " + shopId + "  token = " + token);
            mediaResources.clear();
            showEmptyAndScheduleRetry();
        }
    }

    /**
     * pause and resume only delegate, and do nothing before startBanner or after release.
     */
    public void pause() {
        if (bannerController != null) {
            bannerController.pause();
        }
    }

    public void resume() {
        if (bannerController != null) {
            bannerController.resume();
        }
    }
}
