/*
 * Receives the init settings with a context, then each named event with parameters.
 */
package com.elsavia.tagent;

import android.content.Context;

import java.util.HashMap;

public interface TagentListener {

    void applyConfig(Context context, TagentInitConfig cfg);

    void onEvent(String eventName, HashMap<String, String> infoMap);
}
