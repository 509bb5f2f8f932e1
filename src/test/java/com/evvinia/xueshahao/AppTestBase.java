package com.evvinia.xueshahao;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvinia.xueshahao.util.UserInfo;

import backend.BackendServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Tests run the app's own classes against the backend server from stubs/, started once on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static BackendServer server;
	private static int mobiles;
	private static File backendDir;

	protected Application app;

	static synchronized String startBackend() throws Exception {
		if (server == null) {
			backendDir = Files.createTempDirectory("backend").toFile();
			server = BackendServer.start(0, backendDir);
		}
		String url = "http://127.0.0.1:" + server.port();
		System.setProperty("backend.url", url);
		return url;
	}

	private static NetworkInfo network;

	/** Takes the device off the network, or puts it back on. */
	protected static void online(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (!on) {
			network = cm.getActiveNetworkInfo();
		}
		shadowOf(cm).setActiveNetworkInfo(on ? network : null);
	}

	/** Sends the app's calls to a path the server does not serve, so each gets its failure reply with a JSON body. */
	protected static void serverFails(boolean fails) throws Exception {
		System.setProperty("backend.url", startBackend() + (fails ? "/none" : ""));
	}

	@Before
	public void setUpApp() throws Exception {
		startBackend();
		app = RuntimeEnvironment.getApplication();
		// UserInfo is a singleton over the SharedPreferences of the app, which each test makes anew.
		Field field = UserInfo.class.getDeclaredField("userInfo");
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Runs the main looper until the condition holds, while the replacements' threads talk to the server. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Calls the backend directly, as the app would, with an optional cookie. */
	protected static JSONObject post(String path, String cookie, String... pairs) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(startBackend() + path).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		if (cookie != null) {
			conn.setRequestProperty("Cookie", cookie);
		}
		try (OutputStream out = conn.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		try (InputStream in = conn.getInputStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			in.transferTo(bytes);
			return new JSONObject(bytes.toString("UTF-8"));
		}
	}

	/** What the server has kept: its state file, saved before each reply. */
	protected static JSONObject serverState() throws Exception {
		return new JSONObject(new String(Files.readAllBytes(new File(backendDir, "state.json").toPath()), "UTF-8"));
	}

	protected static synchronized String newMobile() {
		return "139" + String.format("%08d", (System.nanoTime() / 1000 + ++mobiles) % 100000000L);
	}

	/** Registers a user on the server and returns its mobile; the password is "secret1". */
	protected static String registerUser() throws Exception {
		String mobile = newMobile();
		post("/other/sendSMS", null, "mobile", mobile, "type", "1");
		post("/user/register", null, "mobile", mobile, "check_code", server.lastSmsCode(mobile), "password", "secret1");
		return mobile;
	}

	/** Logs in a newly registered user the way LoginActivity stores a successful login. */
	protected UserInfo loginNewUser() throws Exception {
		String mobile = registerUser();
		JSONObject json = post("/user/login", null, "mobile", mobile, "password", "secret1");
		UserInfo userInfo = UserInfo.getUserInfo(app);
		userInfo.Json2DBUser(json);
		userInfo.isLogin = true;
		userInfo.update();
		return userInfo;
	}

	/** Starts the activity of the intent, as the app's startActivity would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T start(Intent intent) throws Exception {
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		waitFor(() -> true);
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** All visible texts under the view, one per line. */
	protected static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}
