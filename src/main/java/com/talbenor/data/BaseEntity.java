/*
 * Declares what an entity must do to load from a database cursor, write to and build
 * ContentValues, copy itself, reset, and reload from the database.
 */
package com.talbenor.data;

import android.content.ContentValues;
import android.database.Cursor;

public interface BaseEntity {

	public boolean loadFromCursor(Cursor cursor);
	public void putContent(ContentValues values);
	public ContentValues getContent();
	public BaseEntity clone();
	public void clear();
	public boolean reloadFromDb();
}
