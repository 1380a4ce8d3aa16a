/*
 * Installs a process-wide crash hook. init makes the singleton the default uncaught-exception
 * handler and remembers the handler that was there before. On a crash, the stack trace is appended
 * to crash.log in the app's files directory, and then the earlier handler runs. init must get a
 * Context before any crash, since saving the log uses mContext.
 */
package com.obteria.sdk.exception;

import android.content.Context;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * 崩溃监听：把异常追加到应用目录下的 crash.log，再交给系统默认的处理
 */
public class AppUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static AppUncaughtExceptionHandler instance;
    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static AppUncaughtExceptionHandler getInstance() {
        if (instance == null) {
            instance = new AppUncaughtExceptionHandler();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context;
        // The identity check stops a second init from storing this handler as its own predecessor,
        // which would make uncaughtException call itself again and again.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveExceptionToSdcard(ex, "崩溃");
        // If no handler was installed before init, the crash is only logged.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    public void saveExceptionToSdcard(Throwable ex, String title) {
        // Append mode (true) keeps earlier entries; each entry is a date line with the title,
        // followed by the stack trace.
        try (PrintWriter pw = new PrintWriter(new FileWriter(mContext.getFilesDir() + "/crash.log", true))) {
            pw.println(new Date() + " " + title);
            ex.printStackTrace(pw);
        } catch (Exception e) {
            // A failed write is only printed, so logging cannot throw out of the crash path.
            e.printStackTrace();
        }
    }
}
