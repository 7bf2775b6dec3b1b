/*
 * Write-only login request holding a username and password; nothing here reads them back.
 */
package com.dravivia.pos.domain.model.param.account;

public class LoginAccountParam {
    private String password;
    private String username;

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
