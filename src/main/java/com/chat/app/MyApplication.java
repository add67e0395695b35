/*
 * Runs once when the process starts. It registers the high-importance fund_changes notification
 * channel, then starts the push SDK with debug logging off. The channel is created before the SDK
 * is initialised, so it already exists by the time push handling starts. FUND_CHANNEL_ID is public
 * so other classes can use the same ID.
 */
package com.chat.app;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.media.AudioAttributes;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

/**
 * 自定义 Application：初始化极光推送 和 资金变动推送通道
 *
 * 资金变动通道：
 *   - 充值到账
 *   - 提现结果
 *   - 积分变动
 */
public class MyApplication extends Application {

    /** 资金变动通知通道 ID */
    public static final String FUND_CHANNEL_ID = "fund_changes";

    @Override
    public void onCreate() {
        super.onCreate();

        // ===== 创建资金变动通知通道 =====
        createFundNotificationChannel();

        // ===== 初始化极光推送 SDK（关闭调试日志）=====
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);

        Log.d("JPush", "极光推送初始化完成");
    }

    /**
     * 创建资金变动通知通道
     * Android 8.0+ 需要 Channel 才能显示通知
     */
    private void createFundNotificationChannel() {
        // Notification channels exist only from API 26, so older versions return without creating
        // anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

        NotificationChannel channel = new NotificationChannel(
                FUND_CHANNEL_ID,
                "资金变动提醒",
                NotificationManager.IMPORTANCE_HIGH  // 最高重要性 → 产生横幅
        );
        channel.setDescription("充值到账、提现结果和积分变动提醒");
        channel.setShowBadge(true);
        channel.enableLights(true);
        channel.enableVibration(true);
        // 自定义震动模式：两次短震
        channel.setVibrationPattern(new long[]{0, 300, 100, 300});
        // 锁屏可见
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        // 使用系统默认通知音
        channel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build());

        NotificationManager nm = getSystemService(NotificationManager.class);
        // Creating a channel whose ID already exists leaves its importance, sound and vibration
        // unchanged, so edits to those settings only take effect where the channel does not exist
        // yet.
        if (nm != null) nm.createNotificationChannel(channel);
    }
}
