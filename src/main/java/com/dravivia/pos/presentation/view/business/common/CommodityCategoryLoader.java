/*
 * Base class that loads the shop's commodity categories through a cashier-desk presenter and
 * splits them into first-level categories and second-level lists grouped by parent id. Subclasses
 * override the empty hooks. onLoadStarted runs before the request, and onLoadFinished runs on
 * empty, failed or successful results. On success, onCategoriesReady and onCategoriesLoaded follow
 * once the fields are swapped. Grouping runs on BackgroundExecutor and the swap on the main
 * thread. The getters return the live field objects.
 */
package com.dravivia.pos.presentation.view.business.common;

import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.executor.impl.BackgroundExecutor;
import com.dravivia.pos.domain.model.model.cashier.CommodityCategoryModel;
import com.dravivia.pos.domain.model.param.cashier.QueryCommodityCategoryParam;
import com.dravivia.pos.main.App;
import com.dravivia.pos.main.MainThreadHelper;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describe: 商品分类数据加载
 */

public class CommodityCategoryLoader {
    /**
     * 一级分类
     */
    private List<CommodityCategoryModel> firstLevelCategories = new ArrayList<>();

    /**
     * 二级分类 Map
     */
    private Map<Long, List<CommodityCategoryModel>> secondLevelCategoryMap = new HashMap<>();


    /**
     * 加载商品分类列表
     */
    public void loadCategories() {
        // Every result, including an empty one, calls onLoadFinished after onLoadStarted.
        onLoadStarted();

        RepositoryManagerImpl repositoryManager = RepositoryManagerImpl.getInstance();
        CashierDeskRepository cashierDeskRepository = repositoryManager.getCashierDeskRepository();
        // The presenter is built on every load and holds this anonymous view, which refers back to
        // this loader's fields and hooks.
        CashierDeskPreseter cashierDeskPreseter = new CashierDeskPresenter(cashierDeskRepository, new CashierDeskPreseter.QueryCommodityCategoryView() {

            @Override
            public void queryCommodityCategorySuccess(final List<CommodityCategoryModel> result) {
                // An empty list keeps the old categories and only ends the loading state.
                if (CollectionUtil.isEmpty(result)) {
                    onLoadFinished();
                    return;
                }

                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The lists are built on a background thread and copied into the fields
                        // on the main thread, where the getters read them.
                        final List<CommodityCategoryModel> firstLevel = new ArrayList<>();
                        for (CommodityCategoryModel categoryModel : result) {
                            if (categoryModel == null) {
                                continue;
                            }

                            if (categoryModel.getLevel() == 1) {
                                firstLevel.add(categoryModel);
                            }
                        }

                        // A model is kept whenever its level is 2, whatever its parent, and ids
                        // with no children get no key. For example, (id 7, parent 3) and (id 8,
                        // parent 3) produce key 3 mapped to [7, 8].
                        final Map<Long, List<CommodityCategoryModel>> secondLevelMap = new HashMap<>();
                        for (CommodityCategoryModel categoryModel : result) {
                            if (categoryModel == null) {
                                continue;
                            }

                            if (categoryModel.getLevel() == 2) {
                                long parentId = categoryModel.getParentId();
                                // The first child of a parent creates the list, and later children
                                // append to it.
                                if (secondLevelMap.containsKey(parentId)) {
                                    secondLevelMap.get(parentId).add(categoryModel);
                                } else {
                                    List<CommodityCategoryModel> categoryModels = new ArrayList<>();
                                    categoryModels.add(categoryModel);
                                    secondLevelMap.put(parentId, categoryModels);
                                }
                            }
                        }

                        MainThreadHelper.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Cleared and refilled instead of reassigned, so lists or maps the
                                // getters handed out earlier show the new content.
                                firstLevelCategories.clear();
                                firstLevelCategories.addAll(firstLevel);
                                secondLevelCategoryMap.clear();
                                secondLevelCategoryMap.putAll(secondLevelMap);
                                // onLoadFinished runs before the data hooks. onCategoriesLoaded
                                // receives the unfiltered server list, including nulls and any
                                // other levels.
                                onLoadFinished();
                                onCategoriesReady();
                                onCategoriesLoaded(result);
                            }
                        });
                    }
                });
            }

            @Override
            public void queryCommodityCategoryFail(int errCode, String errMsg) {
                // On failure the old categories stay in place and the error message is shown as a
                // toast.
                onLoadFinished();
                ToastCommom.ToastShow(App.getInstance().getApplicationContext(), errMsg);
            }
        });

        QueryCommodityCategoryParam queryCommodityCategoryParam = new QueryCommodityCategoryParam();
        // The shop id is sent as a decimal string, and the system type is always 1.
        queryCommodityCategoryParam.setShopId(String.valueOf(SessionManager.getInstance().getShopId()));
        queryCommodityCategoryParam.setSystemType(1);
        // The request starts only after the view is wired, so every callback path above is in
        // place before a result can arrive.
        cashierDeskPreseter.queryCommodityCategory(queryCommodityCategoryParam);
    }


    /**
     * onCategoriesLoaded and onCategoriesReady are called from the main-thread runnable;
     * onLoadStarted runs on whatever thread called loadCategories.
     */
    protected void onCategoriesLoaded(List<CommodityCategoryModel> categoryModels) {
    }

    protected void onLoadStarted() {

    }

    protected void onLoadFinished() {

    }

    protected void onCategoriesReady(){

    }

    /**
     * Empty hook that nothing in this class calls.
     */
    protected void onDataReset(){

    }


    public List<CommodityCategoryModel> getFirstLevelCategories(){
        // Returns the field itself, so changes a caller makes alter the loader's data, and later
        // loads refill the same list.
        return firstLevelCategories;
    }


    public List<CommodityCategoryModel> getSecondLevelCategories(long firstCategoryId){
        // Returns null when the id has no second-level children or no load has succeeded.
        return secondLevelCategoryMap.get(firstCategoryId);
    }

    public Map<Long, List<CommodityCategoryModel>> getSecondLevelCategoryMap(){
        return secondLevelCategoryMap;
    }
}
