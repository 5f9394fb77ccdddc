/*
 * A WebView built on the Tencent X5 SDK that configures itself in its constructor. It logs whether
 * the X5 extension object is present, then applies JavaScript, zoom, storage and cache settings.
 * The cache mode is fixed once, from the network state at construction, so a connection that later
 * appears or drops does not change it. Touch handling only delegates to the superclass, and scroll
 * changes are logged before delegating.
 */
package com.velritec.fgsdk.tencent.X5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.velritec.fgsdk.module.http.HttpRequest;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 *  使用腾讯X5 内核webview
 */
public class X5WebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        IX5WebViewExtension x5WebViewExtension = getX5WebViewExtension();
        // A non-null extension is logged as X5, a null one as the plain webview.
        Log.d("5wanWYDSF", x5WebViewExtension != null ? "X5" : "webview");

        applySettings(context);
    }

    private void applySettings(Context context) {
        WebSettings webSetting = getSettings();
        //在UserAgent后追加标识
        String strAgent = webSetting.getUserAgentString();
        // The suffix is appended to the existing agent string, so the default user-agent text
        // stays in front of it.
        webSetting.setUserAgentString(strAgent + "/FIVEGAMEAZPAY");

        // Enable JavaScript. js与android交互，记得调用
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);


        // setMixedContentMode exists only from API 21, hence the version guard; older versions
        // keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 2: 兼容模式，允许混合的图片/媒体内容，拦截混合的脚本等主动内容
            webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Enable file access
        webSetting.setAllowFileAccess(true);

        // Set layout model
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Scale and Full Screen Support
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);

        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true); // 启用地理定位
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);

        webSetting.setBlockNetworkImage(false);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 有网络时使用默认缓存策略，否则只使用缓存
        int iNetState = WebSettings.LOAD_CACHE_ONLY;
        // The final cache mode is LOAD_DEFAULT when HttpRequest reports a network and
        // LOAD_CACHE_ONLY otherwise, replacing the LOAD_NO_CACHE set just above.
        HttpRequest httpRequest = new HttpRequest();
        if (httpRequest.isNetworkAvailable(context)) {
            iNetState = WebSettings.LOAD_DEFAULT;
        }
        webSetting.setCacheMode(iNetState);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        Log.i("5wan", "webview webscroll y is" + getWebScrollY());
        super.onScrollChanged(l, t, oldl, oldt);
    }


}
