/*
 * Init response shape: code, message and data with the registration mode and the one-tap login and
 * toutiao channel parameters; Wan3456.getInitData returns an InitData of this type.
 */
package com.obteria.sdk.bean;

public class InitBean {
    private int code;
    private String msg;
    private InitData data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public InitData getData() { return data; }

    public static class InitData {
        // 注册方式 1 普通注册  2 手机号直接注册   3 短信验证码注册
        private int register_type;
        private JyParams jy_params;
        private ChannelParamsBean.ToutiaoParam toutiao;

        /**
         * This getter keeps the snake_case name, unlike the other getters here.
         */
        public int getRegister_type() { return register_type; }
        public JyParams getJyParams() { return jy_params; }
        public ChannelParamsBean.ToutiaoParam getToutiao() { return toutiao; }
    }

    /** 极验一键登录参数, status 1 开启 */
    public static class JyParams {
        private int status;

        public int getStatus() { return status; }
    }
}
