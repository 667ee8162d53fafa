/* Stand-in for DBFlow's From/Where: a SELECT on one model's table with AND-ed conditions, run on Android's SQLite with the values as parameters. */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.list.FlowQueryList;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public class From<T> {

    private final String columns;

    private final ModelAdapter<T> adapter;

    private final List<SQLOperator> conditions = new ArrayList<>();

    From(String columns, Class<T> table) {
        this.columns = columns;
        this.adapter = FlowManager.getModelAdapter(table);
    }

    public From<T> where(SQLOperator... conditions) {
        for (SQLOperator condition : conditions) {
            this.conditions.add(condition);
        }
        return this;
    }

    /**
     * Runs the query and reads every row into a model through the table's adapter.
     */
    public FlowQueryList<T> flowQueryList() {
        List<T> models = new ArrayList<>();
        FlowCursor cursor = query(adapter.getDatabaseDefinition().getWritableDatabase());
        while (cursor.moveToNext()) {
            T model = adapter.newInstance();
            adapter.loadFromCursor(cursor, model);
            models.add(model);
        }
        cursor.close();
        return new FlowQueryList<>(models);
    }

    /**
     * For a selectCountOf() query: whether the count is above zero.
     */
    public boolean hasData(DatabaseWrapper wrapper) {
        FlowCursor cursor = query(wrapper);
        boolean hasData = cursor.moveToFirst() && cursor.getLong(0) > 0;
        cursor.close();
        return hasData;
    }

    private FlowCursor query(DatabaseWrapper wrapper) {
        StringBuilder query = new StringBuilder("SELECT ").append(columns)
                .append(" FROM ").append(adapter.getTableName());
        List<String> args = new ArrayList<>();
        for (int i = 0; i < conditions.size(); i++) {
            query.append(i == 0 ? " WHERE " : " AND ");
            conditions.get(i).appendConditionToQuery(query, args);
        }
        return wrapper.rawQuery(query.toString(), args.toArray(new String[0]));
    }
}
