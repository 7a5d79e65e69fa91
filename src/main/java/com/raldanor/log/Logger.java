/*
 * Static logger whose two sinks are chosen by init. One sink prints to logcat under a single tag;
 * the other appends to a per-day file under the app's external Documents folder. Both e and i
 * funnel into log, which turns null into an empty string and then writes to each enabled sink.
 * Until init runs, sPrintLog is false and sLogDir is null, so messages are dropped.
 */
package com.raldanor.log;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.raldanor.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * log打印类：isPrintLog 时打印到 logcat，isSaveLog 时追加到
 * &lt;externalFiles&gt;/Documents/{@link Constants#LOG_FOLDER_PATH} 下的当日日志文件。
 */
public class Logger {
    public static final String TAG = "pudding_log";

    private static boolean sPrintLog;
    private static File sLogDir;

    public static void init(Context context, boolean isSaveLog, boolean isPrintLog) {
        sPrintLog = isPrintLog;
        // Reset first, so calling init again with isSaveLog false turns file logging off instead
        // of keeping the old directory.
        sLogDir = null;
        if (isSaveLog) {
            // getExternalFilesDir returns null when external storage is unavailable; file logging
            // then stays off for the rest of the process unless init is called again.
            File docs = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
            if (docs != null) {
                sLogDir = new File(docs, Constants.LOG_FOLDER_PATH);
            }
        }
    }

    public static void e(String msg) {
        log(Log.ERROR, "E", msg);
    }

    public static void i(String msg) {
        log(Log.INFO, "I", msg);
    }

    private static void log(int priority, String level, String msg) {
        if (msg == null) {
            msg = "";
        }
        if (sPrintLog) {
            Log.println(priority, TAG, msg);
        }
        if (sLogDir != null) {
            write(level, msg);
        }
    }

    /**
     * Synchronized so concurrent callers cannot interleave partial lines in the same file.
     */
    private static synchronized void write(String level, String msg) {
        Date now = new Date();
        // One file per calendar day in the device's default time zone, named yyyy-MM-dd.log, so
        // lines written after midnight start a new file.
        File file = new File(sLogDir, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".log");
        String line = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + level + " " + msg + "\n";
        // The directory is created on first write; if mkdirs fails, the line is dropped without
        // any report.
        if (!sLogDir.exists() && !sLogDir.mkdirs()) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(line.getBytes("UTF-8"));
        } catch (Exception e) {
            // Goes straight to Log.e rather than through log, so a failing file write cannot
            // recurse into another file write.
            Log.e(TAG, "write log failed: " + e.getMessage());
        }
    }
}
