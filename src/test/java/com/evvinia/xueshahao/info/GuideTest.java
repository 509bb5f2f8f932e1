package com.evvinia.xueshahao.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.activity.GuideActivity;
import com.evvinia.xueshahao.activity.WebviewActivity2;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Robolectric tests of GuideActivity, whose "guideType" extra picks a guide of one to three steps.
 * runGuide checks that each step shows a new picture and exactly one of the six step buttons, and
 * taps that button. Only after the last step is true stored under the guide type in "userinfo" and
 * the activity finished. A page's guide() call opens a guide only while that flag is still unset.
 */
public class GuideTest extends InfoTestBase {

	/**
	 * Step buttons of all three guides; at each step only the current one is visible and the rest
	 * are gone.
	 */
	private static final int[] BUTTONS = { R.id.btn_career_details, R.id.btn_target_career_1, R.id.btn_target_career_2,
			R.id.btn_tag_career_1, R.id.btn_tag_career_2, R.id.btn_tag_career_3 };

	/** Runs a guide flow by tapping the one step button shown each time; returns its screen. */
	private Activity runGuide(Intent intent, int... steps) {
		String guideType = intent.getStringExtra("guideType");
		Activity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
		ImageView picture = (ImageView) guide.findViewById(R.id.iv_inside_guide);
		// A one-element array lets the lambda compare against the picture of the step before.
		Drawable[] shown = { null };
		for (int step : steps) {
			// each step shows its own picture
			waitFor(() -> picture.getDrawable() != null && picture.getDrawable() != shown[0]);
			shown[0] = picture.getDrawable();
			for (int id : BUTTONS) {
				assertEquals(guideType + " step", id == step ? View.VISIBLE : View.GONE, guide.findViewById(id).getVisibility());
			}
			// The flag stays unset until the last step is tapped.
			assertFalse(prefs().getBoolean(guideType, false));
			guide.findViewById(step).performClick();
		}
		assertTrue(prefs().getBoolean(guideType, false));
		assertTrue(guide.isFinishing());
		return guide;
	}

	private static Intent guide(String guideType) {
		return new Intent().putExtra("guideType", guideType);
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences("userinfo", 0);
	}

	@Test
	public void eachGuideRunsItsStepsAndStoresItsFlag() {
		// career_details has one step, target_career two, tag_career three.
		runGuide(guide("career_details"), R.id.btn_career_details);
		runGuide(guide("target_career"), R.id.btn_target_career_1, R.id.btn_target_career_2);
		runGuide(guide("tag_career"), R.id.btn_tag_career_1, R.id.btn_tag_career_2, R.id.btn_tag_career_3);
	}

	@Test
	public void aPageOpensAGuideOnlyUntilItHasBeenShown() throws Exception {
		Activity page = WebPageTest.open(WebviewActivity2.class, WebPageTest.infoUrl("i1"));
		WebviewActivity2.JsOnClick js = WebPageTest.bridge(page);
		js.guide("target_career");
		// The first call from the page starts the guide, which is run to its end.
		runGuide(nextStarted(page), R.id.btn_target_career_1, R.id.btn_target_career_2);
		js.guide("target_career");
		// With the flag now stored, the same call starts nothing.
		assertNull(nextStarted(page));
	}
}
