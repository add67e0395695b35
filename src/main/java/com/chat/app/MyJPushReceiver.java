/*
 * Receives push SDK callbacks. Arrived notifications are logged, and their title and content are
 * passed to the static MainActivity.showFundBanner. Tapped notifications reopen MainActivity.
 * Custom messages and connection changes are only logged. Each callback gets a Context from the
 * SDK rather than an activity.
 */
package com.chat.app;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

/**
 * 极光推送消息接收器
 *
 * 负责接收极光推送下发的通知，并交给 MainActivity.showFundBanner() 显示资金变动横幅。
 */
public class MyJPushReceiver extends JPushMessageReceiver {

    private static final String TAG = "JPushReceiver";

    /**
     * 收到通知
     * 把内容交给 MainActivity 显示横幅
     */
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        // Runs when a notification is delivered, whether or not it is tapped, and passes the same
        // title and content on to the banner.
        Log.d(TAG, "通知到达: " + notificationMessage.notificationTitle
                + " - " + notificationMessage.notificationContent);

        // 显示横幅
        MainActivity.showFundBanner(
                notificationMessage.notificationTitle,
                notificationMessage.notificationContent);
    }

    /**
     * 用户点击通知：打开 MainActivity
     */
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        try {
            Intent intent = new Intent(context, MainActivity.class);
            // NEW_TASK is required because the context is not an activity; CLEAR_TOP removes any
            // activities stacked above an existing MainActivity in that task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "打开APP失败", e);
        }
    }

    /**
     * 收到自定义消息（不显示通知栏）
     */
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        // Custom messages carry a payload without a tray notification; here the payload is only
        // logged, so the user sees nothing.
        Log.d(TAG, "收到自定义消息: " + customMessage.message);
    }

    /**
     * 连接状态改变（可用于判断极光长连接是否建立）
     */
    @Override
    public void onConnected(Context context, boolean isConnected) {
        Log.d(TAG, "极光长连接状态: " + isConnected);
    }
}
