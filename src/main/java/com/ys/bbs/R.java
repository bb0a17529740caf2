package com.ys.bbs;

public final class R {

    public static final class color {
        public static final int bbs_sdk_tv_normal_bg = 2131099693;
        public static final int bbs_sdk_tv_pressed_bg = 2131099694;

        private color() {
        }
    }

    public static final class drawable {
        public static final int bbs_sdk_tv_click_bg = 2131230885;
        public static final int bbs_sdk_webview_close_btn = 2131230886;

        private drawable() {
        }
    }

    public static final class id {
        public static final int imgClose = 2131362169;
        public static final int layChoose = 2131362193;
        public static final int mLayout = 2131362223;
        public static final int myWeb = 2131362228;
        public static final int tvAlbum = 2131362335;
        public static final int tvCamera = 2131362341;
        public static final int tvCancel = 2131362342;

        private id() {
        }
    }

    public static final class layout {
        public static final int ys_bbs_webview = 2131558572;

        private layout() {
        }
    }

    public static final class xml {
        public static final int tools_sdk_fileprovider_paths = 2131951618;

        private xml() {
        }
    }

    private R() {
    }
}
