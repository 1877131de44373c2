/*
 * Builds and shows a full-screen consent dialog whose two text links open the privacy policy and
 * license pages in WebViewActivity. Builder fills defaults from the activity's resources, its
 * setters override them, and build copies every value into a new PrivacyDialog. show inflates and
 * binds the dialog_privacy view once, wraps it in a fresh Dialog on each call, makes the window
 * immersive, and then attaches the caller's PrivacyListener to the two buttons. The inflated view
 * and the Dialog are state shared by show and dismiss: dismiss closes the Dialog and drops these
 * references, so the next show inflates again with the same copied values.
 */
package com.jalrorio.privacylib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 隐私保护弹窗
 */
public class PrivacyDialog {
    /**
     * Reused across show calls until dismiss clears it; show treats null here as the sign that
     * inflateView and bindViews must run.
     */
    private View dialogView;
    private Drawable backgroundDrawable;
    private TextView title, agreeButton, disagreeButton, contentText;
    private LinearLayout layoutBg;
    private String privacyUrl, licenseUrl, titleText;
    /**
     * The Dialog currently hosting dialogView; show replaces it on every call and dismiss closes
     * it.
     */
    private Dialog dialog;
    private Drawable agreeBackground, disagreeBackground;
    private String agreeText, disagreeText;
    /**
     * width and height are in dp; bindViews converts them with dpToPx and applies them to
     * layout_bg, while the window itself always fills the screen.
     */
    private int agreeTextColor, disagreeTextColor, width, height;
    /**
     * A color resource id, not a resolved color, because setupPrivacyText passes it to getColor;
     * agreeTextColor and disagreeTextColor already hold resolved color values.
     */
    private int linkColor;
    private boolean cancelableOutside, cancelable;

    private PrivacyDialog() {}

    /**
     * Copies every Builder value, so changing the Builder after build does not affect this dialog;
     * the Drawables are the same objects the Builder holds.
     */
    public PrivacyDialog(Builder builder) {
        this.backgroundDrawable = builder.backgroundDrawable;
        this.linkColor = builder.linkColor;
        this.privacyUrl = builder.privacyUrl;
        this.licenseUrl = builder.licenseUrl;
        this.titleText = builder.title;
        this.agreeBackground = builder.agreeBackground;
        this.disagreeBackground = builder.disagreeBackground;
        this.agreeText = builder.agreeText;
        this.disagreeText = builder.disagreeText;
        this.agreeTextColor = builder.agreeTextColor;
        this.disagreeTextColor = builder.disagreeTextColor;
        this.width = builder.width;
        this.height = builder.height;
        this.cancelableOutside = builder.cancelableOutside;
        this.cancelable = builder.cancelable;
    }

    public static class Builder {
        /**
         * Sizes in dp, e.g. 300 × 265 dp becomes 825 × 729 px at density 2.75 through dpToPx.
         */
        private static final int DEFAULT_WIDTH = 300;
        private static final int DEFAULT_HEIGHT = 265;
        private static final String DEFAULT_PRIVACY_URL = "https://privacy.example/mypp2/";
        private static final String DEFAULT_LICENSE_URL = "https://privacy.example/mypp2/user_agreement.html";
        private Drawable backgroundDrawable, agreeBackground, disagreeBackground;
        private String privacyUrl, licenseUrl, title, agreeText, disagreeText;
        private int linkColor = AppResources.Color.color_privacy_red;
        private int width, height, agreeTextColor, disagreeTextColor;
        private boolean cancelableOutside, cancelable;

        /**
         * The defaults are resolved here once from the activity's resources and the activity is
         * not kept. disagreeBackground is left null, and both cancel flags start false, so neither
         * the back key nor a tap outside closes the dialog unless the setters change that.
         */
        public Builder(Activity activity) {
            backgroundDrawable = activity.getResources().getDrawable(AppResources.Drawable.bg_white_corner_10);
            title = activity.getResources().getString(AppResources.String.dialog_privacy_title);
            agreeBackground = activity.getResources().getDrawable(AppResources.Drawable.bg_red_corner_10);
            agreeText = activity.getResources().getString(AppResources.String.dialog_privacy_agree);
            disagreeText = activity.getResources().getString(AppResources.String.dialog_privacy_not_agree);
            agreeTextColor = activity.getResources().getColor(AppResources.Color.dialog_privacy_ffffff);
            disagreeTextColor = activity.getResources().getColor(AppResources.Color.dialog_privacy_888888);
            width = DEFAULT_WIDTH;
            height = DEFAULT_HEIGHT;
            privacyUrl = DEFAULT_PRIVACY_URL;
            licenseUrl = DEFAULT_LICENSE_URL;
            cancelableOutside = false;
            cancelable = false;
        }

        public Builder setAgreeBackground(Drawable agreeBackground) {
            this.agreeBackground = agreeBackground;
            return this;
        }

        /**
         * 设置中间字体颜色
         * @param linkColor
         * @return
         */
        public Builder setLinkColor(int linkColor) {
            // Expects a color resource id such as AppResources.Color.color_privacy_red, since the
            // value is later looked up with getColor; a plain ARGB value would be treated as an
            // id.
            this.linkColor = linkColor;
            return this;
        }

        /**
         * 设置标题文本
         * @param title
         * @return
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 设置游戏许可证
         * @param licenseUrl
         * @return
         */
        public Builder setLicenseUrl(String licenseUrl) {
            this.licenseUrl = licenseUrl;
            return this;
        }

        /**
         * 设置隐私政策链接
         * @param privacyUrl
         * @return
         */
        public Builder setPrivacyUrl(String privacyUrl) {
            this.privacyUrl = privacyUrl;
            return this;
        }

        /**
         * 设置同意按钮文本
         * @param agreeText
         * @return
         */
        public Builder setAgreeText(String agreeText) {
            this.agreeText = agreeText;
            return this;
        }

        /**
         * 设置背景
         * @param backgroundDrawable
         * @return
         */
        public Builder setBackgroundDrawable(Drawable backgroundDrawable) {
            this.backgroundDrawable = backgroundDrawable;
            return this;
        }

        /**
         * 设置不同意背景
         * @param disagreeBackground
         * @return
         */
        public Builder setDisagreeBackground(Drawable disagreeBackground) {
            this.disagreeBackground = disagreeBackground;
            return this;
        }

        /**
         * 设置弹窗的高度
         * @param height
         * @return
         */
        public Builder setHeight(int height) {
            // Height in dp, like the width; bindViews converts both with dpToPx and sets them on
            // layout_bg.
            this.height = height;
            return this;
        }

        /**
         * 设置弹窗的宽度
         * @param width
         * @return
         */
        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        /**
         * 设置同意按钮的文本颜色
         * @param agreeTextColor
         * @return
         */
        public Builder setAgreeTextColor(int agreeTextColor) {
            this.agreeTextColor = agreeTextColor;
            return this;
        }

        /**
         * 设置不同意按钮的文本
         * @param disagreeText
         * @return
         */
        public Builder setDisagreeText(String disagreeText) {
            this.disagreeText = disagreeText;
            return this;
        }

        /**
         * 设置不同意按钮的文本颜色
         * @param disagreeTextColor
         * @return
         */
        public Builder setDisagreeTextColor(int disagreeTextColor) {
            this.disagreeTextColor = disagreeTextColor;
            return this;
        }

        /**
         * 设置点击外部是否可取消
         * @param cancelableOutside
         * @return
         */
        public Builder setCancelableOutside(boolean cancelableOutside) {
            this.cancelableOutside = cancelableOutside;
            return this;
        }

        /**
         * 设置是否可取消
         * @param cancelable
         * @return
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Each call gives an independent PrivacyDialog holding a snapshot of the current settings.
         */
        public PrivacyDialog build() {
            return new PrivacyDialog(this);
        }
    }

    /**
     * onAgree is tied to tv_ok and onCancel to tv_cancel; neither button closes the dialog, so an
     * implementation that wants it gone calls dismiss.
     */
    public interface PrivacyListener {
        void onAgree();
        void onCancel();
    }
    
    /**
     * 清理View和Dialog引用; the values copied from the Builder stay for a later show.
     */
    private void clearReferences() {
        // 清理View引用
        dialogView = null;
        title = null;
        agreeButton = null;
        disagreeButton = null;
        contentText = null;
        layoutBg = null;
        
        // 清理Dialog引用
        dialog = null;
    }
    
    /**
     * Calling show again without dismiss reuses the already bound view in a new Dialog, and the
     * newer listener replaces the older one on both buttons.
     */
    public void show(Activity activity, PrivacyListener privacyListener) {
        if (privacyListener == null) {
            throw new RuntimeException(activity.getString(AppResources.String.dialog_privacy_listener_null));
        }
        
        // 视图未创建时先加载并绑定
        if (dialogView == null) {
            // Inflation has to come first because bindViews looks every child up inside
            // dialogView.
            inflateView(activity);
            bindViews(activity);
        }
        
        // 每次显示时都创建新的Dialog实例; the one it replaces closes and gives up the reused view.
        if (dialog != null) {
            dialog.dismiss();
        }
        // A View can have only one parent; the reused view may still sit in the previous dialog's
        // window, and setContentView would throw if it were not detached first.
        if (dialogView.getParent() != null) {
            ((ViewGroup) dialogView.getParent()).removeView(dialogView);
        }
        dialog = new Dialog(activity);
        Window window = dialog.getWindow();
        window.setContentView(dialogView);
        window.setGravity(Gravity.CENTER);
        // With a transparent, screen-filling window, the visible shape comes from the layout's own
        // backgrounds, such as backgroundDrawable on layout_bg.
        window.setBackgroundDrawable(activity.getResources().getDrawable(android.R.color.transparent));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // 根据传入参数设置是否可取消
        dialog.setCanceledOnTouchOutside(cancelableOutside);
        // Applied after setCanceledOnTouchOutside, so the cancelable value is the last one set on
        // the Dialog.
        dialog.setCancelable(cancelable);

        // 确保弹窗显示为沉浸式全屏
        configureWindow(window);

        // 显示 Dialog
        dialog.show();
        // Bound after dialog.show on every call, so each call's listener is the one the buttons
        // report to.
        bindListeners(privacyListener);
    }
    
    /**
     * 绑定视图元素和设置初始状态
     * @param activity Activity对象
     */
    private void bindViews(Activity activity) {
        // These ids must exist in dialog_privacy; findViewById returns null for a missing one and
        // the calls below would then throw.
        agreeButton = dialogView.findViewById(AppResources.Id.tv_ok);
        disagreeButton = dialogView.findViewById(AppResources.Id.tv_cancel);
        title = dialogView.findViewById(AppResources.Id.tv_title);
        contentText = dialogView.findViewById(AppResources.Id.tv_content);
        layoutBg = dialogView.findViewById(AppResources.Id.layout_bg);

        // 设置背景尺寸
        layoutBg.getLayoutParams().width = dpToPx(activity, width);
        // Example: the default height of 265 dp at density 2 becomes 530 px; the width above is
        // converted the same way.
        layoutBg.getLayoutParams().height = dpToPx(activity, height);
        layoutBg.setBackground(backgroundDrawable);
        
        // 设置文本内容
        title.setText(titleText);
        agreeButton.setText(agreeText);
        agreeButton.setBackground(agreeBackground);
        agreeButton.setTextColor(agreeTextColor);
        disagreeButton.setText(disagreeText);
        // With the default null disagreeBackground this clears any background the layout gave
        // tv_cancel.
        disagreeButton.setBackground(disagreeBackground);
        disagreeButton.setTextColor(disagreeTextColor);
        
        // 设置可点击文本
        setupPrivacyText(activity, contentText);
    }
    
    public void dismiss(){
        // Serialises dismiss calls so two of them cannot interleave while closing and clearing;
        // when nothing is shown the call does nothing.
        synchronized (this) {
            if (dialog != null) {
                dialog.dismiss();
                // 清理资源引用
                clearReferences();
            }
        }
    }

    /**
     * 监听事件
     * @param privacyListener
     */
    private void bindListeners(PrivacyListener privacyListener) {
        // Each tap only notifies the listener, so onAgree can fire more than once if the user taps
        // again before dismiss.
        agreeButton.setOnClickListener(v -> {
            privacyListener.onAgree();
        });

        disagreeButton.setOnClickListener(v -> {
            privacyListener.onCancel();
        });
    }

    private void inflateView(Activity activity) {
        // With a null root the XML root's layout_ attributes are not turned into LayoutParams
        // here; the view gets its params when the dialog window adds it.
        dialogView = LayoutInflater.from(activity).inflate(AppResources.Layout.dialog_privacy,
                null, false);
    }

    /**
     * 设置strings.xml中的文字颜色
     * @return
     */
    private SpannableString createColoredText(Activity activity, String string) {
        SpannableString spannableString = new SpannableString(string);
        // Greys the whole string; with INCLUSIVE_EXCLUSIVE, text later inserted at the start would
        // take the colour and text added at the end would not.
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(AppResources.Color.dialog_privacy_888888)),
                0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 设置文本的显示
     */
    private void setupPrivacyText(Activity activity, TextView textView) {
        // setText replaces any earlier content; the appends below then build the body in the order
        // content_0, privacy_1, content_1, game_license_1, content_2.
        textView.setText(createColoredText(activity, activity.getString(AppResources.String.privacy_dialog_content_0)));

        // Starts as plain text without the grey span, so only linkColor colours this link.
        SpannableString privacyLink = new SpannableString(activity.getString(AppResources.String.privacy_dialog_privacy_1));
        privacyLink.setSpan(new ClickableSpan() {
            @Override public void onClick(View view) {
                // An empty or null privacyUrl, e.g. after setPrivacyUrl(null), makes the tap do
                // nothing instead of opening a page.
                if (TextUtils.isEmpty(privacyUrl)) {
                    return;
                }
                // 使用WebView打开隐私政策
                WebViewActivity.start(activity, activity.getString(AppResources.String.privacy_dialog_privacy_0), privacyUrl);
            }
        }, 0, privacyLink.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // linkColor is resolved as a resource id at this point.
        privacyLink.setSpan(new ForegroundColorSpan(activity.getResources().getColor(linkColor)),
                0, privacyLink.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.append(privacyLink);

        textView.append(createColoredText(activity, activity.getString(AppResources.String.privacy_dialog_content_1)));

        // Unlike the privacy link, this one starts from createColoredText, so it carries the grey
        // span as well as the linkColor span added below over the same range.
        SpannableString licenseLink = new SpannableString(createColoredText(activity,
                activity.getString(AppResources.String.privacy_dialog_game_license_1)));
        licenseLink.setSpan(new ClickableSpan() {
            @Override public void onClick(View view) {
                if (TextUtils.isEmpty(licenseUrl)) {
                    return;
                }
                // 使用WebView打开游戏许可证
                WebViewActivity.start(activity, activity.getString(AppResources.String.privacy_dialog_game_license_0), licenseUrl);
            }
        }, 0, licenseLink.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        licenseLink.setSpan(new ForegroundColorSpan(activity.getResources().getColor(linkColor)),
                0, licenseLink.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        textView.append(licenseLink);

        textView.append(createColoredText(activity, activity.getString(AppResources.String.privacy_dialog_content_2)));
        // Without LinkMovementMethod the TextView does not route taps to the ClickableSpans, so
        // neither link would respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before the int cast, e.g. 300 dp at density 1.5
     * gives 450.5, cast to 450, and 265 dp gives 397.5 + 0.5 = 398.
     */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * 配置窗口：保持屏幕常亮并沉浸式全屏显示
     * @param window 窗口对象
     */
    private void configureWindow(Window window) {
        // 保持屏幕常亮
        window.setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

        // 确保全屏显示
        window.getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
            View.SYSTEM_UI_FLAG_FULLSCREEN |
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );

        // 添加窗口可见性监听器
        window.getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
            // Compares the decor view's current flags, not the callback argument, with the exact
            // three-flag value; any difference puts all three back, and the repeat callback that
            // this triggers then finds them equal and stops.
            if (window.getDecorView().getSystemUiVisibility() != (
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)) {
                // 如果系统UI状态改变，重新设置为沉浸式模式
                window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                );
            }
        });
    }
}
