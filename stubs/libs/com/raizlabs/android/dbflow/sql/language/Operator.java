/* Stand-in for DBFlow's Operator: "column = ?" with its value as the parameter. */
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class Operator<T> implements SQLOperator {

    private final String columnName;

    private final T value;

    public Operator(String columnName, T value) {
        this.columnName = columnName;
        this.value = value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<String> args) {
        // SQLite compares the text parameter by the column's affinity, so numbers match INTEGER columns.
        query.append(columnName).append("=?");
        args.add(String.valueOf(value));
    }
}
