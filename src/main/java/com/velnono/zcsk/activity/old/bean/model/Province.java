/*
 * Adds a province_cd integer to the shared id and name.
 */
package com.velnono.zcsk.activity.old.bean.model;

/**
 * Description: 省
 */
public class Province extends LocationBaseModel{

    public int  province_cd;
}
