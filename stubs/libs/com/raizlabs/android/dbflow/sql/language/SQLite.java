/* Stand-in for DBFlow's SQLite entry point: starts a SELECT of whole rows or a SELECT COUNT(*). */
package com.raizlabs.android.dbflow.sql.language;

public class SQLite {

    public static Select select() {
        return new Select("*");
    }

    public static Select selectCountOf() {
        return new Select("COUNT(*)");
    }
}
