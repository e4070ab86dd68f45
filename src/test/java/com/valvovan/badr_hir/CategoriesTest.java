/*
 * Tests the categories screen: row content and read progress, the shake on the last opened
 * category, the drawer items, back with the drawer open, and the rate dialog. Each test starts
 * from the launcher, so the shipped data backs the expected titles and counts.
 */
package com.valvovan.badr_hir;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvovan.badr_hir.utils.Preferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CategoriesTest extends AppTest {

	// runs the drawer's slide to its end: Robolectric draws no frames, so it never settles alone
	private static void settle(DrawerLayout drawer) {
		// Forty rounds of 20 ms give the drawer 800 ms of clock for its slide, and computeScroll
		// moves the slide on one step each round.
		for (int i = 0; i < 40; i++) {
			shadowOf(drawer.getContext().getMainLooper()).idleFor(Duration.ofMillis(20));
			drawer.computeScroll();
		}
	}

	@Test
	public void rowsShowCategoriesAndTheLastOpenedShakes() throws Exception {
		CategoriesActivity categories = start();
		View sayings = row(categories, 0), letters = row(categories, 2);
		// The first category has three posts and none of them is read, so the bar shows 0 of 3 and
		// its note stays hidden.
		assertEquals(3, ((ProgressBar) sayings.findViewById(R.id.pbRead)).getMax());
		assertEquals(0, ((ProgressBar) sayings.findViewById(R.id.pbRead)).getProgress());
		assertEquals(View.GONE, sayings.findViewById(R.id.tvNote).getVisibility());
		// a category without posts has nothing left to read
		assertEquals(View.VISIBLE, letters.findViewById(R.id.tvNote).getVisibility());
		// The image loads off the main thread, so the test waits until a drawable is set.
		waitFor(() -> ((android.widget.ImageView) sayings.findViewById(R.id.ivImage)).getDrawable() != null);

		row(categories, 1).performClick();
		PostsActivity posts = next(categories, PostsActivity.class);
		assertEquals("Stories", ((TextView) posts.findViewById(R.id.tvTitle)).getText().toString());
		// Opening row 1 stores its position, which a fresh Preferences on the same file reads
		// back.
		assertEquals(1, new Preferences(posts).getLastPosition());
		posts.onBackPressed();
		CategoriesActivity back = next(posts, CategoriesActivity.class);
		// Back rebuilds the categories screen, and only the row saved as last opened animates its
		// title.
		assertTrue(shakes(row(back, 1)));
		assertFalse(shakes(row(back, 0)));
	}

	@Test
	public void drawerItemsOpenTheirScreensAndClose() throws Exception {
		CategoriesActivity categories = start();
		DrawerLayout drawer = (DrawerLayout) categories.findViewById(R.id.drawer_layout);
		NavigationView nav = (NavigationView) categories.findViewById(R.id.nav_view);

		// Passing false opens the drawer without animation, so it is open at once.
		drawer.openDrawer(GravityCompat.START, false);
		nav.getMenu().performIdentifierAction(R.id.nav_about, 0);
		// Choosing an item starts the drawer's closing slide, which only completes once settle
		// runs it.
		settle(drawer);
		assertFalse(drawer.isDrawerOpen(GravityCompat.START));
		TextView about = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		assertEquals(categories.getString(R.string.about_text), about.getText().toString());

		// Share and other apps start activities but leave this screen open; only the bookmark item
		// switches screens and finishes this one.
		nav.getMenu().performIdentifierAction(R.id.nav_send, 0);
		Intent chooser = shadowOf(categories).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Try Badr Hir:"));

		nav.getMenu().performIdentifierAction(R.id.nav_other_apps, 0);
		Intent store = shadowOf(categories).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(categories.getString(R.string.other_apps_url), store.getDataString());

		nav.getMenu().performIdentifierAction(R.id.nav_bookmark, 0);
		SearchActivity bookmarks = next(categories, SearchActivity.class);
		assertEquals("Bookmarks", ((TextView) bookmarks.findViewById(R.id.tvTitle)).getText().toString());
		assertTrue(categories.isFinishing());
	}

	@Test
	public void backClosesAnOpenDrawerElseLeaves() throws Exception {
		CategoriesActivity categories = start();
		DrawerLayout drawer = (DrawerLayout) categories.findViewById(R.id.drawer_layout);
		drawer.openDrawer(GravityCompat.START, false);
		// With the drawer open, back only starts closing it and leaves the screen running.
		categories.onBackPressed();
		assertFalse(categories.isFinishing());
		settle(drawer);
		// Once the drawer is closed, back finishes the screen.
		categories.onBackPressed();
		assertTrue(categories.isFinishing());
	}

	@Test
	public void rateDialogOpensTheStoreOnlyWhenSomethingCan() throws Exception {
		CategoriesActivity categories = start();
		// The floating button opens a rating dialog whose title contains the app name.
		categories.findViewById(R.id.fab).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.tvDialogTitle)).getText().toString().contains("Badr Hir"));
		// With nothing able to handle the store link, yes shows the error toast, starts no
		// activity and still dismisses the dialog.
		dialog.findViewById(R.id.bYes).performClick();
		assertEquals(categories.getString(R.string.error), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(categories).getNextStartedActivity());
		assertFalse(dialog.isShowing());

		// Registers a handler for exactly this view intent, so the next yes finds it and starts
		// the store link.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.valvovan.badr_hir"));
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new android.content.pm.ActivityInfo();
		store.activityInfo.packageName = "store";
		store.activityInfo.name = "Store";
		shadowOf(categories.getPackageManager()).addResolveInfoForIntent(view, store);
		categories.findViewById(R.id.fab).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bYes).performClick();
		assertEquals(view.getData(), shadowOf(categories).getNextStartedActivity().getData());

		categories.findViewById(R.id.fab).performClick();
		dialog = ShadowDialog.getLatestDialog();
		// No dismisses the dialog without starting anything.
		dialog.findViewById(R.id.bNo).performClick();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(categories).getNextStartedActivity());
	}
}
