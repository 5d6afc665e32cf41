/*
 * Carries the latest version string, release notes, download url and forced-update flag as
 * BaseBean fields with plain accessors.
 */
package com.evbetor.rzp.bean;

/**
 * The latest version of the app (FIND_VERLATEST); isFource is "1" for a forced update.
 */
public class VersionBean extends BaseBean {
    private String verLatest;
    private String memo;
    private String url;
    /**
     * Kept as text, so a check has to compare strings; "1".equals(getIsFource()) also copes with
     * null.
     */
    private String isFource;

    public String getVerLatest() {
        return verLatest;
    }

    public void setVerLatest(String verLatest) {
        this.verLatest = verLatest;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIsFource() {
        return isFource;
    }

    public void setIsFource(String isFource) {
        this.isFource = isFource;
    }
}
