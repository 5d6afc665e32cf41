package com.evbetor.rzp.bean;

/**
 * A search word kept in the history, with the search type it was made for.
 */
public class HistoryBean {
    private String name;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
