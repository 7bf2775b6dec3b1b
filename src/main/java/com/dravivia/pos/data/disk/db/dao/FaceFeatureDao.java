/*
 * Reads and writes the stored face feature rows through LitePal, writing by faceId and reading by
 * shopId. Writes go through saveOrUpdate on faceId, which updates the row with a matching faceId
 * or inserts a new one when none matches. Reads check the shop ID first and return null on invalid
 * input. getCount and queryPage wrap the count and paging queries for callers that want simpler
 * results. Every method locks on the class, so calls from different threads run one at a time.
 */
package com.dravivia.pos.data.disk.db.dao;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.pos.data.disk.db.entity.FaceFeatureEntity;

import java.util.List;

import org.litepal.crud.DataSupport;

public class FaceFeatureDao {
    private final static String TAG = "FaceFeatureDao";

    public synchronized static boolean saveFaceFeature(FaceFeatureEntity entity) {
        if (entity == null) {
            Logger.t(TAG).d("人脸识别 ### 人脸库数据操作 ### 保存 ### 失败，数据为空");
            return false;
        }
        // The checks run in order (shopId, memberId, feature), and the first one that fails logs
        // and returns false before the database is touched.
        if (entity.getShopId() <= 0L) {
            Logger.t(TAG).d("人脸识别 ### 人脸库数据操作 ### 保存 ### 失败，店铺ID无效");
            return false;
        }
        if (entity.getMemberId() <= 0L) {
            Logger.t(TAG).d("人脸识别 ### 人脸库数据操作 ### 保存 ### 失败，会员ID无效");
            return false;
        }
        if (TextUtils.isEmpty(entity.getFeature())) {
            Logger.t(TAG).d("人脸识别 ### 人脸库数据操作 ### 保存 ### 失败，脸部特征信息为空");
            return false;
        }
        // Updates the row whose faceId matches or inserts the entity when none does, and returns
        // LitePal's save flag.
        boolean save = entity.saveOrUpdate("faceId = ?", String.valueOf(entity.getFaceId()));
        Logger.t(TAG).d("人脸识别 ### 人脸库数据操作 ### 保存 ### 结果，save = " + save);
        return save;
    }

    public synchronized static boolean saveFaceFeatures(List<FaceFeatureEntity> entityList) {
        if (CollectionUtil.isEmpty(entityList)) {
            Logger.t(TAG).d("人脸识别 ### 人脸库数据操作 ### 批量保存 ### 失败，数据为空");
            return false;
        }
        for (FaceFeatureEntity entity : entityList) {
            // Entries with a non-positive faceId are skipped without logging, and each
            // saveOrUpdate result is discarded, so true here only means the list was non-empty.
            if (entity.getFaceId() <= 0) continue;
            // 不存在即保存，存在即更新
            entity.saveOrUpdate("faceId = ?", String.valueOf(entity.getFaceId()));
        }
        Logger.t(TAG).d("人脸识别 ### 人脸库数据操作 ### 批量保存 ### 成功");
        return true;
    }

    public synchronized static List<FaceFeatureEntity> findByShopIdPage(long shopId, int limit, int pageOffset) {
        if (shopId <= 0) {
            Logger.t(TAG).d("人脸识别 ### 人脸库数据操作 ### 分页查询 ### 失败，店铺ID无效");
            return null;
        }
        if (limit <= 0) {
            Logger.t(TAG).d("人脸识别 ### 人脸库数据操作 ### 分页查询 ### 失败，limit无效");
            return null;
        }
        if (pageOffset <= 0) {
            Logger.t(TAG).d("人脸识别 ### 人脸库数据操作 ### 分页查询 ### 失败，pageOffset无效");
            return null;
        }
        // Pages start at 1 and the offset is (pageOffset - 1) * limit. With limit 20 and page 3,
        // the query skips 40 rows and returns rows 41 to 60.
        return DataSupport.where("shopId = ?", String.valueOf(shopId)).limit(limit).offset((pageOffset - 1) * limit).find(FaceFeatureEntity.class);
    }

    public synchronized static Long findMaxUpdateTime(long shopId) {
        if (shopId <= 0) {
            Logger.t(TAG).d("人脸识别 ### 人脸库数据操作 ### 分页查询 ### 失败，店铺ID无效");
            return null;
        }
        // Takes LitePal's max aggregate of updateTime over the shop's rows, read back as a Long.
        return DataSupport.where("shopId = ?", String.valueOf(shopId)).max(FaceFeatureEntity.class, "updateTime", Long.class);
    }

    public synchronized static Integer countByShopId(long shopId) {
        if (shopId <= 0) {
            Logger.t(TAG).d("人脸识别 ### 人脸库数据操作 ### 分页查询 ### 失败，店铺ID无效");
            return null;
        }
        return DataSupport.where("shopId = ?", String.valueOf(shopId)).count(FaceFeatureEntity.class);
    }

    public synchronized static void deleteByShopId(long shopId) {
        if (shopId <= 0) {
            Logger.t(TAG).d("人脸识别 ### 人脸库数据操作 ### 根据店铺ID删除 ### 失败，店铺ID无效");
            return;
        }
        // Removes every face row of the shop; a non-positive shop ID is only logged.
        DataSupport.deleteAll(FaceFeatureEntity.class,"shopId = ?", String.valueOf(shopId));
    }

    /**
     * 人脸库数量，店铺ID无效时为 0
     */
    public synchronized static int getCount(long shopId) {
        // The nested call takes the same class lock again, which Java monitors allow because the
        // lock is re-entrant.
        Integer count = countByShopId(shopId);
        return count == null ? 0 : count;
    }

    /**
     * 分页查询，page 从 1 开始
     */
    public synchronized static List<FaceFeatureEntity> queryPage(long shopId, int pageSize, int page) {
        // Uses the same checks as findByShopIdPage, so a page below 1 or a non-positive size
        // yields null, not an empty list.
        return findByShopIdPage(shopId, pageSize, page);
    }

}
