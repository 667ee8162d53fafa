/*
 * Adds a province_name string to the shared id and name.
 */
package com.velnono.zcsk.activity.old.bean.model;

/**
 * Description: 城市
 */

public class City extends LocationBaseModel{

    public String province_name;

}
