/*
 * Fetches a URL with GET and returns the body text, or null on any exception.
 */
package com.lorvalio.mlys.tools;

import com.obteria.sdk.tools.HttpUtils;

import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequest {

    /**
     * GET 请求，返回内容；无法连接到服务器时返回 null
     */
    public static String get(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Ten-second limits for connecting and reading; a timeout lands in the catch and
            // returns null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Status below 400 reads the normal stream, 400 and above the error stream, so an
            // error reply is read instead of throwing.
            String body = HttpUtils.read(conn.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST ? conn.getInputStream() : conn.getErrorStream());
            conn.disconnect();
            return body;
        } catch (Exception e) {
            return null;
        }
    }
}
