/*
 * Carries one login's identity fields as plain strings, each null until set. Only openid, nickname
 * and code have setters here; headico, unionid and qq_accessToken have getters alone.
 */
package com.velritec.bean;

/**
 * A third-party login's data, posted by UserManager.requestLogin.
 */
public class LoginBean {
    private String openid;
    private String nickname;
    private String code;
    private String headico;
    private String unionid;
    /**
     * The underscore name is kept as is, and so is its getter's.
     */
    private String qq_accessToken;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getHeadico() {
        return headico;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getQq_accessToken() {
        return qq_accessToken;
    }
}
