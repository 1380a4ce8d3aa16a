package com.elsavia.tagent;

/**
 * Extra settings for the file store and the uploader.
 */
public class Addition {

    /** Folder under the app's files dir that holds the stored event files. */
    public final String storeDir;
    /** Where stored events are POSTed, e.g. "http://tagent.example/tagent/upload". */
    public final String uploadUrl;

    public Addition(String storeDir, String uploadUrl) {
        this.storeDir = storeDir;
        this.uploadUrl = uploadUrl;
    }
}
