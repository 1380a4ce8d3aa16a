package com.elsavia.tagent.monitor;

import com.elsavia.tool.TagentLog;

import java.util.HashMap;
import java.util.List;

/**
 * Debug log of what was saved and fetched for upload; also bumps the save and fetch counters.
 */
public class MonitorUploadLog {

    public static void logSavedEvents(HashMap<String, Integer> events) {
        MonitorStats.writeCount("save_file.log", MonitorStats.getSaveCount() + 1);
        MonitorStats.appendLog("upload.log", "saved " + events);
        TagentLog.log("MonitorUploadLog", "saved " + events.size() + " events");
    }

    public static void logUploadList(List<String> uploadList) {
        MonitorStats.writeCount("get_file.log", MonitorStats.getFetchCount() + uploadList.size());
        MonitorStats.appendLog("upload.log", "fetched " + uploadList.size() + " files");
        TagentLog.log("MonitorUploadLog", "fetched " + uploadList.size() + " files");
    }
}
