/*
 * Lazily creates a single AclasLSTool for the app; it is synchronized so two threads calling it
 * first still get one instance.
 */
package com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian.driver;

import AclasLSToolSdk.AclasLSTool;

/**
 * 顶尖电子秤SDK，全局共用一个实例
 */
public class DingJianDriver {

    private static AclasLSTool instance;

    public static synchronized AclasLSTool getInstance() {
        if (instance == null) {
            instance = new AclasLSTool();
        }
        return instance;
    }
}
