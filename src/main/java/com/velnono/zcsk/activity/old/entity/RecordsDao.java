package com.velnono.zcsk.activity.old.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The search history of the second-hand screens, kept in the app's own SQLite database; the
 * rent and new-house screens keep theirs in tables of their own.
 */
public class RecordsDao {
    private static final String DATABASE = "records.db";
    private static final String[] TABLES = {"records", "records_rent", "records_new"};

    private final SQLiteOpenHelper helper;
    private final String table;

    public RecordsDao(Context context) {
        this(context, TABLES[0]);
    }

    protected RecordsDao(Context context, String table) {
        this.table = table;
        helper = new SQLiteOpenHelper(context, DATABASE, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String name : TABLES) {
                    db.execSQL("CREATE TABLE " + name + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public boolean isHasRecord(String record) {
        Cursor cursor = helper.getReadableDatabase().query(table, null, "name = ?", new String[]{record}, null, null, null);
        boolean has = cursor.moveToFirst();
        cursor.close();
        return has;
    }

    public void addRecords(String record) {
        ContentValues values = new ContentValues();
        values.put("name", record);
        helper.getWritableDatabase().insert(table, null, values);
    }

    /** The records, oldest first. */
    public List<String> getRecordsList() {
        List<String> list = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(table, new String[]{"name"}, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();
        return list;
    }

    public void delete(String record) {
        helper.getWritableDatabase().delete(table, "name = ?", new String[]{record});
    }
}
