/*
 * Container for channel parameter types; ToutiaoParam is the toutiao entry of InitBean.InitData
 * and is read-only through getters.
 */
package com.obteria.sdk.bean;

public class ChannelParamsBean {

    /** 头条（巨量）投放参数 */
    public static class ToutiaoParam {
        private boolean is_show;
        private String app_name;
        private String channel;
        private String aid;

        public boolean isShow() { return is_show; }
        public String getAppName() { return app_name; }
        public String getChannel() { return channel; }
        public String getAid() { return aid; }
    }
}
