/*
 * Checks the screen listing every career a user has chosen as a target. A fresh user adds three
 * careers to the interest list and finishes one task of c2 on the server. The home screen's
 * all-careers entry then opens AllMyCareerActivity, whose grid must show each name with its
 * progress. A tap on the second cell must open that career's page in WebviewActivity2.
 */
package com.evvinia.xueshahao.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.activity.AllMyCareerActivity;
import com.evvinia.xueshahao.activity.HomeActivity;
import com.evvinia.xueshahao.activity.WebviewActivity2;
import com.evvinia.xueshahao.util.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class AllMyCareerTest extends PlanTestBase {

	@Test
	public void everyTargetCareerWithItsProgressOpensItsPage() throws Exception {
		UserInfo user = loginNewUser();
		for (String id : new String[] { "c1", "c2", "c3" }) {
			// Each id becomes a target career, giving the three cells the grid is checked for.
			post("/userAction/addToInterestList", user.Cookie, "type", "career", "id", id);
		}
		// one of the seven tasks of 数据分析师 done
		for (Object group : iterable(post("/task", user.Cookie).getJSONArray("data"))) {
			JSONObject g = (JSONObject) group;
			if (g.getString("id").equals("c2")) {
				// Finishes only the first task of c2's basic_degree group, one of its seven.
				post("/task/finishTask", user.Cookie, "id", g.getJSONObject("basic_degree").getJSONArray("arr").getJSONObject(0).getString("id"));
			}
		}
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The entry appears only once the home screen has its data, so the click waits for it.
		waitFor(() -> shown(home, R.id.ll_all_my_career));
		click(home, R.id.ll_all_my_career);
		AllMyCareerActivity all = start(nextStarted(home));
		GridView grid = all.findViewById(R.id.gv_data);
		waitFor(() -> grid.getChildCount() == 3);
		String[] names = { "产品经理", "数据分析师", "软件工程师" };
		// One task of seven is 14.28 percent, shown as 14; the other two careers have none done.
		int[] progress = { 0, 14, 0 };
		for (int i = 0; i < 3; i++) {
			View cell = grid.getChildAt(i);
			assertEquals(names[i], ((TextView) cell.findViewById(R.id.iv_name)).getText().toString());
			assertEquals(progress[i], ((ProgressBar) cell.findViewById(R.id.progressBar1)).getProgress());
		}
		grid.getChildAt(1).findViewById(R.id.iv_pic_p).performClick();
		Intent page = nextStarted(all);
		assertEquals(WebviewActivity2.class.getName(), page.getComponent().getClassName());
		// The page address ends in the career's id under /front/#/career/.
		assertTrue(page.getStringExtra("url").endsWith("/front/#/career/c2"));
	}

	/**
	 * Copies the JSONArray into a List because Android's org.json JSONArray is not Iterable and so
	 * cannot drive a for-each loop.
	 */
	private static java.util.List<Object> iterable(org.json.JSONArray array) throws Exception {
		java.util.List<Object> list = new java.util.ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.get(i));
		}
		return list;
	}
}
