/*
 * Read-only holder for an upgrade's numeric version and download URL.
 */
package com.zalvilor.screen.camera.flashlight.module.upgrade.info;

public class UpgradeInfo {
    private int version;
    private String url;
    public String getUrl() {
        return url;
    }

    public int getVersion() {
        return version;
    }
}
