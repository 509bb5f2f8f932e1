package com.evvinia.xueshahao.details;

import static com.evvinia.xueshahao.details.CareerDetailsTest.online;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.evvinia.xueshahao.AppTestBase;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.activity.CareerDetailsActivity;
import com.evvinia.xueshahao.activity.MajorDetailsActivity;
import com.evvinia.xueshahao.activity.RegisterActivity;
import com.evvinia.xueshahao.fragment.InterestsFragment;
import com.evvinia.xueshahao.util.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The older interests tab, shown in a plain host activity (no screen of the app holds it any more). */
public class InterestsTest extends AppTestBase {

	private FragmentActivity host;
	private View root;

	private void show() {
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		InterestsFragment fragment = new InterestsFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		root = fragment.getView();
	}

	private int visibility(int id) {
		return root.findViewById(id).getVisibility();
	}

	@Test
	public void listsTheUsersCareerAndMajorInterests() throws Exception {
		UserInfo user = loginNewUser();
		post("/userAction/addToInterestList", user.Cookie, "type", "career", "id", "c25");
		post("/userAction/addToInterestList", user.Cookie, "type", "major", "id", "j11");
		show();
		ListView majors = root.findViewById(R.id.lv_major);
		waitFor(() -> majors.getChildCount() > 0);
		assertEquals(View.VISIBLE, visibility(R.id.ll_login));
		assertEquals(View.GONE, visibility(R.id.ll_login_no));
		assertEquals("法学\n兴趣职业：\n律师、法官、法务专员\n", texts(majors));

		root.findViewById(R.id.bt_career).performClick();
		ListView careers = root.findViewById(R.id.lv_career);
		waitFor(() -> careers.getChildCount() > 0);
		assertEquals(View.GONE, visibility(R.id.ll_major));
		assertEquals("律师\n兴趣专业：\n法学\n", texts(careers));
		assertEquals(View.VISIBLE, careers.getChildAt(0).findViewById(R.id.iv_like).getVisibility());

		careers.getChildAt(0).findViewById(R.id.ll_interests_item).performClick();
		assertEquals(CareerDetailsActivity.class.getName(), nextStarted(host).getComponent().getClassName());
		root.findViewById(R.id.bt_major).performClick();
		majors.getChildAt(0).findViewById(R.id.ll_interests_item).performClick();
		assertEquals(MajorDetailsActivity.class.getName(), nextStarted(host).getComponent().getClassName());
	}

	@Test
	public void guestNoInterestsAndNoNetwork() throws Exception {
		show();
		assertEquals(View.VISIBLE, visibility(R.id.ll_login_no));
		assertEquals(View.GONE, visibility(R.id.ll_login));
		root.findViewById(R.id.tv_login_r).performClick();
		assertEquals(RegisterActivity.class.getName(), nextStarted(host).getComponent().getClassName());

		loginNewUser();
		online(false);
		show();
		assertEquals(View.VISIBLE, visibility(R.id.ll_no_internet));
		assertEquals(View.GONE, visibility(R.id.ll_login));
		online(true);
		root.findViewById(R.id.btn_no_internet).performClick();
		waitFor(() -> visibility(R.id.ll_major_no_data) == View.VISIBLE);
		assertEquals(View.GONE, visibility(R.id.ll_no_internet));
		assertEquals(View.GONE, visibility(R.id.lv_major));
		root.findViewById(R.id.bt_career).performClick();
		assertEquals(View.VISIBLE, visibility(R.id.ll_career_no_data));
	}
}
