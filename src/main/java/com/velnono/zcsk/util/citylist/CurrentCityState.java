/*
 * Three distinct int constants for a current-city state: locating, failed, success.
 */
package com.velnono.zcsk.util.citylist;

public class CurrentCityState {
    public static final int LOCATING = 11;
    public static final int FAILED = 22;
    public static final int SUCCESS = 33;
}
