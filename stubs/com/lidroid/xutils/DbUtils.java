// Replacement for xUtils 2 DbUtils: stores entities in android.database.sqlite, mapped by field name with "id" as the key.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.CursorUtils;
import com.lidroid.xutils.db.sqlite.EntityTable;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.IOUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Unlike xUtils, no annotations are read: table, column and key names come only from EntityTable's
 * class-name and field-name convention, and an entity without a field named id cannot be updated
 * or deleted.
 */
public class DbUtils {

	private static final HashMap<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

	private final SQLiteDatabase db;
	private boolean debug;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	/** One instance per database file, reused by every later call while that file is there. */
	public static synchronized DbUtils create(Context context, String dbName) {
		String path = context.getDatabasePath(dbName).getPath();
		DbUtils dbUtils = INSTANCES.get(path);
		if (dbUtils == null || !dbUtils.db.isOpen() || !new java.io.File(path).exists()) {
			dbUtils = new DbUtils(context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			INSTANCES.put(path, dbUtils);
		}
		return dbUtils;
	}

	public DbUtils configDebug(boolean debug) {
		this.debug = debug;
		return this;
	}

	public void createTableIfNotExist(Class<?> entityType) throws DbException {
		try {
			db.execSQL(EntityTable.createSql(entityType));
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void save(Object entity) throws DbException {
		try {
			// Unlike xUtils, save does not create the table first, so createTableIfNotExist must
			// run before it or the insert fails with DbException.
			db.insertOrThrow(EntityTable.tableName(entity.getClass()), null, EntityTable.values(entity, true));
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** Replaces the row with the same key, or inserts one. */
	public void saveOrUpdate(Object entity) throws DbException {
		try {
			db.insertWithOnConflict(EntityTable.tableName(entity.getClass()), null, EntityTable.values(entity, true),
					SQLiteDatabase.CONFLICT_REPLACE);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void update(Object entity) throws DbException {
		Object idValue = idValue(entity);
		try {
			db.update(EntityTable.tableName(entity.getClass()), EntityTable.values(entity, false),
					"\"" + EntityTable.ID + "\"=?", new String[] { String.valueOf(idValue) });
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void delete(Object entity) throws DbException {
		deleteById(entity.getClass(), idValue(entity));
	}

	public void deleteById(Class<?> entityType, Object idValue) throws DbException {
		try {
			db.delete(EntityTable.tableName(entityType), "\"" + EntityTable.ID + "\"=?",
					new String[] { String.valueOf(idValue) });
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return findAll(Selector.from(entityType));
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		Cursor cursor = execQuery(selector.toString());
		try {
			List<T> list = new ArrayList<T>();
			long seq = CursorUtils.FindCacheSequence.getSeq();
			while (cursor.moveToNext()) {
				list.add((T) CursorUtils.getEntity(this, cursor, selector.getEntityType(), seq));
			}
			return list;
		} finally {
			IOUtils.closeQuietly(cursor);
		}
	}

	/** The entity with the given key, or null when there is none. */
	public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
		Cursor cursor;
		try {
			cursor = db.query(EntityTable.tableName(entityType), null, "\"" + EntityTable.ID + "\"=?",
					new String[] { String.valueOf(idValue) }, null, null, null);
		} catch (Exception e) {
			throw new DbException(e);
		}
		try {
			return cursor.moveToNext() ? CursorUtils.getEntity(this, cursor, entityType, CursorUtils.FindCacheSequence.getSeq()) : null;
		} finally {
			IOUtils.closeQuietly(cursor);
		}
	}

	public Cursor execQuery(String sql) throws DbException {
		if (debug) {
			Log.d("DbUtils", sql);
		}
		try {
			return db.rawQuery(sql, null);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private static Object idValue(Object entity) throws DbException {
		Field id = EntityTable.idField(entity.getClass());
		if (id == null) {
			throw new DbException("no id field in " + entity.getClass().getName());
		}
		try {
			return id.get(entity);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}
}
