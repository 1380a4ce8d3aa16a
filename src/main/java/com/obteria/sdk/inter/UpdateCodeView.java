/*
 * Lets GetCodePresent set the code button's enabled state and label.
 */
package com.obteria.sdk.inter;

public interface UpdateCodeView {
    void updateCode(boolean isEnable, String text);
}
