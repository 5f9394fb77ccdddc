/*
 * A bare loading screen: a spinner, with all of its logic in onCreate. Only a start whose intent
 * carries GP_SDK_LOADINGACTIVITY set to true takes part in the one-at-a-time rule; any other start
 * just shows the spinner and nothing records it.
 */
package com.veltevio.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.veltevio.sdkf.plugin.PluginManager;

/**
 * The loading screen shown while a call waits for the plug-in. One is on show at a time: a new
 * one takes the place of the one on show, and one that comes up once the plug-in is loaded
 * finishes itself.
 */
public class PluginActivity extends Activity {
    /**
     * The loading screen on show; GPApiImpl.finishLoadingActivity finishes it.
     */
    public static volatile Activity loadingActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(this));
        if (getIntent().getBooleanExtra("GP_SDK_LOADINGACTIVITY", false)) {
            // The old screen is read and the new one recorded before the old one is finished, so
            // loadingActivity always names the screen left on show.
            Activity shown = loadingActivity;
            loadingActivity = this;
            if (shown != null) {
                shown.finish();
            }
            // Checked after this screen is recorded, so a load that ends in between still finishes it
            if (PluginManager.getInstance().isSupported("login")) {
                // Cleared before finishing, so a later finishLoadingActivity finds no screen to
                // close.
                loadingActivity = null;
                finish();
            }
        }
    }
}
