/*
 * Maps City objects to rows of the City table and back: it supplies the table's SQL, binds a
 * model's fields to statement parameters and fills a model from a cursor row. The static Property
 * fields name the three columns for building queries. Insert and update bind fields in the column
 * order id, name, province_name, and update, delete and exists all find a row by id alone.
 */
package com.velnono.zcsk.activity.old.bean.model;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * This is generated code. Please do not modify
 */
public final class City_Table extends ModelAdapter<City> {
  /**
   * Primary Key
   **/
  public static final Property<Integer> id = new Property<Integer>(City.class, "id");

  public static final Property<String> name = new Property<String>(City.class, "name");

  public static final Property<String> province_name = new Property<String>(City.class, "province_name");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,name,province_name};

  public City_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<City> getModelClass() {
    return City.class;
  }

  @Override
  public final String getTableName() {
    return "`City`";
  }

  @Override
  public final City newInstance() {
    return new City();
  }

  @Override
  public final Property getProperty(String name) {
    // Quoting first lets both name and `name` reach the same case; an unknown column throws
    // IllegalArgumentException.
    String columnName = QueryBuilder.quoteIfNeeded(name);
    switch (columnName) {
      case "`id`":  {
        return id;
      }
      case "`name`":  {
        return City_Table.name;
      }
      case "`province_name`":  {
        return province_name;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, City model) {
    values.put("`id`", model.id);
    values.put("`name`", model.name);
    values.put("`province_name`", model.province_name);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, City model, int start) {
    // Slots start+1 to start+3 follow the column list of getCompiledStatementQuery; with start 0,
    // id goes to slot 1 and province_name to slot 3.
    statement.bindLong(start + 1, model.id);
    // A null name is bound as SQL NULL.
    statement.bindStringOrNull(start + 2, model.name);
    statement.bindStringOrNull(start + 3, model.province_name);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, City model) {
    // Slots 1 to 3 fill the SET list and slot 4 the WHERE, so a model with id 7 runs SET `id`=7, …
    // WHERE `id`=7 and changes only the row already holding that id.
    statement.bindLong(1, model.id);
    statement.bindStringOrNull(2, model.name);
    statement.bindStringOrNull(3, model.province_name);
    statement.bindLong(4, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, City model) {
    statement.bindLong(1, model.id);
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `City`(`id`,`name`,`province_name`) VALUES (?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `City` SET `id`=?,`name`=?,`province_name`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `City` WHERE `id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS leaves an existing table untouched; with id as the primary key, an id that is
    // never set stays 0, so two such models share one key.
    return "CREATE TABLE IF NOT EXISTS `City`(`id` INTEGER, `name` TEXT, `province_name` TEXT, PRIMARY KEY(`id`))";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, City model) {
    // Columns are read by name, so their position in the cursor does not matter.
    model.id = cursor.getIntOrDefault("id");
    model.name = cursor.getStringOrDefault("name");
    model.province_name = cursor.getStringOrDefault("province_name");
  }

  @Override
  public final boolean exists(City model, DatabaseWrapper wrapper) {
    // Counts rows whose id equals the model's id and answers whether any was found.
    return SQLite.selectCountOf()
    .from(City.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(City model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }
}
