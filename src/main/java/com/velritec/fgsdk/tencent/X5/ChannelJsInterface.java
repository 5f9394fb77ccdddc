/*
 * Bridges page JavaScript to the hosting ChannelMainActivity. Each method takes the string the
 * page passes, hands it on and returns an empty string. Payment JSON goes to pay2 unparsed, and
 * login requests go to onLoginRequested. Both role methods parse the JSON first, so malformed
 * input is printed and never reaches initGameRole.
 */
package com.velritec.fgsdk.tencent.X5;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.velritec.fgsdk.ui.ChannelMainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * js调用android原生方法
 * pay 支付接口
 * upgradeRoleInfo 更新游戏角色信息
 * uploadUserInfo 上传用户信息
 */
public class ChannelJsInterface {
	private ChannelMainActivity activity;

	/**
	 * The context is cast, so only a ChannelMainActivity may be passed; any other Context throws
	 * ClassCastException.
	 */
	public ChannelJsInterface(Context context) {
		this.activity = (ChannelMainActivity)context;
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
		activity.pay2(strJson);
		return "";
	}

	@JavascriptInterface
	public String showLogin(String str) {
		activity.onLoginRequested(str);
		return "";
	}
	
	@JavascriptInterface
	public String upgradeRoleInfo(String strParam) {
		try {
			JSONObject json = new JSONObject(strParam);
			activity.initGameRole(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	@JavascriptInterface
	public String uploadUserInfo(String strParam) {
		try {
			JSONObject json = new JSONObject(strParam);
			activity.initGameRole(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
}
