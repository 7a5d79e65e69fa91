/*
 * Checks that the entry activity is declared exported under <package>.wxapi.WXEntryActivity and
 * that starting it with a command extra finishes it at once.
 */
package com.selnenor.ssxjz.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void weChatStartsTheEntryUnderTheApplicationId() throws Exception {
        // WeChat calls back <applicationId>.wxapi.WXEntryActivity by name.
        String app = RuntimeEnvironment.getApplication().getPackageName();
        // Built from the runtime package name, so the check follows whatever application id the
        // build uses.
        ComponentName entry = new ComponentName(app, app + ".wxapi.WXEntryActivity");
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(entry, 0).exported);
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent().setComponent(entry).putExtra("_wxapi_command_type", 1)).setup().get();
        // The activity finishes itself on creation with this intent.
        assertTrue(activity.isFinishing());
        assertEquals(app, activity.getPackageName());
    }
}
