/* Stand-in for the one-click sign-in service: init succeeds; a login hands back a fresh token, the
 * carrier and an auth code, which the server stand-in accepts as the one-click phone. */
package com.xuanwu.jiyansdk;

import android.content.Context;

import com.xuanwu.jiyansdk.utils.CompletionCallback;

import java.util.HashMap;
import java.util.UUID;

public class AuthHelper {

    public static void initJiYanSDK(Context context, CompletionCallback callback) {
        callback.handler("init", null);
    }

    /** result: HashMap with token, carrier, authCode */
    public static void oneClickLogin(Context context, CompletionCallback callback) {
        HashMap<String, String> result = new HashMap<>();
        result.put("token", UUID.randomUUID().toString());
        result.put("carrier", "CM");
        result.put("authCode", UUID.randomUUID().toString().substring(0, 8));
        callback.handler(result, null);
    }
}
