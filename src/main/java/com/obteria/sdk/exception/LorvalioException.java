/*
 * A checked exception that carries only a message, with no cause.
 */
package com.obteria.sdk.exception;

public class LorvalioException extends Exception {
    public LorvalioException(String msg) {
        super(msg);
    }
}
