/*
 * Reports network availability for an activity through ConnectivityManager and opens the system
 * settings screen for a result. isNetworkAvailable answers from the active network and also
 * refreshes networkType from the mobile and Wi-Fi states. That field stays null until one of them
 * is seen connected or connecting.
 */
package com.velritec.fgsdk.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Build;

public class NetworkHelper {
	
	private Activity activity;
	private ConnectivityManager connectivityManager;
	private NetworkType networkType;
	
	public enum NetworkType{ GPRS , WIFI }
	
	public NetworkHelper(Activity activity){
		this.activity = activity;
		connectivityManager = (ConnectivityManager)this.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
	
	private void updateNetworkType(){
		// A device without a mobile radio or Wi-Fi has no NetworkInfo for that type.
		NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		State gprs = mobileInfo == null ? null : mobileInfo.getState();
		State wifi = wifiInfo == null ? null : wifiInfo.getState();
		// Both checks run, so Wi-Fi overrides mobile when both are up. When neither is up, the
		// previous value stays in place.
		if(gprs == State.CONNECTED || gprs == State.CONNECTING){
			this.networkType = NetworkType.GPRS;
		}
		if(wifi == State.CONNECTED || wifi == State.CONNECTING){
			this.networkType = NetworkType.WIFI;
		}
	}
	
	public void openNetworkSettings(int requestCode){
		Intent intent ;
		// API levels above 10 open the general settings screen; older ones launch the settings
		// app's wireless activity by explicit component.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
			intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
		else
		{
			intent = new Intent();
			ComponentName component = 
					new ComponentName("com.android.settings",
				    		"com.android.settings.WirelessSettings");
				    intent.setComponent(component);
				    intent.setAction("android.intent.action.VIEW");
		}
		// The result comes back to this activity's onActivityResult with requestCode.
		this.activity.startActivityForResult(intent,requestCode);
	}
	
	public boolean isNetworkAvailable(){
		boolean conStatus = false;
        // No active network gives false; otherwise isAvailable decides.
        if (connectivityManager.getActiveNetworkInfo() != null) {
            conStatus = connectivityManager.getActiveNetworkInfo().isAvailable();
        } else {
            conStatus = false;
        }
        // networkType is refreshed even when no network is available.
        this.updateNetworkType();
        return conStatus;
	}
}
