/*
 * Chinese prompts for the phone binding form: empty or invalid phone number, and empty or invalid
 * SMS code.
 */
package com.obteria.sdk.tools;

public class StaticString {
    public static final String BINDPHONE_PHONE_EMPTY = "请输入手机号";
    public static final String BINDPHONE_PHONE_ERROR = "请输入正确的手机号";
    public static final String PHONE_SMS_ERROR = "请输入验证码";
    public static final String BINDPHONE_PHONE_SME_ERROR = "请输入正确的验证码";
}
