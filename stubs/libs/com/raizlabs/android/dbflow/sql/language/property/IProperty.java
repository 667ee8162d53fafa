/* Stand-in for DBFlow's IProperty: the type of a table's column list (ALL_COLUMN_PROPERTIES); nothing reads members from it. */
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {
}
