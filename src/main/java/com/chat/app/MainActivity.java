/*
 * Holds a static handle to the one open main screen so that push callbacks, which have no activity
 * of their own, can write a fund-change banner into it; onCreate sets the handle and onDestroy
 * clears it.
 */
package com.chat.app;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 主页面：显示极光推送下发的资金变动横幅
 */
public class MainActivity extends AppCompatActivity {

    /** 当前打开的主页面；onDestroy 时清掉，不会比页面活得更久 */
    private static MainActivity current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        current = this;
    }

    @Override
    protected void onDestroy() {
        // The check matters when a recreated screen has already set the handle before the old one
        // is destroyed; clearing it without checking would drop the live screen.
        if (current == this) current = null;
        super.onDestroy();
    }

    /** 在打开的主页面上显示资金变动横幅；没有打开时什么也不做 */
    public static void showFundBanner(String title, String content) {
        MainActivity activity = current;
        if (activity == null) return;
        activity.runOnUiThread(() -> ((TextView) activity.findViewById(R.id.tvFundBanner))
                .setText(title + "\n" + content));
    }
}
