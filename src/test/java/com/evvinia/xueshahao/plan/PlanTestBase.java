package com.evvinia.xueshahao.plan;

import android.app.Activity;
import android.view.View;

import com.evvinia.xueshahao.AppTestBase;
import com.evvinia.xueshahao.util.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/** Small steps the plan tests share: what is shown, and what the server kept. */
abstract class PlanTestBase extends AppTestBase {

	static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The user's record in the server's state. */
	static JSONObject serverUser(UserInfo user) throws Exception {
		JSONArray users = serverState().getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (users.getJSONObject(i).getString("mobile").equals(user.mobile)) {
				return users.getJSONObject(i);
			}
		}
		throw new AssertionError("no user " + user.mobile);
	}

	/** Logs the user in again on the server, as LoginActivity stores a login, after the test changed the account there. */
	void relogin(UserInfo user) throws Exception {
		user.Json2DBUser(post("/user/login", null, "mobile", user.mobile, "password", "secret1"));
		user.update();
	}
}
