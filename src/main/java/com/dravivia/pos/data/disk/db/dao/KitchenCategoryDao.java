/*
 * Stores which goods categories a kitchen-ticket print configuration prints, as LitePal rows
 * identified by cfgId, shopId and categoryId together. Models from the settings layer become
 * entities through toEntity before saving, and query results are copied back into models field by
 * field. Saving checks for an existing row with the same three IDs first, so saving the same
 * selection again keeps one row. deleteStaleByCfgIds builds raw SQL from a list of configuration
 * IDs, reads the matching rows through a Cursor and deletes by each row's cfgid. All methods lock
 * on the class.
 */
package com.dravivia.pos.data.disk.db.dao;

import android.database.Cursor;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.pos.data.disk.db.entity.KitchenTicketPrintGoodCategoryEntity;
import com.dravivia.pos.domain.model.model.setting.KitchenTicketPrintGoodCategoryModel;
import com.dravivia.pos.main.utils.ExceptionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

public class KitchenCategoryDao {
    private final static String TAG = "KitchenCommodityCategor";

    /**
     * A row is written only when no row with the same cfgId, shopId and categoryId exists, and an
     * existing row is left unchanged, including its categoryName. Because this method holds the
     * class lock, two calls here cannot both pass the check and insert twice.
     */
    public synchronized static void saveIfAbsent(KitchenTicketPrintGoodCategoryModel model) {
        if (null == model) return;
        // 判断是否已存在数据
        List<KitchenTicketPrintGoodCategoryEntity> entities = DataSupport.where("cfgId = ? and shopId = ? and categoryId = ?", String.valueOf(model.getCfgId()), String.valueOf(model.getShopId()), String.valueOf(model.getCategoryId())).find(KitchenTicketPrintGoodCategoryEntity.class);
        Logger.d("厨打方案选择打印分类 ### 保存选择的分类信息 ### 查询是否已存在 entities = " + entities);
        // 不存在
        if (CollectionUtil.isEmpty(entities)) {
            KitchenTicketPrintGoodCategoryEntity entity = toEntity(model);
            Logger.d("厨打方案选择打印分类 ### 保存选择的分类信息 ### 保存数据 entity = " + entity);
            if (entity != null)
                entity.save();
        }
    }

    public synchronized static void delete(KitchenTicketPrintGoodCategoryModel model) {
        if (null == model) return;
        // Deletes every row that matches all three IDs, so duplicates go too; no matching row is
        // not an error.
        DataSupport.deleteAll(KitchenTicketPrintGoodCategoryEntity.class, "cfgId = ? and shopId = ? and categoryId = ?", String.valueOf(model.getCfgId()), String.valueOf(model.getShopId()), String.valueOf(model.getCategoryId()));
    }

    public synchronized static void deleteByCfgId(long cfgId) {
        // A non-positive cfgId returns without deleting anything.
        if (cfgId <= 0) return;
        DataSupport.deleteAll(KitchenTicketPrintGoodCategoryEntity.class, "cfgId = ?", String.valueOf(cfgId));
    }

    public synchronized static List<KitchenTicketPrintGoodCategoryModel> findSelectedCategories(long cfgId, long shopId) {
        Logger.d("厨打方案选择打印分类 ### 查询选择的分类信息 ### cfgId = " + cfgId + " shopId = " + shopId);
        // 缓存查出的数据
        List<KitchenTicketPrintGoodCategoryModel> res = new ArrayList<>();
        // Only IDs equal to zero short-circuit to an empty list; negative IDs still reach the
        // query.
        if (0 == cfgId || 0 == shopId) {
            Logger.d("findSelGoodCategory cfgId == 0 || shopId == 0");
            return res;
        }
        List<KitchenTicketPrintGoodCategoryEntity> entities = DataSupport.where("cfgId = ? and shopId = ?", String.valueOf(cfgId), String.valueOf(shopId)).find(KitchenTicketPrintGoodCategoryEntity.class);
        Logger.d("厨打方案选择打印分类 ### 查询选择的分类信息 ### entities = " + entities);
        if (CollectionUtil.isEmpty(entities)) {
            return res;
        }
        KitchenTicketPrintGoodCategoryModel _model;
        KitchenTicketPrintGoodCategoryEntity _entity;
        // Each row is copied into a fresh model, including the database id. The returned list is
        // never null and is empty when nothing matches.
        for (int i = 0, entitiesSize = entities.size(); i < entitiesSize; i++) {
            _entity = entities.get(i);
            _model = new KitchenTicketPrintGoodCategoryModel();
            _model.setId(_entity.getId());
            _model.setCfgId(_entity.getCfgId());
            _model.setShopId(_entity.getShopId());
            _model.setCategoryId(_entity.getCategoryId());
            _model.setCategoryName(_entity.getCategoryName());
            res.add(_model);
        }
        return res;
    }

    public synchronized static int countSelectedCategories(long cfgId, long shopId) {
        Logger.d("厨打方案选择打印分类 ### 查询选择的分类数量 ### cfgId = " + cfgId + " shopId = " + shopId);
        if (0 == cfgId || 0 == shopId) {
            Logger.d("findSelGoodCategory cfgId == 0 || shopId == 0");
            return 0;
        }
        List<KitchenTicketPrintGoodCategoryEntity> entities = DataSupport.where("cfgId = ? and shopId = ?", String.valueOf(cfgId), String.valueOf(shopId)).find(KitchenTicketPrintGoodCategoryEntity.class);
        Logger.d("厨打方案选择打印分类 ### 查询选择的分类数量 ### entities = " + entities);
        if (CollectionUtil.isEmpty(entities)) {
            return 0;
        }
        // Counts by loading the matching rows and taking the list size, which gives the same
        // number of elements that findSelectedCategories returns for the same arguments.
        int size = entities.size();
        Logger.d("厨打方案选择打印分类 ### 查询选择的分类数量 ### size = " + size);
        return size;
    }

    /**
     * The id is not copied, so a saved entity gets a new database id.
     */
    private static synchronized KitchenTicketPrintGoodCategoryEntity toEntity(KitchenTicketPrintGoodCategoryModel model) {
        if (null == model) return null;
        KitchenTicketPrintGoodCategoryEntity res = new KitchenTicketPrintGoodCategoryEntity();
        res.setCfgId(model.getCfgId());
        res.setShopId(model.getShopId());
        res.setCategoryId(model.getCategoryId());
        res.setCategoryName(model.getCategoryName());

        return res;
    }

    public synchronized static void deleteStaleByCfgIds(List<Long> cfgIds) {
        Cursor c = null;
        try {
            Logger.t(TAG).d("删除商品分类操作 ### 清理脏数据 ###  cfgIds = " + cfgIds);
            // A null or empty list returns before any query, and the finally block then finds a
            // null cursor.
            if (cfgIds == null || cfgIds.size() == 0) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < cfgIds.size(); i++) {
                // Each pass appends the whole list in its toString form, and the brackets are
                // stripped afterwards. For cfgIds [3, 5], the clause becomes not in (3, 5,3, 5),
                // which still excludes exactly 3 and 5.
                sb.append(String.valueOf(cfgIds));
                if (i < cfgIds.size() - 1) {
                    sb.append(",");
                }
            }
            String sql = "select * from kitchenticketprintgoodcategoryentity where cfgid not in (" + sb.toString().replace("[", "").replace("]", "") + ");";
            Logger.t(TAG).d("删除商品分类操作 ### 清理脏数据 ###  sql = " + sql);
            // Selects every row whose cfgid is not in the kept list, across all shops.
            c = DataSupport.findBySQL(sql);
            if (c != null && c.getCount() > 0) {
                // Rows come back as maps, and the configuration ID is read from the cfgid key.
                List<HashMap<String, Object>> list = KitchenCommodityDao.cursorToMaps(c);
                if (!CollectionUtil.isEmpty(list)) {
                    for (HashMap<String, Object> map : list) {
                        Logger.t(TAG).d("删除商品分类操作 ### 清理脏数据 ###  map = " + map);
                        Logger.t(TAG).d("删除商品分类操作 ### 清理脏数据 ###  cfgId = " + map.get("cfgid"));
                        if (map != null) {
                            // Deletes by cfgId rather than by row, so all rows of a configuration
                            // that is not kept go at once; later maps with the same cfgid find
                            // nothing left to delete.
                            DataSupport.deleteAll(KitchenTicketPrintGoodCategoryEntity.class, "cfgId = ?", String.valueOf(map.get("cfgid")));
                        }
                    }
                }
            } else {
                Logger.t(TAG).d("删除商品分类操作 ### 清理脏数据 ### 没有可清理的数据");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ExceptionUtil.logStackTrace(e);
        } finally {
            // The cursor is closed on every path, including the early return and exceptions.
            if (c != null) {
                c.close();
            }
        }
    }

    public synchronized static KitchenTicketPrintGoodCategoryEntity findCategory(long cfgId, long shopId, long categoryId) {
        Logger.t(TAG).d("查询分类操作 ###  cfgId = " + cfgId + " categoryId = " + categoryId);
        // Only cfgId and shopId are checked; categoryId goes to the query as given, and findFirst
        // returns null when no row matches.
        if (cfgId <= 0 || shopId <= 0) {
            Logger.t(TAG).d("查询分类操作失败");
            return null;
        }
        KitchenTicketPrintGoodCategoryEntity entity = DataSupport.where("cfgId = ? and shopId = ? and categoryId = ?", String.valueOf(cfgId), String.valueOf(shopId), String.valueOf(categoryId)).findFirst(KitchenTicketPrintGoodCategoryEntity.class);
        Logger.t(TAG).d("查询分类结果 ###　entity = " + entity);
        return entity;
    }

}
