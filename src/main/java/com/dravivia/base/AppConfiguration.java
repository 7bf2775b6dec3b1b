/*
 * Compile-time switches for logging, debugging and the server environment that UrlConfig resolves.
 */
package com.dravivia.base;

public class AppConfiguration {

    public static final boolean logEnabled = false;
    public static final boolean debugEnabled = false;

    public enum Environment {
        DEVELOP,
        TEST,
        PRODUCTION
    }

    //服务器环境
    public static final Environment environment = Environment.PRODUCTION;


}
