package com.evbetor.rzp.view.jdaddressselector.model;

/**
 * A county (district) of the address data.
 */
public class County {
    public int id;
    public String name;
}
