/*
 * Downloads the current shop's member face features from the server page by page and stores each
 * page in the local face feature table. startSync records the newest stored update time and
 * creates a presenter whose callbacks decide, for each page result, whether to store it or end the
 * run. Storing runs on a background executor, which then either asks for the next page or ends the
 * sync. The syncing flag blocks a second run from starting, and finishSync clears it on the main
 * thread after hiding progress. The listener can only be replaced while no sync is running.
 */
package com.dravivia.pos.presentation.view.dialog.member;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.data.disk.db.dao.FaceFeatureDao;
import com.dravivia.pos.data.disk.db.entity.FaceFeatureEntity;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.MemberRepository;
import com.dravivia.pos.domain.executor.impl.BackgroundExecutor;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.member.MemberFaceFeature;
import com.dravivia.pos.domain.model.param.member.UpdateMemberFaceFeatureParam;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.presenter.MemberPresenter;
import com.dravivia.pos.presentation.presenter.impl.MemberPresenterImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 与子线程跑的人脸信息同步
 */
public class MemberFaceFeatureSyncHandler {

    private static final String TAG = "MemberFaceFeatureSyncHandler";

    /**
     * Created lazily; the context from the first getInstance call is kept, and later contexts are
     * ignored until reset clears the instance.
     */
    private static MemberFaceFeatureSyncHandler instance;
    /**
     * Posts listener callbacks and the clearing of syncing to the main thread. After reset sets it
     * to null, showProgress and finishSync return without posting anything.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private static final int PAGE_SIZE = 100;
    private Context context;
    private MemberRepository memberRepository;
    private MemberPresenter presenter;

    /**
     * The 1-based page currently requested. The presenter callback and the background save task
     * both read it. startSync sets it back to 1, and it advances only after a page has been saved.
     */
    private int queryPage = 1;
    /**
     * True from startSync until the main-thread post in finishSync runs. startSync and
     * setProgressListener check it.
     */
    private AtomicBoolean syncing = new AtomicBoolean(false);
    private OnProgressLister progressListener;

    private MemberFaceFeatureSyncHandler(Context context) {
        this.context = context;
        memberRepository = RepositoryManagerImpl.getInstance().getMemberRepository();
    }

    public static MemberFaceFeatureSyncHandler getInstance(Context context) {
        if (instance == null) {
            synchronized (MemberFaceFeatureSyncHandler.class) {
                if (instance == null) {
                    instance = new MemberFaceFeatureSyncHandler(context);
                }
            }
        }
        return instance;
    }

    public void startSync() {
        Logger.t(TAG).d("人脸信息库数据同步更新 ### 开始同步会员脸部特征库...");
        logFaceFeatureStats();
        // If a run is in progress, the call only logs the stats and returns.
        if (syncing.get()) {
            Logger.t(TAG).d("人脸信息库数据同步更新 ### 正在更新同步中，请稍后再试...");
            return;
        }
        syncing.set(true);
        showProgress(context.getString(R.string.cashier_text_member_face_feature_sync));

        // Read once, before any page is saved, so every page in this run is requested with the
        // same date even though saving raises the stored maximum.
        final long latestUpdateTime = FaceFeatureDao.findMaxUpdateTime(SessionManager.getInstance().getShopId());

        queryPage = 1;
        presenter = new MemberPresenterImpl(new MemberPresenter.UpdateMemberFaceFeatureView() {
            @Override
            public void updateMemberFaceFeatureSuccess(PageModel<MemberFaceFeature> pages) {
                Logger.t(TAG).d("人脸信息库数据同步更新 ### 结果 ### mQueryPage = " + queryPage + " pages = " + pages);
                if (null == pages) {
                    finishSync();
                    Logger.t(TAG).d("人脸信息库数据同步更新 ### 结果 ### result为空");
                } else {
                    Logger.t(TAG).d("人脸信息库数据同步更新 ### 结果 ### mQueryPage = " + queryPage + " pages = " + pages.getPages());
                    // For example, if pages reports 3, pages 1 and 2 are saved with hasMore true
                    // and page 3 with hasMore false. A report of 0 pages fails the check on page 1
                    // and ends the sync.
                    if (queryPage <= pages.getPages()) {
                        saveFaceFeatures(latestUpdateTime, pages.getList(), queryPage < pages.getPages());
                    } else {
                        finishSync();
                        Logger.t(TAG).d("人脸信息库数据同步更新 ### 结果 ### 当前页mQueryPage = " + queryPage + "，已是最新数据，没有数据需要更新同步，同步操作结束...");
                    }
                }
            }

            @Override
            public void updateMemberFaceFeatureFail(int errCode, String errMsg) {
                finishSync();
                Logger.t(TAG).d("人脸信息库数据同步更新 ### 失败 errCode = " + errCode + " errMsg = " + errMsg);
            }

        }, memberRepository);

        // Starts the loop: each page result reaches the callback above, which may trigger
        // saveFaceFeatures and then the next request.
        requestFaceFeaturePage(latestUpdateTime, queryPage);
    }

    private void requestFaceFeaturePage(long updateTime, int page) {
        UpdateMemberFaceFeatureParam param = new UpdateMemberFaceFeatureParam();
        param.setShopId(SessionManager.getInstance().getShopId());
        param.setPageSize(PAGE_SIZE);
        param.setQueryPageIndex(page);
        param.setDate(updateTime);
        // Uses a local copy because reset can set the field to null; with no presenter, no request
        // is sent.
        MemberPresenter currentPresenter = presenter;
        if (null == currentPresenter) {
            return;
        }
        currentPresenter.updateMemberFaceFeature(param);
    }

    private void showProgress(final String msg) {
        Handler currentHandler = handler;
        if (null == currentHandler) {
            return;
        }
        currentHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != progressListener) {
                    progressListener.onShowProgress(msg);
                }
            }
        });
    }

    private void finishSync() {
        Handler currentHandler = handler;
        if (null == currentHandler) {
            return;
        }
        currentHandler.post(new Runnable() {
            @Override
            public void run() {

                // The listener is called before syncing is cleared, so it is hidden before a new
                // sync can start.
                if (null != progressListener) {
                    progressListener.onHideProgress();
                }

                syncing.set(false);
            }
        });
    }

    /**
     * While a sync runs, the new listener is dropped rather than queued, and the current listener
     * stays in place.
     */
    public void setProgressListener(OnProgressLister listener) {
        if (syncing.get()) {
            Logger.t(TAG).d("人脸信息库数据同步更新 ### 设置加载框 ### 正在更新同步中，请稍后再试...");
        } else {
            progressListener = listener;
        }
    }

    public interface OnProgressLister {
        void onShowProgress(String msg);

        void onHideProgress();
    }

    // 缓存数据
    private void saveFaceFeatures(final long updateTime,
                                  final List<MemberFaceFeature> data,
                                  final boolean hasMore) {
        // Builds and saves the entities off the main thread; the next page request is also issued
        // from this background thread.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // An empty page ends the whole sync, even if the server reported more pages.
                if (CollectionUtil.isEmpty(data)) {
                    Logger.t(TAG).d("人脸信息库数据同步更新 ### 结果 ### 当前页mQueryPage = " + queryPage + "，数据为空，同步操作结束...");
                    finishSync();
                    return;
                }
                Logger.t(TAG).d("人脸信息库数据同步更新 ### 结果 ### 当前页mQueryPage = " + queryPage + "，正在处理同步数据，缓存到本地数据库...");
                Logger.t(TAG).d("人脸信息库数据同步更新 ### 结果 ### 待同步数据 data.size = " + data.size());
                List<FaceFeatureEntity> matchFeatures = new ArrayList<>();
                FaceFeatureEntity modelFeature;
                for (MemberFaceFeature feature : data) {
                    modelFeature = new FaceFeatureEntity();
                    // The face id takes the member id, not a separate face identifier.
                    modelFeature.setFaceId(feature.getMemberId());
                    modelFeature.setShopId(feature.getShopId());
                    modelFeature.setMemberId(feature.getMemberId());
                    modelFeature.setMemberPhone(feature.getPhone());
                    modelFeature.setFeature(feature.getFeature());
                    modelFeature.setUpdateTime(feature.getDate());

                    matchFeatures.add(modelFeature);
                }

                FaceFeatureDao.saveFaceFeatures(matchFeatures);
                Logger.t(TAG).d("人脸信息库数据同步更新 ### 结果 ### 当前页mQueryPage = " + queryPage + "，正在处理同步数据，缓存到本地数据库...完成");

                if (hasMore) {
                    Logger.t(TAG).d("人脸信息库数据同步更新 ### 结果 ### 当前页mQueryPage = " + queryPage + "，数据同步处理完成，继续同步下一页...");
                    // The page number is advanced only after the save finishes, so the callback
                    // for the next result sees the page it asked for.
                    queryPage += 1;
                    requestFaceFeaturePage(updateTime, queryPage);
                } else {
                    Logger.t(TAG).d("人脸信息库数据同步更新 ### 结果 ### 当前页mQueryPage = " + queryPage + "，数据同步处理完成，同步操作结束...");

                    Logger.t(TAG).d("人脸信息库数据同步更新 ### 会员人脸信息库数据更新同步完成 #############");
                    finishSync();
                }

            }
        });
    }

    /**
     * Logs only; it reads the maximum update time separately from the value that startSync uses.
     */
    private void logFaceFeatureStats() {
        Logger.t(TAG).d("人脸信息库数据同步更新 ### 当前店铺人脸信息数量 ### size = " + FaceFeatureDao.countByShopId(SessionManager.getInstance().getShopId()));
        Logger.t(TAG).d("人脸信息库数据同步更新 ### 当前店铺人脸信息最新的更新时间 = " + FaceFeatureDao.findMaxUpdateTime(SessionManager.getInstance().getShopId()));
    }

    /**
     * Drops every reference, including the singleton, so the next getInstance builds a fresh
     * handler with a new context. A background save still in flight then finds presenter null, and
     * its request for the next page is skipped.
     */
    public void reset() {
        memberRepository = null;
        presenter = null;
        handler = null;
        context = null;
        queryPage = 1;
        syncing = new AtomicBoolean(false);
        progressListener = null;
        instance = null;
    }
}
