/*
 * Write-only registration request with captcha, display name, password and username. Each is set
 * separately, and nothing here reads them back or checks them.
 */
package com.dravivia.pos.domain.model.param.account;

public class RegisterParam {
    private String captcha;
    private String name;
    private String password;
    private String username;

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
