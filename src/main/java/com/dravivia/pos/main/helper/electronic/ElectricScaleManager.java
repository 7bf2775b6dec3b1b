/*
 * Reads and writes the chosen electronic scale in SPGlobalUtils storage as JSON and keeps the
 * choice in static flags. selectScaleType and getSavedTypeName both parse the record stored under
 * "ELECTRIC_TYPE", saveDingjianInfo writes a separate record, and selectScaleFlag sets the flags
 * from a name. Each method that touches storage calls SPGlobalUtils.setContext before using it.
 */
package com.dravivia.pos.main.helper.electronic;

import android.content.Context;
import android.util.Log;

import com.fenbenor.electricscale.bean.ElectricScaleType;
import com.fenbenor.electricscale.utils.GsonFactory;
import com.fenbenor.electricscale.utils.SPGlobalUtils;
import com.dravivia.pos.domain.model.model.ValuationBalanceModel;
import com.dravivia.pos.main.utils.FormatUtils;

public class ElectricScaleManager {
    public static ElectricScaleManager instance;
    /**
     * This class only ever sets these flags to 1, in selectScaleType or selectScaleFlag.
     */
    public static int dingjianSelected;
    public static int dahuaSelected;
    public static String defaultType = "";

    public static ElectricScaleManager getInstance() {
        if(instance == null) {
            synchronized(ElectricScaleManager.class) {
                if(instance == null) {
                    instance = new ElectricScaleManager();
                }
            }
        }

        return instance;
    }

    // 返回 0：大华，1：顶尖，2：未选择或其他
    public int selectScaleType(Context con) {
        SPGlobalUtils.setContext(con);
        String json = (String)SPGlobalUtils.get("ELECTRIC_TYPE", defaultType);
        if(!FormatUtils.isEmpty(json)){
            ElectricScaleType electricScaleType = GsonFactory.getDefault().fromJson(json, ElectricScaleType.class);
            if (electricScaleType.getElectricScaletype().equals("DAHUA")){
                dahuaSelected = 1;
                return  0;
            }else if(electricScaleType.getElectricScaletype().equals("DINGJIAN")){
                dingjianSelected = 1;
                return  1;
            }
            return 2;
        }

        return 2;
    }

    /**
     * Reads the same "ELECTRIC_TYPE" record as selectScaleType but returns its balance name, or
     * defaultType when nothing is stored.
     */
    public String getSavedTypeName(Context con) {
        String empty = defaultType;
        SPGlobalUtils.setContext(con);
        String json = (String)SPGlobalUtils.get("ELECTRIC_TYPE", defaultType);
        if(FormatUtils.isEmpty(json)){
            return defaultType;
        }
        ElectricScaleType electricScaleType = GsonFactory.getDefault().fromJson(json,ElectricScaleType.class);
        String name = electricScaleType.getValuationBalanceName();
        return name;
    }

    public void saveDingjianInfo(Context con,String name) {

            SPGlobalUtils.setContext(con);
            //1.创建选择对象
            ValuationBalanceModel valuationBalanceDd = new ValuationBalanceModel();
            valuationBalanceDd.setValuationBalanceName(name);
            String syncBalanceValuationList = GsonFactory.getDefault().toJson(valuationBalanceDd);
            // Stored under its own key, which neither selectScaleType nor getSavedTypeName reads.
            SPGlobalUtils.put("ELECTRIC_DINGJIAN_INFO", syncBalanceValuationList);

    }

    public void selectScaleFlag(Context con, String name,String number) {

            Log.e("BEGIN","BEGIN");
            // name must be non-null; names other than the two types leave both flags unchanged.
            if(name.equals( "DINGJIAN")){
               dingjianSelected = 1;
            }else if(name.equals( "DAHUA")){
               dahuaSelected = 1;
            }

        Log.e("END","END");

    }
}
