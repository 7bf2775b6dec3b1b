/*
 * Narrows a kitchen ticket's commodity list to what one print configuration allows, replacing the
 * list on the passed param in place. filterCommodities picks the rule from printStrategy: 0 leaves
 * the list alone, 1 keeps commodities whose category or parent category is selected, and 2 keeps
 * commodities selected one by one; any other value also leaves it alone. Both filters build a
 * fresh list, so a configuration with nothing selected yields an empty list and the ticket prints
 * no items. The public methods are static synchronized, so calls from different threads run one at
 * a time on the class lock.
 */
package com.dravivia.pos.presentation.view.fragment.setting.printer;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.pos.data.disk.db.dao.KitchenCategoryDao;
import com.dravivia.pos.data.disk.db.dao.KitchenCommodityDao;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.view.business.common.CommodityCategoryCache;
import com.dravivia.printer.universal.ticket.param.Commodity;
import com.dravivia.printer.universal.ticket.param.KitchenTicketParam;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 后厨打印过滤工具类
 */
public class KitchenPrintFilter {
    private static final String TAG = "KitchenPrintFilter";

    public static synchronized void filterCommodities(KitchenTicketParam param, long cfgId, long printerId, int printStrategy) {
        switch (printStrategy) {
            case 0:// 打印所有
                Logger.t(TAG).d("该打印配置中打印所有商品，无需过滤");
                break;
            case 1:// 打印选择的商品分类
                Logger.t(TAG).d("该打印配置中使用已选择的商品分类的进行过滤需要打印的商品" );
                filterByCategory(param, cfgId, printerId);
                break;
            case 2:// 打印选择的商品
                Logger.t(TAG).d("该打印配置中使用已选择的商品的进行过滤需要打印的商品" );
                filterByCommodity(param, cfgId, printerId);
                break;
        }
    }

    /**
     * 过滤通过选择的商品分类来过滤需要打印的商品
     * @param param
     * @param cfgId
     * @param printerId
     */
    public static synchronized void filterByCategory(KitchenTicketParam param, long cfgId, long printerId) {
        // A null param or an empty commodity list returns without calling setCommodities, so the
        // ticket keeps whatever list it had.
        if(param == null) return;

        if (CollectionUtil.isEmpty(param.getCommodities())) return;

        List<Commodity> commodities = param.getCommodities();

        List<Commodity> commodityList = new ArrayList<>();

        // This query is keyed by cfgId and printerId and only decides whether anything is selected
        // at all; the per-commodity check below goes through isCategoryPrintable instead.
        List mCategoryModels = KitchenCategoryDao.findSelectedCategories(cfgId, printerId);
        Logger.t(TAG).d("通过已选择的商品分类过滤需要打印的商品 mCategoryModels = " + mCategoryModels);

        if (CollectionUtil.isEmpty(mCategoryModels)) {
            Logger.t(TAG).d("该打印配置中已选择的商品分类为空，全部不打印");
        } else {
            for (Commodity com : commodities) {
                // Null entries are dropped, since only commodities added here reach the new list.
                if (com == null) {
                    continue;
                }

                // The shop id is read from the session for each commodity, and a zero id makes
                // every item unprintable.
                long shopId = SessionManager.getInstance().getShopId();
                boolean isPrintable = isCategoryPrintable(cfgId, shopId, com.getCategoryId());

                Logger.t(TAG).d("通过已选择的商品分类过滤需要打印的商品 " +
                        "商品名称 = " + com.getName() + " " +
                        "商品ID = " + com.getCommodityId() + " " +
                        "商品分类ID = " + com.getCategoryId() + " " +
                        "是否需要打印 = " + isPrintable
                );

                if (isPrintable) {
                    commodityList.add(com);
                }
            }
        }

        // The list is replaced even when it is empty, which is how an empty selection suppresses
        // all items.
        param.setCommodities(commodityList);
    }

    /**
     * Returns true when the configuration holds either the category itself or its parent. Example:
     * a commodity in category 12 under parent 3 prints if 3 is selected even when 12 is not; when
     * the cache gives no parent, only 12 is checked.
     */
    private static synchronized boolean isCategoryPrintable(long cfgId, long shopId, long categoryId) {
        Logger.t(TAG).d("通过已选择的商品分类过滤需要打印的商品 categroyId = " + categoryId);

        // A zero config id or shop id returns false before any lookup.
        if (cfgId == 0 || shopId == 0) {
            return false;
        }

        Long parentId = CommodityCategoryCache.getInstance().getParentCategoryId(categoryId);
        Logger.t(TAG).d("通过已选择的商品分类过滤需要打印的商品 parentId = " + parentId);

        if (parentId == null) {
            Object cateMod = KitchenCategoryDao.findCategory(cfgId, shopId, categoryId);
            return cateMod != null;

        } else {
            // The parent is checked first, so a selected parent covers all its children with one
            // lookup.
            Object pCateMode = KitchenCategoryDao.findCategory(cfgId, shopId, parentId);
            if (pCateMode != null) {
                return true;
            }

            Object cateMod = KitchenCategoryDao.findCategory(cfgId, shopId, categoryId);
            return cateMod != null;
        }
    }

    /**
     * 过滤通过选择的商品来过滤需要打印的商品
     * @param param
     * @param cfgId
     * @param printerId
     */
    public static synchronized void filterByCommodity(KitchenTicketParam param, long cfgId, long printerId) {
        if(param == null) return;

        if (CollectionUtil.isEmpty(param.getCommodities())) return;

        List<Commodity> commodities = param.getCommodities();

        List<Commodity> commodityList = new ArrayList<>();

        // Counts the selected rows for this config and printer; at zero the loop is skipped and
        // every item is dropped.
        int count = KitchenCommodityDao.countCommodities(cfgId, printerId);
        Logger.t(TAG).d("通过已选择的商品过滤需要打印的商品的数量 ### count = " + count);

        if (count == 0) {
            Logger.t(TAG).d("该打印配置中已选择的商品数量为0，全部不打印");
        } else {
            for (Commodity com : commodities) {
                if (com == null) {
                    continue;
                }

                // Each commodity costs one lookup by config, printer and commodity id.
                boolean isPrintable = isCommodityConfigured(cfgId, printerId, com.getCommodityId());

                Logger.t(TAG).d("通过已选择的商品过滤需要打印的商品 " +
                        "商品名称 = " + com.getName() + " " +
                        "商品ID = " + com.getCommodityId() + " " +
                        "商品一级分类ID = " + com.getCategoryId() + " " +
                        "是否需要打印 = " + isPrintable
                );

                if (isPrintable) {
                    commodityList.add(com);
                }
            }
        }

        param.setCommodities(commodityList);
    }

    /**
     * Not synchronized itself, but its only caller in this class already holds the class lock.
     */
    private static boolean isCommodityConfigured(long cfgId, long printerId, long comId) {
        Object model = KitchenCommodityDao.findCommodity(cfgId, printerId, comId);
        return model != null;
    }
}
