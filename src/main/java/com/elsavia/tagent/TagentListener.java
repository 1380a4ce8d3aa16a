package com.elsavia.tagent;

import android.content.Context;

import java.util.HashMap;

/**
 * What a caller of the library uses: apply the config once, then count events.
 */
public interface TagentListener {

    void applyConfig(Context context, TagentInitConfig cfg);

    void onEvent(String eventName, HashMap<String, String> infoMap);
}
