/*
 * Checks the message list MyMsgActivity and its detail screen. In the first test a logged-in user
 * receives a push notification, which lights the Me tab's red points until the list is opened; the
 * list titles and one message's details are then compared. The second test runs as a guest with
 * the backend address pointed at a closed port. The first load fails into the retry panel, and the
 * retry, made after the address is restored, loads the three messages sent to everyone.
 */
package com.evvinia.xueshahao.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.activity.HomeActivity;
import com.evvinia.xueshahao.activity.MyMsgActivity;
import com.evvinia.xueshahao.activity.MyMsgDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.ServerSocket;

public class MessagesTest extends PlanTestBase {

	/**
	 * Joins the titles of the rows currently laid out, each followed by a bar, and requires every
	 * row to show a creation time.
	 */
	private static String titles(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			sb.append(text(list.getChildAt(i), R.id.tv_title)).append('|');
			assertFalse(text(list.getChildAt(i), R.id.tv_created_time).isEmpty());
		}
		return sb.toString();
	}

	private static String text(android.view.View row, int id) {
		return ((android.widget.TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void messagesOpenTheirDetailAndClearTheRedPoints() throws Exception {
		loginNewUser();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		click(home, R.id.ll_my);
		assertFalse(shown(home, R.id.iv_my_red));
		assertFalse(shown(home, R.id.iv_my_msg));
		// a pushed notification, as the JPush SDK hands it to the app
		app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").addCategory(app.getPackageName()));
		waitFor(() -> true);
		assertTrue(shown(home, R.id.iv_my_red));
		assertTrue(shown(home, R.id.iv_my_msg));
		// Opening the messages clears both red points on the home screen.
		click(home, R.id.bt_my_msg);
		MyMsgActivity messages = start(nextStarted(home));
		assertFalse(shown(home, R.id.iv_my_red));
		assertFalse(shown(home, R.id.iv_my_msg));

		ListView list = messages.findViewById(R.id.lv_my_msg);
		// A logged-in user has four messages: their own welcome and the three sent to everyone.
		waitFor(() -> list.getChildCount() == 4);
		// newest first: the user's own welcome, then the messages to everyone
		assertEquals("欢迎你的加入|志愿填报讲座通知|职业测评上线|欢迎你的加入|", titles(list));
		// Row 1 is the lecture notice; its detail screen shows its title, content, duty and
		// sender.
		list.getChildAt(1).performClick();
		Intent detail = nextStarted(messages);
		assertEquals(MyMsgDetailsActivity.class.getName(), detail.getComponent().getClassName());
		MyMsgDetailsActivity details = start(detail);
		assertEquals("志愿填报讲座通知", text(details, R.id.tv_msg_title));
		assertEquals("本周六晚八点，生涯规划师在线讲解志愿填报技巧。", text(details, R.id.tv_created_content));
		assertEquals("规划中心", text(details, R.id.tv_duty));
		assertEquals("系统消息", text(details, R.id.tv_sendby));
		assertFalse(text(details, R.id.tv_created_time).isEmpty());
	}

	/** A guest gets the messages to everyone; with the server out of reach the retry panel shows and fetches them again. */
	@Test
	public void guestRetriesWhenTheServerIsOutOfReach() throws Exception {
		String backend = System.getProperty("backend.url");
		// Port 0 takes a free port. The socket closes at the end of the try, so nothing is
		// listening there afterwards.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("backend.url", "http://127.0.0.1:" + closed.getLocalPort());
		}
		MyMsgActivity messages = Robolectric.buildActivity(MyMsgActivity.class).setup().get();
		waitFor(() -> shown(messages, R.id.ll_no_internet));
		// The address is restored once the panel shows, so the retry reaches the real backend.
		System.setProperty("backend.url", backend);
		assertEquals("网络太慢，请重试", lastToast());
		assertFalse(shown(messages, R.id.lv_my_msg));
		click(messages, R.id.btn_no_internet);
		ListView list = messages.findViewById(R.id.lv_my_msg);
		// A guest sees only the three messages sent to everyone, with no welcome of its own.
		waitFor(() -> list.getChildCount() == 3);
		assertFalse(shown(messages, R.id.ll_no_internet));
		assertEquals("志愿填报讲座通知|职业测评上线|欢迎你的加入|", titles(list));
	}
}
