/* Stand-in for the push SDK, written from this app's callers: a notification push. */
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationTitle;
    public String notificationContent;
}
