// Replacement for xUtils 2 (part): maps an entity class to its table by convention, shared by DbUtils, Selector and CursorUtils.
package com.lidroid.xutils.db.sqlite;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Table = class name with '.' replaced by '_'; one column per field of the class (static, transient and
 * synthetic fields skipped), named as the field; the key is the field "id".
 */
public final class EntityTable {

	public static final String ID = "id";

	private EntityTable() {
	}

	public static String tableName(Class<?> type) {
		return type.getName().replace('.', '_');
	}

	public static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : type.getDeclaredFields()) {
			int mod = field.getModifiers();
			if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic()) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	public static Field idField(Class<?> type) {
		for (Field field : columns(type)) {
			if (ID.equals(field.getName())) {
				return field;
			}
		}
		return null;
	}

	/** CREATE TABLE IF NOT EXISTS statement for the class. */
	public static String createSql(Class<?> type) {
		StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName(type)).append("\" (");
		List<Field> fields = columns(type);
		for (int i = 0; i < fields.size(); i++) {
			Field field = fields.get(i);
			sb.append(i > 0 ? ", \"" : "\"").append(field.getName()).append("\" ").append(sqlType(field.getType()));
			if (ID.equals(field.getName())) {
				sb.append(" PRIMARY KEY");
			}
		}
		return sb.append(')').toString();
	}

	private static String sqlType(Class<?> t) {
		return t == int.class || t == long.class || t == Integer.class || t == Long.class ? "INTEGER" : "TEXT";
	}

	/** The entity's column values; the key is left out when withId is false. */
	public static ContentValues values(Object entity, boolean withId) throws IllegalAccessException {
		ContentValues values = new ContentValues();
		for (Field field : columns(entity.getClass())) {
			if (!withId && ID.equals(field.getName())) {
				continue;
			}
			Object value = field.get(entity);
			String name = field.getName();
			if (value == null) {
				values.putNull(name);
			} else if (value instanceof Integer) {
				values.put(name, (Integer) value);
			} else if (value instanceof Long) {
				values.put(name, (Long) value);
			} else {
				values.put(name, value.toString());
			}
		}
		return values;
	}

	/** Sets the field from the given cursor column. */
	static void set(Object entity, Field field, Cursor cursor, int index) throws IllegalAccessException {
		Class<?> t = field.getType();
		if (cursor.isNull(index)) {
			if (!t.isPrimitive()) {
				field.set(entity, null);
			}
		} else if (t == int.class || t == Integer.class) {
			field.set(entity, cursor.getInt(index));
		} else if (t == long.class || t == Long.class) {
			field.set(entity, cursor.getLong(index));
		} else {
			field.set(entity, cursor.getString(index));
		}
	}
}
