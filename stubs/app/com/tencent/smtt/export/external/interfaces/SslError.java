package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for the X5 kernel's SSL error.
 */
public interface SslError {
}
