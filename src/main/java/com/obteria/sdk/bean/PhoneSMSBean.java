/*
 * Read-only phone registration response: code, message and the phone data, exposed through getters
 * only.
 */
package com.obteria.sdk.bean;

public class PhoneSMSBean {
    private int code;
    private String msg;
    private PhoneSMSData data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public PhoneSMSData getData() { return data; }

    /** 手机注册：手机号，直接注册时服务端生成的账号与密码 */
    public static class PhoneSMSData {
        private String phone;
        private String username;
        /**
         * The password arrives as plain text in this object, so keep it out of logs.
         */
        private String password;

        public String getPhone() { return phone; }
        public String getUsername() { return username; }
        public String getPassword() { return password; }
    }
}
