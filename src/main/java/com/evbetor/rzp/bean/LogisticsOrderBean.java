package com.evbetor.rzp.bean;

/**
 * A step of an order's timeline on the order details screen.
 */
public class LogisticsOrderBean {
    private String time;
    private String title;
    private String code;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
