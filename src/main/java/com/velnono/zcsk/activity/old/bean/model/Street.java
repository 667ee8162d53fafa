/*
 * Adds a district_id integer to the shared id and name.
 */
package com.velnono.zcsk.activity.old.bean.model;

/**
 * Description:街道
 */

public class Street extends LocationBaseModel{

    public int district_id;
}
