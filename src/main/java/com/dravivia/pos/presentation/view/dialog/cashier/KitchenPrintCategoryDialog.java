/*
 * Lets the user choose which commodity categories a kitchen-ticket print configuration covers, on
 * top of the category tree from BaseSelCommodityCategoryDialog. setConfigId should be called
 * before data loads and before confirming, since both reading and saving use configurationId.
 * loadData runs the base loading, then reads the rows saved for this configuration and shop and
 * marks matching models: a saved category gets status 1, and a saved second-level category also
 * gives its parent status 2. Confirm dismisses, replaces the saved rows with the current
 * selection, and reports the selection size through the callback.
 */
package com.dravivia.pos.presentation.view.dialog.cashier;

import android.content.Context;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.data.disk.db.dao.KitchenCategoryDao;
import com.dravivia.pos.domain.model.model.cashier.CommodityCategoryModel;
import com.dravivia.pos.domain.model.model.setting.KitchenTicketPrintGoodCategoryModel;
import com.dravivia.pos.main.session.SessionManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KitchenPrintCategoryDialog extends BaseSelCommodityCategoryDialog {

    /**
     * A value of 0 is treated as unset: saveCategories logs and writes nothing in that case.
     */
    private long configurationId;// 厨打方案Id

    /**
     * Filled by loadCategories and used only there to mark the tree.
     */
    private List<KitchenTicketPrintGoodCategoryModel> savedCategories;// 已保存的数据

    public KitchenPrintCategoryDialog(Context context) {
        super(context);
    }

    /**
     * 设置当前的厨打配置方案Id
     */
    public void setConfigId(long configurationId) {
        this.configurationId = configurationId;
    }

    @Override
    protected void initContentViews() {
        super.initContentViews();

        // Cancel closes without saving or calling back.
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed first, then the selection is saved and reported.
                dismiss();

                // 保存设置数据
                saveCategories(getSelectedCategories());

                if (callback != null) {
                    // getSelectedCategories is called a second time here, so the reported count
                    // comes from that call.
                    callback.onResult(getSelectedCategories().size());
                }
            }
        });

        // Clears the dialog's dismiss listener, so dismissing from either button runs no listener
        // that was set earlier.
        setOnDismissListener(null);
    }

    @Override
    protected void loadData() {
        super.loadData();

        loadCategories();
    }

    /**
     * 加载保存的打印方案数据
     */
    private void loadCategories() {

        // With no parent categories loaded, there is nothing to mark and the database is not read.
        if (CollectionUtil.isEmpty(parentCategories)) {
            return;
        }

        savedCategories = KitchenCategoryDao.findSelectedCategories(configurationId, SessionManager.getInstance().getShopId());

        if (CollectionUtil.isEmpty(savedCategories)) {
            return;
        }
        // Flattens both levels into one id-to-model map so that each saved id is matched with a
        // single lookup; for example, parent 10 with children 11 and 12 yields keys 10, 11 and 12.
        Map<Long, CommodityCategoryModel> categoriesMap = new HashMap<>();
        List<CommodityCategoryModel> tempCategories;
        for (CommodityCategoryModel model : parentCategories) {
            categoriesMap.put(model.getId(), model);
            tempCategories = childCategories.get(model.getId());
            if (CollectionUtil.isEmpty(tempCategories)) {
                continue;
            }
            for (CommodityCategoryModel temp : tempCategories) {
                categoriesMap.put(temp.getId(), temp);
            }
        }

        // 根据之间保存的父分类及子分类的Id转成对象
        long categoryId;
        CommodityCategoryModel tempModel;
        for (KitchenTicketPrintGoodCategoryModel category : savedCategories) {
            categoryId = category.getCategoryId();

            // Saved ids that are not in the current tree are skipped.
            if (categoriesMap.containsKey(categoryId)) {
                tempModel = categoriesMap.get(categoryId);
                tempModel.setStatus(1);

                // A saved child marks its parent with 2; if the parent is also saved, whichever
                // row comes later in savedCategories decides the parent's final status (1 or 2).
                if (tempModel.getLevel() == 2) { // 二级分类
                    tempModel = categoriesMap.get(tempModel.getParentId());
                    if (tempModel != null) {
                        tempModel.setStatus(2);
                    }
                }
            }
        }

        // 刷新视图
        adapter.notifyDataSetChanged();
    }

    /**
     * 保存厨打方案选择的分类列表
     */
    private void saveCategories(List<CommodityCategoryModel> categories) {

        // Guarding here stops a deleteByCfgId call with id 0.
        if (configurationId == 0) { // 当前厨打方案Id为 0
            Logger.d("厨打方案选择打印分类 ### 保存选择的分类信息 ### 失败 mConfigurationId = 0");
            return;
        }
        // 先删除已保存的数据
        KitchenCategoryDao.deleteByCfgId(configurationId);

        if (CollectionUtil.isEmpty(categories)) {
            return;
        }
        KitchenTicketPrintGoodCategoryModel mKithenModel;
        for (CommodityCategoryModel model : categories) {
            mKithenModel = new KitchenTicketPrintGoodCategoryModel();
            mKithenModel.setCfgId(configurationId);// 厨打方案Id
            mKithenModel.setCategoryId(model.getId());// 分类Id
            mKithenModel.setCategoryName(model.getCategoryName());// 分类名称
            mKithenModel.setShopId(SessionManager.getInstance().getShopId());// 商家Id
            // Each row carries the configuration id and the current session's shop id, matching
            // the keys loadCategories queries by.
            KitchenCategoryDao.saveIfAbsent(mKithenModel);
            Logger.d("厨打方案选择打印分类 ### 保存选择的分类信息 ### mKithenModel = " + mKithenModel);
        }
    }
}
