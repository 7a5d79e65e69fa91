/*
 * Reports whether today is a weekend in local time and caches the current hour, which is set at
 * class load and updated only by isWeekend.
 */
package com.solvaria.sdk.utils;

import java.util.Calendar;

/**
 * 当前时间：hour 为当前小时（0-23），isWeekend 时刷新
 */
public class NetTimeUtils {
    public static int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

    /** 今天是否周六、周日（同时刷新 hour） */
    public static boolean isWeekend() {
        Calendar now = Calendar.getInstance();
        hour = now.get(Calendar.HOUR_OF_DAY);
        int day = now.get(Calendar.DAY_OF_WEEK);
        return day == Calendar.SATURDAY || day == Calendar.SUNDAY;
    }
}
