package com.evbetor.rzp.view.jdaddressselector.model;

import java.util.List;

/**
 * A city with its counties of the address data.
 */
public class City {
    public int id;
    public String name;
    public List<County> counties;
}
