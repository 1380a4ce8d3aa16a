/*
 * Game-side callback after a phone is bound, given a coupon prompt.
 */
package com.obteria.sdk.inter;

public interface BindPhoneCallBackListener {
    void onBindPhoneSuccess(int couponPrompt);
}
