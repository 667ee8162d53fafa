/* Stand-in for DBFlow's DatabaseDefinition: one SQLite database (Android's SQLiteOpenHelper) with its table adapters; when the file is first created it makes the tables and fills them from assets/<database name>/<table>.csv through the adapters. */
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseDefinition {

    final Context context;

    private final String name;

    private final SQLiteOpenHelper helper;

    private final Map<Class<?>, ModelAdapter<?>> modelAdapters = new LinkedHashMap<>();

    DatabaseDefinition(Context context, String name, int version) {
        this.context = context;
        this.name = name;
        // DBFlow keeps a database in "<name>.db".
        helper = new SQLiteOpenHelper(context, name + ".db", null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Runs inside the helper's transaction, so a failed load leaves no half-filled file.
                DatabaseWrapper wrapper = new DatabaseWrapper(db);
                for (ModelAdapter<?> adapter : modelAdapters.values()) {
                    wrapper.execSQL(adapter.getCreationQuery());
                    try {
                        insertRows(adapter, wrapper);
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // The app has no migrations: the tables and rows made by onCreate stay as they are.
            }
        };
    }

    void addModelAdapter(ModelAdapter<?> adapter) {
        modelAdapters.put(adapter.getModelClass(), adapter);
    }

    @SuppressWarnings("unchecked")
    <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return (ModelAdapter<T>) modelAdapters.get(table);
    }

    public DatabaseWrapper getWritableDatabase() {
        return new DatabaseWrapper(helper.getWritableDatabase());
    }

    /**
     * The table's CSV file has the column names on its first line and one row per line after it;
     * each row is read into a model by the adapter's loadFromCursor and inserted with the adapter's
     * insert statement.
     */
    private <T> void insertRows(ModelAdapter<T> adapter, DatabaseWrapper wrapper) throws IOException {
        String file = name + "/" + adapter.getTableName().replace("`", "") + ".csv";
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(file), StandardCharsets.UTF_8));
        MatrixCursor rows = new MatrixCursor(reader.readLine().split(","));
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            rows.addRow(line.split(",", -1));
        }
        reader.close();
        FlowCursor cursor = new FlowCursor(rows);
        DatabaseStatement insert = wrapper.compileStatement(adapter.getCompiledStatementQuery());
        while (cursor.moveToNext()) {
            T model = adapter.newInstance();
            adapter.loadFromCursor(cursor, model);
            adapter.bindToInsertStatement(insert, model, 0);
            insert.executeInsert();
        }
        insert.close();
        cursor.close();
    }
}
