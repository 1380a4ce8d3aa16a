/*
 * Keeps diagnostic counters and logs as small text files in the app files directory; init must run
 * first, since every path is resolved against the directory it stores.
 */
package com.elsavia.tagent.monitor;

import android.content.Context;

import com.elsavia.tagent.TagentFileStore;

import java.io.File;

public class MonitorStats {

    private static File dir;

    public static void init(Context context) {
        dir = context.getFilesDir();
    }

    public static void writeCount(String file, int count) {
        // Replaces the file with the decimal count.
        TagentFileStore.writeFile(new File(dir, file), String.valueOf(count).getBytes(), false);
    }

    public static void appendLog(String file, String line) {
        // Appends the line and a newline, so the log grows with each call.
        TagentFileStore.writeFile(new File(dir, file), (line + "\n").getBytes(), true);
    }

    public static int getEventCount() {
        return readCount("on_event.log");
    }

    public static int getSaveCount() {
        return readCount("save_file.log");
    }

    public static int getFetchCount() {
        return readCount("get_file.log");
    }

    private static int readCount(String file) {
        try {
            // A missing, empty or non-numeric file reads as 0, so the first increment stores 1.
            return Integer.parseInt(new String(TagentFileStore.readFile(new File(dir, file))).trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
