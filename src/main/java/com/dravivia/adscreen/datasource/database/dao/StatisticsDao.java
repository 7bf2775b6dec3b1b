/*
 * Accumulates per shop and resource counts of normal and abnormal playback results in a LitePal
 * table, where rows with status 0 are the ones not yet reported. saveStatistics adds one to the
 * open row or creates it, findUnreported returns a shop's open rows for upload, and deleteUploaded
 * takes those uploaded rows back and subtracts their counts from the current open rows. All
 * methods are static synchronized, so counting and removal do not interleave.
 */
package com.dravivia.adscreen.datasource.database.dao;

import com.blankj.utilcode.util.TimeUtils;
import com.orhanobut.logger.Logger;
import com.dravivia.adscreen.datasource.database.entity.MediaSourcePlayStatisticsEntity;
import com.dravivia.common.log.util.MLog;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 资源播放完成统计记录表数据操作类.
 */
public class StatisticsDao {
    private static final String TAG = "StatisticsDao";

    /**
     * 保存资源播放状态统计记录.
     * 同一shopId和resourceId只保留一条未上报的记录, 方法加同步锁.
     *
     * @param resourceId 资源id
     * @param shopId     门店id
     * @param status     状态.
     */
    public synchronized static void saveStatistics(long resourceId, long shopId, int status) {
        // Zero ids are rejected with a log entry and nothing is saved.
        if (0 == resourceId || 0 == shopId) {
            MLog.d(TAG, "保存资源播放统计数据... 参数异常... resourceId = " + resourceId + " shopId = " + shopId);
            return;
        }

        // Only the open row (status 0) for the pair is looked up, so new counts never go into a
        // row with another status.
        MediaSourcePlayStatisticsEntity entity = DataSupport.where(
                "shopId = ? and resourceId = ? and status = ?",
                String.valueOf(shopId), String.valueOf(resourceId), String.valueOf(0))
                .findFirst(MediaSourcePlayStatisticsEntity.class);

        if (null == entity) {
            //创建一个新的实体类统计数据
            entity = new MediaSourcePlayStatisticsEntity();
            entity.setResourceId(resourceId);
            entity.setShopId(shopId);
            entity.setCreateDate(TimeUtils.millis2String(System.currentTimeMillis()));
            // Any nonzero status counts as abnormal. Status 0 gives normal 1 and abnormal 0, while
            // status 2 gives normal 0 and abnormal 1.
            entity.setNormalNum(0 == status ? 1 : 0);
            entity.setAbnormalNum(0 == status ? 0 : 1);
            entity.setStatus(0);
            entity.save();
        } else {
            //更新已有的实体类
            if (0 == status) {
                entity.setNormalNum(entity.getNormalNum() + 1);
                // The other counter is written back unchanged and only the matching one grows,
                // e.g. normal 4 becomes 5 on a status 0 call.
                entity.setAbnormalNum(entity.getAbnormalNum());
            } else {
                entity.setNormalNum(entity.getNormalNum());
                entity.setAbnormalNum(entity.getAbnormalNum() + 1);
            }
            entity.save();
        }

        MLog.d(TAG, "保存资源播放统计数据... 参数... entity = " + entity);
    }

    /**
     * 查询未上传的统计记录.
     *
     * @param shopId 门店id.
     * @return 符合条件的记录.
     */
    public synchronized static List<MediaSourcePlayStatisticsEntity> findUnreported(long shopId) {
        // Unlike the save path, a zero shop id is not rejected here; it only matches rows stored
        // with shop id 0, which saveStatistics never writes.
        List<MediaSourcePlayStatisticsEntity> result = DataSupport.where(
                "shopId = ? and status = ?",
                String.valueOf(shopId),
                String.valueOf(0))
                .find(MediaSourcePlayStatisticsEntity.class);
        Logger.t(TAG).d("查询当前未上报的统计记录... result = " + result);
        return result;
    }

    /**
     * 删除已上传成功的统计记录.
     */
    public synchronized static void deleteUploaded(List<MediaSourcePlayStatisticsEntity> param) {
        // A null or empty list is logged and ignored.
        if (null == param || 0 == param.size()) {
            MLog.d(TAG, "更新已经上传的统计记录... 参数异常... params = " + param);
            return;
        }
        for (MediaSourcePlayStatisticsEntity item : param) {
            // Removes only the uploaded counts; a count added for the same pair after the query
            // stays in the open row for the next report.
            MediaSourcePlayStatisticsEntity current = DataSupport.where(
                    "shopId = ? and resourceId = ? and status = ?",
                    String.valueOf(item.getShopId()),
                    String.valueOf(item.getResourceId()),
                    String.valueOf(0))
                    .findFirst(MediaSourcePlayStatisticsEntity.class);
            if (null == current) {
                continue;
            }
            // When the uploaded counts cover the current ones the row is deleted; otherwise only
            // the difference stays. Example: uploaded normal 3 and abnormal 1 against current 5
            // and 1 leaves a row with normal 2 and abnormal 0.
            if (current.getNormalNum() <= item.getNormalNum()
                    && current.getAbnormalNum() <= item.getAbnormalNum()) {
                current.delete();
            } else {
                current.setNormalNum(current.getNormalNum() - item.getNormalNum());
                current.setAbnormalNum(current.getAbnormalNum() - item.getAbnormalNum());
                current.save();
            }
        }
    }

}
