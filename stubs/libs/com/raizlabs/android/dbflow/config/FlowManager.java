/* Stand-in for DBFlow's FlowManager: sets up the app's one database ("address") with its table adapters and hands out the adapter for a model class. */
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.velnono.zcsk.activity.old.bean.global.Database;
import com.velnono.zcsk.activity.old.bean.model.City_Table;
import com.velnono.zcsk.activity.old.bean.model.District_Table;
import com.velnono.zcsk.activity.old.bean.model.Province_Table;
import com.velnono.zcsk.activity.old.bean.model.Street_Table;

public class FlowManager {

    private static DatabaseDefinition database;

    /**
     * Every filter screen calls this in onCreate; the database is set up once per application
     * (a new application, e.g. in the next test, gets its own).
     */
    public static void init(FlowConfig flowConfig) {
        if (database == null || database.context != flowConfig.context) {
            // Takes the place of DBFlow's generated holder: the database and its tables.
            database = new DatabaseDefinition(flowConfig.context, Database.NAME, Database.VERSION);
            database.addModelAdapter(new Province_Table(database));
            database.addModelAdapter(new City_Table(database));
            database.addModelAdapter(new District_Table(database));
            database.addModelAdapter(new Street_Table(database));
        }
    }

    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return database.getModelAdapter(table);
    }
}
