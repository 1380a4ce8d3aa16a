/*
 * Game callback that reports an upload result as an action code.
 */
package com.obteria.sdk.inter;

public interface ChooseSerCallBackListener {
    // 19: 上传成功, 20: 上传失败
    void callback(int action);
}
