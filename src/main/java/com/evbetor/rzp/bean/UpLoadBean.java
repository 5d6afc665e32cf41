package com.evbetor.rzp.bean;

/**
 * The address of an uploaded file (UP_LOAD).
 */
public class UpLoadBean extends BaseBean {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
