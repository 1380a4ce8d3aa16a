/*
 * Game callback for exit, with an action code and a message.
 */
package com.obteria.sdk.inter;

public interface ExitCallBackListener {
    // 10: 确认退出
    void callback(int action, String msg);
}
