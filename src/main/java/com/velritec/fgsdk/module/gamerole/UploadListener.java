/*
 * Receives whether a role upload or game-record submission succeeded, without detail.
 */
package com.velritec.fgsdk.module.gamerole;

public interface UploadListener {

    void onSuccess();

    void onFailure();
}
