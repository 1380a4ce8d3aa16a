/*
 * Immutable pair of the store subdirectory name and the URL uploads are posted to.
 */
package com.elsavia.tagent;

public class Addition {

    public final String storeDir;
    public final String uploadUrl;

    public Addition(String storeDir, String uploadUrl) {
        this.storeDir = storeDir;
        this.uploadUrl = uploadUrl;
    }
}
