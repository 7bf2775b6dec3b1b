/*
 * Resolves server addresses for the environment chosen in AppConfiguration, and lets the
 * pos.base.url system property replace them. Two static maps keyed by environment are filled at
 * class load. The ensure methods rebuild them if they are null or do not hold exactly three
 * entries. Each getter checks the property first, so it wins over both maps and the fixed logging
 * address.
 */
package com.dravivia.base;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务器地址配置
 */

public class UrlConfig {

    public static final String posSitUrl = "https://pos-sit.adserver.example";

    public static final String devUrl = "https://dev.adserver.example";

    public static final String posUrl = "https://pos.adserver.example";

    public static final String posSitAdLoginUrl = "https://pos-sit.adserver.example/#/adLogin";

    public static final String devAdLoginUrl = "https://dev.adserver.example/#/adLogin";

    public static final String posAdLoginUrl = "https://pos.adserver.example/#/adLogin";

    public static final String gelfUrl = "http://203.0.113.10:12201/gelf";

    public static final String gelfUrlAlt = "http://203.0.113.10:12201/gelf";

    public static final String paymentUrl = "http://www.paygateway.example";

    /**
     * The maps are package-visible and mutable, which is why the ensure methods refill them
     * whenever their size is not 3.
     */
    static Map<AppConfiguration.Environment, String> baseUrls = new HashMap<>();

    static Map<AppConfiguration.Environment, String> adLoginUrls = new HashMap<>();


    static {
        initBaseUrls();
        initAdLoginUrls();
    }

    private static void initBaseUrls() {
        if (baseUrls == null) {
            baseUrls = new HashMap<>();
        }
        baseUrls.clear();
        // TEST takes devUrl and DEVELOP takes posSitUrl, and adLoginUrls uses the same pairing, so
        // changing it changes which server each environment reaches.
        baseUrls.put(AppConfiguration.Environment.TEST, devUrl);
        baseUrls.put(AppConfiguration.Environment.DEVELOP, posSitUrl);
        baseUrls.put(AppConfiguration.Environment.PRODUCTION, posUrl);
    }

    private static void initAdLoginUrls() {
        if (adLoginUrls == null) {
            adLoginUrls = new HashMap<>();
        }
        adLoginUrls.clear();
        adLoginUrls.put(AppConfiguration.Environment.TEST, devAdLoginUrl);
        adLoginUrls.put(AppConfiguration.Environment.DEVELOP, posSitAdLoginUrl);
        adLoginUrls.put(AppConfiguration.Environment.PRODUCTION, posAdLoginUrl);
    }

    private static void ensureBaseUrls() {
        // Any size other than 3 triggers a full rebuild, and initBaseUrls clears the map first so
        // no stale entry survives.
        if (baseUrls == null || baseUrls.size() != 3) {
            initBaseUrls();
        }
    }

    private static void ensureAdLoginUrls() {
        if (adLoginUrls == null || adLoginUrls.size() != 3) {
            initAdLoginUrls();
        }
    }

    /**
     * Java system property that, when set, replaces the table's entry (e.g. a server on this
     * machine: -Dpos.base.url=http://127.0.0.1:8080). No trailing slash.
     */
    public static final String BASE_URL_PROPERTY = "pos.base.url";

    /**
     * An unset or empty property counts as absent and gives null.
     */
    private static String overrideBaseUrl() {
        String override = System.getProperty(BASE_URL_PROPERTY);
        return override == null || override.isEmpty() ? null : override;
    }

    public static String getBaseUrl() {
        if (overrideBaseUrl() != null) {
            return overrideBaseUrl();
        }
        ensureBaseUrls();
        // Without the property the result depends only on AppConfiguration.environment, which is a
        // compile-time constant.
        return baseUrls.get(AppConfiguration.environment);
    }


    public static String getAdLoginUrl() {
        if (overrideBaseUrl() != null) {
            // With the override, the result is the override value plus /#/adLogin, the same suffix
            // the fixed login entries carry.
            return overrideBaseUrl() + "/#/adLogin";
        }
        ensureAdLoginUrls();
        return adLoginUrls.get(AppConfiguration.environment);
    }

    public static String getGelfUrl() {
        if (overrideBaseUrl() != null) {
            return overrideBaseUrl() + "/gelf";
        }
        // Without the override, the logging address does not change with the environment.
        return gelfUrl;
    }
}
