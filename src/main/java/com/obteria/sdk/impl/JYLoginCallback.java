/*
 * Result handler for one-click login; it adds nothing to LoginCallback.
 */
package com.obteria.sdk.impl;

import com.obteria.sdk.present.UserPresent;

/**
 * 一键登录结果，处理同账号登录
 */
public class JYLoginCallback extends LoginCallback {

    public JYLoginCallback(UserPresent present) {
        super(present);
    }
}
