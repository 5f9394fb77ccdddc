package com.quicksdk;

import android.app.Application;

/**
 * Stand-in for QuickSDK's application base; the stand-in needs no set-up of its own.
 */
public class QuickSdkApplication extends Application {
}
