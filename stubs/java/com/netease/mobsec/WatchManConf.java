// Stand-in for NetEase Yidun (com.netease.mobsec), which no registry serves: only the members
// YidunManager calls. It collects nothing.
package com.netease.mobsec;

public class WatchManConf {

    private boolean collectApk;
    private boolean collectSensor;

    public void setCollectApk(boolean collectApk) {
        this.collectApk = collectApk;
    }

    public void setCollectSensor(boolean collectSensor) {
        this.collectSensor = collectSensor;
    }
}
