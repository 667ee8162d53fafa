/*
 * Maps Province objects to rows of the Province table and back: it supplies the table's SQL, binds
 * a model's fields to statement parameters and fills a model from a cursor row. The static
 * Property fields name the columns for building queries. Insert and update bind in the column
 * order id, name, province_cd, and update, delete and exists all locate a row by id alone.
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
public final class Province_Table extends ModelAdapter<Province> {
  /**
   * Primary Key
   **/
  public static final Property<Integer> id = new Property<Integer>(Province.class, "id");

  public static final Property<String> name = new Property<String>(Province.class, "name");

  public static final Property<Integer> province_cd = new Property<Integer>(Province.class, "province_cd");

  /**
   * Same order as the insert parameters: id, name, province_cd.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,name,province_cd};

  public Province_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Province> getModelClass() {
    return Province.class;
  }

  @Override
  public final String getTableName() {
    return "`Province`";
  }

  @Override
  public final Province newInstance() {
    return new Province();
  }

  @Override
  public final Property getProperty(String name) {
    // Quoting first lets province_cd and `province_cd` reach the same case; other names throw
    // IllegalArgumentException.
    String columnName = QueryBuilder.quoteIfNeeded(name);
    switch (columnName) {
      case "`id`":  {
        return id;
      }
      case "`name`":  {
        return Province_Table.name;
      }
      case "`province_cd`":  {
        return province_cd;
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
  public final void bindToInsertValues(ContentValues values, Province model) {
    values.put("`id`", model.id);
    values.put("`name`", model.name);
    values.put("`province_cd`", model.province_cd);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Province model, int start) {
    // Slots start+1 to start+3 follow getCompiledStatementQuery's column list; with start 2, id
    // goes to slot 3 and province_cd to slot 5.
    statement.bindLong(start + 1, model.id);
    statement.bindStringOrNull(start + 2, model.name);
    statement.bindLong(start + 3, model.province_cd);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Province model) {
    // Slots 1 to 3 fill the SET list and slot 4 the WHERE, so a model with id 3 runs SET `id`=3, …
    // WHERE `id`=3 and touches only that row.
    statement.bindLong(1, model.id);
    statement.bindStringOrNull(2, model.name);
    statement.bindLong(3, model.province_cd);
    statement.bindLong(4, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Province model) {
    statement.bindLong(1, model.id);
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Province`(`id`,`name`,`province_cd`) VALUES (?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `Province` SET `id`=?,`name`=?,`province_cd`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Province` WHERE `id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS leaves an existing table alone; id is the sole primary key, so an insert that
    // reuses an id conflicts with the stored row.
    return "CREATE TABLE IF NOT EXISTS `Province`(`id` INTEGER, `name` TEXT, `province_cd` INTEGER, PRIMARY KEY(`id`))";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Province model) {
    // Columns are looked up by name, so the cursor may list them in any order.
    model.id = cursor.getIntOrDefault("id");
    model.name = cursor.getStringOrDefault("name");
    model.province_cd = cursor.getIntOrDefault("province_cd");
  }

  @Override
  public final boolean exists(Province model, DatabaseWrapper wrapper) {
    // Counts rows with the model's id and returns whether that count found any.
    return SQLite.selectCountOf()
    .from(Province.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Province model) {
    OperatorGroup clause = OperatorGroup.clause();
    // This id-only clause is what exists filters on.
    clause.and(id.eq(model.id));
    return clause;
  }
}
