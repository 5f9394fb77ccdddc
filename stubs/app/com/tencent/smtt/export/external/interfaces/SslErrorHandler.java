package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for the X5 kernel's SSL error handler.
 */
public interface SslErrorHandler {
    /**
     * X5's handler also has proceed.
     */
    void cancel();
}
