/*
 * Wraps one shared Gson instance for JSON-to-object parsing; bad input is logged and gives null
 * instead of an exception.
 */
package com.obteria.sdk.tools;

import com.google.gson.Gson;

public class GsonUtil {
    private static final Gson gson = new Gson();

    /** 解析失败时返回 null */
    public static <T> T GsonToBean(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            LogUtils.d("GsonToBean:" + e);
            return null;
        }
    }
}
