/*
 * Supplies the network base URL by taking the configured base URL and appending a trailing slash.
 */
package com.dravivia.pos.data.net_for_new.config;

import com.dravivia.base.UrlConfig;
import com.dravivia.common.network.config.BaseUrlGetter;

public class BaseUrlProvider implements BaseUrlGetter {
    @Override
    public String baseUrl() {
        return UrlConfig.getBaseUrl() + "/";
    }
}
