/*
 * Tests the share flow of a major's details screen. Each of five ShareDialog targets closes the
 * dialog and starts a chooser whose title names that target. The chooser wraps an ACTION_SEND with
 * the major's name as subject and its name, description and page link as text, while cancel closes
 * the dialog and starts nothing. The screen is opened through IndustryMajorDetailsTest.start, so
 * sharing begins only after the description has loaded.
 */
package com.evvinia.xueshahao.details;

import static com.evvinia.xueshahao.details.CareerDetailsTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.evvinia.xueshahao.AppTestBase;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.activity.MajorDetailsActivity;
import com.evvinia.xueshahao.dialog.ShareDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ShareTest extends AppTestBase {

	@Test
	public void eachTargetPassesTitleTextAndLinkToTheShareChooser() throws Exception {
		MajorDetailsActivity major = IndustryMajorDetailsTest.start(
				new Intent(app, MajorDetailsActivity.class).putExtra("data", tile("法学", "major")), R.id.tv_description);
		int[] targets = { R.id.ll_share_weix, R.id.ll_share_weix_p, R.id.ll_share_qq, R.id.ll_share_qq_kj, R.id.ll_share_weibo };
		// targets and choosers are parallel arrays: choosers[i] is the chooser title expected for
		// targets[i].
		String[] choosers = { "分享到微信", "分享到朋友圈", "分享到QQ", "分享到QQ空间", "分享到微博" };
		for (int i = 0; i < targets.length; i++) {
			// The dialog is reopened on each pass because each choice closes it.
			major.findViewById(R.id.bt_share).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog instanceof ShareDialog && dialog.isShowing());
			dialog.findViewById(targets[i]).performClick();
			assertFalse(dialog.isShowing());

			Intent chooser = nextStarted(major);
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			assertEquals(choosers[i], chooser.getStringExtra(Intent.EXTRA_TITLE));
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals("法学", send.getStringExtra(Intent.EXTRA_SUBJECT));
			assertEquals("法学\n学习法律理论与实务，培养法律职业人才。\nhttp://www.portal.example/front/#/major/j11",
					send.getStringExtra(Intent.EXTRA_TEXT));
		}
		major.findViewById(R.id.bt_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(nextStarted(major));
	}
}
