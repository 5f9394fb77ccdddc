/*
 * Splash screen that shows a white background and, once the splash ends, requires phone-state and
 * storage permissions before opening MainActivity. The permissionHelper field is created in
 * onSplashStop, and the permission and settings results are forwarded to it. Back shows an exit
 * confirmation that ends the process.
 */
package com.jq.zlzy.an;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.permission.helper.core.PermissionHelper;
import com.velritec.fgsdk.utils.DialogHelper;
import com.jq.zlzy.guopan.R;
import com.quicksdk.QuickSdkSplashActivity;

public class WelcomeActivity extends QuickSdkSplashActivity {
	
	

	@Override
	public int getBackgroundColor() {
		return Color.WHITE;
	}
	private void showExitDialog() {
		DialogHelper mDialogHelper = new DialogHelper(this);
		// The first button quits the app; the second only closes this dialog.
		mDialogHelper.showNonCancelableDialog("确定退出？", "是滴", "点错了", this::exitApp, v -> dismissDialog(mDialogHelper, v));
	}

	private void exitApp(View v) {
		WelcomeActivity.this.finish();
		// finish alone would leave the process running, so killing our own pid ends it at once.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private static void dismissDialog(DialogHelper mDialogHelper, View v) {
		mDialogHelper.dismissDialog();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1100: returning from the permission settings screen
		if (permissionHelper != null && requestCode == 1100) {
			permissionHelper.onSettingsResult();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes Back so the activity is not closed by default; other keys
			// fall through to the superclass.
			showExitDialog();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// The helper is only created in onSplashStop, so results arriving before that are ignored.
		if (permissionHelper != null) {
			permissionHelper.onPermissionsResult();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSplashStop() {
		getWindow().getDecorView().setBackgroundResource(R.drawable.splash);
		// Reusing an existing helper keeps the instance that the result callbacks forward to.
		if(permissionHelper == null){
		permissionHelper = PermissionHelper.with(this);}
		permissionHelper.permissions(Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE).setRequired(true).setHandler(new PermissionHelper.DefaultHandler()).setCallback(new PermissionHelper.Callback() {
		    @Override
		    public void onGranted() {
		        // Only the granted path leaves the splash; denial and never-ask do nothing here.
		        Intent intent = new Intent(WelcomeActivity.this,MainActivity.class);
		        startActivity(intent);
		        // Passing 0 for both animations makes the switch to MainActivity instant.
		        WelcomeActivity.this.overridePendingTransition(0, 0);
		        WelcomeActivity.this.finish();
		    }
		    @Override
		    public void onDenied() {
		    }
		    @Override
		    public void onNeverAsk() {
		    }
		}).request();
	}

	private PermissionHelper permissionHelper;
}
