/*
 * Turns the weighed-goods list into scale data by list position, so reordering the list changes
 * which goods land on which hot key and PLU.
 */
package com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.helper;

import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.pos.domain.model.model.setting.QueryWeightGoodsModel;
import com.dravivia.pos.main.utils.FormatUtils;
import com.fenbenor.electricscale.bean.DingjianPlubean;

import java.util.ArrayList;
import java.util.List;

/**
 * 称重商品按顺序对应电子秤的PLU号和热键：第 n 个商品为 PLU n、热键 n
 */
public class DaHuaWeightGoodsMapper {

    /**
     * 把商品依次放到热键 1、2、3...
     */
    public static List<QueryWeightGoodsModel.QueryWeightGoodsItemModel> toHotKeyItems(List<QueryWeightGoodsModel.QueryWeightGoodsItemModel> goods) {
        List<QueryWeightGoodsModel.QueryWeightGoodsItemModel> items = new ArrayList<>();
        if (goods == null) {
            return items;
        }
        for (int i = 0; i < goods.size(); i++) {
            QueryWeightGoodsModel.QueryWeightGoodsItemModel item = goods.get(i);
            // Sets the hot key on the caller's own objects, so the input items change too; for
            // example, the first item gets "1".
            item.setHotkey(String.valueOf(i + 1));
            items.add(item);
        }
        return items;
    }

    /**
     * PLU号 pluNo 对应第 pluNo 个商品；没有商品的PLU号发送空品名、零价格
     */
    public static DingjianPlubean buildPlu(List<QueryWeightGoodsModel.QueryWeightGoodsItemModel> models, int pluNo) {
        DingjianPlubean plu = new DingjianPlubean();
        // Every PLU gets the same fixed unit, barcode type, label and department values; only the
        // name and price depend on the goods.
        plu.iPluNo = pluNo;
        plu.strName = "";
        plu.ucUnit = 0x04;          // 单位 kg
        plu.ucBarcodeType = 7;
        plu.ucLabelNo = 0x01;
        plu.ucDepart = 22;
        // pluNo is 1-based. With three goods, PLU 2 reads models.get(1), while PLU 0 or PLU 4
        // keeps the blank name and gets no price assigned here.
        if (models != null && pluNo >= 1 && pluNo <= models.size()) {
            QueryWeightGoodsModel.QueryWeightGoodsItemModel item = models.get(pluNo - 1);
            plu.strName = FormatUtils.nullToEmpty(item.getName());
            plu.dPrice = SafeUtil.toDouble(item.getSellPrice());
        }
        return plu;
    }
}
