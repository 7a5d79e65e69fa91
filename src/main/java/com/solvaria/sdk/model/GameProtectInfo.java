/*
 * Shared constants for age steps, money amounts and teen time bounds, plus two play-time limits in
 * seconds.
 */
package com.solvaria.sdk.model;

/**
 * 游戏参数
 */

public class GameProtectInfo {

    public static final int AGE_8 = 8;
    public static final int AGE_16 = 16;
    public static final int AGE_18 = 18;
    public static final int MONEY_50 = 50;
    public static final int MONEY_100 = 100;
    public static final int MONEY_200 = 200;
    public static final int MONEY_400 = 400;

    public static final String TEEN_TIME_AM = "8";
    public static final String TEEN_TIME_PM = "22";

    //游玩时间(秒)
    public static int NORMAL_DAY_DURATION = 1 * 60 * 90;
    /**
     * Worked value: 3 * 60 * 60 = 10800 seconds, double the 5400 seconds above; neither limit is
     * final, so any code can reassign them at runtime.
     */
    public static int HOLIDAY_DAY_DURATION = 3 * 60 * 60;

}
