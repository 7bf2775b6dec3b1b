/*
 * Fixed path of an assistant app installer inside the shared upgrade apk directory.
 */
package com.dravivia.pos.main.upgrade.autoupdate;

import com.dravivia.pos.main.upgrade.UpdateConstants;

import java.io.File;

/**
 * 助手App安装包路径
 */
public class AssistantUpdatePaths {

    public static final String apkPath = UpdateConstants.apkDir + File.separator + "com.dravivia.assistant-release_1.0.7.apk";
}
