package com.ys;

public final class R {

    public static final class color {
        public static final int tool_sdk_tv_normal_bg = 2131099785;
        public static final int tool_sdk_tv_pressed_bg = 2131099786;

        private color() {
        }
    }

    public static final class drawable {
        public static final int download_icon = 2131230933;
        public static final int tool_sdk_tv_click_bg = 2131230958;
        public static final int tool_sdk_webview_close_btn = 2131230959;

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
        public static final int tvDialogTip = 2131362347;

        private id() {
        }
    }

    public static final class layout {
        public static final int loading_layout = 2131558521;
        public static final int ys_utils_webview = 2131558573;

        private layout() {
        }
    }

    public static final class string {
        public static final int belvaza_download_complete = 2131755389;
        public static final int belvaza_download_failure = 2131755390;
        public static final int belvaza_download_title = 2131755391;

        private string() {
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
