/*
 * Receives the server's data object once entry is allowed, either right away or when the countdown
 * ends.
 */
package com.velritec.fgsdk.module.openservice;

import org.json.JSONObject;

public interface EntryCallback {
    void entrySuccess(JSONObject data);
}
