/*
 * Declares a single callback that receives a list of Location values to draw.
 */
package com.velnono.zcsk.activity.mapview;

import java.util.List;

public interface drawMarket {

    public void draw(List<Location> locationList);

}
