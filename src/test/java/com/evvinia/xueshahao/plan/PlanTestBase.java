package com.evvinia.xueshahao.plan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evvinia.xueshahao.AppTestBase;
import com.evvinia.xueshahao.util.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

/** Small steps the plan tests share: starting the screens the app starts, clicking, and what the server kept. */
abstract class PlanTestBase extends AppTestBase {

	@SuppressWarnings("unchecked")
	static <T extends Activity> T start(Intent intent) throws Exception {
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		waitFor(() -> true);
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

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
