/*
 * Pairs an integer status code with a display name and offers two list helpers: a lookup by name,
 * and an export of only the names as a JSON array of strings.
 */
package com.dravivia.pos.domain.model.model.member;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MemberStatusBean {
    private int code;
    private String name;

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public MemberStatusBean(int code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Returns the first entry whose name equals the given name exactly, case included. It returns
     * null when the list or name is null or when nothing matches.
     */
    public static MemberStatusBean findByName(List<MemberStatusBean> list, String name) {
        if (list == null || name == null) return null;
        for (MemberStatusBean bean : list) {
            if (name.equals(bean.name)) return bean;
        }
        return null;
    }

    /**
     * A null or empty list yields "[]"; codes are dropped, so only names reach the JSON.
     */
    public static String list2JsonString(List<MemberStatusBean> list) {
        List<String> names = new ArrayList<>();
        if (list != null) {
            for (MemberStatusBean bean : list) {
                names.add(bean.name);
            }
        }
        return new Gson().toJson(names);
    }
}
