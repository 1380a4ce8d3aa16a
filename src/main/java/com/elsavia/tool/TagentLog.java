/*
 * Writes Android debug logs only while TagentDebug.enabled is true.
 */
package com.elsavia.tool;

import android.util.Log;

import com.elsavia.tagent.TagentDebug;

public class TagentLog {

    public static void log(String tag, String msg) {
        if (TagentDebug.enabled) Log.d(tag, msg);
    }
}
