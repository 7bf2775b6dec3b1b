/*
 * Plain data holder for one scale PLU entry, with a name, a category string and a PLU code. Each
 * field is read and written through its own getter and setter without checks, so a field stays
 * null until it is set.
 */
package com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian.bean;

/**
 * @Description: 鼎健电子秤PLU上传对应的PLU明细项;
 */
public class PluItem {

    private String name;  //品名

    private String category; //类别

    private String pluCode; //PLU码


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPluCode() {
        return pluCode;
    }

    public void setPluCode(String pluCode) {
        this.pluCode = pluCode;
    }

}
