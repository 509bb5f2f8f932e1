/*
 * Checks the search history kept by HistorySearchDao: at most ten entries, ordered by created time
 * with the newest first, and one entry per name.
 */
package com.evvinia.xueshahao;

import static org.junit.Assert.assertEquals;

import com.evvinia.xueshahao.dao.HistorySearchDao;
import com.evvinia.xueshahao.entity.HistorySearchBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistorySearchDaoTest {

	/**
	 * Builds an entry with only a name and a created time; the tests use the time to set the
	 * order.
	 */
	private static HistorySearchBean entry(String name, long time) {
		HistorySearchBean bean = new HistorySearchBean();
		bean.setName(name);
		bean.setCreatedTime(time);
		return bean;
	}

	@Test
	public void keepsTheNewestTenNewestFirst() {
		HistorySearchDao dao = new HistorySearchDao(RuntimeEnvironment.getApplication());
		// Times 1001 to 1012 make query12 the newest; query1 and query2 are the two that must fall
		// out.
		for (int i = 1; i <= 12; i++) {
			dao.saveOrUpdata(entry("query" + i, 1000 + i));
		}
		// A second DAO reads the list, so the check covers what was stored and not one instance's
		// state.
		List<HistorySearchBean> list = new HistorySearchDao(RuntimeEnvironment.getApplication()).queryAll();
		assertEquals(10, list.size());
		assertEquals("query12", list.get(0).getName());
		assertEquals("query3", list.get(9).getName());
	}

	@Test
	public void searchingAgainMovesTheEntryToTheTop() {
		HistorySearchDao dao = new HistorySearchDao(RuntimeEnvironment.getApplication());
		dao.saveOrUpdata(entry("医生", 1));
		dao.saveOrUpdata(entry("教师", 2));
		// The same name saved again with a later time leaves two entries, with it on top.
		dao.saveOrUpdata(entry("医生", 3));
		List<HistorySearchBean> list = dao.queryAll();
		assertEquals(2, list.size());
		assertEquals("医生", list.get(0).getName());
	}
}
