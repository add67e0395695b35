/*
 * Drives GuideActivity under Robolectric: the status text and one-tap button for four runtime
 * permissions, the keep-alive dialog and its fallbacks, the settings button, and the enter button
 * that saves a flag and moves on to MainActivity. Each test grants permissions on the shadow
 * application, before or after launch, to choose the case. checkActivities(true) makes a start
 * throw when no registered activity resolves the intent, and that is how the tests reach each
 * fallback branch. Started intents are read back in order from the shadow application's queue.
 */
package com.chat.app;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.POST_NOTIFICATIONS;
import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private GuideActivity launch() {
        // The package's launch intent gives the activity the intent it would get from the
        // launcher, and setup() runs create, start and resume.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
    }

    private String status(GuideActivity guide) {
        return ((TextView) guide.findViewById(R.id.tvPermissionStatus)).getText().toString();
    }

    private Button button(GuideActivity guide) {
        return guide.findViewById(R.id.btnPermission);
    }

    /** Lets only the given component answer the action (with package: data), as on a device that has it. */
    private void install(ComponentName component, String action, boolean packageData) {
        // With checking on, a start only succeeds if a registered activity resolves the intent, so
        // the component added below becomes a valid target.
        shadowOf(app).checkActivities(true);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        // Implicit activity starts only match filters that carry CATEGORY_DEFAULT, so without it
        // the component would never resolve.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // A filter that lists a scheme rejects intents with no data, so the package scheme is
        // added only for actions that are started with package:com.chat.app.
        if (packageData) filter.addDataScheme("package");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    private void assertAppDetailsOpened() {
        // getNextStartedActivity removes the oldest unread start from the queue, so each call
        // checks exactly one start, in order.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        assertEquals("package:com.chat.app", opened.getDataString());
    }

    private void chooseBackgroundRow(GuideActivity guide, int row) {
        guide.findViewById(R.id.btnBackground).performClick();
        // Rows are used as 0 auto-start, 1 battery optimisation and 2 app settings throughout
        // these tests.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
    }

    @Test
    public void startShowsTheGuideWithEveryPermissionMissing() {
        // A fresh Robolectric application grants nothing, so the guide stays open instead of
        // skipping to the main screen.
        GuideActivity guide = launch();
        assertFalse(guide.isFinishing());
        assertEquals("通知提醒：未开启 ✗\n相机 / 拍照：未开启 ✗\n麦克风 / 语音：未开启 ✗\n相册 / 图片：未开启 ✗",
                status(guide));
        assertEquals("一键开启权限", button(guide).getText().toString());
        assertTrue(button(guide).isEnabled());
    }

    @Test
    public void allGrantedDisablesTheButton() {
        // Granting all four before launch puts the button in its done state, and it is disabled so
        // it cannot request again.
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS, CAMERA, RECORD_AUDIO, READ_MEDIA_IMAGES);
        GuideActivity guide = launch();
        assertEquals("通知提醒：已开启 ✓\n相机 / 拍照：已开启 ✓\n麦克风 / 语音：已开启 ✓\n相册 / 图片：已开启 ✓",
                status(guide));
        assertEquals("权限已全部开启", button(guide).getText().toString());
        assertFalse(button(guide).isEnabled());
    }

    @Test
    public void oneTapRequestsOnlyMissingAndReadsTheAnswerBack() {
        shadowOf(app).grantPermissions(CAMERA);
        GuideActivity guide = launch();
        button(guide).performClick();
        // CAMERA is already granted, so the request must carry only the other three, in the same
        // order as the status rows.
        var request = shadowOf(guide).getLastRequestedPermission();
        assertArrayEquals(new String[]{POST_NOTIFICATIONS, RECORD_AUDIO, READ_MEDIA_IMAGES},
                request.requestedPermissions);

        // The shadow does not answer requests by itself, so the grant is made here and the result
        // is delivered with an empty grant array; the status can only turn green if the activity
        // re-reads the real permission state.
        shadowOf(app).grantPermissions(RECORD_AUDIO);
        guide.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[0]);
        assertTrue(status(guide).contains("麦克风 / 语音：已开启 ✓"));
        // Two of the four are still missing, so the toast warns instead of confirming.
        assertEquals("还有权限未开启，将影响消息提醒和发图", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oneTapWithNothingMissingOnlyTellsSo() {
        GuideActivity guide = launch();
        // Granting after launch leaves the shown state stale; a null request shows the click
        // checks again and skips requesting when nothing is missing.
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS, CAMERA, RECORD_AUDIO, READ_MEDIA_IMAGES);
        button(guide).performClick();
        assertNull(shadowOf(guide).getLastRequestedPermission());
        assertEquals("权限已全部开启", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keepAliveDialogHasThreeRowsAndTheLastOpensAppSettings() {
        GuideActivity guide = launch();
        guide.findViewById(R.id.btnBackground).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("后台保活设置", shadowOf(dialog).getTitle().toString());
        assertEquals(3, dialog.getListView().getCount());
        // Row 2 must open application details for this package, the same target as the settings
        // button.
        assertEquals("应用权限设置", dialog.getListView().getItemAtPosition(2));
        shadowOf(dialog).clickOnItem(2);
        assertAppDetailsOpened();
    }

    @Test
    public void autoStartOpensTheFirstBrandPageThatExists() {
        GuideActivity guide = launch();
        ComponentName huawei = new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.optimize.process.ProtectActivity");
        // Only the two registered components can be started, so row 0 must pass over every brand
        // page that fails and stop at the first one that starts.
        shadowOf(app).checkActivities(true);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(huawei);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(
                "com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity"));
        chooseBackgroundRow(guide, 0);
        assertEquals(huawei, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void autoStartWithoutBrandPageFallsBackToAppSettings() {
        GuideActivity guide = launch();
        // Only app details is installed, so every brand page fails to start, and row 0 shows the
        // toast before falling back.
        install(new ComponentName("com.android.settings", "Details"),
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS, true);
        chooseBackgroundRow(guide, 0);
        assertEquals("未找到自启动设置页，请手动在系统设置中开启", ShadowToast.getTextOfLatestToast());
        assertAppDetailsOpened();
    }

    @Test
    public void batteryRowFallsBackToTheListThenToAToast() {
        GuideActivity guide = launch();
        // Nothing answers either battery action yet, so both starts fail and only the toast is
        // left.
        shadowOf(app).checkActivities(true);
        chooseBackgroundRow(guide, 1);
        assertEquals("无法打开电池优化设置", ShadowToast.getTextOfLatestToast());

        // With only the list page present, row 1 falls back to it.
        install(new ComponentName("com.android.settings", "BatteryList"),
                Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, false);
        chooseBackgroundRow(guide, 1);
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS,
                shadowOf(app).getNextStartedActivity().getAction());

        // Both pages now exist and the request page still wins, which shows it is tried first,
        // with package data attached.
        install(new ComponentName("com.android.settings", "BatteryRequest"),
                Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, true);
        chooseBackgroundRow(guide, 1);
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.getAction());
        assertEquals("package:com.chat.app", request.getDataString());
    }

    @Test
    public void settingsButtonOpensAppDetailsOrTellsWhenItCannot() {
        GuideActivity guide = launch();
        // Checking is still off, so any start succeeds and only the intent is checked; with
        // checking on and no details page registered, the same click ends in the toast.
        guide.findViewById(R.id.btnSettings).performClick();
        assertAppDetailsOpened();

        shadowOf(app).checkActivities(true);
        guide.findViewById(R.id.btnSettings).performClick();
        assertEquals("无法打开设置", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void enterSavesTheFlagAndALaterLaunchSkipsOnlyWhileNotificationsAreAllowed() {
        GuideActivity guide = launch();
        guide.findViewById(R.id.btnEnter).performClick();
        // Mode 0 is MODE_PRIVATE, and the flag is read back from the file and key the guide
        // writes.
        assertTrue(app.getSharedPreferences("guide_prefs", 0).getBoolean("guide_done", false));
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // The flag alone does not skip the guide: while notifications are denied, a second launch
        // stays open.
        assertFalse(launch().isFinishing());
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS);
        GuideActivity later = launch();
        // Once POST_NOTIFICATIONS is granted, a launch with the flag set finishes at once and
        // starts MainActivity.
        assertTrue(later.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
