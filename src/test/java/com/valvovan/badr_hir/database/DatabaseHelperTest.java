/*
 * Tests DatabaseHelper directly on the data createDatabase provides, five posts in three
 * categories: that building twice keeps stored marks, how flag updates are computed, which posts
 * the flag lists return, read counts per category, and category lookup by position and ID.
 */
package com.valvovan.badr_hir.database;

import com.valvovan.badr_hir.models.Category;
import com.valvovan.badr_hir.models.Post;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	private DatabaseHelper database;

	@Before
	public void build() throws Exception {
		// Every test gets a new helper whose createDatabase has run before any query.
		database = new DatabaseHelper(RuntimeEnvironment.getApplication());
		database.createDatabase();
	}

	@Test
	public void buildsOnceAndKeepsMarks() throws Exception {
		database.updateFavorite(database.getPost(1));
		// A second build by another helper leaves the stored favourite and the row counts as they
		// were.
		new DatabaseHelper(RuntimeEnvironment.getApplication()).createDatabase();
		assertEquals(1, database.getPost(1).getIsFavorite());
		assertEquals(5, database.getAllPosts().size());
		assertEquals(3, database.getCategories().size());
	}

	@Test
	public void updatesFlipFromTheHeldValue() {
		Post post = database.getPost(2);
		database.updateRead(post);
		// the post still holds 0: the database is set from that, not flipped again
		database.updateRead(post);
		assertEquals(1, database.getPost(2).getIsRead());
		// Once the object holds 1, the next update stores 0.
		post.setIsRead(1);
		database.updateRead(post);
		assertEquals(0, database.getPost(2).getIsRead());
	}

	@Test
	public void flagListsHoldTheFlaggedPosts() {
		// updatePost bookmarks post 4. The argument of the list queries is the flag value sought:
		// with 1 of the 5 posts bookmarked, flag 1 gives that post and flag 0 the other 4.
		database.updatePost(database.getPost(4));
		database.updateFavorite(database.getPost(3));
		assertEquals(1, database.getBookmarkedPosts(1).size());
		assertEquals(4, database.getBookmarkedPosts(1).get(0).getId());
		assertEquals(4, database.getBookmarkedPosts(0).size());
		assertEquals(3, database.getFavoritePosts(1).get(0).getId());
		assertEquals(1, database.getFavoritePosts(1).size());
	}

	@Test
	public void readCountAndTotalAreThoseOfTheCategory() {
		// Post 1 is in category 1 and posts 4 and 5 are in category 2, so the read counts are 1
		// and 2, and category 3 has none.
		database.updateRead(database.getPost(1));
		database.updateRead(database.getPost(4));
		database.updateRead(database.getPost(5));
		Category sayings = database.getCategory(1), stories = database.getCategory(2);
		assertEquals(1, database.getReadCount(sayings));
		assertEquals(3, sayings.getTotalCount());
		assertEquals(2, database.getReadCount(stories));
		assertEquals(2, stories.getTotalCount());
		assertEquals(0, database.getReadCount(database.getCategory(3)));
	}

	@Test
	public void categoryPositionIsItsIndexElseMinusOne() {
		// Category 3 is at index 2; an ID that is not stored gives -1 and null.
		assertEquals(2, database.getCategoryPosition(database.getCategory(3)));
		assertEquals(-1, database.getCategoryPosition(new Category(9, "", "", "", 0)));
		assertNull(database.getCategory(9));
	}
}
