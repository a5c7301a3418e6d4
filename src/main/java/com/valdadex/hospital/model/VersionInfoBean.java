/*
 * Holds the server's offer of the newest app version: its name and version string, release notes,
 * where to fetch the package, and whether the update is forced.
 */
package com.valdadex.hospital.model;

/**
 * The newest app version the server offers.
 */
public class VersionInfoBean {
    private String appName;
    /**
     * A plain String; nothing in this class compares it with the installed version.
     */
    private String version;
    private String description;
    private String downloadPath;
    /**
     * False unless set, so an offer without the flag counts as optional.
     */
    private boolean forceUpdate;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }
}
