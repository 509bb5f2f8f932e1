/*
 * Robolectric tests drive the industry and major detail screens the way a user would. Each screen
 * is started from an Intent carrying an IMDBean under "data". The test waits until a chosen view
 * has content, then taps tiles, like and dislike buttons and the "more" buttons, and checks the
 * Intent each tap starts by reading it with nextStarted. build, start and tapTile are static so
 * other tests can open screens the same way; tile, interest, tapFor and backToTop come from
 * CareerDetailsTest. Offline taps come before online ones, so a failed request is checked before
 * the stored mark is changed.
 */
package com.evvinia.xueshahao.details;

import static com.evvinia.xueshahao.details.CareerDetailsTest.backToTop;
import static com.evvinia.xueshahao.details.CareerDetailsTest.interest;
import static com.evvinia.xueshahao.details.CareerDetailsTest.tapFor;
import static com.evvinia.xueshahao.details.CareerDetailsTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvinia.xueshahao.AppTestBase;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.activity.CareerDetailsActivity;
import com.evvinia.xueshahao.activity.IndustryDetailsActivity;
import com.evvinia.xueshahao.activity.MajorDetailsActivity;
import com.evvinia.xueshahao.activity.MediaListActivity;
import com.evvinia.xueshahao.activity.MoreActivity;
import com.evvinia.xueshahao.activity.RegisterActivity;
import com.evvinia.xueshahao.adapter.MoreAdapter;
import com.evvinia.xueshahao.entity.IMDBean;
import com.evvinia.xueshahao.fragment.HomeFragment;
import com.evvinia.xueshahao.util.UserInfo;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class IndustryMajorDetailsTest extends AppTestBase {

	/** Starts the intent as Android would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T build(Intent intent) throws Exception {
		// The activity class is resolved from the Intent's component name, so any Intent the app
		// starts can be launched directly. setup() runs the lifecycle up to a visible, resumed
		// activity before get() returns it. An Intent without a component would throw here.
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	/** Starts the intent and waits until the screen has its data. */
	static <T extends Activity> T start(Intent intent, int loadedView) throws Exception {
		T activity = build(intent);
		waitFor(() -> {
			View view = activity.findViewById(loadedView);
			// The wait treats loadedView by type: a list-like view counts as loaded once its
			// adapter count is above zero, and any other view is cast to TextView and counts once
			// it has text. A view that is neither throws ClassCastException inside the wait.
			return view instanceof AbsListView ? ((AbsListView) view).getCount() > 0 : ((TextView) view).getText().length() > 0;
		});
		return activity;
	}

	/** Taps the picture of the laid-out tile (item_more or item_relevant) and returns what it starts. */
	static Intent tapTile(Activity activity, View tile, int picture) {
		tile.findViewById(picture).performClick();
		// nextStarted returns the Intent the click started, which is null if the click started
		// nothing.
		return nextStarted(activity);
	}

	static IMDBean bean(Intent intent) {
		// Reads the same "data" key that details() writes. A missing extra gives null, which the
		// cast passes through.
		return (IMDBean) intent.getSerializableExtra("data");
	}

	private static Intent details(Class<?> cls, IMDBean bean) {
		// Uses the application as context, so the Intent can be built without a running activity.
		return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("data", bean);
	}

	@Test
	public void industryFromACareerShowsItsCareersAndMajorsWithMore() throws Exception {
		UserInfo user = loginNewUser();
		// The career screen only serves as a launch point: its first industry tile opens the
		// industry under test, which counts as loaded once its interests description has text.
		Activity career = start(details(CareerDetailsActivity.class, tile("软件工程师", "career")), R.id.tv_description);
		ViewGroup industries = career.findViewById(R.id.gv_industry);
		IndustryDetailsActivity industry = start(tapTile(career, industries.getChildAt(0), R.id.iv_pic_1_p), R.id.tv_interests_description);
		// The picture arrives separately from the text, so the test waits for the drawable before
		// reading the whole screen.
		waitFor(() -> ((ImageView) industry.findViewById(R.id.iv_interests_pic)).getDrawable() != null);
		String shown = texts(industry.getWindow().getDecorView());
		// The expected string ends each shown text with a newline, so startsWith pins both content
		// and order. For example, only four of the industry's six careers appear before 查看更多, and
		// the majors are grouped by category with 更多 on the first group.
		assertTrue(shown, shown.startsWith("互联网与信息技术\n以软件、网络和数据为核心，岗位多、变化快、薪资水平较高。\n"
				+ "相关职业\n软件工程师\n数据分析师\n产品经理\nUI设计师\n查看更多\n相关专业\n工学\n计算机科学与技术\n软件工程\n更多\n"
				+ "理学\n数学与应用数学\n经济学\n金融学\n管理学\n会计学\n艺术学\n视觉传达设计\n"));
		// The industry screen offers a like button but keeps the dislike button hidden.
		assertEquals(View.GONE, industry.findViewById(R.id.bt_nolike).getVisibility());
		assertEquals(View.VISIBLE, industry.findViewById(R.id.ll_faq_1).getVisibility());
		industry.findViewById(R.id.btn_faq_1).performClick();
		industry.findViewById(R.id.btn_faq_2).performClick();
		// ll_faq_2 is checked only after both buttons are clicked, so each panel is shown to close
		// through its own button.
		assertEquals(View.GONE, industry.findViewById(R.id.ll_faq_1).getVisibility());
		assertEquals(View.GONE, industry.findViewById(R.id.ll_faq_2).getVisibility());

		// a request that fails leaves the button free and the home page's mark as it was
		boolean marked = HomeFragment.updataIndustry.containsKey("d1");
		online(false);
		industry.findViewById(R.id.bt_like).performClick();
		online(true);
		assertEquals(marked, HomeFragment.updataIndustry.containsKey("d1"));
		// The like button toggles: interest reads 1 after the first tap and 0 after the second.
		tapFor(industry, R.id.bt_like, "已标记为兴趣行业");
		assertEquals(1, interest(user, "industry", "d1"));
		tapFor(industry, R.id.bt_like, "已取消兴趣行业标记");
		assertEquals(0, interest(user, "industry", "d1"));

		ViewGroup careers = industry.findViewById(R.id.gv_career);
		// Index 1 is the second career shown, 数据分析师, in the same order as the screen text above.
		assertEquals("数据分析师", bean(tapTile(industry, careers.getChildAt(1), R.id.iv_pic_1_p)).getName());
		ViewGroup majors = industry.findViewById(R.id.lv_major);
		// Major rows carry several pictures. In row 0 (工学), iv_pic_2_p is the second major, 软件工程,
		// while iv_pic_1_p would be 计算机科学与技术.
		Intent toMajor = tapTile(industry, majors.getChildAt(0), R.id.iv_pic_2_p);
		assertEquals(MajorDetailsActivity.class.getName(), toMajor.getComponent().getClassName());
		assertEquals("软件工程", bean(toMajor).getName());

		// "查看更多" lists all six careers of the industry; each opens its career.
		industry.findViewById(R.id.bt_career_more).performClick();
		// The fifth of six tiles (index 4), 网络安全工程师, is one of the careers the industry page
		// itself did not list.
		MoreActivity more = start(nextStarted(industry), R.id.gv_data);
		assertEquals("互联网与信息技术(相关职业)", ((TextView) more.findViewById(R.id.tv_title)).getText().toString());
		ViewGroup all = more.findViewById(R.id.gv_data);
		assertEquals(6, ((AbsListView) all).getCount());
		Intent fifth = tapTile(more, all.getChildAt(4), R.id.iv_pic_1_p);
		assertEquals(CareerDetailsActivity.class.getName(), fifth.getComponent().getClassName());
		assertEquals("网络安全工程师", bean(fifth).getName());

		// "更多" of a major category lists its majors.
		majors.getChildAt(0).findViewById(R.id.bt_more).performClick();
		more = start(nextStarted(industry), R.id.gv_data);
		// The title joins the category with the industry name in parentheses.
		assertEquals("工学(互联网与信息技术)", ((TextView) more.findViewById(R.id.tv_title)).getText().toString());
		all = more.findViewById(R.id.gv_data);
		// The grid alone lists three majors of 工学, one more than the two the industry page showed.
		assertEquals("计算机科学与技术\n软件工程\n电子信息工程\n", texts(all));
		assertEquals("电子信息工程", bean(tapTile(more, all.getChildAt(2), R.id.iv_pic_1_p)).getName());

		backToTop(industry, industry.findViewById(R.id.scrollView1));
	}

	@Test
	public void majorShowsItsSubjectsCoursesDatumMediaAndCareers() throws Exception {
		UserInfo user = loginNewUser();
		// The major screen counts as loaded once tv_description has text; its picture is awaited
		// separately below.
		MajorDetailsActivity major = start(details(MajorDetailsActivity.class, tile("计算机", "major")), R.id.tv_description);
		waitFor(() -> ((ImageView) major.findViewById(R.id.iv_pic)).getDrawable() != null);
		String shown = texts(major.getWindow().getDecorView());
		assertTrue(shown, shown.startsWith("计算机科学与技术\n学习计算机系统、软件开发与算法，是信息时代的基础专业。\n"
				+ "相关学科\n数学\n物理\n英语\n课程设置\n数据结构\n操作系统\n计算机网络\n"
				+ "学习资料\n书籍\n《计算机科学与技术导论》\n编委会\n《走进工学》\n编委会\n影视\n纪录片：走近计算机科学与技术\n"
				+ "相关视频\n职业访谈：软件工程师\n如何做好职业规划\n大学专业公开课：心理学（2）\n律师的日常（3）\n查看更多\n"
				+ "相关职业\n软件工程师\n数据分析师\n网络安全工程师\n人工智能工程师\n内容有误？点此反馈\n"));
		// Stars: 数学 5, 物理 3.
		ViewGroup subjects = major.findViewById(R.id.lv_related_subject);
		// Subject rows follow the 相关学科 order shown above: row 0 is 数学 and row 1 is 物理.
		assertEquals("yyyyy", stars(subjects.getChildAt(0)));
		assertEquals("yyynn", stars(subjects.getChildAt(1)));

		assertEquals(View.VISIBLE, major.findViewById(R.id.ll_faq_major).getVisibility());
		major.findViewById(R.id.btn_major).performClick();
		assertEquals(View.GONE, major.findViewById(R.id.ll_faq_major).getVisibility());
		// The offline tap must change nothing, which the next online tap proves by still giving
		// the "added" toast.
		online(false);
		major.findViewById(R.id.bt_like).performClick();
		online(true);
		tapFor(major, R.id.bt_like, "已加入兴趣专业");
		assertEquals(1, interest(user, "major", "j1"));
		// The major screen has both buttons. The like is removed back to 0 before 不喜欢 sets -1, and
		// undoing that returns to 0.
		tapFor(major, R.id.bt_like, "已从兴趣专业移除");
		tapFor(major, R.id.bt_nolike, "已标记为不喜欢");
		assertEquals(-1, interest(user, "major", "j1"));
		tapFor(major, R.id.bt_nolike, "已取消不喜欢标记");
		assertEquals(0, interest(user, "major", "j1"));

		ViewGroup careers = major.findViewById(R.id.gv_career);
		// Index 3 is the fourth and last career shown, 人工智能工程师.
		Intent toCareer = tapTile(major, careers.getChildAt(3), R.id.iv_pic_1_p);
		assertEquals(CareerDetailsActivity.class.getName(), toCareer.getComponent().getClassName());
		assertEquals("人工智能工程师", bean(toCareer).getName());
		backToTop(major, major.findViewById(R.id.scrollView1));

		// "查看更多" of the videos lists all five of the major's videos.
		major.findViewById(R.id.bt_media_more).performClick();
		Intent toMedia = nextStarted(major);
		assertEquals(MediaListActivity.class.getName(), toMedia.getComponent().getClassName());
		// The media screen counts as started once its title has text. The grid fills later, so a
		// known video title is awaited before counting.
		MediaListActivity media = start(toMedia, R.id.tv_title);
		assertEquals("计算机科学与技术(视频)", ((TextView) media.findViewById(R.id.tv_title)).getText().toString());
		waitFor(() -> texts(media.findViewById(R.id.gv_data)).contains("律师的日常（3）"));
		// getRefreshableView unwraps the pull-to-refresh grid. Its five items are one more than
		// the four videos the details page listed.
		assertEquals(5, ((PullToRefreshGridView) media.findViewById(R.id.gv_data)).getRefreshableView().getCount());

		// A major with more than four careers offers them all; it has no videos.
		MajorDetailsActivity math = start(details(MajorDetailsActivity.class, tile("数学", "major")), R.id.tv_description);
		// ll_media is hidden entirely when the major has no videos.
		assertEquals(View.GONE, math.findViewById(R.id.ll_media).getVisibility());
		math.findViewById(R.id.bt_career_more).performClick();
		MoreActivity more = start(nextStarted(math), R.id.gv_data);
		assertEquals("数学与应用数学(相关职业)", ((TextView) more.findViewById(R.id.tv_title)).getText().toString());
		// All six careers are listed here, where a details page shows at most four.
		assertEquals("软件工程师\n数据分析师\n人工智能工程师\n中学教师\n投资分析师\n精算师\n", texts(more.findViewById(R.id.gv_data)));
		ViewGroup all = more.findViewById(R.id.gv_data);
		// Index 5 is the last of the six careers, 精算师.
		assertEquals("精算师", bean(tapTile(more, all.getChildAt(5), R.id.iv_pic_1_p)).getName());
	}

	@Test
	public void guestIsSentToRegisterAndNoNetworkOffersRetry() throws Exception {
		// An IMDBean with only an id and a name is enough to open the industry screen.
		IMDBean it = new IMDBean();
		it.setId("d7");
		it.setName("法律服务");
		// Three screens share one flow: the industry details, a major's details, and a
		// MoreActivity list of the industry's careers with an empty title.
		Intent[] screens = { details(IndustryDetailsActivity.class, it), details(MajorDetailsActivity.class, tile("法学", "major")),
				new Intent(app, MoreActivity.class).putExtra("From", MoreAdapter.Industry_Career).putExtra("id", "d7").putExtra("title", "") };
		// loaded[i] is the view that shows that screens[i] has its data.
		int[] loaded = { R.id.tv_interests_description, R.id.tv_description, R.id.gv_data };
		for (int i = 0; i < screens.length; i++) {
			// Each screen is built offline so its first load fails and shows the no-internet
			// panel. Retry is pressed only after going back online.
			online(false);
			Activity screen = build(screens[i]);
			assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_no_internet).getVisibility());
			online(true);
			screen.findViewById(R.id.btn_no_internet).performClick();
			int view = loaded[i];
			// The careers list counts as loaded at exactly three items.
			waitFor(() -> view == R.id.gv_data ? ((AbsListView) screen.findViewById(view)).getCount() == 3
					: ((TextView) screen.findViewById(view)).getText().length() > 0);
			assertEquals(View.GONE, screen.findViewById(R.id.ll_no_internet).getVisibility());
			for (int button : new int[] { R.id.bt_like, R.id.bt_nolike }) {
				// Only the two details screens (i < 2) have these buttons, and hidden ones are
				// skipped, such as bt_nolike on the industry screen. With no login, each tap shows
				// the register hint and starts RegisterActivity.
				if (i < 2 && screen.findViewById(button).getVisibility() == View.VISIBLE) {
					screen.findViewById(button).performClick();
					assertEquals("注册登录后就可标记兴趣了", lastToast());
					assertEquals(RegisterActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
				}
			}
		}
	}

	@Test
	public void aDetailsScreenWithoutItsItemCloses() {
		for (Class<? extends Activity> cls : List.of(CareerDetailsActivity.class, IndustryDetailsActivity.class, MajorDetailsActivity.class)) {
			// With no Intent extras, each details screen has no item; it is expected to show 参数错误
			// and finish during setup.
			Activity screen = Robolectric.buildActivity(cls).setup().get();
			assertTrue(screen.isFinishing());
			assertEquals("参数错误", lastToast());
		}
	}

	/** y for a full star, n for an empty one. */
	private static String stars(View row) {
		StringBuilder sb = new StringBuilder();
		for (int id : new int[] { R.id.iv_xingxing_rank_1, R.id.iv_xingxing_rank_2, R.id.iv_xingxing_rank_3,
				R.id.iv_xingxing_rank_4, R.id.iv_xingxing_rank_5 }) {
			// Robolectric's shadow reports which drawable resource each star image was created
			// from.
			int res = shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
			// Any drawable other than the two star images gives '?', so it fails the comparison
			// instead of reading as n.
			sb.append(res == R.drawable.xingxing_rank_y ? 'y' : res == R.drawable.xingxing_rank_n ? 'n' : '?');
		}
		return sb.toString();
	}
}
