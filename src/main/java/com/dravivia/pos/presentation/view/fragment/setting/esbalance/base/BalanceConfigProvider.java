/*
 * Reads and saves which barcode scale brand is in use, stored by enum name in the scale library's
 * global settings. Any stored value other than DINGJIAN, including a missing one, reads back as
 * DAHUA.
 */
package com.dravivia.pos.presentation.view.fragment.setting.esbalance.base;

import com.dravivia.pos.presentation.view.fragment.setting.esbalance.common.EsModel;
import com.fenbenor.electricscale.utils.SPGlobalUtils;

/**
 * 条码秤品牌设置，默认大华
 */
public class BalanceConfigProvider {

    private static final String KEY_ES_MODEL = "EsBalanceModel";

    public static EsModel getEsModel() {
        String name = (String) SPGlobalUtils.get(KEY_ES_MODEL, EsModel.DAHUA.name());
        return EsModel.DINGJIAN.name().equals(name) ? EsModel.DINGJIAN : EsModel.DAHUA;
    }

    public static void saveEsModel(EsModel esModel) {
        SPGlobalUtils.put(KEY_ES_MODEL, esModel.name());
    }
}
