/*
 * Keeps up to five recent logins as one JSON list in preferences through PreferenceUtil, reading
 * and writing the whole list on each call. saveLoginInfo loads the list, drops any entry with the
 * same number, puts the new entry first, trims the tail and writes the list back. All methods are
 * synchronized on the singleton, so two saves cannot interleave between the read and the write.
 */
package com.dravivia.pos.main.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 最近登录的账号（最新的在前），保存在 cashier_sp 中
 */
public class LoginHistoryManager {

    private static final String KEY_LOGIN_HISTORY = "LOGIN_HISTORY";
    // 最多保留的账号数
    private static final int MAX_COUNT = 5;

    private static final LoginHistoryManager INSTANCE = new LoginHistoryManager();

    public static LoginHistoryManager getManagerInstance() {
        return INSTANCE;
    }

    public static class LoginHistoryModel {
        private String name;
        private String number;
        private String headPicUrl;
        /**
         * Marked transient, so Gson leaves it out of the stored JSON. It only holds in-memory
         * selection state and is false after loading.
         */
        private transient boolean select;

        public String getName() {
            return name;
        }

        public String getNumber() {
            return number;
        }

        public String getHeadPicUrl() {
            return headPicUrl;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }

    public synchronized List<LoginHistoryModel> getHisitoryFromDisk() {
        String json = (String) PreferenceUtil.get(KEY_LOGIN_HISTORY, "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        List<LoginHistoryModel> list = new Gson().fromJson(json, new TypeToken<List<LoginHistoryModel>>() {
        }.getType());
        // A stored JSON null parses to null, which is returned as an empty list.
        return list == null ? new ArrayList<>() : list;
    }

    public synchronized void replaceLoginHistory(List<LoginHistoryModel> list) {
        PreferenceUtil.put(KEY_LOGIN_HISTORY, new Gson().toJson(list));
    }

    /**
     * 记录一次登录：同一账号移到最前并更新名称和头像
     */
    public synchronized void saveLoginInfo(String name, String number, String headPicUrl) {
        // An empty number is not recorded, since entries are matched by number.
        if (TextUtils.isEmpty(number)) {
            return;
        }
        List<LoginHistoryModel> list = getHisitoryFromDisk();
        Iterator<LoginHistoryModel> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (number.equals(iterator.next().number)) {
                iterator.remove();
            }
        }
        LoginHistoryModel model = new LoginHistoryModel();
        model.name = name;
        model.number = number;
        model.headPicUrl = headPicUrl;
        list.add(0, model);
        // Example: five stored accounts plus a new number make six, and the oldest one at the end
        // is dropped.
        while (list.size() > MAX_COUNT) {
            list.remove(list.size() - 1);
        }
        replaceLoginHistory(list);
    }
}
