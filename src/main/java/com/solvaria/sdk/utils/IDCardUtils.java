/*
 * Parses and validates an ID number once, in the constructor, and stores the birth date and an
 * error code for the getters to report. The birth date is taken before validation, so the date
 * getters give a value even for a rejected number.
 */
package com.solvaria.sdk.utils;

import java.util.Calendar;

/**
 * 身份证号解析与校验（15 位或 18 位）
 * isCorrect：0 正确，1 长度错误，2 含非法字符，3 出生日期错误，4 校验位错误
 * 出生日期取自号码第 7 位起的数字；号码没有这些数字时为今天（0 岁，不当作成年人）
 */
public class IDCardUtils {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";
    private static final String[] ERR_MSGS = {"", "身份证号长度应为15位或18位", "身份证号含有非法字符",
            "身份证号出生日期错误", "身份证号校验位错误"};

    private String year = TimeUtils.getYear();
    private String month = TimeUtils.getMonth();
    private String day = TimeUtils.getDay();
    private int err;

    public IDCardUtils(String id) {
        String idCard = id == null ? "" : id.trim().toUpperCase();
        // A 15-digit number stores a two-digit year, so 19 is prefixed: digits 6 to 11 of
        // 110105850101123 give 19850101. An 18-digit number has the full year at digits 6 to 13.
        String birth = idCard.length() == 15 ? "19" + idCard.substring(6, 12)
                : idCard.length() >= 14 ? idCard.substring(6, 14) : "";
        if (birth.matches("\\d{8}")) {
            year = birth.substring(0, 4);
            month = birth.substring(4, 6);
            day = birth.substring(6, 8);
        }
        if (idCard.length() != 15 && idCard.length() != 18) {
            err = 1;
            return;
        }
        if (!idCard.matches("\\d{15}|\\d{17}[0-9X]")) {
            err = 2;
            return;
        }
        Calendar date = Calendar.getInstance();
        // Non-lenient, so 19850230 is rejected by an exception when the time is computed, instead
        // of rolling over into March.
        date.setLenient(false);
        try {
            date.clear();
            date.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
            if (date.getTimeInMillis() > System.currentTimeMillis()) {
                err = 3;
                return;
            }
        } catch (IllegalArgumentException e) {
            err = 3;
            return;
        }
        if (idCard.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                // Weighted sum of the first 17 digits. The check digit is CHECK_CODES at sum mod
                // 11, so a remainder of 2 requires X.
                sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
            }
            if (CHECK_CODES.charAt(sum % 11) != idCard.charAt(17)) {
                err = 4;
            }
        }
    }

    public int isCorrect() {
        return err;
    }

    public String getErrMsg() {
        return ERR_MSGS[err];
    }

    public String getYear() {
        return year;
    }

    public String getMonth() {
        return month;
    }

    public String getDay() {
        return day;
    }
}
