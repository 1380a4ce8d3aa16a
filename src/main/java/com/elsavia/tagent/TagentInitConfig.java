package com.elsavia.tagent;

public class TagentInitConfig {

    public boolean storeHostAccess, uploadHostAccess;
    public String productId, appVersion, channel, userId;
    /** Also encrypts the stored files. */
    public String appKey;
    /** Distinct cached event keys that trigger a flush. */
    public int maxCacheSize;
    /** Idle ms after the last event before a flush. */
    public long flushInterval;

    @Override
    public String toString() {
        return "TagentInitConfig{storeHostAccess=" + storeHostAccess + ", uploadHostAccess=" + uploadHostAccess
                + ", productId=" + productId + ", appVersion=" + appVersion + ", channel=" + channel
                + ", userId=" + userId + ", maxCacheSize=" + maxCacheSize + ", flushInterval=" + flushInterval + "}";
    }
}
