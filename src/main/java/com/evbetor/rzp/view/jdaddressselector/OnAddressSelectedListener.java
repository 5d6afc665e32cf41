/*
 * Receives the province, city and county that AddressSelector reports after a pick at county
 * level.
 */
package com.evbetor.rzp.view.jdaddressselector;

import com.evbetor.rzp.view.jdaddressselector.model.City;
import com.evbetor.rzp.view.jdaddressselector.model.County;
import com.evbetor.rzp.view.jdaddressselector.model.Province;

public interface OnAddressSelectedListener {
    void onAddressSelected(Province province, City city, County county);
}
