/*
 * Follows the same bridge pattern as ChannelJsInterface but is bound to FGMainActivity. pay and
 * showLogin forward the raw string to onWebMessage and onWebError, while the two role methods
 * parse the JSON and pass the object to onJsonMessage. A parse failure is printed and the activity
 * is not called; every method returns an empty string.
 */
package com.velritec.fgsdk.tencent.X5;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.velritec.fgsdk.ui.FGMainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * js调用android原生方法
 */
public class JsInteration {
	private FGMainActivity context;

	/**
	 * The Context must be an FGMainActivity or the cast throws.
	 */
	public JsInteration(Context context) {
		this.context = (FGMainActivity)context;
	}

	@JavascriptInterface
	public String anUploadRole(String strParam) {
		try {
			JSONObject json = new JSONObject(strParam);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	@JavascriptInterface
	public String pay(String strJson) {
		context.onWebMessage(strJson);
		return "";
	}

	@JavascriptInterface
	public String showLogin(String str) {
		context.onWebError(str);
		return "";
	}
	
	@JavascriptInterface
	public String upgradeRoleInfo(String strParam) {
		try {
			JSONObject json = new JSONObject(strParam);
			context.onJsonMessage(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	@JavascriptInterface
	public String uploadUserInfo(String strParam) {
		try {
			JSONObject json = new JSONObject(strParam);
			context.onJsonMessage(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
}
