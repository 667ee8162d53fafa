/*
 * Maps Street objects to rows of the Street table and back: it supplies the table's SQL, binds a
 * model's fields to statement parameters and fills a model from a cursor row. The static Property
 * fields name the columns for building queries. Insert and update bind in the column order id,
 * name, district_id, and update, delete and exists all locate a row by id alone.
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
public final class Street_Table extends ModelAdapter<Street> {
  /**
   * Primary Key
   **/
  public static final Property<Integer> id = new Property<Integer>(Street.class, "id");

  public static final Property<String> name = new Property<String>(Street.class, "name");

  public static final Property<Integer> district_id = new Property<Integer>(Street.class, "district_id");

  /**
   * ALL_COLUMN_PROPERTIES lists the columns in the order that the insert and update binds use.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,name,district_id};

  public Street_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Street> getModelClass() {
    return Street.class;
  }

  @Override
  public final String getTableName() {
    return "`Street`";
  }

  @Override
  public final Street newInstance() {
    return new Street();
  }

  @Override
  public final Property getProperty(String name) {
    // Quoting first lets district_id and `district_id` reach the same case; any other name throws
    // IllegalArgumentException.
    String columnName = QueryBuilder.quoteIfNeeded(name);
    switch (columnName) {
      case "`id`":  {
        return id;
      }
      case "`name`":  {
        return Street_Table.name;
      }
      case "`district_id`":  {
        return district_id;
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
  public final void bindToInsertValues(ContentValues values, Street model) {
    values.put("`id`", model.id);
    values.put("`name`", model.name);
    values.put("`district_id`", model.district_id);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Street model, int start) {
    // Slots start+1 to start+3 follow getCompiledStatementQuery's column list; with start 0, id
    // goes to slot 1 and district_id to slot 3.
    statement.bindLong(start + 1, model.id);
    statement.bindStringOrNull(start + 2, model.name);
    statement.bindLong(start + 3, model.district_id);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Street model) {
    // Slots 1 to 3 fill the SET list and slot 4 the WHERE, so a model with id 5 runs SET `id`=5, …
    // WHERE `id`=5 and changes only the row already keyed 5.
    statement.bindLong(1, model.id);
    statement.bindStringOrNull(2, model.name);
    statement.bindLong(3, model.district_id);
    statement.bindLong(4, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Street model) {
    statement.bindLong(1, model.id);
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Street`(`id`,`name`,`district_id`) VALUES (?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `Street` SET `id`=?,`name`=?,`district_id`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Street` WHERE `id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // district_id is a plain INTEGER column with no constraint, so any int is stored; IF NOT
    // EXISTS keeps an existing table as it is.
    return "CREATE TABLE IF NOT EXISTS `Street`(`id` INTEGER, `name` TEXT, `district_id` INTEGER, PRIMARY KEY(`id`))";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Street model) {
    // Reads by column name, so the cursor's column order does not matter.
    model.id = cursor.getIntOrDefault("id");
    model.name = cursor.getStringOrDefault("name");
    model.district_id = cursor.getIntOrDefault("district_id");
  }

  @Override
  public final boolean exists(Street model, DatabaseWrapper wrapper) {
    // Counts rows whose id matches the model's id and reports whether any exist.
    return SQLite.selectCountOf()
    .from(Street.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Street model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }
}
