/*
 * Checks where the base URL comes from. When the BASE_URL_PROPERTY system property is set, every
 * URL builder (the old API, the member API, the Retrofit base, the ad-login and gelf pages) starts
 * with its value. When it is unset, the environment table decides. The @After method clears the
 * property so later tests see the table.
 */
package com.dravivia.base;

import static org.junit.Assert.assertEquals;

import com.dravivia.pos.data.net_for_new.config.BaseUrlProvider;
import com.dravivia.pos.main.api.ApiEndpoints;
import com.dravivia.pos.main.api.ApiUrl;

import org.junit.After;
import org.junit.Test;

public class UrlConfigTest {

    @After
    public void clearSetting() {
        System.clearProperty(UrlConfig.BASE_URL_PROPERTY);
    }

    @Test
    public void propertyPointsEveryStackAtTheServerOnThisMachine() {
        System.setProperty(UrlConfig.BASE_URL_PROPERTY, "http://127.0.0.1:18080");

        assertEquals("http://127.0.0.1:18080", UrlConfig.getBaseUrl());
        // old stack, member repository, new stack (Retrofit base needs the trailing slash)
        assertEquals("http://127.0.0.1:18080/api/login", ApiEndpoints.prefixBaseUrl(ApiEndpoints.LOGIN));
        assertEquals("http://127.0.0.1:18080/api/es-server/shop/member/register",
                ApiUrl.prefixBaseUrl("/api/es-server/shop/member/register"));
        // The Retrofit base alone gets a trailing slash; the other builders join paths without a
        // double slash.
        assertEquals("http://127.0.0.1:18080/", new BaseUrlProvider().baseUrl());
        assertEquals("http://127.0.0.1:18080/#/adLogin", UrlConfig.getAdLoginUrl());
        assertEquals("http://127.0.0.1:18080/gelf", UrlConfig.getGelfUrl());
    }

    @Test
    public void withoutThePropertyTheEnvironmentTablePicks() {
        // The table is keyed by AppConfiguration.environment; the next assertion expects this
        // build's entry to be posUrl.
        assertEquals(UrlConfig.baseUrls.get(AppConfiguration.environment), UrlConfig.getBaseUrl());
        assertEquals(UrlConfig.posUrl, UrlConfig.getBaseUrl());
        assertEquals(UrlConfig.posAdLoginUrl, UrlConfig.getAdLoginUrl());
    }
}
