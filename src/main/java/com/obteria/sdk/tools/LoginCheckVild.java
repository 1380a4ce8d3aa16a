/*
 * Validates form input with regexes: an 11-digit mobile number whose second digit is 3 to 9, and
 * an SMS code of 4 to 6 digits.
 */
package com.obteria.sdk.tools;

import java.util.regex.Pattern;

public class LoginCheckVild {

    /** 大陆手机号：1 开头 11 位 */
    public static boolean isMobileNO(String mobiles) {
        return Pattern.matches("^1[3-9]\\d{9}$", mobiles);
    }

    /** 短信验证码：4 到 6 位数字 */
    public static boolean isCheckNO(String code) {
        return Pattern.matches("^\\d{4,6}$", code);
    }
}
