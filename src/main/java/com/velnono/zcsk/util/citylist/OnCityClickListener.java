/*
 * Callback that receives the name string of a clicked city.
 */
package com.velnono.zcsk.util.citylist;

public interface OnCityClickListener {
    void onCityClick(String name);
}
