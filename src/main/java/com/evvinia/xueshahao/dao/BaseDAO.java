/*
 * Generic SQLite data access built on xUtils DbUtils: a subclass fixes T, and the constructor
 * reads that type argument at runtime, opens xueshahao.db and creates T's table if absent. Every
 * CRUD and finder method hands T or its class to the shared DbUtils handle and prints any
 * DbException instead of throwing, so callers see failure only as a null or empty result.
 * findBySql runs raw SQL and maps each cursor row to T.
 */
package com.evvinia.xueshahao.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.CursorUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.IOUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseDAO<T> {

	protected DbUtils create;
	private Class<T> clazz;
	private Cursor cursor;
	protected String dbName = "xueshahao.db";
	protected Context context;
	protected SharedPreferences userSp;
	/**
	 * Needs a subclass that directly extends BaseDAO with a concrete type argument; e.g.
	 * HistorySearchDao extends BaseDAO<HistorySearchBean>, so clazz becomes
	 * HistorySearchBean.class, while a raw subclass makes the ParameterizedType cast fail.
	 */
	public BaseDAO(Context cxt){

	    this.context =cxt;
		userSp =context.getSharedPreferences("user_info",Context.MODE_PRIVATE);
		//通过运行时类型解释_获取用户真实类型
		ParameterizedType genericSuperclass = (ParameterizedType) this.getClass().getGenericSuperclass();
		//获取父类的类型参数 <T>
		Type[] actualTypeArguments = genericSuperclass.getActualTypeArguments();
//		获取类型参数的真实类型
		clazz = (Class<T>) actualTypeArguments[0];
		create = DbUtils.create(cxt,dbName);
		// 创建表（如果不存在)
		try {
			create.createTableIfNotExist(clazz);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void save(T entity) {
		try {
			create.save(entity);
		} catch (DbException e) {
			e.printStackTrace();
		}

	}
	public void saveOrUpdata(T entity) {
		try {
			create.saveOrUpdate(entity);
		} catch (DbException e) {
			e.printStackTrace();
		}

	}
	public void update(T entity) {
		try {
			create.update(entity);
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	public void delete(T entity) {
		try {
			create.delete(entity);
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	public void deleteById(Object id) {
		try {
			create.deleteById(clazz, id);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The list starts empty, so a DbException still yields a non-null, empty result; otherwise the
	 * caller gets whatever DbUtils returns.
	 */
	public List<T> findAll() {
		List<T> list = new ArrayList<T>();
		try {
			list = create.findAll(clazz);
		} catch (DbException e) {
			e.printStackTrace();
		}

		return list;
	}

    public T find(Object id){
        T entity = null;
        try {
            entity = create.findById(clazz, id);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return entity;
    }

    public List<T> findBySql(final String querySql) {
		final List<T> result = new ArrayList<T>();
		// The sequence is read once, before the query, and the same value goes to every getEntity
		// call for this result set.
		final long seq = CursorUtils.FindCacheSequence.getSeq();
		cursor = null;
		try {
			create.configDebug(true);
			cursor = create.execQuery(querySql);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (cursor != null){

		    try {
			while (cursor.moveToNext()) {
	            T entity = CursorUtils.getEntity(create,cursor, clazz, seq);
	            result.add(entity);
	            }
	            // Reached only after every row has mapped, and stores the list under the SQL text
	            // in this DAO instance's own cache.
	            findTempCache.put(querySql, result);
		    } catch (Throwable e) {
		    try {
				throw new DbException(e);
			} catch (DbException e1) {
				e1.printStackTrace();
			}
		    }
	        finally {
	            // Runs on success and failure alike, so the cursor is closed before the method
	            // returns.
	            IOUtils.closeQuietly(cursor);
	        }
		}

		return result;
	}


    private final FindTempCache findTempCache = new FindTempCache();
    /**
     * Maps SQL text to a result object; put skips a null key or value, which ConcurrentHashMap
     * would reject, and setSeq empties the map whenever the sequence it receives differs from the
     * last one.
     */
    private class FindTempCache {
        private final ConcurrentHashMap<String, Object> cache = new ConcurrentHashMap<String, Object>();
        private long seq = 0;

        public void put(String sql, Object result) {
            if (sql != null && result != null) {
                cache.put(sql, result);
            }
        }

        public Object get(String sql) {
            return cache.get(sql);
        }

        public void setSeq(long seq) {
            if (this.seq != seq) {
                cache.clear();
                this.seq = seq;
            }
        }
    }
}
