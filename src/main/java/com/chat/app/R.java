package com.chat.app;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}
        public static int bg_back_button = 0x7f070079;
        public static int bg_card = 0x7f07007a;
        public static int bg_fund_banner = 0x7f07007b;
        public static int ic_arrow_back = 0x7f070089;
        public static int ic_launcher_club = 0x7f07008e;
        public static int ic_launcher_foreground = 0x7f07008f;
        public static int jpush_notification_icon = 0x7f0700a4;
    }

    public static final class id {
        private id() {}
        public static int btnBackToChat = 0x7f08006d;
        public static int btnBackground = 0x7f08006e;
        public static int btnEnter = 0x7f08006f;
        public static int btnPermission = 0x7f080070;
        public static int btnSettings = 0x7f080071;
        public static int gameWebView = 0x7f0800de;
        public static int tvFundBanner = 0x7f080226;
        public static int tvPermissionStatus = 0x7f080227;
        public static int webView = 0x7f080239;
    }

    public static final class layout {
        private layout() {}
        public static int activity_guide = 0x7f0b001c;
        public static int activity_main = 0x7f0b001d;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f0d0000;
        public static int ic_launcher_round = 0x7f0d0001;
    }

    public static final class string {
        private string() {}
        public static int app_name = 0x7f0f001c;
    }

    public static final class color {
        private color() {}
        public static int ic_launcher_background = 0x7f05005d;
        public static int ic_launcher_foreground = 0x7f05005e;
    }

    public static final class xml {
        private xml() {}
        public static int network_security_config = 0x7f120001;
    }
}
