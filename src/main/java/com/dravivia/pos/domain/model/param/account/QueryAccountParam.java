/*
 * Account lookup request holding one user id.
 */
package com.dravivia.pos.domain.model.param.account;

public class QueryAccountParam {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public QueryAccountParam(long userId) {
        // Stores the decimal text form of the id; for example, 42 becomes "42".
        this.userId = String.valueOf(userId);
    }
}
