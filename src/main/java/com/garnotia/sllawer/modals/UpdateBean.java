/*
 * Carries upgrade details: a numeric versionCode, a display versionName, the download address, the
 * notes text and the force flag, each set and read through its own accessor.
 */
package com.garnotia.sllawer.modals;

import java.io.Serializable;

/**
 * Upgrade info. force 0 means the update may be skipped.
 */
public class UpdateBean implements Serializable {
    private int versionCode;
    private String versionName;
    private String downloadUrl;
    /**
     * An int field starts at 0, so a response that never sets force leaves the update skippable.
     */
    private int force;
    private String content;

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

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
