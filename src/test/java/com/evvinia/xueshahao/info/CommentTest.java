package com.evvinia.xueshahao.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.activity.CommentInfoActivity;
import com.evvinia.xueshahao.activity.LoginActivity;
import com.evvinia.xueshahao.activity.WebviewActivity2;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Robolectric tests of CommentInfoActivity, opened as a page's script bridge opens it, with the
 * server's comment list as the expectation. A logged-in user sees the existing comments and a
 * newly submitted one at the top, with the input cleared. A blank comment is refused before
 * anything is sent. A guest's comment is refused with a login request and never reaches the
 * server.
 */
public class CommentTest extends InfoTestBase {

	/** The comments screen as a page about the item opens it. */
	private static Activity openComments(String infoId, String type) throws Exception {
		// The page calls comment() through its bridge, and the comments screen is built from the
		// intent the page started.
		Activity page = WebPageTest.open(WebviewActivity2.class, WebPageTest.infoUrl(infoId));
		WebviewActivity2.JsOnClick js = WebPageTest.bridge(page);
		js.comment(infoId, type);
		return Robolectric.buildActivity(CommentInfoActivity.class, nextStarted(page)).setup().get();
	}

	private static JSONArray comments(String infoId) throws Exception {
		// The server lists the comments of an item newest first, as the check of the new comment
		// at index 0 relies on.
		return post("/comment/getCommitList", null, "info_id", infoId, "type", "information").getJSONArray("data");
	}

	private static void submit(Activity comments, String text) {
		((EditText) comments.findViewById(R.id.et_content)).setText(text);
		comments.findViewById(R.id.bt_submit).performClick();
	}

	@Test
	public void commentsOfAPageAndANewOneAppears() throws Exception {
		loginNewUser();
		JSONArray before = comments("i1");
		Activity comments = openComments("i1", "information");
		ListView list = (ListView) comments.findViewById(R.id.lv_comment);
		// The list is ready when it has as many rows as the server holds comments.
		waitFor(() -> list.getChildCount() == before.length());
		assertTrue(texts(list).contains(before.getJSONObject(0).getString("content")));

		submit(comments, "讲得很清楚，谢谢分享");
		// The new comment adds one row at the top, shows a success toast and empties the input.
		waitFor(() -> list.getChildCount() == before.length() + 1);
		assertEquals("评论成功", lastToast());
		assertEquals("", ((EditText) comments.findViewById(R.id.et_content)).getText().toString());
		assertEquals("讲得很清楚，谢谢分享", comments("i1").getJSONObject(0).getString("content"));
		assertTrue(texts(list.getChildAt(0)).contains("讲得很清楚，谢谢分享"));
	}

	@Test
	public void anEmptyCommentIsRefusedAndAGuestIsSentToLogIn() throws Exception {
		// The count is taken first to show below that the refused comment was never stored.
		int count = comments("i2").length();
		Activity comments = openComments("i2", "information");
		// Only spaces count as empty, so the screen refuses it with a toast.
		submit(comments, "   ");
		assertEquals("请输入评论内容", lastToast());

		submit(comments, "我也想说两句");
		// No one is logged in in this test, so the submit is answered with a login request and
		// LoginActivity opens.
		waitFor(() -> "请先登录".equals(lastToast()));
		assertEquals(LoginActivity.class.getName(), nextStarted(comments).getComponent().getClassName());
		assertEquals(count, comments("i2").length());
	}
}
