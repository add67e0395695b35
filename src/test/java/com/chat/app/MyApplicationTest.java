/*
 * Checks what MyApplication does at start, which Robolectric runs before each test by creating the
 * manifest's application: it creates the fund_changes notification channel with these exact
 * settings and initialises push with debug logging off.
 */
package com.chat.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void startCreatesTheFundChannel() {
        // The lookup gives null if MyApplication never created the channel, and the next line
        // would then throw NullPointerException.
        NotificationChannel channel = RuntimeEnvironment.getApplication()
                .getSystemService(NotificationManager.class).getNotificationChannel("fund_changes");
        assertEquals("资金变动提醒", channel.getName().toString());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        assertEquals("充值到账、提现结果和积分变动提醒", channel.getDescription());
        assertTrue(channel.canShowBadge() && channel.shouldShowLights() && channel.shouldVibrate());
        // Android reads the pattern as alternating off and on times in milliseconds: no delay,
        // then two 300 ms buzzes with 100 ms between them.
        assertArrayEquals(new long[]{0, 300, 100, 300}, channel.getVibrationPattern());
        assertEquals(Notification.VISIBILITY_PUBLIC, channel.getLockscreenVisibility());
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, channel.getSound());
    }

    @Test
    public void startInitialisesPushWithDebugOff() {
        // init logs the flag as it stands when init is called, so this shows debug was off at that
        // moment.
        assertEquals("init com.chat.app debug=false", ShadowLog.getLogsForTag("JPushInterface").get(0).msg);
    }
}
