/*
 * Holds which network types a download may use, stored as an int that DownloadManager checks.
 */
package com.landelia.http.download;

public class DownloadConfig {

    public DownloadConfig() {}

    public static final int NETWORK_MASK = 1;
    /**移动网络*/
    public static final int NETWORK_MOBILE = 1;
    /**Wi-Fi*/
    public static final int NETWORK_WIFI = 2;
    /**
     * The bitwise OR of 2 and 1 gives 3, the default that allows either network.
     */
    public static final int NETWORK_BOTH = NETWORK_WIFI | NETWORK_MOBILE;
    /**默认为网络均可下载*/
    private int NETWORK = NETWORK_BOTH;
    /**
     * 1: 移动网络
     * 2: Wi-Fi
     * 3： 网络均可下载
     * @param network 下载网络类型
     */
    public void configNetwork(int network) {
        // The value is not range-checked, and only the exact value 2 makes DownloadManager treat
        // downloads as Wi-Fi only.
        NETWORK = network;
    }

    /**
     * 返回下载网络
     */
    public int networkType(){
        return NETWORK;
    }
}
