/*
 * Records how far each media resource got through loading and playing for a shop, as a row of 0/1
 * flags in a LitePal table keyed by shop id and resource id. saveStatus deletes every existing row
 * for the pair and saves a fresh one built from a status code, so after it returns the pair has
 * one row. findByShop, findFirstStatus and deleteStatus read or remove those rows. All methods are
 * static synchronized, so they share the class lock and run one at a time.
 */
package com.dravivia.adscreen.datasource.database.dao;

import com.dravivia.adscreen.datasource.database.entity.MediaSourcePlayStatusEntity;
import com.dravivia.common.log.util.MLog;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 关于播放状态记录数据库交互.
 */
public class MediaPlayStatusService {
    private static final String TAG = "MediaPlayStatusService";

    /**
     * 保存资源播放进度.
     *
     * @param shopId     门店id
     * @param resourceId 资源id
     * @param status     状态
     */
    public synchronized static void saveStatus(long shopId, long resourceId, int status) {
        // A zero shop id or resource id is treated as missing: the call only logs and writes
        // nothing.
        if (0 == shopId || 0 == resourceId) {
            MLog.d(TAG, "savePlayStatus...  error message... shopId = " + shopId + " resourceId = " + resourceId + " status = " + status);
            return;
        }

        // Old rows for the pair are removed before the new one is saved, so the latest status
        // replaces earlier ones rather than adding history.
        List<MediaSourcePlayStatusEntity> list = DataSupport.where(
                "shopId = ? and resourceId = ?",
                String.valueOf(shopId), String.valueOf(resourceId))
                .find(MediaSourcePlayStatusEntity.class);

        if (null != list && list.size() > 0) {
            for (MediaSourcePlayStatusEntity item : list) {
                item.delete();
            }
        }

        MediaSourcePlayStatusEntity entity = new MediaSourcePlayStatusEntity();
        entity.setShopId(shopId);
        entity.setResourceId(resourceId);
        // Each code sets the five flags cumulatively. For example 4 sets loadStart, loadSuccess
        // and playStart to 1 and loadError and playFinish to 0, while 3 is the only code that sets
        // loadError to 1.
        switch (status) {
            case 1:
                entity.setLoadStart(1);
                entity.setLoadError(0);
                entity.setLoadSuccess(0);
                entity.setPlayStart(0);
                entity.setPlayFinish(0);
                break;
            case 2:
                entity.setLoadStart(1);
                entity.setLoadError(0);
                entity.setLoadSuccess(1);
                entity.setPlayStart(0);
                entity.setPlayFinish(0);
                break;
            case 3:
                entity.setLoadStart(1);
                entity.setLoadError(1);
                entity.setLoadSuccess(0);
                entity.setPlayStart(0);
                entity.setPlayFinish(0);
                break;
            case 4:
                entity.setLoadStart(1);
                entity.setLoadError(0);
                entity.setLoadSuccess(1);
                entity.setPlayStart(1);
                entity.setPlayFinish(0);
                break;
            case 5:
                entity.setLoadStart(1);
                entity.setLoadError(0);
                entity.setLoadSuccess(1);
                entity.setPlayStart(1);
                entity.setPlayFinish(1);
                break;
            // Any other code still saves a row, with all five flags left at their default 0.
            default:
                break;
        }

        entity.save();
        MLog.d(TAG, "savePlayStatus...  status = " + status + " param = " + entity);
    }

    /**
     * 查询同shopId的全部数据
     *
     * @param shopId 门店标识.
     * @return 同shopId的全部数据
     */
    public synchronized static List<MediaSourcePlayStatusEntity> findByShop(long shopId) {
        // Returns every row for the shop regardless of resource, and no zero-id check is made
        // here.
        List<MediaSourcePlayStatusEntity> list = DataSupport.where(
                "shopId = ?",
                String.valueOf(shopId))
                .find(MediaSourcePlayStatusEntity.class);

        return list;
    }

    /**
     * 从数据库中删除播放状态记录.
     *
     * @param shopId     门店id
     * @param resourceId 资源id.
     */
    public synchronized static void deleteStatus(long shopId, long resourceId) {
        List<MediaSourcePlayStatusEntity> entities = DataSupport.where(
                "shopId = ? and resourceId = ?",
                String.valueOf(shopId),
                String.valueOf(resourceId))
                .find(MediaSourcePlayStatusEntity.class);
        // When nothing matches, the method returns without logging.
        if (null == entities || 0 == entities.size()) return;

        MLog.d(TAG, "删除播放状态记录... deleteById ... shopId = " + shopId + "  resourceId = " + resourceId + " entities = " + entities);
        for (MediaSourcePlayStatusEntity item : entities) {
            item.delete();
        }
    }

    /**
     * 查询该资源的上次播放状态.
     *
     * @param shopId     门店标识.
     * @param resourceId 资源标识
     * @return 资源上次播放的状态
     */
    public synchronized static MediaSourcePlayStatusEntity findFirstStatus(long shopId, long resourceId) {
        // Returns the first matching row, or null when none exists; after saveStatus the pair has
        // one row.
        MediaSourcePlayStatusEntity entity = DataSupport.where(
                "shopId = ? and resourceId = ?",
                String.valueOf(shopId), String.valueOf(resourceId))
                .findFirst(MediaSourcePlayStatusEntity.class);
        return entity;
    }
}
