/*
 * Holds the content and click handlers of a two-button dialog, set field by field and read back
 * through plain getters and setters. Every field starts null and nothing here fills a default, so
 * a button whose text or listener was never set comes back as null to whatever reads it.
 */
package com.velritec.bean;

import android.view.View;

/**
 * A two-button dialog: its message, the texts of its first (positive) and second (negative)
 * buttons and their listeners.
 */
public class DialogBean {
    private String message;
    private String positiveText;
    private String negativeText;
    /**
     * Both listeners are Android view click listeners, so each is handed the clicked button's View
     * when it fires.
     */
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPositiveText() {
        return positiveText;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public String getNegativeText() {
        return negativeText;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    public View.OnClickListener getPositiveListener() {
        return positiveListener;
    }

    public void setPositiveListener(View.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    public View.OnClickListener getNegativeListener() {
        return negativeListener;
    }

    public void setNegativeListener(View.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }
}
