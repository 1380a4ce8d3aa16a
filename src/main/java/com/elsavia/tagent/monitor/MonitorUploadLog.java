/*
 * Records save and fetch activity by bumping counters in MonitorStats, appending to upload.log and
 * writing a debug log line.
 */
package com.elsavia.tagent.monitor;

import com.elsavia.tool.TagentLog;

import java.util.HashMap;
import java.util.List;

public class MonitorUploadLog {

    public static void logSavedEvents(HashMap<String, Integer> events) {
        // Each save counts once, however many events the map holds.
        MonitorStats.writeCount("save_file.log", MonitorStats.getSaveCount() + 1);
        MonitorStats.appendLog("upload.log", "saved " + events);
        TagentLog.log("MonitorUploadLog", "saved " + events.size() + " events");
    }

    public static void logUploadList(List<String> uploadList) {
        String fetched = "fetched " + uploadList.size() + " files";
        // Grows by the number of files, e.g. 3 files add 3.
        MonitorStats.writeCount("get_file.log", MonitorStats.getFetchCount() + uploadList.size());
        MonitorStats.appendLog("upload.log", fetched);
        TagentLog.log("MonitorUploadLog", fetched);
    }
}
