/*
 * Checks the ad slots across screens. After launch the ad flag is set and banners show the ad text
 * on the categories list, in row 1 of the posts list and on a post page. An interstitial appears
 * only after the third post viewed or the third round of lists opened. Each round returns by back,
 * which starts the previous screen anew.
 */
package com.valvovan.badr_hir;

import android.app.Dialog;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvovan.badr_hir.utils.AppState;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AdsTest extends AppTest {

	private static String banner(RelativeLayout container) {
		return ((TextView) container.getChildAt(0)).getText().toString();
	}

	/**
	 * Reads the message of the newest dialog, or gives null when no dialog has been shown.
	 */
	private static String interstitial() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void bannersShowAndTheThirdPostViewedBringsAnInterstitial() throws Exception {
		CategoriesActivity categories = start();
		assertTrue(AppState.adInitialized);
		assertEquals("Ad", banner((RelativeLayout) categories.findViewById(R.id.containerAds)));
		row(categories, 0).performClick();
		PostsActivity posts = next(categories, PostsActivity.class);
		assertEquals("Ad", banner((RelativeLayout) row(posts, 1).findViewById(R.id.containerAds)));

		for (int viewed = 1; viewed <= 3; viewed++) {
			// Checked before every click, so views one and two bring no dialog.
			assertNull(interstitial());
			row(posts, 2).performClick();
			ContentActivity content = next(posts, ContentActivity.class);
			assertEquals("Ad", banner((RelativeLayout) content.findViewById(R.id.containerAds)));
			content.onBackPressed();
			posts = next(content, PostsActivity.class);
		}
		// After the third view the newest dialog is the interstitial with the ad text.
		assertEquals("Ad", interstitial());
	}

	@Test
	public void theThirdListOpenedBringsAnInterstitial() throws Exception {
		CategoriesActivity categories = start();
		// Each round opens the posts list and then the bookmarks list before going back, and no
		// dialog may show until all three rounds are done.
		for (int opened = 1; opened <= 3; opened++) {
			assertNull(interstitial());
			row(categories, 0).performClick();
			PostsActivity posts = next(categories, PostsActivity.class);
			select(posts, R.id.action_bookmark);
			SearchActivity bookmarks = next(posts, SearchActivity.class);
			bookmarks.onBackPressed();
			categories = next(bookmarks, CategoriesActivity.class);
		}
		assertEquals("Ad", interstitial());
	}
}
