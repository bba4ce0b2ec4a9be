/*
 * Describes the newest version on the server. HighlightUtils.checkUpdate compares versionCode with
 * the installed one, and uses forced to choose between the forced and the normal upgrade path.
 */
package com.pritario.lulu.entity;

/**
 * 服务器上最新版本的信息
 */
public class VersionInfo {

    /**
     * Compared as a plain integer with the installed versionCode; only a strictly greater value
     * counts as an update.
     */
    private int versionCode;
    private String versionName;
    /**
     * 安装包下载地址
     */
    private String url;
    /**
     * 必须升级，不升级不能使用
     */
    private boolean forced;

    public VersionInfo() {
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isForced() {
        return forced;
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }
}
