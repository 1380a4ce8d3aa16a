/*
 * Game callback for SDK initialization, with an action code and a message.
 */
package com.obteria.sdk.inter;

public interface InitCallBackListener {
    // 1: 初始化成功, 0: 初始化失败
    void callback(int action, String msg);
}
