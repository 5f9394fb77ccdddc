/*
 * Shows messages either as a TimedDialog built on the activity's UI thread or as a Toast.
 * showMessage passes 2000 as the dismissAfter value unless a timeout is given. Toasts requested
 * from other threads are posted to the main Looper.
 */
package com.velritec.fgsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.velritec.fgsdk.module.dialog.TimedDialog;

public class MessageUtils {
	
	public static void showMessage(Activity activity, String msg) {
    	showAlert(activity, msg, 2000);
    }
    
    public static void showMessage(Activity activity, String msg,int timeout) {
    	showAlert(activity, msg, timeout);
    }
    
    /**
     * time reaches makeText as its duration, which takes Toast.LENGTH_SHORT or LENGTH_LONG rather
     * than a length of time.
     */
    private static void showToast(Context context, String msg, int time, boolean isMainThread) {
    	// isMainThread is taken on trust; passing true from a thread without a Looper makes
    	// makeText throw.
    	if(isMainThread)
    		Toast.makeText(context, msg, time).show();
    	else
    	{
    		// Off the main thread the Toast is shown from the main Looper, and this thread goes on.
    		new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, msg, time).show());
    	}
    }
    
    public static void showToast(Context context, String msg, boolean isMainThread) {
    	showToast(context,msg, Toast.LENGTH_LONG, isMainThread);
    }
    
	private static void showAlert(final Activity activity, final String msg,final int time) {
		// runOnUiThread runs the dialog creation at once when already on the UI thread and queues
		// it there otherwise.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				new TimedDialog.Builder(activity)
						.setMessage(msg).dismissAfter(time).create().show();
			}
		});
	}
}
