/*
 * Wraps a single url string, readable only through getUrl.
 */
package com.dravivia.pos.domain.model.model.cashier;

public class QueryPhonePayWtPayCodeResult {
    private String url;

    public String getUrl() {
        return url;
    }
}
