/*
 * Shows a first-run screen for permissions and background settings, or skips straight to
 * MainActivity. onCreate forwards and finishes only when a saved completion flag is set and
 * notifications are allowed; otherwise it inflates the layout and wires four buttons.
 * refreshStatus re-reads every permission from the system on creation, on each resume and after a
 * permission result, so returning from a settings screen updates the display. The enter button
 * saves the flag before leaving. The settings helpers each start an Intent and fall back to
 * another screen or a toast when starting it throws.
 */
package com.chat.app;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * ===== App 引导页面 =====
 *
 * 功能：
 *  1. 检测并请求：通知 / 相机 / 麦克风 / 相册
 *  2. 一键申请缺失权限
 *  3. 常见机型后台保活设置指引（点每行跳到各品牌设置页）
 *  4. 引导完成且通知已开启后不再显示，直接进 MainActivity
 */
public class GuideActivity extends AppCompatActivity {

    /**
     * Request code linking requestAllPermissions to onRequestPermissionsResult; results carrying
     * any other code go only to super.
     */
    private static final int    REQ_PERMS  = 2001;
    /**
     * Preference file and key for the boolean completion flag, written only by the enter button
     * and read by isGuideDone with a default of false.
     */
    private static final String PREFS      = "guide_prefs";
    private static final String KEY_DONE   = "guide_done";

    /**
     * Both views stay null when onCreate takes the skip path, which is why onResume checks
     * tvStatus before refreshing.
     */
    private TextView tvStatus;
    private Button   btnPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 已完成引导且通知已开启 → 跳过
        if (isGuideDone() && isNotificationEnabled()) {
            // Finishing keeps the guide off the back stack, and the return stops the layout being
            // inflated for an activity that is already closing.
            gotoMain();
            return;
        }

        setContentView(R.layout.activity_guide);
        tvStatus      = findViewById(R.id.tvPermissionStatus);
        btnPermission = findViewById(R.id.btnPermission);

        // 权限申请按钮（只申请缺失的权限）
        btnPermission.setOnClickListener(v -> requestAllPermissions());

        // 后台保活指引按钮
        findViewById(R.id.btnBackground).setOnClickListener(v -> showBackgroundDialog());

        // 应用详情设置
        findViewById(R.id.btnSettings).setOnClickListener(v -> openAppSettings());

        // 进入 APP
        findViewById(R.id.btnEnter).setOnClickListener(v -> {
            // The flag is saved with apply(), which writes asynchronously. It is set even with
            // permissions still missing, but the next launch shows the guide again while
            // notifications are off.
            getSharedPreferences(PREFS, MODE_PRIVATE)
                    .edit().putBoolean(KEY_DONE, true).apply();
            gotoMain();
        });

        refreshStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up grants changed on the app details or battery screens while this activity was in
        // the background.
        if (tvStatus != null) refreshStatus();
    }

    // ===== 状态刷新 =====

    private boolean isGuideDone() {
        return getSharedPreferences(PREFS, MODE_PRIVATE).getBoolean(KEY_DONE, false);
    }

    private void gotoMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private boolean isNotificationEnabled() {
        // Below API 33 there is no runtime notification permission to query, so this reports true;
        // it does not check whether notifications are blocked in system settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return isGranted(Manifest.permission.POST_NOTIFICATIONS);
        }
        return true;
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Photo access is READ_MEDIA_IMAGES from API 33 and READ_EXTERNAL_STORAGE before it; the
     * status text and the request list both call this so they check the same permission.
     */
    private String mediaPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    /**
     * Builds the request list in a fixed order, skipping granted entries and skipping
     * notifications below API 33. Example: on API 33 with only the camera granted, the list is
     * POST_NOTIFICATIONS, RECORD_AUDIO, READ_MEDIA_IMAGES; on API 30 with all three granted, it is
     * empty.
     */
    private List<String> missingPermissions() {
        List<String> list = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !isGranted(Manifest.permission.POST_NOTIFICATIONS))
            list.add(Manifest.permission.POST_NOTIFICATIONS);
        if (!isGranted(Manifest.permission.CAMERA))
            list.add(Manifest.permission.CAMERA);
        if (!isGranted(Manifest.permission.RECORD_AUDIO))
            list.add(Manifest.permission.RECORD_AUDIO);
        if (!isGranted(mediaPermission()))
            list.add(mediaPermission());
        return list;
    }

    /**
     * Rebuilds the four status lines and disables the request button once nothing is missing, so
     * it can't be tapped again with an empty list.
     */
    private void refreshStatus() {
        boolean notif  = isNotificationEnabled();
        boolean camera = isGranted(Manifest.permission.CAMERA);
        boolean voice  = isGranted(Manifest.permission.RECORD_AUDIO);
        boolean media  = isGranted(mediaPermission());

        String msg = "通知提醒：" + (notif ? "已开启 ✓" : "未开启 ✗")
                + "\n相机 / 拍照：" + (camera ? "已开启 ✓" : "未开启 ✗")
                + "\n麦克风 / 语音：" + (voice ? "已开启 ✓" : "未开启 ✗")
                + "\n相册 / 图片：" + (media ? "已开启 ✓" : "未开启 ✗");
        tvStatus.setText(msg);

        List<String> missing = missingPermissions();
        if (missing.isEmpty()) {
            btnPermission.setText("权限已全部开启");
            btnPermission.setEnabled(false);
        } else {
            btnPermission.setText("一键开启权限");
            btnPermission.setEnabled(true);
        }
    }

    private void requestAllPermissions() {
        // Recomputed at click time rather than reused from the last refresh, because grants may
        // have changed since then.
        List<String> missing = missingPermissions();
        if (missing.isEmpty()) {
            Toast.makeText(this, "权限已全部开启", Toast.LENGTH_SHORT).show();
            return;
        }
        requestPermissions(missing.toArray(new String[0]), REQ_PERMS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQ_PERMS) {
            // Re-reads the real grants instead of inspecting grantResults, so the status and the
            // warning toast stay correct when only some requests were accepted.
            refreshStatus();
            if (!missingPermissions().isEmpty()) {
                Toast.makeText(this, "还有权限未开启，将影响消息提醒和发图", Toast.LENGTH_LONG).show();
            }
        }
    }

    // ===== 后台保活指引 Dialog =====

    private void showBackgroundDialog() {
        String[] menus = {
            "自启动 / 后台运行管理",
            "忽略电池优化",
            "应用权限设置"
        };
        new AlertDialog.Builder(this)
            .setTitle("后台保活设置")
            .setItems(menus, (dialog, which) -> {
                if      (which == 0) openAutoStart();
                else if (which == 1) requestIgnoreBattery();
                else                 openAppSettings();
            })
            .show();
    }

    /** 打开各品牌自启动设置页（有顺序回退） */
    private void openAutoStart() {
        // 先尝试各品牌专用 Intent，失败再跳转到 APP 详情页
        ComponentName[] candidates = {
            // 小米
            new ComponentName("com.miui.securitycenter",
                "com.miui.permcenter.autostart.AutoStartManagementActivity"),
            // 华为 / 荣耀
            new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
            new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.optimize.process.ProtectActivity"),
            // OPPO / 一加
            new ComponentName("com.coloros.safecenter",
                "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
            new ComponentName("com.oplus.safecenter",
                "com.oplus.safecenter.startupapp.StartupAppListActivity"),
            // vivo
            new ComponentName("com.vivo.permissionmanager",
                "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
            new ComponentName("com.iqoo.secure",
                "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"),
            // 魅族
            new ComponentName("com.meizu.safe",
                "com.meizu.safe.permission.SmartBGActivity"),
            // 三星
            new ComponentName("com.samsung.android.lool",
                "com.samsung.android.sm.ui.battery.BatteryActivity"),
        };
        // Tries each vendor screen in array order and stops at the first one whose start does not
        // throw. A missing component raises ActivityNotFoundException and a protected one can
        // raise SecurityException; both are swallowed. Only when all nine candidates fail does it
        // show the toast and open app details.
        for (ComponentName cn : candidates) {
            try {
                Intent intent = new Intent();
                intent.setComponent(cn);
                startActivity(intent);
                return;
            } catch (Exception ignored) {}
        }
        // 兜底：跳到应用详情
        Toast.makeText(this, "未找到自启动设置页，请手动在系统设置中开启", Toast.LENGTH_LONG).show();
        openAppSettings();
    }

    /** 请求忽略电池优化（失败时回退到电池优化设置列表） */
    private void requestIgnoreBattery() {
        try {
            // Asks the system to exempt this package via a package: URI. If that start throws, the
            // general battery optimization list is tried, and the toast appears only when both
            // fail.
            Intent intent = new Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        } catch (Exception e) {
            try {
                // 备用：跳到电池优化设置列表
                startActivity(new Intent(android.provider.Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
            } catch (Exception ex) {
                Toast.makeText(this, "无法打开电池优化设置", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** 跳转到 APP 系统详情页 */
    private void openAppSettings() {
        try {
            // Opens this package's system details page; it is reached from the settings button,
            // the third dialog row and the auto-start fallback.
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "无法打开设置", Toast.LENGTH_SHORT).show();
        }
    }
}
