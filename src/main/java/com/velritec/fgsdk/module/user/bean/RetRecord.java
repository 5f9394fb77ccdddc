/*
 * A mutable record filled through setters and read through getters. The defaults are errno 0,
 * statusCode 0 and a null message and data, so a record nobody filled never reads as success,
 * since success is errno 1001.
 */
package com.velritec.fgsdk.module.user.bean;

import org.json.JSONObject;

/**
 * A server answer or an SDK result: errno (1001 is success), message, statusCode and data.
 */
public class RetRecord {
    private int errno;
    private String message;
    private int statusCode;
    private JSONObject data;

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
