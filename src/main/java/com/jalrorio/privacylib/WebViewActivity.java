/*
 * Shows one web page full screen with a title bar, a back button and a loading progress bar. start
 * packs a title and URL into an Intent; onCreate reads them, sets up the window, views and
 * WebView, and loads the URL. Web links followed inside the page load in the same WebView, while
 * other schemes go to whatever app handles them. The back button and the system back key both step
 * back through the WebView history first and finish the activity only when none is left, and
 * onDestroy tears the WebView down.
 */
package com.jalrorio.privacylib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 描述: 显示web网页的界面
 */
public class WebViewActivity extends Activity {
    private WebView webView;
    private ProgressBar progressBar;
    private ImageView backButton;
    private TextView titleText;
    
    private String url;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come first: initViews looks the views up in this layout and
        // configureWindow works on its decor view.
        setContentView(AppResources.Layout.activity_privacy_web_view);

        // 配置窗口
        configureWindow(getWindow());

        // 初始化视图组件
        initViews();

        // 获取传入的数据
        title = getIntent().getStringExtra("title");
        // Both extras are set by start(); a missing title is shown as the text "null", because it
        // is concatenated with an empty string below.
        url = getIntent().getStringExtra("url");

        // 设置标题
        titleText.setText(title + "");

        // 设置返回按钮点击事件
        backButton.setOnClickListener(v -> {
            // Same rule as onBackPressed: go back a page while history exists, otherwise finish.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        });

        // 配置WebView设置
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are switched on so pages that rely on scripts and
        // localStorage can render.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        configureWebSettings(webSettings);

        // 设置WebView客户端
        webView.setWebViewClient(new WebViewClient() {
            // Web links are loaded here and true is returned, so they stay in this WebView; mail,
            // phone and other schemes are handed to the system.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The prefix test matches both http and https; anything else, e.g. a tel: link, is
                // sent out as ACTION_VIEW.
                if (!url.startsWith("http")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    // true is returned even when no app took the link, so the WebView never tries
                    // to load that scheme itself.
                    return true;
                }
                // 让点击事件继续在WebView中处理
                webView.loadUrl(url);
                return true;
            }
        });

        // 设置WebChromeClient以处理加载进度
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 更新进度条
                if (newProgress == 100) {
                    // 100 hides the bar; any lower value shows it again, so a page reached through
                    // a link shows its progress from the start.
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        // 加载URL
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            webView.clearHistory();
            webView.removeAllViewsInLayout();
            webView.removeAllViews();
            webView.setWebViewClient(null);
            webView.destroy();
            // Dropping the field lets the destroyed WebView, which was inflated with this activity
            // as its context, be collected.
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // While history remains the key only goes back a page; otherwise the activity is finished.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
            super.onBackPressed();
        }
    }
    
    /**
     * 启动WebViewActivity
     * @param context 上下文
     * @param title 页面标题
     * @param url 要加载的URL
     */
    public static void start(Context context, String title, String url) {
        // The extra keys "url" and "title" must match the ones onCreate reads.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
    
    /**
     * 初始化视图组件
     */
    private void initViews() {
        webView = findViewById(AppResources.Id.web_view);
        progressBar = findViewById(AppResources.Id.progress_bar);
        backButton = findViewById(AppResources.Id.ic_back);
        titleText = findViewById(AppResources.Id.tv_title);
    }
    
    /**
     * 配置WebView设置
     * @param settings WebSettings对象
     */
    private void configureWebSettings(WebSettings settings) {
        // 设置自适应屏幕
        settings.setUseWideViewPort(true);
        // A wide viewport with overview mode lays pages out at their own width and zooms out so
        // they fit the screen.
        settings.setLoadWithOverviewMode(true);
        
        // 设置缩放
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        settings.setDisplayZoomControls(false);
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
        // Same window setup as PrivacyDialog.configureWindow: the screen is kept on and the status
        // and navigation bars are hidden.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

        // 确保全屏显示
        window.getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
            View.SYSTEM_UI_FLAG_FULLSCREEN |
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );

        // 添加窗口可见性监听器
        window.getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
            // Reads the decor view's flags rather than the callback argument and reapplies the
            // three immersive flags whenever they differ.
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
