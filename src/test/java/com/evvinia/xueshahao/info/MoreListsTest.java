/*
 * Checks the two "more" screens, InfomationMoreActivity for articles and MediaListActivity for
 * videos. Each is opened with an Intent whose From, title and id extras choose the list to load.
 * Expected rows come from posting to the same backend endpoints, and showsNames compares them row
 * by row after waiting for the counts to match. The first test covers paging, pull-down refresh, a
 * failing server and an empty result. The second starts with no active network and recovers
 * through the retry button.
 */
package com.evvinia.xueshahao.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.activity.InfomationMoreActivity;
import com.evvinia.xueshahao.activity.MediaListActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MoreListsTest extends InfoTestBase {

	/**
	 * Builds an explicit Intent for the app's package. The recommend lists get an empty id, and
	 * the FROM_MORE lists a major's id such as j1.
	 */
	private static Intent intent(Class<?> cls, String from, String title, String id) {
		return new Intent().setClassName("com.evvinia.xueshahao", cls.getName())
				.putExtra("From", from).putExtra("title", title).putExtra("id", id);
	}

	/** The rows' names, in order from the first, once the list shows the server's items. */
	private static void showsNames(AbsListView list, JSONArray items) throws Exception {
		waitFor(() -> rows(list) == items.length());
		// Checks row 0 unconditionally, then goes on while row returns a view. Each row's text
		// must hold the name as its first line ended by a newline, because the text is cut at the
		// first line break.
		for (int i = 0; i == 0 || row(list, i) != null; i++) {
			String text = texts(row(list, i));
			assertEquals(names(items).get(i), text.substring(0, text.indexOf('\n')));
		}
	}

	@SuppressWarnings("unchecked")
	private static PullToRefreshBase<AbsListView> pullView(Activity activity, int id) {
		// The unchecked cast lets the list screen and the grid screens be handled through one
		// PullToRefreshBase type.
		return (PullToRefreshBase<AbsListView>) activity.findViewById(id);
	}

	@Test
	public void moreInformationAndMediaListsWithTheirPagesAndEmptyPanel() throws Exception {
		JSONArray infos = post("/index/getMoreRecommendInfo", null, "page", "1").getJSONArray("data");
		Activity more = Robolectric.buildActivity(InfomationMoreActivity.class,
				intent(InfomationMoreActivity.class, "recommend", "推荐资讯", "")).setup().get();
		// The title extra becomes the header text.
		assertEquals("推荐资讯", ((TextView) more.findViewById(R.id.tv_title)).getText().toString());
		PullToRefreshBase<AbsListView> list = pullView(more, R.id.lv_infomation);
		showsNames(list.getRefreshableView(), infos);
		// a short page is the last one: a pull up asks for nothing; a pull down loads page 1 anew
		Dialog loading = ShadowDialog.getLatestDialog();
		pull(list, true);
		assertSame(loading, ShadowDialog.getLatestDialog());
		// The pull down ends with the same page-1 names, so a refresh replaces rows rather than
		// appending them.
		pull(list, false);
		showsNames(list.getRefreshableView(), infos);
		// The third row opens the third item's URL.
		row(list.getRefreshableView(), 2).findViewById(R.id.rl_infomation).performClick();
		assertEquals(infos.getJSONObject(2).getString("url"), url(nextStarted(more)));

		JSONArray medias = post("/index/getMoreRecommendMedia", null, "page", "1").getJSONArray("data");
		Activity recommend = Robolectric.buildActivity(MediaListActivity.class,
				intent(MediaListActivity.class, "recommend", "推荐视频", "")).setup().get();
		showsNames(pullView(recommend, R.id.gv_data).getRefreshableView(), medias);

		// The major's grid is expected to show what a type, id and page request returns for j1.
		JSONArray major = post("/whatToStudy/basic_infomation/getMediaForNextPage", null, "type", "major", "id", "j1", "page", "1")
				.getJSONArray("data");
		Activity ofMajor = Robolectric.buildActivity(MediaListActivity.class,
				intent(MediaListActivity.class, MediaListActivity.FROM_MORE, "计算机科学与技术(视频)", "j1")).setup().get();
		PullToRefreshBase<AbsListView> grid = pullView(ofMajor, R.id.gv_data);
		showsNames(grid.getRefreshableView(), major);
		// With items present, the no-data panel stays hidden.
		assertEquals(View.GONE, ofMajor.findViewById(R.id.ll_no_data).getVisibility());
		pull(grid, false);
		showsNames(grid.getRefreshableView(), major);

		// a refresh that the server fails with a body ends, with the retry panel
		serverFails(true);
		// A refresh started while the server fails must end with the no-internet panel shown and
		// the spinner stopped. Failures are switched off again before the next screen.
		pull(grid, false);
		waitFor(() -> ofMajor.findViewById(R.id.ll_no_internet).getVisibility() == View.VISIBLE);
		assertFalse(grid.isRefreshing());
		serverFails(false);

		// Id j0 gives an empty list, so the no-data panel shows and the grid itself is hidden.
		Activity none = Robolectric.buildActivity(MediaListActivity.class,
				intent(MediaListActivity.class, MediaListActivity.FROM_MORE, "无视频", "j0")).setup().get();
		waitFor(() -> none.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, none.findViewById(R.id.gv_data).getVisibility());
	}

	@Test
	public void offlineShowsTheRetryPanelUntilARetryLoads() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is saved before it is cleared so the same one can be restored for the
		// retry.
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity more = Robolectric.buildActivity(InfomationMoreActivity.class,
				intent(InfomationMoreActivity.class, "recommend", "推荐资讯", "")).setup().get();
		// With no active network, the panel and the toast appear at once, with no wait.
		assertEquals(View.VISIBLE, more.findViewById(R.id.ll_no_internet).getVisibility());
		assertEquals("检测不到网络，请检查网络设置", lastToast());

		shadowOf(cm).setActiveNetworkInfo(network);
		// The retry reloads page 1; success shows the list and hides the panel again.
		more.findViewById(R.id.btn_no_internet).performClick();
		PullToRefreshBase<AbsListView> view = pullView(more, R.id.lv_infomation);
		AbsListView list = view.getRefreshableView();
		int count = post("/index/getMoreRecommendInfo", null, "page", "1").getJSONArray("data").length();
		waitFor(() -> rows(list) == count);
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals(View.GONE, more.findViewById(R.id.ll_no_internet).getVisibility());
	}
}
