/*
 * Serializable holder of an app's package, version code and name, its channel and three extra
 * strings; it has setters only.
 */
package com.quararex.ghome.sdk.gameapp.channel;

import java.io.Serializable;

public class GameAppChannelInfo implements Serializable {

    /**
     * A fixed value keeps earlier serialized forms readable while the fields keep their names and
     * types.
     */
    private static final long serialVersionUID = 1L;

    private String appPackage;

    private int appVersionCode;

    private String appVersionName;

    private String channel;

    private String ext1;

    private String ext2;

    private String ext3;

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }
}
