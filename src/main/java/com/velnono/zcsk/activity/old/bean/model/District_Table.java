/*
 * Maps District objects to rows of the District table and back: it supplies the table's SQL, binds
 * a model's fields to statement parameters and fills a model from a cursor row. The static
 * Property fields name the columns for building queries. Insert and update bind in the column
 * order id, name, city_id, and update, delete and exists all locate a row by id only.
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
public final class District_Table extends ModelAdapter<District> {
  /**
   * Primary Key
   **/
  public static final Property<Integer> id = new Property<Integer>(District.class, "id");

  public static final Property<String> name = new Property<String>(District.class, "name");

  public static final Property<Integer> city_id = new Property<Integer>(District.class, "city_id");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,name,city_id};

  public District_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<District> getModelClass() {
    return District.class;
  }

  @Override
  public final String getTableName() {
    return "`District`";
  }

  @Override
  public final District newInstance() {
    return new District();
  }

  @Override
  public final Property getProperty(String name) {
    // Quoting first makes city_id and `city_id` hit the same case; any other name throws
    // IllegalArgumentException.
    String columnName = QueryBuilder.quoteIfNeeded(name);
    switch (columnName) {
      case "`id`":  {
        return id;
      }
      case "`name`":  {
        return District_Table.name;
      }
      case "`city_id`":  {
        return city_id;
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
  public final void bindToInsertValues(ContentValues values, District model) {
    values.put("`id`", model.id);
    values.put("`name`", model.name);
    values.put("`city_id`", model.city_id);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, District model, int start) {
    // Slots start+1 to start+3 mirror the column list of getCompiledStatementQuery, so with start
    // 0 the id lands in slot 1 and city_id in slot 3.
    statement.bindLong(start + 1, model.id);
    statement.bindStringOrNull(start + 2, model.name);
    // city_id is an int and is bound with bindLong like id; only name may be bound as NULL.
    statement.bindLong(start + 3, model.city_id);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, District model) {
    // Slots 1 to 3 fill the SET list and slot 4 the WHERE; a model with id 12 runs SET `id`=12, …
    // WHERE `id`=12, so only the row already keyed 12 changes.
    statement.bindLong(1, model.id);
    statement.bindStringOrNull(2, model.name);
    statement.bindLong(3, model.city_id);
    statement.bindLong(4, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, District model) {
    statement.bindLong(1, model.id);
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `District`(`id`,`name`,`city_id`) VALUES (?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `District` SET `id`=?,`name`=?,`city_id`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `District` WHERE `id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // city_id is a plain INTEGER column with no constraint, so any int is stored; IF NOT EXISTS
    // keeps an existing table as it is.
    return "CREATE TABLE IF NOT EXISTS `District`(`id` INTEGER, `name` TEXT, `city_id` INTEGER, PRIMARY KEY(`id`))";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, District model) {
    // Reads by column name, so the order of columns in the cursor is irrelevant.
    model.id = cursor.getIntOrDefault("id");
    model.name = cursor.getStringOrDefault("name");
    model.city_id = cursor.getIntOrDefault("city_id");
  }

  @Override
  public final boolean exists(District model, DatabaseWrapper wrapper) {
    // Counts rows whose id matches the model's and reports whether any exist.
    return SQLite.selectCountOf()
    .from(District.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(District model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }
}
