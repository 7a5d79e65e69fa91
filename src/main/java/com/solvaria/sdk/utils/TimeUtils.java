/*
 * Measures online time with the monotonic elapsedRealtime clock between start and pause calls,
 * summed per account and date. It also gives today's date parts as unpadded strings, so March is
 * "3", not "03".
 */
package com.solvaria.sdk.utils;

import android.os.SystemClock;

import com.solvaria.sdk.model.TFAppInfo;

import java.util.Calendar;

/**
 * 时间工具类：当前日期，以及在线时长计时（秒，写入 TFAppInfo.ONLINE_TIME；账号或本地日期变了即从零计起）
 */
public class TimeUtils {
    /**
     * -1 means the clock is stopped; start and pause both check it, so repeated calls are ignored.
     */
    private static long clockStart = -1;
    private static long playedMillis = 0;
    private static String countedFor = "";

    /** 开始计时；已在计时中则不重复开始 */
    public static synchronized void startOnlineTimeClock() {
        if (clockStart < 0) {
            clockStart = SystemClock.elapsedRealtime();
        }
    }

    /** 暂停计时，把这段时长计入在线时长 */
    public static synchronized void pauseOnlineTimeClock() {
        if (clockStart >= 0) {
            // The reset is decided at pause time, so a session that crosses midnight is credited
            // wholly to the new day.
            String accountDay = TFAppInfo.ACCOUNT_ID + " " + getYear() + "-" + getMonth() + "-" + getDay();
            if (!accountDay.equals(countedFor)) {
                countedFor = accountDay;
                playedMillis = 0;
            }
            playedMillis += SystemClock.elapsedRealtime() - clockStart;
            clockStart = -1;
            // Truncated to whole seconds; for example, 90500 ms gives 90.
            TFAppInfo.ONLINE_TIME = (int) (playedMillis / 1000);
        }
    }

    public static String getYear() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    public static String getMonth() {
        return String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
    }

    public static String getDay() {
        return String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }
}
