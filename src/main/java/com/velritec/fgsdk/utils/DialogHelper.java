/*
 * Keeps at most one dialog for an activity and runs every build, show and dismiss inside
 * runOnUiThread. The builder is created by the constructor's runnable and reused by each show
 * call. When the constructor runs off the UI thread, the builder is assigned only when that
 * runnable runs, which is ahead of any show runnable queued later. Each show call dismisses the
 * dialog it replaces before building the next one.
 */
package com.velritec.fgsdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.velritec.fgsdk.module.CustomDialog;

public class DialogHelper {
	private CustomDialog dialog;
	private Activity activity;
	private CustomDialog.Builder builder;

	public DialogHelper(Activity activity){
		this.activity = activity;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				builder = new CustomDialog.Builder(DialogHelper.this.activity);
			}
		});
	}

	public void dismissDialog(){
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if(dialog != null) dialog.dismiss();
			}
		});
	}
	
	public void showDialog(final String msg, final String btnName, final View.OnClickListener listener){
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if(dialog != null){
					dialog.dismiss();
					dialog = null;
				}
				dialog = builder.setMessage(msg).setSingleButton(btnName, listener).buildSingleButtonDialog();
				dialog.show();
			}
		});
	}
	
	public void showNonCancelableDialog(final String msg, final String leftBtnName, final String rightBtnName,
										final View.OnClickListener leftListener, final View.OnClickListener rightListener) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if(dialog != null){
					dialog.dismiss();
					dialog = null;
				}
				dialog = builder.setMessage(msg)
						.setPositiveButton(leftBtnName, leftListener)
						.setNegativeButton(rightBtnName, rightListener)
						.buildTwoButtonDialog();
				// The back key cannot close this dialog; dismissDialog or a later show call can.
				dialog.setCancelable(false);
				dialog.show();
			}
		});
	}
	
	/**
	 * This read happens outside the UI thread, so just after a show call it may still return the
	 * previous dialog or null.
	 */
	public Dialog getDialog(){
		return this.dialog;
	}
}
