/*
 * Holds the access token, open id and union id from the code exchange. Fields and accessors keep
 * the access_token spelling, so any name-based mapping must use that exact form.
 */
package com.evbetor.rzp.bean;

/**
 * WeChat's answer to the exchange of a sign-in code.
 */
public class WXBean {
    private String access_token;
    private String openid;
    private String unionid;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
