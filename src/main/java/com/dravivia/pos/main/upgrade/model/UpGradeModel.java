/*
 * Holds one version entry from the server: the version string in propValue, notes, forced flag,
 * size, time and download URL. It has no setters, so every value comes from whatever builds the
 * object, such as the response data cast in UpdateManager.check. toString leaves out
 * versionExplain.
 */
package com.dravivia.pos.main.upgrade.model;

/**
 * 新版本信息（api/es-server/property/appVersionList）
 */
public class UpGradeModel {

    // 标题
    private String propKey;
    // 版本号，如 1.2.3
    private String propValue;
    // 更新说明
    private String versionExplain;
    // 强制更新 "1"
    private String forcedUptFlag;
    // 安装包大小
    private String size;
    private String updateTime;
    // 安装包下载地址
    private String downloadUrl;

    public String getPropKey() {
        return propKey;
    }

    public String getPropValue() {
        // UpdateManager uses this both to compare versions and to name the downloaded file.
        return propValue;
    }

    public String getVersionExplain() {
        return versionExplain;
    }

    public String getForcedUptFlag() {
        return forcedUptFlag;
    }

    public String getSize() {
        return size;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public String toString() {
        return "UpGradeModel{" +
                "propKey='" + propKey + '\'' +
                ", propValue='" + propValue + '\'' +
                ", forcedUptFlag='" + forcedUptFlag + '\'' +
                ", size='" + size + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                '}';
    }
}
