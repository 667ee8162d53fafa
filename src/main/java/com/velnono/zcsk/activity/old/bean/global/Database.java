/*
 * Holds the database name and version as constants.
 */
package com.velnono.zcsk.activity.old.bean.global;

/**
 * Description: 数据库
 */

public class Database {

    public static final String NAME = "address";

    public static final int VERSION = 2;

}
