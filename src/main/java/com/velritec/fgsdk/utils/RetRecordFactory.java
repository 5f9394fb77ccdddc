/*
 * Builds RetRecord results from given fields or from a JSON reply. parse prints the exception and
 * returns null for a null reply, a missing or mistyped errno, message or statusCode, or a missing
 * data key. Data that is JSON null, the string "null" or not an object becomes an empty
 * JSONObject, so a parsed record always has data.
 */
package com.velritec.fgsdk.utils;

import com.velritec.fgsdk.module.user.bean.RetRecord;

import org.json.JSONException;
import org.json.JSONObject;

public class RetRecordFactory {
	public static RetRecord create(int errno,String message,int statusCode,JSONObject jsData) {
		RetRecord record = new RetRecord();
		record.setErrno(errno);
		record.setMessage(message);
		record.setStatusCode(statusCode);
		record.setData(jsData);
		return record;
	}
	public static RetRecord parse(JSONObject ret){
		if(ret == null){
			return null;
		}
		try {
			RetRecord rr = new RetRecord();
			rr.setErrno(ret.getInt("errno"));
			rr.setMessage(ret.getString("message"));
			rr.setStatusCode(ret.getInt("statusCode"));
			JSONObject jsData ;
			// JSONObject.NULL and the string "null" both print as "null"; ret.get throws rather
			// than returning null when data is absent.
			if(ret.get("data") == null || "null".equals(ret.get("data").toString())){
				jsData = new JSONObject();
			} else {
				try {
					jsData = ret.getJSONObject("data");
				} catch (JSONException e) {
					jsData = new JSONObject();
				}
			}
			rr.setData(jsData);
			return rr;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
