package com.veltevio.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;

/**
 * The loading screen shown while a call waits for the plug-in.
 */
public class PluginActivity extends Activity {
    /**
     * The loading screen on show; GPApiImpl.finishLoadingActivity finishes it.
     */
    public static Activity loadingActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(this));
        if (getIntent().getBooleanExtra("GP_SDK_LOADINGACTIVITY", false)) {
            loadingActivity = this;
        }
    }
}
