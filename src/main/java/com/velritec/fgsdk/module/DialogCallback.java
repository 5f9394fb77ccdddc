/*
 * Callback a caller passes to be told that a dialog went away.
 */
package com.velritec.fgsdk.module;

public interface DialogCallback {
    void onDismiss();
}
