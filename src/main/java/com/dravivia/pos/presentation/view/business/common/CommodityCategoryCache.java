/*
 * Process-wide cache of commodity categories that indexes a flat list into first-level categories
 * and second-level lists keyed by parent id. refresh replaces the flat list and the id map, then
 * rebuilds both indexes from the flat list. The getters return the results of
 * CommodityCategoryModel.clone rather than the cached lists. getCategoryName resolves a name from
 * a first/second id pair, and getParentCategoryId resolves a parent through the id map. Only
 * refresh is synchronized; the readers and clear are not.
 */
package com.dravivia.pos.presentation.view.business.common;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.pos.domain.model.model.cashier.CommodityCategoryModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describe: 商品分类缓存数据
 */

public class CommodityCategoryCache {

    /**
     * Holds the clone result of each non-null input model; both indexes are built from this list.
     */
    private List<CommodityCategoryModel> allCategories = new ArrayList<>();

    /**
     * Keyed by category id. The first model seen for an id wins, and the stored object is the one
     * passed to refresh, not its clone.
     */
    private Map<Long, CommodityCategoryModel> categoryById = new HashMap<>();

    private List<CommodityCategoryModel> firstLevelCategories = new ArrayList<>();

    /**
     * After a rebuild, every first-level id has an entry, possibly an empty list.
     */
    private Map<Long, List<CommodityCategoryModel>> secondLevelByParentId = new HashMap<>();

    /**
     * Created lazily by getInstance and set back to null by clear, so the next getInstance builds
     * an empty cache.
     */
    private static CommodityCategoryCache instance = null;

    private CommodityCategoryCache() {

    }

    public static CommodityCategoryCache getInstance() {
        if (instance == null) {
            synchronized (CommodityCategoryCache.class) {
                if (instance == null) {
                    instance = new CommodityCategoryCache();
                }
            }
        }
        return instance;
    }


    public synchronized void refresh(List<CommodityCategoryModel> categoryModels) {
        // A null or empty input returns early and leaves all existing data untouched rather than
        // wiping the cache.
        if (CollectionUtil.isEmpty(categoryModels)) {
            return;
        }

        allCategories.clear();
        categoryById.clear();

        // An exception partway through keeps the models added so far and still continues to the
        // size check below.
        try {
            for (CommodityCategoryModel model : categoryModels) {
                if (model != null) {
                    allCategories.add(CommodityCategoryModel.clone(model));
                }

                if (!categoryById.containsKey(model.getId())) {
                    categoryById.put(model.getId(), model);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no models added, the first-level and second-level indexes from the previous refresh
        // stay as they were.
        if (allCategories.size() == 0) {
            return;
        }

        rebuildIndexes();
    }


    private void rebuildIndexes() {
        if (CollectionUtil.isEmpty(allCategories)) {
            return;
        }

        buildFirstLevel();
        buildSecondLevel();
    }


    private void buildFirstLevel() {
        if (CollectionUtil.isEmpty(allCategories)) {
            return;
        }

        firstLevelCategories.clear();

        for (CommodityCategoryModel model : allCategories) {
            if (model == null) {
                continue;
            }

            // Keeps the order of allCategories; only level 1 qualifies.
            if (model.getLevel() == 1) {
                firstLevelCategories.add(model);
            }
        }
    }


    /**
     * Scans the whole list once per first-level category, so 10 first-level categories and 200
     * models make 2000 checks. A level-2 model whose parent is not a first-level id is left out of
     * the map.
     */
    private void buildSecondLevel() {
        if (CollectionUtil.isEmpty(firstLevelCategories)) {
            return;
        }

        secondLevelByParentId.clear();

        for (CommodityCategoryModel firstLevel : firstLevelCategories) {
            List<CommodityCategoryModel> secondLevels = new ArrayList<>();

            for (CommodityCategoryModel model : allCategories) {
                if (model == null) {
                    continue;
                }

                if (model.getLevel() == 2 && model.getParentId() == firstLevel.getId()) {
                    secondLevels.add(model);
                }
            }

            secondLevelByParentId.put(firstLevel.getId(), secondLevels);
        }
    }


    public List<CommodityCategoryModel> getFirstLevelCopy() {
        // Returns a clone of the current first-level list, so callers cannot change the cache
        // through it.
        return CommodityCategoryModel.clone(firstLevelCategories);
    }


    public List<CommodityCategoryModel> getSecondLevelCopy(final long firstId) {
        // For an unknown id the map lookup gives null, and that null is passed to clone as is.
        return CommodityCategoryModel.clone(secondLevelByParentId.get(firstId));
    }


    /**
     * 销毁数据
     */
    public void clear(){
        // Empties the lists and detaches this object from the singleton. A caller still holding
        // this instance keeps using the emptied object.
        allCategories.clear();
        firstLevelCategories.clear();
        secondLevelByParentId.clear();
        instance = null;
    }


    public String getCategoryName(long fristId, long secondId) {
        Logger.d("查询分类名称 ### fristId = " + fristId + " secondId = " + secondId);
        String result = null;

        // Zero for both ids means no category, so null is returned.
        if(fristId == 0 && secondId == 0){
            return result;
        }

        // The first-level list is searched only when there is no second id; when a second id is
        // present, the first id selects the bucket. For example, (5, 0) looks for id 5 among
        // first-level categories, and (5, 12) looks for id 12 under parent 5. A pair like (-1, 0)
        // matches neither branch and returns null.
        if(fristId > 0 && secondId == 0){
            //一级分类
            if(CollectionUtil.isEmpty(firstLevelCategories)){
                return result;
            }
            for(CommodityCategoryModel commodityCategoryModel : firstLevelCategories){
                if(commodityCategoryModel == null){
                    continue;
                }
                if(commodityCategoryModel.getId() == fristId){
                    result = commodityCategoryModel.getCategoryName();
                    break;
                }
            }

        }else if(fristId >= 0 && secondId > 0){
            //二级分类
            List<CommodityCategoryModel> secondLevelCategories = secondLevelByParentId.get(fristId);
            if(CollectionUtil.isEmpty(secondLevelCategories)){
               return result;
            }
            for(CommodityCategoryModel commodityCategoryModel : secondLevelCategories){
                if(commodityCategoryModel == null){
                    continue;
                }
                if(commodityCategoryModel.getId() == secondId){
                    result = commodityCategoryModel.getCategoryName();
                    break;
                }
            }
        }

        Logger.d("查询分类名称 ### result = " + result);
        return result;
    }


    /**
     * 获取父分类ID
     */
    public Long getParentCategoryId(long categoryId) {
        // Returns null for an unknown id or a level-1 category, and otherwise the stored parent
        // id. For example, a level-2 model with parentId 5 yields 5.
        if (categoryById == null) {
            return null;
        }
        if (categoryById.size() == 0) {
            return null;
        }
        if (!categoryById.containsKey(categoryId)) {
            return null;
        }

        CommodityCategoryModel model = categoryById.get(categoryId);
        if (model == null) {
            return null;
        }

        if (model.getLevel() == 1) {
            return null;
        } else {
            return model.getParentId();
        }
    }
}
