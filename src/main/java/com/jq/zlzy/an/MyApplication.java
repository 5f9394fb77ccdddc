/*
 * Application class that prepares the process before any activity runs. After QuickSDK's own
 * `onCreate`, it starts asynchronous X5 web core initialization with callbacks that only log. It
 * then uses reflection on `ActivityThread` to set its `mHiddenApiWarningShown` flag to true. Each
 * reflective step sits in its own try block, so a failure is printed and startup continues.
 */
package com.jq.zlzy.an;

import android.util.Log;

import com.quicksdk.QuickSdkApplication;
import com.tencent.smtt.sdk.QbSdk;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MyApplication extends QuickSdkApplication {

	private void initX5Core() {
		QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
			@Override
			public void onViewInitFinished(boolean arg0) {
				Log.d("onViewInitFinished"," onViewInitFinished is " + arg0);
			}

			@Override
			public void onCoreInitFinished() {
				Log.d("onCoreInitFinished","finish");
			}
		};
		// Initialization completes in the background, and the results are only logged by the
		// callbacks above.
		QbSdk.initX5Environment(getApplicationContext(), cb);
	}

	private void bypassHiddenApiWarning() {

		try {
			// This block only looks up a constructor and makes it accessible. It is never called.
			Class<?> cls = Class.forName("android.content.pm.PackageParser$Package");
			Constructor<?> constructor = cls.getDeclaredConstructor(String.class);
			constructor.setAccessible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Get a reference to ActivityThread.currentActivityThread
			Class<?> activityThread = Class.forName("android.app.ActivityThread");
			Method currentActivityThread = activityThread.getDeclaredMethod("currentActivityThread");
			currentActivityThread.setAccessible(true);
			// `invoke(null)` works because `currentActivityThread` is static, and it returns the
			// process's `ActivityThread` object, whose field is set below.
			Object at = currentActivityThread.invoke(null);

			// Mark the hidden API warning as already shown
			Field mHiddenApiWarningShown =
					activityThread.getDeclaredField("mHiddenApiWarningShown");
			mHiddenApiWarningShown.setAccessible(true);
			mHiddenApiWarningShown.setBoolean(at, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate() {
		// `super.onCreate()` runs first so QuickSDK's application setup is done before the web
		// core starts.
		super.onCreate();
		initX5Core();
		bypassHiddenApiWarning();
	}
}
