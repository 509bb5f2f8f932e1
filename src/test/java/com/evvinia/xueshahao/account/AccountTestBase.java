package com.evvinia.xueshahao.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evvinia.xueshahao.AppTestBase;

/** Small steps the account tests share: following the screens the app starts, and the server's answers. */
abstract class AccountTestBase extends AppTestBase {

	/** The next activity the given one starts, once its requests have come back. */
	static Intent waitForStarted(Activity activity) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted(activity)) != null);
		return next[0];
	}

	/** Starts the next activity the given one starts. */
	static <T extends Activity> T next(Activity from) throws Exception {
		return start(waitForStarted(from));
	}

	/** The code of the server's reply. */
	static int code(String path, String cookie, String... pairs) {
		try {
			return post(path, cookie, pairs).getInt("code");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static int login(String mobile, String password) {
		return code("/user/login", null, "mobile", mobile, "password", password);
	}

	boolean broadcast(String action) {
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				return true;
			}
		}
		return false;
	}
}
