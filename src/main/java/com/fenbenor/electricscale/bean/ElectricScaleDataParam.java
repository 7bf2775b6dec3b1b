/*
 * One goods entry to be sent to a scale, also usable as a HotKeyItem. The price is kept as text,
 * and the PLU doubles as the barcode.
 */
package com.fenbenor.electricscale.bean;

import android.text.TextUtils;

import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.model.HotKeyItem;

/**
 * 需要发送到电子秤的商品数据
 */
public class ElectricScaleDataParam implements HotKeyItem {

    private String sellingPrice;   // 价格

    private String name;           // 商品名

    private String plu;            // PLU号，即商品条码

    /**
     * Set only through setHotKey and shown in toString.
     */
    private int hotKey;            // 热键位置

    public String getBarcode() {
        return plu;
    }

    public String getSellingPrice() {
        return sellingPrice;
    }

    public void setSellingPrice(String sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlu() {
        return plu;
    }

    public void setPlu(String plu) {
        this.plu = plu;
    }

    /**
     * 不足四位前面补0的PLU
     */
    @Override
    public String getPlu2() {
        // Null, empty and four-or-more-character values come back unchanged. For example, "12"
        // gets "0000".substring(2) = "00" prepended, giving "0012".
        if (TextUtils.isEmpty(plu) || plu.length() >= 4) {
            return plu;
        }
        return "0000".substring(plu.length()) + plu;
    }

    public void setHotKey(int hotKey) {
        this.hotKey = hotKey;
    }

    @Override
    public String toString() {
        return "ElectricScaleDataParam{" +
                "sellingPrice='" + sellingPrice + '\'' +
                ", name='" + name + '\'' +
                ", plu='" + plu + '\'' +
                ", hotKey=" + hotKey +
                '}';
    }
}
