package com.veltevio.sdk.access;

/**
 * Answered by the plug-in.
 */
public interface IGPExitObsv {
}
