/*
 * Holds one goods record in the form sent to a DaHua scale (name, price, PLU, hotkey), with
 * getPlu2 giving the PLU zero-padded.
 */
package com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.bean;

import com.blankj.utilcode.util.StringUtils;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.model.HotKeyItem;

import java.io.Serializable;

/**
 * 大华版电子秤
 * 需要发送到电子秤的数据
 */
public class DaHuaDataParam implements Serializable, HotKeyItem {

    /**
     * 条码
     */
    private String barcode;

    /**
     * 价格
     */
    private String sellingPrice;

    /**
     * 商品名
     */
    private String name;

    /**
     * PLU号
     */
    private String plu;

    /**
     * 热键位置
     */
    private int hotKey;

    /**
     * Raw PLU as stored; getPlu2 gives the padded form.
     */
    public String getPlu() {
        return plu;
    }

    /**
     * 获取格式后的Plu, 不足四位前面加0补齐
     */
    public String getPlu2() {
        // Pads by prefixing zeros up to four characters: "7" gives "0007", "42" gives "0042",
        // "123" gives "0123"; four or more characters, such as "12345", come back unchanged.
        StringBuilder sb = new StringBuilder("");
        // A null or empty PLU returns three zeros, not four.
        if(StringUtils.isEmpty(plu)){
            return "000";
        }
        int plusLength = plu.length();
        if(plusLength == 1){
            sb.append("000");
        }
        else if(plusLength == 2){
            sb.append("00");
        }
        else if(plusLength == 3){
            sb.append("0");
        }
        sb.append(plu);
        return sb.toString();
    }
    public void setPlu(String plu) {
        this.plu = plu;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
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

    public int getHotKey() {
        return hotKey;
    }

    public void setHotKey(int hotKey) {
        this.hotKey = hotKey;
    }

    @Override
    public String toString() {
        return "DaHuaDataParam{" +
                "barcode='" + barcode + '\'' +
                ", sellingPrice=" + sellingPrice +
                ", name='" + name + '\'' +
                ", plu='" + plu + '\'' +
                ", hotKey=" + hotKey +
                '}';
    }

    /**
     * 创建DaHuaDataParam
     * @param name 商品名称
     * @param plu  PLU编码
     * @param sellingPrice 售价
     */
    public static DaHuaDataParam make(String name, String plu, String sellingPrice){
        // Barcode is set to null and hotKey stays 0, so records from make carry only name, PLU and
        // price.
        DaHuaDataParam param = new DaHuaDataParam();
        param.setBarcode(null);
        param.setName(name);
        param.setPlu(plu);
        param.setSellingPrice(sellingPrice);
        return param;
    }
}
