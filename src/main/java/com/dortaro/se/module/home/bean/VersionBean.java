/*
 * Describes a version check result: the version code, whether an upgrade is offered, whether it is
 * forced, and the update text, all read-only.
 */
package com.dortaro.se.module.home.bean;

public class VersionBean {
    private String versionCode;
    private boolean needUpgrade;
    private boolean needForceUpgrade;
    private String updateDesc;

    public String getVersionCode() {
        return versionCode;
    }

    public boolean isNeedUpgrade() {
        return needUpgrade;
    }

    public boolean isNeedForceUpgrade() {
        return needForceUpgrade;
    }

    public String getUpdateDesc() {
        return updateDesc;
    }
}
