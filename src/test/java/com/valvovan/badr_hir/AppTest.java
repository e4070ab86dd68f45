/*
 * Base for the Robolectric tests, which move through the app by tapping views and then building
 * the screen each tap started. Static process state is reset before each test, since static fields
 * outlive a single test in the same JVM. start waits for the splash screen's background work, next
 * builds the screen the last one launched, and row, select and waitFor reach list rows, menu items
 * and asynchronous results.
 */
package com.valvovan.badr_hir;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.valvovan.badr_hir.utils.AppState;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Drives the app from its launcher, as a user would.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void resetProcessState() {
		AppState.adInitialized = false;
		AppState.openCount = 0;
		AppState.viewCount = 0;
	}

	// launches SplashActivity, waits for its database task, taps Start
	protected CategoriesActivity start() throws InterruptedException {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		View startButton = splash.findViewById(R.id.ibStart);
		// The start button only gets its click listener after the splash screen's background work
		// is done, so its presence is the signal to go on.
		waitFor(() -> shadowOf(startButton).getOnClickListener() != null);
		startButton.performClick();
		// Opening the categories screen must also finish the splash screen.
		assertTrue(splash.isFinishing());
		return next(splash, CategoriesActivity.class);
	}

	// the activity that the given one started, created from its intent
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent from the queue, so each started screen can be
		// taken only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup runs the activity through create, start, resume and visible, so the returned
		// screen is fully shown.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	// idles the main looper until the condition holds, for work done on other threads
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 500 rounds of a 10 ms sleep plus 20 ms of looper time, which is about 5 s of
		// real time before the assertion fails.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	// the row at the given adapter position of the screen's list
	protected static View row(Activity activity, int position) {
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
		// Scrolling and then idling lays the row out first; findViewHolderForAdapterPosition
		// returns null for a row that is not laid out.
		list.scrollToPosition(position);
		idle();
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	// the screen's own menu item, selected as a tap on it
	protected static void select(Activity activity, int itemId) {
		((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(itemId, 0);
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	// whether the row's title was set shaking
	protected static boolean shakes(View row) {
		return !shadowOf((View) row.findViewById(R.id.tvTitle)).getAnimations().isEmpty();
	}

	protected static void idle() {
		// Moves the paused main looper's clock forward by 20 ms, running whatever falls due in
		// that span, delayed posts included.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}
}
