/*
 * Carries a profile: nickname, a sex code, country, province, city and avatar url, with accessors
 * named after the lower-case fields.
 */
package com.evbetor.rzp.bean;

/**
 * The WeChat profile of a signed-in account.
 */
public class WXUserBean {
    private String nickname;
    /**
     * An int, so it stays 0 if never set; nothing here maps the codes to meanings.
     */
    private int sex;
    private String country;
    private String province;
    private String city;
    /**
     * The accessor follows the field exactly, getHeadimgurl, so the property name derived from it
     * matches the field's lower-case form.
     */
    private String headimgurl;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }
}
