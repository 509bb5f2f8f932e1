/*
 * Robolectric tests of SearchActivity. A keyword typed into et_query is sent by tapping iv_query,
 * and the results fill two pages, careers then majors, whose tab labels carry the counts. The
 * keyword also joins a search history that shows on the next visit. The search field holds the
 * activity from the latest open(), and query, page, grid, tabs and tapTile all act on it, so
 * open() must run first.
 */
package com.evvinia.xueshahao.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.evvinia.xueshahao.AppTestBase;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.activity.CareerDetailsActivity;
import com.evvinia.xueshahao.activity.FeedbackActivity;
import com.evvinia.xueshahao.activity.MajorDetailsActivity;
import com.evvinia.xueshahao.activity.SearchActivity;
import com.evvinia.xueshahao.entity.IMDBean;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SearchTest extends AppTestBase {

	/**
	 * Replaced on each open(), after which the helpers act only on the new activity.
	 */
	private SearchActivity search;

	private SearchActivity open() {
		search = Robolectric.buildActivity(SearchActivity.class, new Intent(app, SearchActivity.class)).setup().get();
		return search;
	}

	private void query(String keyword) {
		((EditText) search.findViewById(R.id.et_query)).setText(keyword);
		search.findViewById(R.id.iv_query).performClick();
	}

	/** The career page (0) or major page (1) of the results, as the activity made them. */
	@SuppressWarnings("unchecked")
	private View page(int index) {
		try {
			// The result pages are read from the activity's private viewlist field by reflection.
			Field pages = SearchActivity.class.getDeclaredField("viewlist");
			pages.setAccessible(true);
			return ((List<View>) pages.get(search)).get(index);
		} catch (ReflectiveOperationException e) {
			// A missing field or refused access becomes an AssertionError, so it shows as a test
			// failure.
			throw new AssertionError(e);
		}
	}

	private AbsListView grid(int index) {
		// Counts come from the grid wrapped inside the page's PullToRefreshGridView.
		return ((PullToRefreshGridView) page(index).findViewById(R.id.gv_data)).getRefreshableView();
	}

	private String tabs() {
		return texts(search.findViewById(R.id.viewpager_indicator_view));
	}

	private Intent tapTile(AbsListView grid, int position) {
		grid.getChildAt(position).findViewById(R.id.iv_pic_1_p).performClick();
		return nextStarted(search);
	}

	@Test
	public void keywordFindsCareersAndMajorsOpensDetailsAndJoinsHistory() throws Exception {
		open();
		query("工程");
		// Waiting until no tab reads （0） keeps the asserts from running against labels drawn
		// before the results arrive.
		waitFor(() -> tabs().contains("职业（") && !tabs().contains("（0）"));
		// The expected counts are read directly from /other/search, page 1 of each type, so the
		// test holds for whatever data the server has.
		int careers = post("/other/search", null, "str", "工程", "type", "career", "page", "1").getJSONObject("data").getInt("count");
		int majors = post("/other/search", null, "str", "工程", "type", "major", "page", "1").getJSONObject("data").getInt("count");
		assertTrue(tabs(), tabs().contains("职业（" + careers + "）") && tabs().contains("专业（" + majors + "）"));
		assertEquals(View.GONE, search.findViewById(R.id.lv_history_search).getVisibility());
		// The career grid holds as many tiles as the total count, so every career found is loaded
		// at once.
		assertEquals(careers, grid(0).getCount());
		assertTrue(texts(page(1)), texts(page(1)).contains("软件工程"));

		// Tile 0 of each page is the first result. Each opens a details screen carrying its
		// IMDBean under "data".
		Intent career = tapTile(grid(0), 0);
		assertEquals(CareerDetailsActivity.class.getName(), career.getComponent().getClassName());
		assertEquals("软件工程师", ((IMDBean) career.getSerializableExtra("data")).getName());
		Intent major = tapTile(grid(1), 0);
		assertEquals(MajorDetailsActivity.class.getName(), major.getComponent().getClassName());
		assertEquals("软件工程", ((IMDBean) major.getSerializableExtra("data")).getName());

		query("医生");
		// A second keyword leaves two history entries for the ordering check.
		waitFor(() -> tabs().contains("职业（2）"));
		// A new visit lists the keywords newest first; a tap searches again.
		open();
		ListView history = search.findViewById(R.id.lv_history_search);
		assertEquals(View.VISIBLE, history.getVisibility());
		assertEquals(List.of("医生", "工程"), names(history));
		// Child 1 is the older keyword, 工程. Tapping it refills et_query and repeats the search,
		// whose career count must match the first run.
		history.getChildAt(1).performClick();
		waitFor(() -> tabs().contains("职业（" + careers + "）"));
		assertEquals("工程", ((EditText) search.findViewById(R.id.et_query)).getText().toString());
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Each row's text is trimmed, leaving just the keyword.
			names.add(texts(list.getChildAt(i)).trim());
		}
		return names;
	}

	@Test
	public void emptyKeywordNoResultsAndNoNetwork() throws Exception {
		open();
		ListView history = (ListView) search.findViewById(R.id.lv_history_search);
		int before = history.getAdapter().getCount();
		query("   ");
		// Running the main looper's pending work first ensures a whitespace-only query really did
		// nothing: the history stays visible with the same count.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, history.getVisibility());
		assertEquals(before, history.getAdapter().getCount());

		// With no matches, both pages show ll_no_data and hide ll_content, and the feedback link
		// opens FeedbackActivity.
		query("不存在的东西");
		waitFor(() -> page(0).findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE
				&& page(1).findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
		assertTrue(tabs().contains("职业（0）"));
		assertEquals(View.GONE, page(0).findViewById(R.id.ll_content).getVisibility());
		page(0).findViewById(R.id.tv_feedback).performClick();
		assertEquals(FeedbackActivity.class.getName(), nextStarted(search).getComponent().getClassName());

		online(false);
		// Offline, the panel and its toast appear right after the tap, with no wait.
		query("律师");
		View panel = search.findViewById(R.id.ll_no_internet);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("检测不到网络，请检查网络设置", lastToast());
		online(true);
		search.findViewById(R.id.btn_no_internet).performClick();
		// Retry repeats the last keyword, 律师, which finds one career. The assertNull below shows
		// the retry started no screen.
		waitFor(() -> grid(0).getCount() == 1);
		assertEquals(View.GONE, panel.getVisibility());
		assertNull(nextStarted(search));

		// a failure that the server answers with a body ends the loading and offers the retry too
		serverFails(true);
		query("医生");
		waitFor(() -> panel.getVisibility() == View.VISIBLE);
		// The loading dialog must be closed once the retry panel shows.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
