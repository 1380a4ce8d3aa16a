/* Stand-in for the one-click sign-in SDK's callback. */
package com.xuanwu.jiyansdk.utils;

public interface CompletionCallback {
    <T> void handler(T result, JiYanException e);
}
