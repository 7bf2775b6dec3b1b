package com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian.driver;

import AclasLSToolSdk.AclasLSTool;

/**
 * 顶尖电子秤SDK回调
 */
public interface DingJianDriverCallback extends AclasLSTool.AclasLSToolCallback {
}
