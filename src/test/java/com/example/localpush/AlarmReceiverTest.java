package com.example.localpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fkcq.common.CommonBaseActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    @Test
    public void registeredNotificationFiresShowsCancelsAndIsReArmedAfterBoot() {
        Activity game = Robolectric.buildActivity(CommonBaseActivity.class).setup().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
        ShadowNotificationManager notes = shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE));

        // Unity C#: a daily reminder in an hour, and a one-shot one.
        AlarmReceiver.Register(3, "energy", "体力已满", "快回来领取", 3600, true);
        AlarmReceiver.Register(4, "gift", "礼包", "今日礼包可领", 60, false);
        assertEquals(2, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm daily = alarms.getScheduledAlarms().get(1);
        assertEquals(24 * 3600 * 1000L, daily.getIntervalMs());
        assertTrue(daily.getTriggerAtMs() > System.currentTimeMillis() + 3590 * 1000L);

        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        alarms.fireAlarm(daily);
        ShadowLooper.idleMainLooper();
        Notification shown = notes.getNotification(3);
        assertEquals("体力已满", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("快回来领取", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(game.getApplicationInfo().icon, shown.icon);
        assertEquals(2, notes.size());

        AlarmReceiver.Unregister(3);
        assertEquals(1, notes.size());
        assertEquals(0, alarms.getScheduledAlarms().size());

        // After a reboot no game activity exists; only the saved entries still active come back.
        AlarmReceiver.Register(5, "daily", "签到", "每日签到", 7200, true);
        alarms.getNextScheduledAlarm();
        UnityPlayer.currentActivity = null;
        game.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals("签到", shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getStringExtra("title"));
    }
}
