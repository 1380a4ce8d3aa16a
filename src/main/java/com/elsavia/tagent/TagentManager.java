/*
 * Collects named events on a background thread, counts them in an in-memory cache, and writes them
 * to the file store as encrypted records. A write happens once the cache reaches a size limit or
 * after a quiet interval. A separate upload action reads the stored records back and sends them
 * through the upload scheduler. The constructor wires the store and the scheduler back to this
 * object as their listener. applyConfig must run before onEvent or dispatchAction do anything,
 * since both return silently until it has. Upload results come back through reportResult, which
 * records a monitor event through onEvent like any other event.
 */
package com.elsavia.tagent;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;

import com.elsavia.tagent.monitor.MonitorStats;
import com.elsavia.tagent.monitor.MonitorUploadLog;
import com.elsavia.tool.SharedPrefs;
import com.elsavia.tool.TagentLog;

import java.util.HashMap;
import java.util.List;

public class TagentManager implements TagentListener, TagentFileStore.StoreListener, UploadScheduler.UploadListener, UploadScheduler.ConfigListener {

    private HandlerThread workerThread;
    /**
     * Runnables posted here run one at a time on workerThread's looper, so cache updates, flushes
     * and uploads queued from onEvent and dispatchAction never run concurrently with each other.
     */
    Handler workerHandler;
    EventCache eventCache;
    private TagentFileStore fileStore;
    private UploadScheduler uploader;
    private boolean initialized = false;
    /**
     * Cache size at or above which onEvent flushes at once instead of waiting; it is assigned only
     * in applyConfig.
     */
    int maxCacheSize;
    /**
     * Delay after the latest event before flushTask writes the cache; each event below the size
     * limit restarts this delay.
     */
    long flushIntervalMillis;
    private Context appContext;

    /**
     * 首次上传前是否需要检查，状态保存在 SharedPreferences 中，默认是true
     */
    private volatile boolean checkPending = true;

    public TagentManager(Context context, Addition addConfig) {
        this.appContext = context;

        // The thread is started here so the handler exists before applyConfig runs.
        workerThread = new HandlerThread("TagentManager", Process.THREAD_PRIORITY_DEFAULT);
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());

        eventCache = new EventCache();
        fileStore = new TagentFileStore(context, addConfig);
        uploader = new UploadScheduler(addConfig);

        uploader.setUploadListener(this);
        uploader.setFileStore(fileStore);
        fileStore.storeListener = this;
        uploader.configListener = this;
        // The flag is read from persisted preferences, so once an upload has cleared it, later
        // process starts skip the first-upload check.
        checkPending = SharedPrefs.get(this.appContext).getBoolean("cf79c465b621", true);
    }

    @Override
    public final void applyConfig(Context context, TagentInitConfig cfg) {
        // Configuration is applied only once; later calls are ignored, and so are calls after
        // workerHandler is lost.
        if (workerHandler != null && !initialized) {
            if (TagentDebug.enabled) android.util.Log.d("TagentManager", cfg.toString());
            fileStore.hostAccess = cfg.storeHostAccess;
            uploader.hostAccess = cfg.uploadHostAccess;
            uploader.context = context;
            TagentConfig.init(context);
            TagentConfig.setProductId(cfg.productId);
            TagentConfig.setAppVersion(cfg.appVersion);
            TagentConfig.setChannel(cfg.channel);
            TagentConfig.setUserId(cfg.userId);
            TagentConfig.setAppKey(cfg.appKey);
            this.maxCacheSize = cfg.maxCacheSize;
            this.flushIntervalMillis = cfg.flushInterval;
            if (TagentDebug.enabled) MonitorStats.init(context);
            this.initialized = true;
        }
    }

    @Override
    public final void onEvent(final String eventName, final HashMap<String, String> infoMap) {
        // Events that arrive before applyConfig are dropped without being queued.
        if (workerHandler != null && initialized) {
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (TagentDebug.enabled) android.util.Log.d("TagentManager", "onEvent: " + eventName + " " + infoMap);
                    eventCache.onEvent(eventName, infoMap);
                    // With maxCacheSize 50 and a 30000 ms interval, the 49th cached entry
                    // reschedules the flush for 30 s later, while the 50th posts a flush that runs
                    // after tasks already queued.
                    if (eventCache.size() >= maxCacheSize) {
                        if (TagentDebug.enabled) {
                            android.util.Log.d("TagentManager", "large than maxcache " + maxCacheSize + ", try flush");
                            MonitorStats.writeCount("ev_cnt.log", 1);
                        }
                        dispatchAction(1);
                    } else {
                        // Removing the pending flush first keeps at most one delayed flush queued,
                        // so a steady stream of events postpones the write until the stream
                        // pauses.
                        workerHandler.removeCallbacks(flushTask);
                        workerHandler.postDelayed(flushTask, flushIntervalMillis);
                    }
                }
            });
        }
    }

    /**
     * One shared instance is needed so removeCallbacks in onEvent can find and cancel the earlier
     * posting.
     */
    Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            dispatchAction(1);
        }
    };

    /**
     * Action 1 writes the cache to a file and action 2 uploads stored files; any other value posts
     * a task that does nothing. Posting means callers never block, but the worker can sleep for 2
     * s during an upload, and that delays queued events.
     */
    public final void dispatchAction(final int action) {
        if (workerHandler != null && initialized) {
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 1: 落盘, 2: 上传
                    switch (action) {
                        case 1:
                            if (TagentDebug.enabled) android.util.Log.d("TagentManager", "action flush");
                            // The class lock serializes this flush with the upload branch and with
                            // any other holder of the same lock.
                            synchronized (TagentManager.class) {
                                boolean saved = false;
                                HashMap<String, Integer> events = eventCache.getEvents();
                                if (events.isEmpty()) {
                                    TagentLog.log("TagentModel", "begin save to file but cache empty, quit");
                                } else {
                                    // One timestamp is shared by every line of this batch.
                                    String timestamp = TagentUtil.currentTime();
                                    StringBuilder builder = new StringBuilder();
                                    // The text holds one line per cache key, carrying that key's
                                    // integer value and the batch time in backtick-delimited
                                    // fields.
                                    for (String key : events.keySet()) {
                                        builder.append(key).append("ev_vl=").append(events.get(key))
                                                .append("`stm=").append(timestamp).append("`\n");
                                    }
                                    if (TagentDebug.enabled) android.util.Log.d("TagentModel", "save to file " + builder.toString());
                                    String encrypted = fileStore.encryptor.encrypt(builder.toString());
                                    TagentLog.log("TagentModel", "encrypted upload content: " + encrypted);
                                    // An empty encryption result leaves saved false, so the cache
                                    // is kept.
                                    if (!TextUtils.isEmpty(encrypted)) {
                                        saved = fileStore.saveToFile(encrypted.getBytes());
                                        TagentLog.log("TagentModel", "save file result : " + saved);
                                        if (saved && TagentDebug.enabled) MonitorUploadLog.logSavedEvents(events);
                                    }
                                }
                                if (saved) {
                                    eventCache.events.clear();
                                } else {
                                    // 只打印，不清除，会叠加到下一次一起进行落盘
                                    eventCache.getEvents().isEmpty();
                                    if (TagentDebug.enabled) android.util.Log.e("TagentManager", "save to file fail!!!");
                                }
                            }
                            break;
                        case 2:
                            if (TagentDebug.enabled) android.util.Log.d("TagentManager", "action upload");
                            synchronized (TagentManager.class) {
                                // The device id is refreshed on every upload request, even when
                                // the request is then turned away as busy.
                                TagentUtil.refreshDeviceId(uploader.context);
                                // A request made while the scheduler is marked as uploading
                                // returns at once and leaves the stored files for a later upload.
                                if (uploader.uploading) {
                                    if (TagentDebug.enabled) android.util.Log.d("TagentManager", "limit by time or uploading now");
                                    return;
                                }
                                uploader.uploading = true;
                                boolean hidChecking = false;
                                // The flag is cleared and persisted before the check, so the
                                // first-upload wait happens at most once for the stored flag, even
                                // if this upload fails.
                                if (checkPending) {
                                    checkPending = false;
                                    SharedPrefs.get(appContext).edit().putBoolean("cf79c465b621", false).apply();
                                    // On Android 10 and later, if the device id is still empty,
                                    // the worker waits 2 seconds before reading the upload list.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                                            && TextUtils.isEmpty(TagentUtil.getDeviceId(appContext))) {
                                        hidChecking = true;
                                    }
                                }
                                if (hidChecking) {
                                    TagentLog.log("TagentManager", "upload checking...");
                                    try {
                                        Thread.sleep(2000);
                                    } catch (Throwable ignored) {
                                    }
                                }
                                List<String> uploadList = fileStore.readUploadList();
                                // A null or empty list means there is nothing to send, but the
                                // busy flag is still reset below.
                                if (uploadList == null || uploadList.isEmpty()) {
                                    if (TagentDebug.enabled) android.util.Log.d("TagentManager", "upload list from file is empty");
                                } else {
                                    if (TagentDebug.enabled) MonitorUploadLog.logUploadList(uploadList);
                                    // Exceptions from refresh, payload building or sending are
                                    // swallowed, so the reset of uploading below always runs.
                                    try {
                                        TagentConfig.refresh();
                                        uploader.upload(uploader.buildPayload(uploadList));
                                    } catch (Throwable ignored) {
                                    }
                                }
                                uploader.uploading = false;
                            }
                            break;
                    }
                }
            });
        }
    }

    @Override
    public final void reportResult(int statusCode) {
        HashMap<String, String> infoMap = new HashMap<>();
        infoMap.put("rst", String.valueOf(1));
        infoMap.put("size", String.valueOf(statusCode));
        if (TagentDebug.enabled) {
            int eventCount = MonitorStats.getEventCount();
            int saveCount = MonitorStats.getSaveCount();
            int getCount = MonitorStats.getFetchCount();
            int cacheCount = eventCache.size();
            android.util.Log.d("TagentManager", "event count " + eventCount + " save count " + saveCount + " get count " + getCount + "cache count " + cacheCount);
            if (saveCount >= getCount) {
                infoMap.put("ev_cnt", String.valueOf(eventCount));
                infoMap.put("sv_cnt", String.valueOf(saveCount));
                infoMap.put("get_cnt", String.valueOf(getCount));
                infoMap.put("cch_cnt", String.valueOf(cacheCount));
                MonitorStats.appendLog("upl_suc.log", String.valueOf(eventCount) + "," + saveCount + "," + getCount + "," + cacheCount);
            }
            MonitorStats.writeCount("on_event.log", cacheCount);
            MonitorStats.writeCount("save_file.log", 0);
            MonitorStats.writeCount("get_file.log", 0);
        }
        infoMap.put("ev_ct", "monitor");
        infoMap.put("ev_ac", "upSuc");
        // Going through onEvent, the report is cached, flushed and uploaded like any other event,
        // and it is dropped if the manager is not initialized.
        onEvent("monitor", infoMap);
    }

    @Override
    public final void onFinish() {
    }
}
