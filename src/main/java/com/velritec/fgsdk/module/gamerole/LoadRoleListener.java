/*
 * A caller implements both methods to handle the success and the failure branches of a role
 * lookup.
 */
package com.velritec.fgsdk.module.gamerole;

import org.json.JSONObject;

/**
 * The raw roleinfo answer: loadSuccess on errno 1001, else loadFailed (null without an answer).
 */
public interface LoadRoleListener {
    void loadSuccess(JSONObject result);

    void loadFailed(JSONObject result);
}
