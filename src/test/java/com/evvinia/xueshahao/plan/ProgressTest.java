/*
 * Checks that the progress button on the My tab opens the user's recorded actions from the server,
 * newest first, with a time on every row.
 */
package com.evvinia.xueshahao.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.activity.HomeActivity;
import com.evvinia.xueshahao.activity.MyProgressActivity;
import com.evvinia.xueshahao.util.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProgressTest extends PlanTestBase {

	@Test
	public void progressComesFromTheServerNewestFirst() throws Exception {
		UserInfo user = loginNewUser();
		// Following career c1 adds a second entry after the one recorded at sign-up.
		post("/userAction/addToInterestList", user.Cookie, "type", "career", "id", "c1");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		click(home, R.id.ll_my);
		click(home, R.id.bt_my_learn_process);
		MyProgressActivity progress = start(nextStarted(home));
		ListView list = progress.findViewById(R.id.lv_data);
		// Exactly two rows are expected: the follow, then the sign-up.
		waitFor(() -> list.getChildCount() == 2);
		String[] steps = { "关注了软件工程师", "注册成为新用户" };
		for (int i = 0; i < 2; i++) {
			View row = list.getChildAt(i);
			assertEquals(steps[i], ((TextView) row.findViewById(R.id.tv_progress)).getText().toString());
			assertFalse(((TextView) row.findViewById(R.id.tv_created_time)).getText().toString().isEmpty());
		}
	}
}
