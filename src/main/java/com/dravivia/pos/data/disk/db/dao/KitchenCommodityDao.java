/*
 * Stores and queries the kitchen-ticket print goods table through LitePal, converting between the
 * domain model and the persisted entity in both directions. Rows are found by the combination of
 * config id, shop id and commodity id, while updates go by the row id carried on the model. Every
 * public method is static synchronized, so all of them serialize on the class lock and can call
 * each other re-entrantly, as the batch delete and the insert, delete and find aliases do. Paged
 * reads order rows by update time, newest first, and both saves and updates stamp that time with
 * the current clock. Null input or invalid ids end a call early with false, null, zero or no
 * action rather than an exception.
 */
package com.dravivia.pos.data.disk.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.pos.data.disk.db.entity.KitchenTicketPrintGoodEntity;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.setting.KitchenTicketPrintGoodModel;
import com.dravivia.pos.main.utils.ExceptionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

public class KitchenCommodityDao
{
    private static final String TAG = "KitchenCommodityDao";




    /**
     * Returns false for null input; otherwise the result is whatever LitePal's save reports for
     * the freshly built entity, whose update time is stamped now.
     */
    public static synchronized boolean saveCommodity(KitchenTicketPrintGoodModel param)
    {
        if (param == null)
            return false;

        KitchenTicketPrintGoodEntity entity = KitchenCommodityDao.toEntity(param);

        if (entity == null)
        {
            Logger.t(TAG).d("保存商品失败 ### param = " + param);
            return false;
        }

        return entity.save();
    }

    /**
     * Null elements are dropped by toEntities; if nothing is left nothing is written, otherwise
     * all entities go to LitePal in one saveAll call.
     */
    public static synchronized void saveCommodities(List<KitchenTicketPrintGoodModel> param)
    {
        if (CollectionUtil.isEmpty(param))
            return;

        List<KitchenTicketPrintGoodEntity> entityList = KitchenCommodityDao.toEntities(param);
        if (CollectionUtil.isEmpty(entityList))
            return;
        DataSupport.saveAll(entityList);
    }

    /**
     * Deletes every row matching the model's config id, shop id and commodity id, so duplicates of
     * that key are all removed; the row id on the model is not used here.
     */
    public static synchronized void deleteCommodity(KitchenTicketPrintGoodModel model)
    {
        Logger.t(TAG).d("删除商品操作 ### param = " + model);
        if (model == null)
        {
            Logger.t(TAG).d("删除商品操作失败");
            return;
        }

        DataSupport.deleteAll(KitchenTicketPrintGoodEntity.class,
            "cfgId = ? and shopId = ? and commodityId = ?", String.valueOf(model.getCfgId()),
            String.valueOf(model.getShopId()), String.valueOf(model.getCommodityId()));
    }



    /**
     * Works key by key through deleteCommodity, which logs and skips null elements; the class lock
     * is reentrant, so the nested synchronized call does not block.
     */
    public static synchronized void deleteCommodities(List<KitchenTicketPrintGoodModel> param)
    {
        Logger.t(TAG).d("删除商品操作 ### params = " + param);

        if (CollectionUtil.isEmpty(param))
            return;


        for (KitchenTicketPrintGoodModel model : param)
        {
            KitchenCommodityDao.deleteCommodity(model);
        }
    }

    /**
     * Removes all goods of one config regardless of shop; an id of zero is treated as unset and
     * deletes nothing, while negative ids still run the delete.
     */
    public static synchronized void deleteByCfgId(long cfgId)
    {
        Logger.t(TAG).d("删除商品操作 ### cfgId = " + cfgId);

        if (cfgId == 0L)
            return;


        DataSupport.deleteAll(KitchenTicketPrintGoodEntity.class, "cfgId = ?", String.valueOf(cfgId));
    }


    /**
     * Deletes goods whose config id is not among the given ids by first selecting the leftover
     * rows with raw SQL and then deleting by each row's cfgid value. A null or empty list does
     * nothing. The ids are written into the SQL text with list brackets stripped instead of being
     * bound as arguments. Several leftover rows of one config each trigger the same delete, and
     * after the first it matches nothing. Any exception is logged and swallowed, and the finally
     * block closes the cursor on every path, including the early returns.
     */
    public static synchronized void clearOrphanCommodities(List<Long> cfgIds)
    {
        Cursor cursor = null;
        try
        {

            Logger.t(TAG).d("删除商品操作 ### 清理脏数据 ###  cfgIds = " + cfgIds);
            if (cfgIds == null || cfgIds.size() == 0)
                return;


            StringBuilder param = new StringBuilder();
            for (int i = 0; i < cfgIds.size(); i++)
            {
                param.append(String.valueOf(cfgIds));
                if (i < cfgIds.size() - 1)
                {
                    param.append(",");
                }
            }




            String sql = "select * from kitchenticketprintgoodentity where cfgid not in (" +
                param.toString().replace("[", "").replace("]", "") +
                ");";
            Logger.t(TAG).d("删除商品操作 ### 清理脏数据 ###  sql = " + sql);

            cursor = DataSupport.findBySQL(sql);

            if (cursor != null && cursor.getCount() > 0)
            {
                List<HashMap<String, Object>> hashMaps = cursorToMaps(cursor);
                if (CollectionUtil.isEmpty(hashMaps))
                    return;

                for (HashMap<String, Object> map : hashMaps)
                {
                    Logger.t(TAG).d("删除商品操作 ### 清理脏数据 ###  map = " + map);
                    Logger.t(TAG).d("删除商品操作 ### 清理脏数据 ###  cfgId = " + map.get("cfgid"));

                    if (map == null)
                        continue;

                    // The value comes from the string map built by cursorToMaps, so this lookup
                    // relies on the cursor reporting the column under the name cfgid.
                    DataSupport.deleteAll(KitchenTicketPrintGoodEntity.class, "cfgId = ?", String.valueOf(map.get("cfgid")));
                }
            }
            else
            {
                Logger.t(TAG).d("删除商品操作 ### 清理脏数据 ### 没有可清理的数据");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ExceptionUtil.logStackTrace(e);
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }

    }


    /**
     * Walks the cursor from its current position to the end, turning each row into a map from
     * column name to that column's value read as a string. The cursor is not closed here; the
     * caller owns it. An already exhausted cursor gives an empty list.
     */
    public static synchronized ArrayList<HashMap<String, Object>> cursorToMaps(Cursor cursor)
    {
        ArrayList<HashMap<String, Object>> resultList = new ArrayList<>();

        while(cursor.moveToNext())
        {
            HashMap<String, Object> map = new HashMap<>();

            for (int i = 0; i < cursor.getColumnCount(); i++)
            {
                map.put(cursor.getColumnName(i), cursor.getString(cursor.getColumnIndexOrThrow(cursor.getColumnName(i))));
            }

            resultList.add(map);
        }
        return resultList;
    }


    /**
     * Overwrites the descriptive fields of the row whose id equals the model's id and refreshes
     * its update time, which moves it to the front of findCommodityPage's order. Config, shop and
     * commodity ids keep their stored values. If no row has that id, nothing is updated.
     */
    public static synchronized void updateCommodity(KitchenTicketPrintGoodModel param)
    {
        Logger.t(TAG).d("更新商品操作 ### param = " + param);
        if (param == null)
            return;


        ContentValues contentValues = new ContentValues();
        contentValues.put("commodityName", param.getCommodityName());
        contentValues.put("barcode", param.getBarcode());
        contentValues.put("categoryId", param.getCategoryId());
        contentValues.put("categoryName", param.getCategoryName());
        contentValues.put("specification", param.getSpecification());
        contentValues.put("updateTime", System.currentTimeMillis());


        DataSupport.update(KitchenTicketPrintGoodEntity.class, contentValues, param.getId());

    }


    /**
     * Any non-positive id returns null without touching the database; otherwise the result is the
     * first row matching all three ids, converted to a model, or null if none matches.
     */
    public static synchronized KitchenTicketPrintGoodModel findCommodity(long cfgId, long shopId, long commodityId)
    {
        Logger.t(TAG).d("查询商品操作 ### cfgId = " + cfgId + " cfgId = " + cfgId + " commodityId = " + commodityId);

        if (cfgId <= 0 || shopId <= 0 || commodityId <= 0)
        {
            Logger.t(TAG).d("查询商品操作失败");
            return null;
        }

        KitchenTicketPrintGoodEntity entity = DataSupport.where("cfgId = ? and shopId = ? and commodityId = ?",
            String.valueOf(cfgId), String.valueOf(shopId), String.valueOf(commodityId))
            .findFirst(KitchenTicketPrintGoodEntity.class);

        Logger.t(TAG).d("查询商品结果 ###　entity = " + entity);

        if (entity == null)
            return null;



        return toModel(entity);
    }



    /**
     * Page numbers start at 1, since the offset is (page - 1) * pageSize. Null is returned for
     * non-positive ids or a zero page size, and the zero check also keeps the page-count division
     * below from dividing by zero.
     */
    public static synchronized PageModel<KitchenTicketPrintGoodModel> findCommodityPage(long cfgId, long shopId, int page, int pageSize)
    {
        Logger.t(TAG).d("查询商品操作 ### cfgId = " + cfgId + " shopId = " + shopId + " page = " + page + " size = " + pageSize);

        // param check
        if (cfgId <= 0 || shopId <= 0 || pageSize == 0)
        {
            Logger.t(TAG).d("查询商品操作失败");
            return null;
        }

        List<KitchenTicketPrintGoodModel> resultList = new ArrayList<>();

        // The total is counted separately so the page count reflects all matching rows, not just
        // the rows of this page.
        int totalCount = DataSupport.where("cfgId = ? and shopId = ?", String.valueOf(cfgId), String.valueOf(shopId))
            .count(KitchenTicketPrintGoodEntity.class);

        if (totalCount > 0)
        {
            List<KitchenTicketPrintGoodEntity> entityList = DataSupport.where("cfgId = ? and shopId = ?", String.valueOf(cfgId), String.valueOf(shopId)).order("updateTime desc")
                .limit(pageSize).offset((page - 1) * pageSize).find(KitchenTicketPrintGoodEntity.class);

            if (!CollectionUtil.isEmpty(entityList))
                resultList = toModels(entityList);
        }
        PageModel<KitchenTicketPrintGoodModel> result = new PageModel<>();
        result.setPageNum(page);
        // Ceiling division: 25 rows at 10 per page gives 2 + 1 = 3 pages, and page 3 then has
        // offset 20 and holds 5 rows.
        result.setPages(totalCount / pageSize + (totalCount % pageSize > 0 ? 1 : 0));
        // Reports the rows actually returned rather than the requested size, so in the example
        // above page 3 shows 5, and a page past the end shows 0.
        result.setPageSize(resultList.size());
        result.setTotal(totalCount);
        result.setList(resultList);

        Logger.t(TAG).d("查询商品结果 ###　result = " + result);

        return result;
    }

    /**
     * Returns 0 both for non-positive ids and for a config and shop with no goods, so callers
     * cannot tell the two cases apart.
     */
    public static synchronized int countCommodities(long cfgId, long shopId)
    {
        Logger.t(TAG).d("查询商品数量操作 ### cfgId = " + cfgId + " shopId = " + shopId);

        if(cfgId <= 0 || shopId <= 0)
        {
            Logger.t(TAG).d("查询商品数量操作");
            return 0;
        }
        int count = DataSupport.where("cfgId = ? and shopId = ?", String.valueOf(cfgId), String.valueOf(shopId))
            .count(KitchenTicketPrintGoodEntity.class);

        Logger.t(TAG).d("查询商品数量操作 ### count = " + count);


        return count;
    }






    /**
     * Copies every field except the row id, which LitePal assigns on save, and stamps the update
     * time with the current clock.
     */
    private static KitchenTicketPrintGoodEntity toEntity(KitchenTicketPrintGoodModel param)
    {
        if (param == null)
            return null;

        KitchenTicketPrintGoodEntity result = new KitchenTicketPrintGoodEntity();
        result.setCfgId(param.getCfgId());
        result.setShopId(param.getShopId());
        result.setCommodityId(param.getCommodityId());
        result.setCommodityName(param.getCommodityName());
        result.setBarcode(param.getBarcode());
        result.setCategoryId(param.getCategoryId());
        result.setCategoryName(param.getCategoryName());
        result.setSpecification(param.getSpecification());
        result.setUpdateTime(System.currentTimeMillis());

        return result;
    }

    /**
     * Returns null, not an empty list, for empty input; null elements are skipped.
     */
    private static List<KitchenTicketPrintGoodEntity> toEntities(List<KitchenTicketPrintGoodModel> params)
    {
        if (CollectionUtil.isEmpty(params))
            return null;

        List<KitchenTicketPrintGoodEntity> result = new ArrayList<>();
        for (KitchenTicketPrintGoodModel param : params)
        {
            KitchenTicketPrintGoodEntity temp = toEntity(param);
            if (temp != null)
                result.add(temp);
        }
        return result;
    }

    /**
     * Copies the row id so the model can later be passed to updateCommodity, which updates by that
     * id.
     */
    private static KitchenTicketPrintGoodModel toModel(KitchenTicketPrintGoodEntity param)
    {
        if (param == null)
            return null;

        KitchenTicketPrintGoodModel result = new KitchenTicketPrintGoodModel();
        result.setId(param.getId());
        result.setCfgId(param.getCfgId());
        result.setShopId(param.getShopId());
        result.setCommodityId(param.getCommodityId());
        result.setCommodityName(param.getCommodityName());
        result.setBarcode(param.getBarcode());
        result.setCategoryId(param.getCategoryId());
        result.setCategoryName(param.getCategoryName());
        result.setSpecification(param.getSpecification());
        result.setUpdateTime(System.currentTimeMillis());

        return result;
    }

    /**
     * Same null-for-empty rule as toEntities; findCommodityPage only calls it with a non-empty
     * list, so its result list is never null.
     */
    private static List<KitchenTicketPrintGoodModel> toModels(List<KitchenTicketPrintGoodEntity> params)
    {
        if (CollectionUtil.isEmpty(params))
            return null;

        List<KitchenTicketPrintGoodModel> result = new ArrayList<>();
        for (KitchenTicketPrintGoodEntity param : params)
        {
            KitchenTicketPrintGoodModel temp = toModel(param);
            if (temp != null)
                result.add(temp);
        }
        return result;
    }

    /**
     * Alias that only delegates to saveCommodity, as delete and find below delegate to
     * deleteCommodity and findCommodity.
     */
    public static synchronized boolean insert(KitchenTicketPrintGoodModel param)
    {
        return saveCommodity(param);
    }

    public static synchronized void delete(KitchenTicketPrintGoodModel model)
    {
        deleteCommodity(model);
    }

    public static synchronized KitchenTicketPrintGoodModel find(long cfgId, long shopId, long commodityId)
    {
        return findCommodity(cfgId, shopId, commodityId);
    }
}
