/*
 * Sends the push broadcast to this package and checks how MyJPushReceiver, declared in the
 * manifest, handles each event. Arrived notifications rewrite MainActivity's banner, opened ones
 * start MainActivity in a new task on top, and custom messages and connection changes go to the
 * log. It also checks that MyJCommonService is declared and that its lifecycle runs.
 */
package com.chat.app;

import static cn.jpush.android.service.JPushMessageReceiver.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Pushes arrive as the stand-in's broadcast, through MyJPushReceiver as the manifest registers it. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void push(String event, Intent extras) {
        // setPackage limits delivery to this app's receivers; sendBroadcast only queues the
        // broadcast, so idling the main looper is what runs onReceive before the assertions.
        app.sendBroadcast(extras.setAction(ACTION).setPackage(app.getPackageName()).putExtra(EXTRA_EVENT, event));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void notification(String event, String title, String content) {
        push(event, new Intent().putExtra(EXTRA_TITLE, title).putExtra(EXTRA_CONTENT, content));
    }

    @Test
    public void arrivedNotificationsShowInTheOpenMainScreensBanner() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView banner = main.findViewById(R.id.tvFundBanner);
        // Each arrival replaces the banner text rather than appending to it, as the second push
        // shows.
        notification(EVENT_ARRIVED, "充值到账", "100元");
        assertEquals("充值到账\n100元", banner.getText().toString());
        notification(EVENT_ARRIVED, "提现结果", "已到账");
        assertEquals("提现结果\n已到账", banner.getText().toString());
    }

    @Test
    public void arrivedNotificationWithNoMainScreenDoesNothing() {
        // Destroying the only screen clears MainActivity's static handle, so the arrival has
        // nowhere to go; the test passes as long as nothing throws.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        notification(EVENT_ARRIVED, "充值到账", "100元");
    }

    @Test
    public void openedNotificationStartsMainOnTop() {
        notification(EVENT_OPENED, "充值到账", "100元");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // Exactly these two flags are expected: starting an activity from a receiver's context
        // needs NEW_TASK, and CLEAR_TOP brings an existing main screen forward and closes what is
        // above it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, opened.getFlags());
    }

    @Test
    public void customMessageAndConnectionAreLogged() {
        push(EVENT_MESSAGE, new Intent().putExtra(EXTRA_MESSAGE, "余额已更新"));
        push(EVENT_CONNECTED, new Intent().putExtra(EXTRA_CONNECTED, true));
        // The logs keep send order because each push is idled to completion before the next one is
        // sent.
        var logs = ShadowLog.getLogsForTag("JPushReceiver");
        assertEquals("收到自定义消息: 余额已更新", logs.get(0).msg);
        assertEquals("极光长连接状态: true", logs.get(1).msg);
    }

    @Test
    public void commonServiceIsDeclaredAndStarts() throws Exception {
        ComponentName service = new ComponentName(app, MyJCommonService.class);
        // getServiceInfo throws NameNotFoundException when the manifest does not declare the
        // service, which fails the test.
        app.getPackageManager().getServiceInfo(service, 0);
        app.startService(new Intent().setComponent(service));
        assertEquals(service, shadowOf(app).getNextStartedService().getComponent());
        // Running create and one start command shows the service's own lifecycle code does not
        // throw.
        Robolectric.buildService(MyJCommonService.class).create().startCommand(0, 1);
    }
}
