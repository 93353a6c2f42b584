package net.zenradex.smarthome.service;

public interface GetConnectState {

    /**
     * @param isContected 网络是否已连接
     * @param netStatus   已连接的网络类型,前提是已连接情况下
     */
    void GetState(boolean isContected, int netStatus);
}
