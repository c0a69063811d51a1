package com.talbenor.libs;

import android.content.ContentValues;

/**
 * ContentValues helpers for the entities. A null String is stored as "", since several columns
 * they write are NOT NULL.
 */
public class EntityTools {

    public static void valuePut(ContentValues values, String key, String value) {
        values.put(key, StrUtils.strNoNull(value));
    }

    public static void valuePut(ContentValues values, String key, int value) {
        values.put(key, value);
    }

    public static void valuePut(ContentValues values, String key, long value) {
        values.put(key, value);
    }

    public static void valuePut(ContentValues values, String key, short value) {
        values.put(key, value);
    }
}
