/*
 * Drives the home screen's information tab under Robolectric against the test backend, fetching
 * the same server data the screen will show first, so assertions can compare names and URLs. Each
 * test calls openTab, which builds HomeActivity, clicks the tab and keeps the fragment's
 * ViewPagerIndicatorView in pager. tab then switches pages by clicking the indicator's children.
 * The first test walks the recommend page, the newest-information list and the newest-media grid,
 * including paging and refresh. The second covers the media prompt's cancel path and the Wi-Fi
 * path that skips the prompt.
 */
package com.evvinia.xueshahao.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.activity.HomeActivity;
import com.evvinia.xueshahao.activity.InfomationMoreActivity;
import com.evvinia.xueshahao.activity.MediaListActivity;
import com.evvinia.xueshahao.activity.WebviewActivity2;
import com.evvinia.xueshahao.dialog.ConfirmDialog;
import com.evvinia.xueshahao.view.ViewPagerIndicatorView;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

public class InfomationTabTest extends InfoTestBase {

	/**
	 * Set by openTab; each test must call it before tab or any lookup in pager.
	 */
	private HomeActivity home;
	private ViewPagerIndicatorView pager;

	/** Opens the information tab of the home screen. */
	private void openTab() {
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.ll_infomation).performClick();
		// The fragment's view exists only after the fragment transaction has run, so the lookup
		// waits for it before searching it for the pager.
		waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("InfomationFragment").getView() != null);
		pager = find(home.getSupportFragmentManager().findFragmentByTag("InfomationFragment").getView(), ViewPagerIndicatorView.class);
	}

	/**
	 * Clicks the i-th child of the indicator strip, which is the pager's first child, and checks
	 * that the ViewPager followed. As used here, 0 is the recommend page, 1 the newest information
	 * and 2 the newest media.
	 */
	private void tab(int i) {
		((ViewGroup) pager.getChildAt(0)).getChildAt(i).performClick();
		assertEquals(i, pager.viewPager.getCurrentItem());
	}

	@Test
	public void recommendNewestInformationAndNewestMediaPages() throws Exception {
		// Fetched before the screen opens so the expected values come from the data the tab will
		// load; the newest lists are asked for page 1, the page the tab shows first.
		JSONObject recommend = post("/index/indexInfo", null).getJSONObject("data");
		JSONArray infos = post("/information/getNewest", null, "page", "1").getJSONArray("data");
		JSONArray medias = post("/media/getNewest", null, "page", "1").getJSONArray("data");
		openTab();

		// the recommend page: today's reading, two recommended articles and four videos
		View page = find(pager, ScrollView.class);
		String daily = recommend.getJSONObject("daily_read").getString("name");
		// The page text starts with the daily reading's name only once the recommend data is
		// bound, so this waits for the request as well.
		waitFor(() -> texts(page).startsWith(daily));
		String shown = texts(page);
		List<String> recommended = names(recommend.getJSONArray("infos"));
		// The server's list must hold at least three articles; the second is shown and the third
		// is not, so only the first two appear.
		assertTrue(shown.contains(recommended.get(1)) && !shown.contains(recommended.get(2)));
		// The fourth media name must appear, so the page holds at least four videos.
		assertTrue(shown.contains(names(recommend.getJSONArray("medias")).get(3)));
		page.findViewById(R.id.rl_daily_info).performClick();
		assertEquals(recommend.getJSONObject("daily_read").getString("url"), url(nextStarted(home)));
		page.findViewById(R.id.ll_more_infomation).performClick();
		assertEquals(InfomationMoreActivity.class.getName(), nextStarted(home).getComponent().getClassName());
		page.findViewById(R.id.ll_more_media).performClick();
		Intent mediaList = nextStarted(home);
		assertEquals(MediaListActivity.class.getName(), mediaList.getComponent().getClassName());
		// The media list learns where it was opened from through the From extra.
		assertEquals("recommend", mediaList.getStringExtra("From"));

		// the newest information: a second page appends, the last page stops, a pull down starts over
		tab(1);
		PullToRefreshListView news = find(pager, PullToRefreshListView.class);
		ListView list = news.getRefreshableView();
		// Page 1 holds 30 rows; pulling up (true) fetches page 2, which adds 15 for 45 rows.
		waitFor(() -> rows(list) == 30);
		pull(news, true);
		waitFor(() -> rows(list) == 45);
		String refreshing = app.getString(com.handmark.pulltorefresh.library.R.string.pull_to_refresh_refreshing_label);
		// the list's footer, its last row, shows no loading label once the page has come
		View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
		assertFalse(texts(footer).contains(refreshing));
		// Page 2 is shorter than page 1 and is taken as the last, so a further pull up opens no
		// new loading dialog and the latest dialog stays the same object.
		Dialog loading = ShadowDialog.getLatestDialog();
		pull(news, true);
		assertSame(loading, ShadowDialog.getLatestDialog());
		// Pulling down (false) reloads from page 1, so the list drops back to 30 rows.
		pull(news, false);
		waitFor(() -> rows(list) == 30);
		row(list, 0).findViewById(R.id.rl_infomation).performClick();
		assertEquals(infos.getJSONObject(0).getString("url"), url(nextStarted(home)));

		// the newest media: off Wi-Fi an item asks first
		tab(2);
		PullToRefreshGridView grid = find(pager, PullToRefreshGridView.class);
		GridView cells = grid.getRefreshableView();
		// The grid pages the same way: 30 cells, 6 more from page 2, then 30 again after a pull
		// down.
		waitFor(() -> cells.getCount() == 30);
		pull(grid, true);
		waitFor(() -> cells.getCount() == 36);
		pull(grid, false);
		waitFor(() -> cells.getCount() == 30);
		// Off Wi-Fi a click starts nothing and shows a ConfirmDialog. Only its confirm button
		// opens the first media item's URL, and that button also dismisses the dialog.
		cells.getChildAt(0).findViewById(R.id.ll_media_p).performClick();
		assertNull(nextStarted(home));
		ConfirmDialog ask = (ConfirmDialog) ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		ask.findViewById(R.id.btn_confim).performClick();
		assertEquals(medias.getJSONObject(0).getString("url"), url(nextStarted(home)));
		assertFalse(ask.isShowing());
	}

	/**
	 * Uses the second cell, so the prompt is not tied to the first item.
	 */
	@Test
	public void mediaOnWifiOpensAtOnceAndCancelOpensNothing() throws Exception {
		openTab();
		tab(2);
		GridView cells = find(pager, PullToRefreshGridView.class).getRefreshableView();
		waitFor(() -> cells.getChildCount() > 0);
		cells.getChildAt(1).findViewById(R.id.ll_media_p).performClick();
		ConfirmDialog ask = (ConfirmDialog) ShadowDialog.getLatestDialog();
		// Cancel closes the prompt and leaves no activity started.
		ask.findViewById(R.id.btn_cancel).performClick();
		assertFalse(ask.isShowing());
		assertNull(nextStarted(home));

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports a connected Wi-Fi network as the active one. With it, a click opens
		// WebviewActivity2 straight away and the earlier dialog stays hidden.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		cells.getChildAt(1).findViewById(R.id.ll_media_p).performClick();
		assertEquals(WebviewActivity2.class.getName(), nextStarted(home).getComponent().getClassName());
		assertFalse(ask.isShowing());
	}
}
