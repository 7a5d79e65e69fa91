/*
 * Checks the teen-protection rules against ID numbers built from today's date, so each age case
 * falls exactly on a birthday or one day before it. It also checks the play-time rule, using time
 * zones chosen to put the local clock at a set hour. The holiday flag and default time zone that
 * the play test changes are put back in a finally block.
 */
package com.solvaria.sdk.teenprotect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solvaria.sdk.model.TFAppInfo;
import com.solvaria.sdk.utils.IDCardUtils;
import com.solvaria.sdk.utils.NetTimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * The teen rules: ages from the ID number at the birthday boundaries, and the play window.
 */
@RunWith(RobolectricTestRunner.class)
public class TeenProtectAPITest {
    private final TeenProtectAPI api = TeenProtectAPI.getInstance();

    /** An 18-digit ID number of someone who turns (or turned) {@code years} old today, plus {@code days}. */
    private static String bornYearsAgo(int years, int days) {
        // Seventeen characters: a fixed six-digit prefix, the birth date as yyyyMMdd, and a
        // three-digit sequence. With years 16 and days 1 the date is tomorrow sixteen years ago,
        // so the holder is still 15.
        String body = "110105" + LocalDate.now().minusYears(years).plusDays(days).format(DateTimeFormatter.BASIC_ISO_DATE) + "001";
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * weights[i];
        }
        // The check character is the weighted digit sum mod 11, used as an index into this table;
        // a remainder of 2 gives X, so every built number passes the check-digit test.
        return body + "10X98765432".charAt(sum % 11);
    }

    @Test
    public void agesTurnOnTheBirthday() {
        assertEquals(16, api.getAge(bornYearsAgo(16, 0)));
        assertEquals(15, api.getAge(bornYearsAgo(16, 1)));
        assertEquals(15, api.getAge(bornYearsAgo(15, 0)));
        assertEquals(24, api.getAge(bornYearsAgo(25, 1)));

        // isEight, isSixteen and isTeen hold one day before the 8th, 16th and 18th birthday and
        // turn false on the day itself.
        assertFalse(api.isEight(bornYearsAgo(8, 0)));
        assertTrue(api.isEight(bornYearsAgo(8, 1)));
        assertFalse(api.isSixteen(bornYearsAgo(16, 0)));
        assertTrue(api.isSixteen(bornYearsAgo(16, 1)));
        assertFalse(api.isTeen(bornYearsAgo(18, 0)));
        assertTrue(api.isTeen(bornYearsAgo(18, 1)));

        // a number too short to hold a date is no adult; a wrong length still gives the date its digits hold
        assertEquals(0, api.getAge("11010519491"));
        assertTrue(api.isTeen("11010519491"));
        assertEquals(24, api.getAge(bornYearsAgo(25, 1).substring(0, 16)));
    }

    @Test
    public void idNumbersAreCheckedForLengthDigitsDateAndCheckDigit() {
        IDCardUtils valid = new IDCardUtils("11010519491231002X");
        // isCorrect codes seen here: 0 valid, 4 wrong check character, 3 impossible date (30
        // February), 2 a non-digit in the last place, 1 a wrong length.
        assertEquals(0, valid.isCorrect());
        assertEquals("1949", valid.getYear());
        assertEquals(4, new IDCardUtils("110105194912310021").isCorrect());
        assertEquals(3, new IDCardUtils("110105194902300021").isCorrect());
        assertEquals(2, new IDCardUtils("11010519491231002A").isCorrect());
        assertEquals(1, new IDCardUtils("1101051949").isCorrect());
        // The 15-digit form holds a two-digit year, and 49 is read back as 1949.
        IDCardUtils old = new IDCardUtils("110105491231002");
        assertEquals(0, old.isCorrect());
        assertEquals("1949", old.getYear());
    }

    @Test
    public void playIsAllowedOnlyFromEightToNinePmOnHolidaysAndWeekends() {
        boolean holiday = TFAppInfo.IS_HOLIDAY;
        TimeZone zone = TimeZone.getDefault();
        try {
            TFAppInfo.IS_HOLIDAY = true;
            NetTimeUtils.hour = 6; // an hour read earlier: each check compares the current one
            // Local time 20:30 on a holiday is inside the window; 21:30 is past it.
            TimeZone.setDefault(halfPast(20));
            assertFalse(api.canNotPlayTime());
            TimeZone.setDefault(halfPast(21));
            assertTrue(api.canNotPlayTime());

            TimeZone.setDefault(zone);
            TFAppInfo.IS_HOLIDAY = false;
            Calendar now = Calendar.getInstance();
            int day = now.get(Calendar.DAY_OF_WEEK);
            // With the real zone and no holiday, play is expected only during the 20 o'clock hour
            // on a Saturday or Sunday, so the test holds whenever it runs.
            boolean weekendEvening = (day == Calendar.SATURDAY || day == Calendar.SUNDAY) && now.get(Calendar.HOUR_OF_DAY) == 20;
            assertEquals(!weekendEvening, api.canNotPlayTime());
        } finally {
            TFAppInfo.IS_HOLIDAY = holiday;
            TimeZone.setDefault(zone);
        }
    }

    /** A time zone in which it is now half past {@code hour}. */
    private static TimeZone halfPast(int hour) {
        long day = 86400000L;
        // Target time of day minus the current UTC time of day, wrapped into the range 0 to one
        // day; at 12:00 UTC for hour 20 this is 73,800,000 - 43,200,000 = 30,600,000 ms, an offset
        // of +8.5 h.
        long offset = ((hour * 3600000L + 1800000L - Calendar.getInstance().getTimeInMillis() % day) % day + day) % day;
        // Offsets over half a day become negative so they stay within ±12 h: at 23:00 UTC, half
        // past 20 wraps to 21.5 h and becomes -2.5 h.
        return new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "half past " + hour);
    }
}
