package com.elsavia.tagent.monitor;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Debug counters, each kept as a number in its own file under the app's files dir.
 */
public class MonitorStats {

    private static File dir;

    public static void init(Context context) {
        dir = context.getFilesDir();
    }

    public static void writeCount(String file, int count) {
        write(file, String.valueOf(count), false);
    }

    public static void appendLog(String file, String line) {
        write(file, line + "\n", true);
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
        try (BufferedReader r = new BufferedReader(new FileReader(new File(dir, file)))) {
            return Integer.parseInt(r.readLine().trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static void write(String file, String text, boolean append) {
        try (Writer w = new FileWriter(new File(dir, file), append)) {
            w.write(text);
        } catch (IOException ignored) {
        }
    }
}
