package com.elsavia.tagent;

/**
 * Settings handed to {@link TagentListener#applyConfig}.
 */
public class TagentInitConfig {

    public boolean storeHostAccess;
    public boolean uploadHostAccess;
    public String productId;
    public String appVersion;
    public String channel;
    public String userId;
    /** Also the key the stored files are encrypted with. */
    public String appKey;
    /** Number of distinct cached event keys that triggers a flush. */
    public int maxCacheSize;
    /** Idle time in ms after the last event before the cache is flushed. */
    public long flushInterval;

    @Override
    public String toString() {
        return "TagentInitConfig{storeHostAccess=" + storeHostAccess + ", uploadHostAccess=" + uploadHostAccess
                + ", productId=" + productId + ", appVersion=" + appVersion + ", channel=" + channel
                + ", userId=" + userId + ", maxCacheSize=" + maxCacheSize + ", flushInterval=" + flushInterval + "}";
    }
}
