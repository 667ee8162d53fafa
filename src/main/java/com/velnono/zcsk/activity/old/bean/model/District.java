/*
 * Adds a city_id integer to the shared id and name.
 */
package com.velnono.zcsk.activity.old.bean.model;

/**
 * Description:区
 */

public class District extends LocationBaseModel{

    public int city_id;
}
