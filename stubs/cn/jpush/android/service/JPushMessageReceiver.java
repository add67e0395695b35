/*
 * Stand-in for the push SDK, written from this app's callers. The broadcast ACTION, sent to the
 * app's package, stands in for the push connection and becomes one callback:
 *   EXTRA_EVENT = EVENT_ARRIVED or EVENT_OPENED, with EXTRA_TITLE and EXTRA_CONTENT;
 *                 EVENT_MESSAGE, with EXTRA_MESSAGE; EVENT_CONNECTED, with boolean EXTRA_CONNECTED.
 * For example: adb shell am broadcast -p com.chat.app -a cn.jpush.android.stub.PUSH
 *              --es event arrived --es title 到账 --es content 100元
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;

/**
 * Only four callbacks are dispatched here; the SDK's receiver also offers others, such as
 * onRegister, which this class lacks.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION = "cn.jpush.android.stub.PUSH";
    public static final String EXTRA_EVENT = "event";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_CONNECTED = "connected";
    public static final String EVENT_ARRIVED = "arrived";
    public static final String EVENT_OPENED = "opened";
    public static final String EVENT_MESSAGE = "message";
    public static final String EVENT_CONNECTED = "connected";

    @Override
    public void onReceive(Context context, Intent intent) {
        String event = String.valueOf(intent.getStringExtra(EXTRA_EVENT));
        NotificationMessage notification = new NotificationMessage();
        notification.notificationTitle = intent.getStringExtra(EXTRA_TITLE);
        notification.notificationContent = intent.getStringExtra(EXTRA_CONTENT);
        switch (event) {
            case EVENT_ARRIVED:
                onNotifyMessageArrived(context, notification);
                break;
            case EVENT_OPENED:
                onNotifyMessageOpened(context, notification);
                break;
            case EVENT_MESSAGE:
                CustomMessage message = new CustomMessage();
                message.message = intent.getStringExtra(EXTRA_MESSAGE);
                onMessage(context, message);
                break;
            case EVENT_CONNECTED:
                onConnected(context, intent.getBooleanExtra(EXTRA_CONNECTED, false));
                break;
        }
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {}

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {}

    public void onMessage(Context context, CustomMessage message) {}

    public void onConnected(Context context, boolean isConnected) {}
}
