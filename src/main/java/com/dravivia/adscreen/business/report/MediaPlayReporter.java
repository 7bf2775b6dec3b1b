/*
 * Receives per-item playback events matching IMediaPlayListener's methods and stores each one
 * locally, keyed by the current shop id. Every step saves a progress status, and finished plays
 * and load errors also add a statistics record through StatisticsDao. When a round ends, report
 * sends all unreported records for the shop. It deletes them only after the server accepts them,
 * so a failed upload is retried at the next round end. After release, every write and report is
 * skipped.
 */
package com.dravivia.adscreen.business.report;

import com.dravivia.adscreen.datasource.database.dao.MediaPlayStatusService;
import com.dravivia.adscreen.datasource.database.dao.StatisticsDao;
import com.dravivia.adscreen.datasource.database.entity.MediaSourcePlayStatisticsEntity;
import com.dravivia.adscreen.http.business.bean.MediaPlayStatisticsParam;
import com.dravivia.adscreen.http.business.bean.MediaResource;
import com.dravivia.adscreen.http.business.request.service.AdSourceService;
import com.dravivia.adscreen.http.core.ShopSession;
import com.dravivia.common.log.util.MLog;
import com.dravivia.common.network.IRequestCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告播放统计：记录每个资源的播放进度，播完记正常、加载失败记异常，每轮结束上报未上报的统计
 */
public class MediaPlayReporter {
    private static final String TAG = "MediaPlayReporter";

    // 播放进度状态，见 MediaPlayStatusService.saveStatus
    private static final int STATUS_LOAD_START = 1;
    private static final int STATUS_LOAD_SUCCESS = 2;
    private static final int STATUS_LOAD_ERROR = 3;
    private static final int STATUS_PLAY_START = 4;
    private static final int STATUS_PLAY_FINISH = 5;

    /**
     * Once set it is never cleared, so this instance stops writing and reporting for good.
     */
    private boolean released;

    public void onLoadStart(MediaResource resource, int position) {
        saveStatus(resource, STATUS_LOAD_START);
    }

    public void onLoadSuccess(MediaResource resource, int position) {
        saveStatus(resource, STATUS_LOAD_SUCCESS);
    }

    public void onLoadError(MediaResource resource, int position, String errorMessage) {
        saveStatus(resource, STATUS_LOAD_ERROR);
        // Load errors reach saveStatistics with 1, and finished plays reach it with 0.
        saveStatistics(resource, 1);
    }

    public void onPlayStart(MediaResource resource, int position) {
        saveStatus(resource, STATUS_PLAY_START);
    }

    public void onPlayFinish(MediaResource resource, int position) {
        saveStatus(resource, STATUS_PLAY_FINISH);
        saveStatistics(resource, 0);
    }

    public void onGroupPlayStart() {
        MLog.d(TAG, "onGroupPlayStart...");
    }

    public void onGroupPlayComplete() {
        report();
    }

    public void release() {
        released = true;
    }

    private void saveStatus(MediaResource resource, int status) {
        // A null resource is ignored rather than causing a failure.
        if (released || resource == null) {
            return;
        }
        MediaPlayStatusService.saveStatus(ShopSession.getShopId(), resource.getResouceId(), status);
    }

    private void saveStatistics(MediaResource resource, int status) {
        if (released || resource == null) {
            return;
        }
        StatisticsDao.saveStatistics(resource.getResouceId(), ShopSession.getShopId(), status);
    }

    /**
     * 上报成功后删除已上报的记录
     */
    private void report() {
        // Release also suppresses new uploads, but a request already sent still deletes its rows
        // on success.
        if (released) {
            return;
        }
        // Kept final so the success callback deletes exactly the rows that were sent, not rows
        // added while the request ran.
        final List<MediaSourcePlayStatisticsEntity> records = StatisticsDao.findUnreported(ShopSession.getShopId());
        if (records == null || records.isEmpty()) {
            return;
        }
        List<MediaPlayStatisticsParam> params = new ArrayList<>();
        for (MediaSourcePlayStatisticsEntity record : records) {
            params.add(new MediaPlayStatisticsParam(record.getShopId(), record.getResourceId(),
                    record.getNormalNum(), record.getAbnormalNum(), record.getCreateDate()));
        }
        MLog.d(TAG, "statisticsReport... params = " + params);
        AdSourceService.with(new IRequestCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                StatisticsDao.deleteUploaded(records);
            }

            // Nothing is deleted on error, so the same rows are found again at the next round end.
            @Override
            public void onError(int code, String msg) {
                MLog.d(TAG, "statisticsReport... onError code = " + code + " msg = " + msg);
            }
        }).statisticsReport(params);
    }
}
