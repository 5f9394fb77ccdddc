package com.tencent.smtt.export.external.extension.interfaces;

/**
 * Stand-in for the X5 kernel's extension, which is never present here.
 */
public interface IX5WebViewExtension {
}
