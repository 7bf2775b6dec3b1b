/*
 * Keeps the saved scale IP addresses of every brand type as one JSON list under a single key in
 * the scale library's global settings. Each public method loads the whole list, changes it in
 * memory and writes all of it back. All methods are synchronized on the class, so two calls in
 * this process cannot interleave between load and save. Results come back as EsIpOperationResult
 * instead of exceptions, and the addresses are converted to EsIpAddressBean, which carries id,
 * name and ip but not type.
 */
package com.dravivia.pos.presentation.view.fragment.setting.esbalance.common;

import android.text.TextUtils;

import com.dravivia.pos.domain.model.model.EsIpAddressBean;
import com.fenbenor.electricscale.utils.GsonFactory;
import com.fenbenor.electricscale.utils.SPGlobalUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 条码秤IP地址列表（type 1 大华，2 顶尖），以 json 存于电子秤全局设置
 */
public class EsIpRepository {

    private static final String KEY_IP_LIST = "EsIpAddressList";

    /**
     * Stored form of one address; type keeps the brands apart inside the one shared list.
     */
    private static class EsIpEntry {
        Long id;
        String name;
        String ip;
        int type;
    }

    /**
     * Filters by exact type; an unknown type returns an empty list, never null.
     */
    public static synchronized List<EsIpAddressBean> queryByType(int type) {
        List<EsIpAddressBean> result = new ArrayList<>();
        for (EsIpEntry entry : load()) {
            if (entry.type == type) {
                result.add(toBean(entry));
            }
        }
        return result;
    }

    public static synchronized EsIpOperationResult add(String name, String ip, int type) {
        // A null or empty IP is rejected before storage is read.
        if (TextUtils.isEmpty(ip)) {
            return EsIpOperationResult.fail("IP地址不能为空");
        }
        List<EsIpEntry> entries = load();
        long maxId = 0;
        for (EsIpEntry entry : entries) {
            // Duplicates are checked only within the same type, so one IP may be saved once for
            // each brand.
            if (entry.type == type && ip.equals(entry.ip)) {
                return EsIpOperationResult.fail("该IP地址已存在");
            }
            maxId = Math.max(maxId, entry.id);
        }
        EsIpEntry entry = new EsIpEntry();
        // The new id is one more than the largest id across all types: saved ids 1, 2 and 5 give
        // 6, and an empty list gives 1.
        entry.id = maxId + 1;
        entry.name = name;
        entry.ip = ip;
        entry.type = type;
        entries.add(entry);
        save(entries);
        return EsIpOperationResult.success(toBean(entry));
    }

    public static synchronized EsIpOperationResult update(Long id, String name, String ip, int type) {
        List<EsIpEntry> entries = load();
        for (EsIpEntry entry : entries) {
            // Matches by id only, and name, ip and type are all replaced. A null id matches
            // nothing and returns the not-found result.
            if (entry.id.equals(id)) {
                entry.name = name;
                entry.ip = ip;
                entry.type = type;
                save(entries);
                return EsIpOperationResult.success(toBean(entry));
            }
        }
        return EsIpOperationResult.fail("IP地址不存在");
    }

    public static synchronized EsIpOperationResult delete(Long id) {
        List<EsIpEntry> entries = load();
        for (EsIpEntry entry : entries) {
            if (entry.id.equals(id)) {
                // The method returns right after removing the entry, so the loop never continues
                // over the changed list.
                entries.remove(entry);
                save(entries);
                return EsIpOperationResult.success(toBean(entry));
            }
        }
        return EsIpOperationResult.fail("IP地址不存在");
    }

    /**
     * A missing or empty value, or JSON that parses to null, yields a new empty list, so callers
     * never receive null.
     */
    private static List<EsIpEntry> load() {
        String json = (String) SPGlobalUtils.get(KEY_IP_LIST, "");
        List<EsIpEntry> entries = null;
        if (!TextUtils.isEmpty(json)) {
            entries = GsonFactory.getDefault().fromJson(json, new TypeToken<List<EsIpEntry>>() {
            }.getType());
        }
        return entries == null ? new ArrayList<EsIpEntry>() : entries;
    }

    private static void save(List<EsIpEntry> entries) {
        SPGlobalUtils.put(KEY_IP_LIST, GsonFactory.getDefault().toJson(entries));
    }

    private static EsIpAddressBean toBean(EsIpEntry entry) {
        EsIpAddressBean bean = new EsIpAddressBean();
        bean.setId(entry.id);
        bean.setName(entry.name);
        bean.setIp(entry.ip);
        return bean;
    }

    /**
     * 操作结果，成功时 data 为该IP地址
     */
    public static class EsIpOperationResult {
        private boolean success;
        private String message;
        private EsIpAddressBean data;

        /**
         * A success result leaves message null; a fail result leaves success false and data null.
         */
        static EsIpOperationResult success(EsIpAddressBean data) {
            EsIpOperationResult result = new EsIpOperationResult();
            result.success = true;
            result.data = data;
            return result;
        }

        static EsIpOperationResult fail(String message) {
            EsIpOperationResult result = new EsIpOperationResult();
            result.message = message;
            return result;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getMessage() {
            return message;
        }

        public EsIpAddressBean getData() {
            return data;
        }
    }
}
