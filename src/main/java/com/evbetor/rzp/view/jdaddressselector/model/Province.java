package com.evbetor.rzp.view.jdaddressselector.model;

import java.util.List;

/**
 * A province with its cities of the address data.
 */
public class Province {
    public int id;
    public String name;
    public List<City> cities;
}
