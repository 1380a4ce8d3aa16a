/*
 * Returns the app-private preferences file under one fixed name.
 */
package com.elsavia.tool;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {

    public static SharedPreferences get(Context context) {
        return context.getSharedPreferences("tagent_prefs", Context.MODE_PRIVATE);
    }
}
