/*
 * Stores and loads label templates as one JSON list in shared preferences under LABEL_LIST_DATA.
 * On the first load it seeds a default template read from a bundled asset. The
 * need_load_default_label flag makes that seeding happen once: loadLabels clears the flag, and if
 * no list is saved yet it saves the default as the only entry. getSelectedLabel loads the list
 * each time and picks the selected template or the first one.
 */
package com.dravivia.pos.presentation.view.fragment.setting.pricelabel;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.pos.domain.model.model.setting.CustPriceLabelModel;
import com.dravivia.pos.main.utils.AssetUtil;
import com.dravivia.pos.main.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签打印模板管理类
 */

public class PriceLabelRepository {

    private static PriceLabelRepository instance;

    private PriceLabelRepository() {

    }

    /**
     * Created lazily on first use. The second null check inside the lock stops two threads from
     * each creating an instance.
     */
    public static PriceLabelRepository getInstance() {
        if (instance == null) {
            synchronized (PriceLabelRepository.class) {
                if (instance == null) {
                    instance = new PriceLabelRepository();
                }
            }
        }
        return instance;
    }


    /**
     * 获取标签打印模板列表
     */
    public List<CustPriceLabelModel> loadLabels(Context context) {
        // A new list is built on every call, so callers can change it without affecting stored
        // data until saveLabels is called.
        List<CustPriceLabelModel> list = new ArrayList<>();

        //从SP中读取是否需要使用默认模板
        final boolean needLoadDefaultLabel = (boolean) SpUtil.get("need_load_default_label", true);

        Logger.d("needLoadDefaultLabel = " + needLoadDefaultLabel);
        //是否需要加载初始化的默认模板
        if (needLoadDefaultLabel) {
            //首次使用初始化数据
            String mDefaultJsonData = AssetUtil.readAsset(context,
                    "PriceLabelDefaultTemplate.json");

            Logger.d("缓存的标签编辑数据 JsonData = " + mDefaultJsonData.toString());

            //---用户从未配置过标签打印模板, 使用默认标签---
            CustPriceLabelModel mDefaultFromJsonModel = new Gson().fromJson(mDefaultJsonData, new TypeToken<CustPriceLabelModel>() {
            }.getType());

            Logger.d("缓存的标签编辑数据 mDefaultFromJsonModel = " + mDefaultFromJsonModel);

            list.clear();
            list.add(mDefaultFromJsonModel);

            //标记默认使用过
            SpUtil.put("need_load_default_label", false);

            //尚无已保存模板时, 保存默认模板, 之后从SP中读取
            if (TextUtils.isEmpty((String) SpUtil.get("LABEL_LIST_DATA", ""))) {
                saveLabels(list);
                return list;
            }
        }

        //加载数据 ### 用户定义标签模板
        final String tplListJson = (String) SpUtil.get("LABEL_LIST_DATA", "");
        if (!TextUtils.isEmpty(tplListJson)) {
            final List<CustPriceLabelModel> customTplList = new Gson().fromJson(tplListJson, new TypeToken<List<CustPriceLabelModel>>() {
            }.getType());

            Logger.d("缓存的标签编辑数据 fromJson = " + customTplList.toString());

            if (customTplList != null && customTplList.size() > 0) {
                list.addAll(customTplList);
            }
        }

        return list;
    }


    /**
     * 获取选中的标签信息
     */
    public CustPriceLabelModel getSelectedLabel(Context context) {
        // Reloads and re-parses preferences on every call, and on first use this also triggers
        // default seeding.
        List<CustPriceLabelModel> list = loadLabels(context);

        // Returns null only when there are no templates at all.
        if (CollectionUtil.isEmpty(list)) {
            return null;
        }

        for (CustPriceLabelModel model : list) {
            if (model.isSelected()) {
                return model;
            }
        }

        // If no template is marked selected, the first in the list is used, which after seeding is
        // the default template.
        return list.get(0);
    }


    /**
     * 保存标签模板到sp
     */
    public void saveLabels(List<CustPriceLabelModel> customTplList) {
        // Replaces the whole stored list with this one. An empty list is written as an empty JSON
        // array.
        final String json = new Gson().toJson(customTplList);

        Logger.d("缓存标签数据 toJson = " + json.toString());
        SpUtil.put("LABEL_LIST_DATA", json);
    }

}
