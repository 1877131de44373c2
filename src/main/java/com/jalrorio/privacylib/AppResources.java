/*
 * Gathers the library's generated resource ids into nested holder classes, one per resource kind,
 * so PrivacyDialog and WebViewActivity name them as AppResources.Id.tv_ok,
 * AppResources.Layout.dialog_privacy and so on. Each holder has only static final int fields and a
 * private constructor, so none is ever instantiated.
 */
package com.jalrorio.privacylib;

public final class AppResources {

    private AppResources() {

    }

    /**
     * R.id
     */
    public static final class Id {
        /**
         * web_view, ic_back, tv_title and progress_bar are looked up by WebViewActivity in
         * activity_privacy_web_view; tv_title is also looked up inside the dialog_privacy view by
         * PrivacyDialog.
         */
        public static final int web_view = R.id.web_view;
        public static final int ic_back = R.id.ic_back;
        public static final int tv_title = R.id.tv_title;
        public static final int progress_bar = R.id.progress_bar;
        public static final int activity_link_previous = R.id.activity_link_previous;

        /**
         * PrivacyDialog.bindViews finds these in the inflated dialog_privacy view; layout_bg is
         * the container that receives the dialog's width, height and background.
         */
        public static final int tv_ok = R.id.tv_ok;
        public static final int tv_cancel = R.id.tv_cancel;
        public static final int tv_content = R.id.tv_content;
        public static final int layout_bg = R.id.layout_bg;


        private Id() {

        }
    }

    /**
     * R.layout
     */
    public static final class Layout {
        public static final int activity_privacy_web_view = R.layout.activity_privacy_web_view;
        public static final int dialog_privacy = R.layout.dialog_privacy;
        private Layout() {

        }
    }

    /**
     * R.drawable
     */
    public static final class Drawable {
        /**
         * PrivacyDialog imports android.graphics.drawable.Drawable, so it names this class in full
         * as AppResources.Drawable.
         */
        public static final int webpage_load_progressbar_bg = R.drawable.webpage_load_progressbar_bg;

        public static final int ic_privacy_back = R.drawable.ic_privacy_back;
        /**
         * bg_red_corner_10 and bg_white_corner_10 are the Builder's defaults for the agree button
         * and the dialog card.
         */
        public static final int bg_red_corner_10 = R.drawable.bg_red_corner_10;
        public static final int bg_white_corner_10 = R.drawable.bg_white_corner_10;

        private Drawable() {

        }
    }

    /**
     * R.color
     */
    public static final class Color {
        /**
         * The Builder's default linkColor; it is stored as this resource id and resolved with
         * getColor only when the dialog text is built.
         */
        public static final int color_privacy_red = R.color.color_privacy_red;
        public static final int dialog_pricacy_9c9c9c = R.color.dialog_pricacy_9c9c9c;
        public static final int dialog_privacy_888888 = R.color.dialog_privacy_888888;
        public static final int dialog_privacy_ffffff = R.color.dialog_privacy_ffffff;
        private Color() {

        }
    }

    /**
     * R.string
     */
    public static final class String {
        /**
         * Inside AppResources the name String refers to this class, so any code added here that
         * needs text must write java.lang.String.
         */
        public static final int dialog_privacy_agree = R.string.dialog_privacy_agree;
        public static final int dialog_privacy_hello = R.string.dialog_privacy_hello;
        public static final int dialog_privacy_listener_null = R.string.dialog_privacy_listener_null;
        public static final int dialog_privacy_not_agree = R.string.dialog_privacy_not_agree;
        public static final int dialog_privacy_title = R.string.dialog_privacy_title;
        /**
         * The _0 strings are page titles passed to WebViewActivity; the others are joined into the
         * dialog body.
         */
        public static final int privacy_dialog_content_0 = R.string.privacy_dialog_content_0;
        public static final int privacy_dialog_content_1 = R.string.privacy_dialog_content_1;
        public static final int privacy_dialog_content_2 = R.string.privacy_dialog_content_2;
        public static final int privacy_dialog_game_license_0 = R.string.privacy_dialog_game_license_0;
        public static final int privacy_dialog_game_license_1 = R.string.privacy_dialog_game_license_1;
        public static final int privacy_dialog_privacy_0 = R.string.privacy_dialog_privacy_0;
        public static final int privacy_dialog_privacy_1 = R.string.privacy_dialog_privacy_1;
        private String() {

        }
    }

    /**
     * R.style
     */
    public static final class Style {
        public static final int FULL_SCREEN = R.style.FULL_SCREEN;

        private Style() {

        }
    }
}
