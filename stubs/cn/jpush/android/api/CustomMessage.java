/* Stand-in for the push SDK, written from this app's callers: a custom (silent) push. */
package cn.jpush.android.api;

public class CustomMessage {
    public String message;
}
