/*
 * Checks search and the flag lists, which all open SearchActivity. The search helper builds the
 * ACTION_SEARCH intent that the platform would deliver to the category list's default searchable
 * activity, and asserts that it resolves there. Tests then build SearchActivity from it, and a
 * later newIntent on the same controller checks that a new search replaces the old results. Row 0
 * of every list is a header with the post count or a message, results start at row 1, and the list
 * is capped at 128.
 */
package com.valvovan.badr_hir;

import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.valvovan.badr_hir.database.DatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SearchTest extends AppTest {

	// the search that the category list's search view sends, resolved as the platform does it
	private static Intent search(CategoriesActivity categories, String query) throws Exception {
		PackageManager manager = categories.getPackageManager();
		ActivityInfo info = manager.getActivityInfo(categories.getComponentName(), PackageManager.GET_META_DATA);
		// The meta-data value is appended straight to the package name, so it has to be a class
		// name relative to the package, starting with a dot, for the assertion below to match.
		String searchable = categories.getPackageName() + info.metaData.getString("android.app.default_searchable");
		Intent intent = new Intent(Intent.ACTION_SEARCH).setPackage(categories.getPackageName())
				.putExtra(SearchManager.QUERY, query);
		// Limited to the app's package, resolution must pick that same activity; the intent is
		// then pinned to that class.
		ResolveInfo target = manager.resolveActivity(intent, 0);
		assertEquals(searchable, target.activityInfo.name);
		return intent.setClassName(categories, searchable);
	}

	private static String header(SearchActivity activity) {
		return text(row(activity, 0), R.id.tvMessage);
	}

	@Test
	public void searchFindsPostsInAnyCaseAndANewSearchReplacesThem() throws Exception {
		CategoriesActivity categories = start();
		Toolbar toolbar = (Toolbar) categories.findViewById(R.id.toolbar);
		assertTrue(toolbar.getMenu().findItem(R.id.action_search).getActionView() instanceof SearchView);

		ActivityController<SearchActivity> controller =
				Robolectric.buildActivity(SearchActivity.class, search(categories, "PATIENCE")).setup();
		SearchActivity results = controller.get();
		// The title keeps the query as typed, while the upper-case query still matches "patience",
		// so matching ignores case.
		assertEquals("PATIENCE", text(results.getWindow().getDecorView(), R.id.tvTitle));
		assertEquals("2 posts", header(results));
		assertEquals("Morning", text(row(results, 1), R.id.tvTitle));
		assertEquals("A talk on patience", text(row(results, 2), R.id.tvTitle));

		// The same activity takes the new intent, and its header and rows are replaced.
		controller.newIntent(search(categories, "desert"));
		assertEquals("1 posts", header(results));
		assertEquals("The traveller", text(row(results, 1), R.id.tvTitle));
		controller.newIntent(search(categories, "nowhere"));
		assertEquals(results.getString(R.string.list_null_message), header(results));
	}

	@Test
	public void searchStopsAt128Results() throws Exception {
		CategoriesActivity categories = start();
		SQLiteDatabase database = new DatabaseHelper(categories).getWritableDatabase();
		// With the two matches already stored, 130 more make 132; the list keeps 128 of them, so
		// the adapter holds 129 items counting the header, which adds the limit note on a second
		// line.
		for (int i = 0; i < 130; i++) {
			database.execSQL("INSERT INTO posts (category_id, title, searchable_text) VALUES (2, 'more', 'patience')");
		}
		database.close();
		SearchActivity results = Robolectric.buildActivity(SearchActivity.class, search(categories, "patience")).setup().get();
		assertEquals(129, ((RecyclerView) results.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
		assertEquals("128 posts\n" + results.getString(R.string.search_max_result), header(results));
	}

	@Test
	public void favouritesListOpensItsPostsAndTogglesBookmarks() throws Exception {
		CategoriesActivity categories = start();
		DatabaseHelper database = new DatabaseHelper(categories);
		// Post 4 is marked favourite before the drawer's favourites item opens the list, so it is
		// the only row.
		database.updateFavorite(database.getPost(4));
		((NavigationView) categories.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_favorite, 0);
		SearchActivity favorites = next(categories, SearchActivity.class);
		assertEquals("Favourites", text(favorites.getWindow().getDecorView(), R.id.tvTitle));
		assertEquals("1 posts", header(favorites));
		assertEquals("The traveller", text(row(favorites, 1), R.id.tvTitle));

		// A long press here toggles the bookmark as in the posts list, and stores it.
		row(favorites, 1).performLongClick();
		assertEquals(View.VISIBLE, row(favorites, 1).findViewById(R.id.ivIconBookmark).getVisibility());
		assertEquals(1, database.getPost(4).isBookmarked());

		// a post opened from the list goes back to it
		row(favorites, 1).performClick();
		ContentActivity content = next(favorites, ContentActivity.class);
		content.onBackPressed();
		favorites = next(content, SearchActivity.class);
		assertEquals("Favourites", text(favorites.getWindow().getDecorView(), R.id.tvTitle));
		// Back from the list itself goes to the category list.
		favorites.onBackPressed();
		next(favorites, CategoriesActivity.class);
	}
}
