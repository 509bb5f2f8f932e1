package com.evvinia.xueshahao.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.activity.MyCollectActivity;
import com.evvinia.xueshahao.dialog.ConfirmDialog;
import com.evvinia.xueshahao.util.UserInfo;
import com.evvinia.xueshahao.view.ViewPagerIndicatorView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * A Robolectric test of MyCollectActivity. The user collects an article and a video on the server.
 * The test checks that each appears in its tab, the information ListView or the media GridView,
 * and opens the page at the item's url. After the server uncollects the video, a fresh screen
 * shows the media tab's no-data view while the article remains. Expected names and urls come from
 * the server's newest lists through item.
 */
public class CollectTest extends InfoTestBase {

	/** The newest list's item of that id, as the server sends it. */
	private static JSONObject item(String path, String id) throws Exception {
		// The loop has no end test: JSONArray.getJSONObject throws once the index passes the end,
		// so an id missing from page 1 fails the test with a JSONException.
		JSONArray items = post(path, null, "page", "1").getJSONArray("data");
		for (int i = 0;; i++) {
			if (items.getJSONObject(i).getString("id").equals(id)) {
				return items.getJSONObject(i);
			}
		}
	}

	@Test
	public void collectedInformationAndMediaShowUnderTheirTabsUntilUncollected() throws Exception {
		UserInfo user = loginNewUser();
		// Expected names and urls come from the server's own newest lists.
		JSONObject info = item("/information/getNewest", "i7"), media = item("/media/getNewest", "m5");
		// an article and a video are collected from their pages, which post with the page's cookie
		post("/userAction/collect", user.Cookie, "type", "information", "id", "i7");
		post("/userAction/collect", user.Cookie, "type", "media", "id", "m5");

		Activity collect = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
		ViewPagerIndicatorView pager = (ViewPagerIndicatorView) collect.findViewById(R.id.viewpager_indicator_view);
		// The first ListView in the pager, searched depth first, is the information tab's list.
		ListView infos = find(pager, ListView.class);
		waitFor(() -> infos.getChildCount() == 1);
		assertTrue(texts(infos).startsWith(info.getString("name")));
		infos.getChildAt(0).findViewById(R.id.rl_infomation).performClick();
		// Tapping the row opens the page whose url extra is the item's url.
		assertEquals(info.getString("url"), url(nextStarted(collect)));

		((ViewGroup) pager.getChildAt(0)).getChildAt(1).performClick();
		// The indicator's second tab selects pager page 1.
		assertEquals(1, pager.viewPager.getCurrentItem());
		// The media tab's list is the pager's first GridView.
		GridView medias = find(pager, GridView.class);
		waitFor(() -> medias.getChildCount() == 1);
		assertTrue(texts(medias).startsWith(media.getString("name")));
		medias.getChildAt(0).findViewById(R.id.ll_media_p).performClick();
		((ConfirmDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_confim).performClick();
		assertEquals(media.getString("url"), url(nextStarted(collect)));

		// the video's page uncollects it; the list no longer has it
		post("/userAction/uncollect", user.Cookie, "type", "media", "id", "m5");
		// A new screen loads the collections again after the uncollect.
		Activity after = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
		View indicator = after.findViewById(R.id.viewpager_indicator_view);
		// The grid exists only once the media page is built; its parent holds the no-data view.
		waitFor(() -> find(indicator, GridView.class) != null);
		View page = (View) find(indicator, GridView.class).getParent();
		waitFor(() -> page.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, page.findViewById(R.id.gv_media).getVisibility());
		assertFalse(texts(after.getWindow().getDecorView()).contains(media.getString("name")));
		String name = info.getString("name");
		// The article is still collected, so its name must still appear.
		waitFor(() -> texts(after.getWindow().getDecorView()).contains(name));
	}
}
