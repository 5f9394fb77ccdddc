package com.tencent.smtt.sdk;

/**
 * Stand-in for the X5 kernel's WebChromeClient: the system one's defaults.
 */
public class WebChromeClient extends android.webkit.WebChromeClient {
}
