/*
 * Subclasses build a CREATE TABLE statement by calling addSqlCreate and then one column builder
 * per column, passing isLast only for the final column. None of these builders adds the
 * parentheses around the column list, so the caller appends "(" before the first column and ")"
 * after the last, then runs the SQL. Every column builder funnels into the eight-argument
 * addSqlFiedByType, and indexes are created separately with addSqlCreateIdx.
 */
package com.talbenor.dragonvein.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper with builders for the CREATE statements of its tables. Column builders append
 * ", " after every column except the last (isLast).
 */
public abstract class IDBHelper extends SQLiteOpenHelper {

	/**
	 * The constant's name() is written verbatim as the SQL column type.
	 */
	public enum DataType {
		TEXT, INTEGER
	}

	public IDBHelper(Context context, String name, int version) {
		// A null cursor factory makes SQLiteOpenHelper use its default cursors.
		super(context, name, null, version);
	}

	/** "CREATE TABLE IF NOT EXISTS table"; the caller appends the column list. */
	public void addSqlCreate(StringBuilder sql, String table) {
		sql.append("CREATE TABLE IF NOT EXISTS ").append(table).append(" ");
	}

	/** Creates the index of table on column, named after both. */
	public void addSqlCreateIdx(SQLiteDatabase db, String table, String column) {
		// For table "feed" and column "feed_id" this runs "CREATE INDEX IF NOT EXISTS
		// idx_feed_feed_id ON feed(feed_id)"; IF NOT EXISTS makes a repeated call harmless.
		db.execSQL("CREATE INDEX IF NOT EXISTS idx_" + table + "_" + column + " ON " + table + "("
				+ column + ")");
	}

	/**
	 * These shorter overloads fill the remaining options with false or null: nullable, no default,
	 * not a key.
	 */
	public void addSqlFiedByType(StringBuilder sql, String column, boolean isLast, DataType type) {
		addSqlFiedByType(sql, column, isLast, type, false, null, false, false);
	}

	public void addSqlFiedByType(StringBuilder sql, String column, boolean isLast, DataType type,
			boolean notNull) {
		addSqlFiedByType(sql, column, isLast, type, notNull, null, false, false);
	}

	public void addSqlFiedByType(StringBuilder sql, String column, boolean isLast, DataType type,
			boolean notNull, String defaultValue) {
		addSqlFiedByType(sql, column, isLast, type, notNull, defaultValue, false, false);
	}

	/** One column: type, NOT NULL, DEFAULT 'value' (none for null), PRIMARY KEY [AUTOINCREMENT]. */
	public void addSqlFiedByType(StringBuilder sql, String column, boolean isLast, DataType type,
			boolean notNull, String defaultValue, boolean primaryKey, boolean autoInc) {
		sql.append(column).append(" ").append(type.name());
		// Clauses come out in a fixed order: type, PRIMARY KEY, AUTOINCREMENT, NOT NULL, DEFAULT.
		// autoInc is ignored unless primaryKey is set.
		if (primaryKey) {
			sql.append(" PRIMARY KEY");
			if (autoInc) {
				sql.append(" AUTOINCREMENT");
			}
		}
		if (notNull) {
			sql.append(" NOT NULL");
		}
		if (defaultValue != null) {
			// Single quotes are doubled, so the default it's becomes DEFAULT 'it''s'. The default
			// is always quoted as text, even on INTEGER columns.
			sql.append(" DEFAULT '").append(defaultValue.replace("'", "''")).append("'");
		}
		if (!isLast) {
			sql.append(", ");
		}
	}

	public void addSqlAutoIncKey(StringBuilder sql, String column, boolean isLast) {
		// Column "id" gives "id INTEGER PRIMARY KEY AUTOINCREMENT".
		addSqlFiedByType(sql, column, isLast, DataType.INTEGER, false, null, true, true);
	}

	public void addSqlIntPrimaryKey(StringBuilder sql, String column, boolean isLast) {
		addSqlFiedByType(sql, column, isLast, DataType.INTEGER, false, null, true, false);
	}

	public void addSqlTextPrimaryKey(StringBuilder sql, String column, boolean isLast) {
		addSqlFiedByType(sql, column, isLast, DataType.TEXT, false, null, true, false);
	}

	public void addSqlIntField(StringBuilder sql, String column, boolean isLast) {
		addSqlFiedByType(sql, column, isLast, DataType.INTEGER);
	}

	public void addSqlTextField(StringBuilder sql, String column, boolean isLast) {
		addSqlFiedByType(sql, column, isLast, DataType.TEXT);
	}
}
