// Replacement for xUtils 2 CursorUtils: builds an entity from the cursor's current row.
package com.lidroid.xutils.db.sqlite;

import android.database.Cursor;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public class CursorUtils {

	private CursorUtils() {
	}

	/** Maps each column of the current row to the field of the same name; columns without a field are skipped. */
	public static <T> T getEntity(DbUtils db, Cursor cursor, Class<T> entityType, long findCacheSequence)
			throws DbException {
		try {
			Constructor<T> constructor = entityType.getDeclaredConstructor();
			constructor.setAccessible(true);
			T entity = constructor.newInstance();
			for (Field field : EntityTable.columns(entityType)) {
				int index = cursor.getColumnIndex(field.getName());
				if (index >= 0) {
					EntityTable.set(entity, field, cursor, index);
				}
			}
			return entity;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public static class FindCacheSequence {

		private static long seq = 0;

		private FindCacheSequence() {
		}

		/** A new value per call; nothing here caches by it. */
		public static synchronized long getSeq() {
			return ++seq;
		}
	}
}
