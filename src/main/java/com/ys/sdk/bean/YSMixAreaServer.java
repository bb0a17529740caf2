package com.ys.sdk.bean;

import java.util.List;

/**
 * The areas a channel offers before init, and the one to use.
 */
public class YSMixAreaServer {
    private List<String> serverList;
    private String currentServer;

    public List<String> getServerList() {
        return serverList;
    }

    public void setServerList(List<String> serverList) {
        this.serverList = serverList;
    }

    public String getCurrentServer() {
        return currentServer;
    }

    public void setCurrentServer(String currentServer) {
        this.currentServer = currentServer;
    }
}
