/*
 * Holds a username and password pair as a plain mutable bean with a getter and setter for each; no
 * validation or encoding is applied.
 */
package com.dravivia.pos.domain.model.param.cashier;

public class AuthUserReductionInfoParam {
    private String password;
    private String username;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
