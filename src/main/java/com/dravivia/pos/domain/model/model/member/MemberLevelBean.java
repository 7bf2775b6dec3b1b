/*
 * Holds a member level and static helpers that search a list of levels or turn their names into a
 * JSON string array for a select attribute.
 */
package com.dravivia.pos.domain.model.model.member;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MemberLevelBean {
    private long id;
    private String memberName;
    /**
     * Only written by setDefault, with no getter here; findDefault goes by defaultLevel instead,
     * so setting this flag does not change what findDefault returns.
     */
    private boolean isDefault;

    public long getId() {
        return id;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    private int defaultLevel; // 1：门店默认等级

    /**
     * Returns the first exact, case-sensitive name match, or null when the list or name is null or
     * nothing matches.
     */
    public static MemberLevelBean findByName(List<MemberLevelBean> list, String name) {
        if (list == null || name == null) return null;
        for (MemberLevelBean bean : list) {
            if (name.equals(bean.memberName)) return bean;
        }
        return null;
    }

    /**
     * Returns the first level whose defaultLevel is 1, so if several are marked, the earliest in
     * the list wins; a null list or no match gives null.
     */
    public static MemberLevelBean findDefault(List<MemberLevelBean> list) {
        if (list == null) return null;
        for (MemberLevelBean bean : list) {
            if (bean.defaultLevel == 1) return bean;
        }
        return null;
    }

    /**
     * 等级名称列表的 JSON 字符串，作为选择属性的可选值
     */
    public static String list2JsonString(List<MemberLevelBean> list) {
        // A null list serializes to "[]"; levels named A and B give ["A","B"], which the JSON
        // branch of MemberInfoAttr's parser reads back as two items.
        List<String> names = new ArrayList<>();
        if (list != null) {
            for (MemberLevelBean bean : list) {
                names.add(bean.memberName);
            }
        }
        return new Gson().toJson(names);
    }
}
