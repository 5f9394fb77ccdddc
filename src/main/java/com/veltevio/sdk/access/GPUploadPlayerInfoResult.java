/*
 * Result carrier read in IGPUploadPlayerInfoObsv.onUploadFinish.
 */
package com.veltevio.sdk.access;

public class GPUploadPlayerInfoResult {
    /**
     * 0: uploaded; 1: no plug-in took the upload.
     */
    public int mResultCode;
}
