package com.evvinia.xueshahao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The app's start, as a host runs it: the backend server from stubs/ on a free port, the manifest's launcher
 * intent, then the main looper for a while, following each activity that is started and printing each one
 * resumed with its visible texts. Run it with the README's start command.
 */
@Config(qualifiers = "w360dp-h640dp")
public class StartApp extends AppTestBase {

	/** Launches the launcher intent and follows the activities it starts; returns the last one. */
	static Activity launch(android.content.Context context, int seconds) throws Exception {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity current = start(intent);
		String shown = "";
		for (int i = 0; i < seconds * 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
			Intent next = shadowOf(current).getNextStartedActivity();
			if (next != null) {
				current = start(next);
			}
			String now = texts(current.getWindow().getDecorView());
			if (!now.equals(shown)) {
				System.out.println("== " + current.getClass().getSimpleName() + ":\n" + now);
				shown = now;
			}
		}
		return current;
	}

	protected static Activity start(Intent intent) throws Exception {
		Activity activity = AppTestBase.start(intent);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + activity.getClass().getSimpleName() + " resumed");
		return activity;
	}

	@Test
	public void start() throws Exception {
		launch(app, 40);
	}
}
