/*
 * Selectable software version option whose display name mirrors its name, with a factory for the
 * fixed set of choices.
 */
package com.dravivia.pos.domain.model.model.account;

import com.dravivia.pos.domain.model.model.BaseSelectObject;

import java.util.ArrayList;
import java.util.List;

public class SoftVersionBean extends BaseSelectObject {
    private String name;

    public String getName() {
        return name;
    }

    public SoftVersionBean(String name) {
        this.name = name;
        setShowName(name);
    }

    /**
     * 可选的软件版本
     */
    public static List<SoftVersionBean> createList() {
        // A fresh list is built on each call, so one caller can change it without affecting
        // another.
        List<SoftVersionBean> list = new ArrayList<>();
        list.add(new SoftVersionBean("零售版"));
        list.add(new SoftVersionBean("餐饮版"));
        return list;
    }
}
