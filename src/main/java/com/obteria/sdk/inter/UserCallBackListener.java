/*
 * Game-facing callbacks for login, logout and real-name certification results.
 */
package com.obteria.sdk.inter;

public interface UserCallBackListener {
    void onLoginSuccess(int uid, int tstamp, String sign, int identifyStatus);

    void onLoginFailed(String msg);

    void onLogout();

    //认证回调
    void onCertification(int status);
}
