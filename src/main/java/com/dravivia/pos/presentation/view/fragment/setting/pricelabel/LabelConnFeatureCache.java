/*
 * Persists the label printer's connection settings as Gson JSON in preferences under a single key
 * and reads them back. It can also wrap the loaded settings in a new printer configuration model.
 */
package com.dravivia.pos.presentation.view.fragment.setting.pricelabel;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.dravivia.pos.domain.model.model.setting.TicketPrinterCfgModel;
import com.dravivia.pos.main.utils.PreferenceUtil;
import com.dravivia.printer.universal.driver.conn.DevConnFeature;

/**
 * 缓存标签打印机连接数据
 * */
public class LabelConnFeatureCache {

    /**标签打印机连接数据的缓存键*/
    public static final String cacheKey = "LABEL_CONN_FEATURE";

    /**
     * Gson writes a null connFeature as the JSON text null, which loadConnFeature later parses
     * back to null.
     */
    public static void saveConnFeature(DevConnFeature connFeature){
        PreferenceUtil.put(cacheKey, new Gson().toJson(connFeature));
    }

    public static DevConnFeature loadConnFeature(){
        // The empty-string default means nothing was saved, and that case returns null without
        // parsing.
        String jsonMsg = (String) PreferenceUtil.get(cacheKey, "");
        if(TextUtils.isEmpty(jsonMsg)){
            return null;
        }
        DevConnFeature entity =  new Gson().fromJson(jsonMsg, new TypeToken<DevConnFeature>() { }.getType());
        // fromJson may return null when the stored JSON is "null"; null is then logged and
        // returned.
        Logger.d("缓存的标签打印机连接数据 ### fromJson = "+entity);
        return entity;
    }

    /**
     * A new model is always returned. Its connection feature is null when nothing is cached.
     */
    public static TicketPrinterCfgModel loadPrinterCfg(){
        DevConnFeature connFeature = loadConnFeature();
        TicketPrinterCfgModel pos = new TicketPrinterCfgModel();
        pos.setDevConnFeature(connFeature);
        return pos;
    }
}
