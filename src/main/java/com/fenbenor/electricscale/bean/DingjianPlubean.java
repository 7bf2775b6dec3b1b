/*
 * Plain record of one PLU for a DINGJIAN scale. The byte fields hold single-byte codes, and
 * toString shows only the number, name and price.
 */
package com.fenbenor.electricscale.bean;

/**
 * 顶尖电子秤 PLU 数据
 */
public class DingjianPlubean {
    public int iPluNo;          // PLU号
    public String strName;      // 品名
    public double dPrice;       // 单价
    public byte ucUnit;         // 单位
    public byte ucBarcodeType;  // 条码类型
    public byte ucLabelNo;      // 标签号
    public byte ucDepart;       // 部门号
    public byte ucPkgRange;     // 包装误差
    public byte ucPkgType;      // 包装类型
    public double dPkgWeight;   // 包装重量

    @Override
    public String toString() {
        return "DingjianPlubean{" +
                "iPluNo=" + iPluNo +
                ", strName='" + strName + '\'' +
                ", dPrice=" + dPrice +
                '}';
    }
}
