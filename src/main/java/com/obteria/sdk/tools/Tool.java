/*
 * Hashes a string's UTF-8 bytes with MD5 into 32 lowercase hex characters; %032x puts back the
 * leading zeros that BigInteger drops.
 */
package com.obteria.sdk.tools;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Tool {

    /** 32 位小写 md5 */
    public static String Md5(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
