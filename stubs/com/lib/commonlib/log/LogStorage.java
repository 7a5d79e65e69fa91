/*
 * Stand-in for the common library's log file writer (com.lib.commonlib), which no registry serves:
 * while started, every MLog line under its tag is appended to <files dir>/<log path>/<tag>.log.
 */
package com.lib.commonlib.log;

import android.content.Context;

import com.lib.commonlib.utils.MLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogStorage {

    private Context context;
    private String logFilePath;
    private String logTag;
    private Writer writer;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setLogFilePath(String logFilePath) {
        this.logFilePath = logFilePath;
    }

    public void setLogTag(String logTag) {
        this.logTag = logTag;
    }

    public synchronized void start() {
        File dir = new File(context.getFilesDir(), logFilePath);
        dir.mkdirs();
        try {
            writer = new FileWriter(new File(dir, logTag + ".log"), true);
            MLog.setLogStorage(this);
        } catch (IOException e) {
            MLog.e("log file error " + e);
        }
    }

    public synchronized void stop() {
        MLog.setLogStorage(null);
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
            }
            writer = null;
        }
    }

    public synchronized void write(String tag, String level, String msg) {
        if (writer == null || !tag.equals(logTag)) {
            return;
        }
        try {
            writer.write(new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                    + " " + level + " " + msg + "\n");
            writer.flush();
        } catch (IOException ignored) {
        }
    }
}
