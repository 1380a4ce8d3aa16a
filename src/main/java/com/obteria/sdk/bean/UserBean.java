/*
 * Login response shape: code, message and the user data that Wan3456.setUserData keeps, holding
 * identity, session token and sign, phone, payer flag and notice, identity and online-report
 * flags.
 */
package com.obteria.sdk.bean;

public class UserBean {
    private int code;
    private String msg;
    private UserData data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public UserData getData() { return data; }

    public static class UserData {
        private int userid;
        private String username;
        private long tstamp;
        private String sign;
        /**
         * Wan3456 keeps its own token in SharedPreferencesManage; logout empties that one and
         * drops this object rather than changing this field.
         */
        private String token;
        /**
         * FloatCouponDialog hides its bind-phone button when this is non-empty.
         */
        private String phone;
        private int is_pay_user;
        // 1 显示公告
        private int show_msg_modal;
        private String msg_title;
        private String msg_content;
        // 实名状态 0 未实名（需认证） 1 已实名
        private int identify_status;
        // 1 上报在线时长
        private int online_push_status;

        public int getUserid() { return userid; }
        public String getUsername() { return username; }
        public long getTstamp() { return tstamp; }
        public String getSign() { return sign; }
        public String getToken() { return token; }
        public String getPhone() { return phone; }
        public int getIsPayUser() { return is_pay_user; }
        public int getShowMsgModal() { return show_msg_modal; }
        public String getMsgTitle() { return msg_title; }
        public String getMsgContent() { return msg_content; }
        public int getIdentifyStatus() { return identify_status; }
        public int getOnLinePushStatus() { return online_push_status; }
    }
}
