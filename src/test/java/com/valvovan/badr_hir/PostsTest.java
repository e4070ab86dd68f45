/*
 * Drives the first category's posts list through Robolectric, checking how rows render, that a
 * long press toggles a bookmark, that favourites are coloured, that an empty category shows a
 * message, where the menu leads and which row is marked after coming back from a post. Each test
 * opens the list afresh by clicking row 0 of the category list, and checks every change both on
 * screen and in the stored post. Row 0 holds the category's description and row 1 the ads, so
 * posts start at row 2.
 */
package com.valvovan.badr_hir;

import android.content.Intent;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.RelativeLayout;

import com.valvovan.badr_hir.database.DatabaseHelper;
import com.valvovan.badr_hir.utils.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PostsTest extends AppTest {

	/**
	 * Returns the PostsActivity that a click on category row 0 starts; the tests take it as
	 * category 1, with post 1 at row 2 and post 3 at row 4.
	 */
	private PostsActivity openSayings() throws InterruptedException {
		CategoriesActivity categories = start();
		row(categories, 0).performClick();
		return next(categories, PostsActivity.class);
	}

	@Test
	public void rowsShowThePostsAndLongPressBookmarks() throws Exception {
		PostsActivity posts = openSayings();
		assertEquals("Short sayings to read each day.", text(row(posts, 0), R.id.tvContentCategory));
		assertEquals(1, ((RelativeLayout) row(posts, 1).findViewById(R.id.containerAds)).getChildCount());

		View morning = row(posts, 2);
		assertEquals("Morning", text(morning, R.id.tvTitle));
		assertEquals("Patience is the key to relief.", text(morning, R.id.tvContent));
		assertEquals(View.VISIBLE, morning.findViewById(R.id.tvNote).getVisibility());
		assertEquals(View.VISIBLE, morning.findViewById(R.id.ivImagePost).getVisibility());
		// Post 1 starts unbookmarked, so only its bookmark icon is hidden.
		assertEquals(View.GONE, morning.findViewById(R.id.ivIconBookmark).getVisibility());

		// no title: the HTML content stripped stands for it
		View html = row(posts, 3);
		assertTrue(text(html, R.id.tvTitle).startsWith("The best of words is brief, see more."));
		assertEquals(View.GONE, html.findViewById(R.id.tvNote).getVisibility());
		assertEquals(View.GONE, html.findViewById(R.id.ivImagePost).getVisibility());
		// no content: the category's stands for it
		assertEquals("Short sayings to read each day.", text(row(posts, 4), R.id.tvContent));

		morning.performLongClick();
		// Rows are fetched again after each press; the first press stores bookmark 1 for post 1
		// and the second stores 0.
		assertEquals(View.VISIBLE, row(posts, 2).findViewById(R.id.ivIconBookmark).getVisibility());
		assertEquals(1, new DatabaseHelper(posts).getPost(1).isBookmarked());
		row(posts, 2).performLongClick();
		assertEquals(View.GONE, row(posts, 2).findViewById(R.id.ivIconBookmark).getVisibility());
		assertEquals(0, new DatabaseHelper(posts).getPost(1).isBookmarked());

		row(posts, 2).performClick();
		ContentActivity content = next(posts, ContentActivity.class);
		assertEquals("Morning", text(content.getWindow().getDecorView(), R.id.tvTitle));
	}

	@Test
	public void favouritesAreColouredAndEmptyCategoriesSaySo() throws Exception {
		PostsActivity posts = openSayings();
		DatabaseHelper database = new DatabaseHelper(posts);
		// Post 3 is marked favourite, and a new activity for category 1 is built so its rows are
		// drawn with the flag set; only row 4 takes the colour.
		database.updateFavorite(database.getPost(3));
		Intent intent = new Intent().putExtra("com.valvovan.badr_hir.models.Category.ID", 1);
		posts = Robolectric.buildActivity(PostsActivity.class, intent).setup().get();
		int favorite = posts.getResources().getColor(R.color.posts_card_view_favorite_bg);
		assertEquals(favorite, ((CardView) row(posts, 4)).getCardBackgroundColor().getDefaultColor());
		assertFalse(favorite == ((CardView) row(posts, 2)).getCardBackgroundColor().getDefaultColor());

		intent = new Intent().putExtra("com.valvovan.badr_hir.models.Category.ID", 3);
		posts = Robolectric.buildActivity(PostsActivity.class, intent).setup().get();
		// Category 3 lists no posts, so row 0 shows the empty-list message in place of a
		// description.
		assertEquals(posts.getString(R.string.list_null_message), text(row(posts, 0), R.id.tvContentCategory));
	}

	@Test
	public void menuOpensTheListsAndHome() throws Exception {
		PostsActivity posts = openSayings();
		select(posts, R.id.action_favorites);
		SearchActivity favorites = next(posts, SearchActivity.class);
		assertEquals("Favourites", text(favorites.getWindow().getDecorView(), R.id.tvTitle));

		// A fresh list is opened before each menu item is tried.
		posts = openSayings();
		select(posts, R.id.action_bookmark);
		assertEquals("Bookmarks", text(next(posts, SearchActivity.class).getWindow().getDecorView(), R.id.tvTitle));

		posts = openSayings();
		select(posts, R.id.action_home);
		next(posts, CategoriesActivity.class);
		assertTrue(posts.isFinishing());
	}

	@Test
	public void backFromAPostReturnsToItsRow() throws Exception {
		PostsActivity posts = openSayings();
		row(posts, 3).performClick();
		ContentActivity content = next(posts, ContentActivity.class);
		content.onBackPressed();
		posts = next(content, PostsActivity.class);
		// On return, the row of the opened post (row 3) is marked by shaking and its neighbour is
		// not.
		assertTrue(shakes(row(posts, 3)));
		assertFalse(shakes(row(posts, 2)));
		// the category list keeps the row of the category, not of the post
		assertEquals(0, new Preferences(posts).getLastPosition());
	}
}
