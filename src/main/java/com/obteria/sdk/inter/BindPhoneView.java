/*
 * Result sink for BindPhonePresent: success with the coupon prompt, or failure.
 */
package com.obteria.sdk.inter;

public interface BindPhoneView {
    void bindPhoneCallback(String couponPrompt);

    void unBindPhoneCallback();
}
