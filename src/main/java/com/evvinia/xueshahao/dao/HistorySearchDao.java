/*
 * Data access for search-history rows, reusing BaseDAO's table setup and adding a query for the
 * latest entries.
 */
package com.evvinia.xueshahao.dao;

import android.content.Context;

import com.evvinia.xueshahao.entity.HistorySearchBean;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class HistorySearchDao extends BaseDAO<HistorySearchBean>{

    public HistorySearchDao(Context cxt) {
        super(cxt);
    }
    @Override
    public void saveOrUpdata(HistorySearchBean entity) {
        try {
            create.saveOrUpdate(entity);
        } catch (DbException e) {
        	e.printStackTrace();
        }

    }

    /**
     * Sorts by createdTime descending and keeps ten rows, so it yields the ten newest searches; a
     * failed query or a null result becomes an empty list.
     */
    public List<HistorySearchBean> queryAll() {
        List<HistorySearchBean> list = null;
        try {
            list = create.findAll(Selector.from(HistorySearchBean.class)
                    .orderBy("createdTime", true)
                    .limit(10));
        } catch (DbException e) {
        	e.printStackTrace();
        }
        if (list==null){
            list = new ArrayList<HistorySearchBean>();
        }
        return list;
    }
}
