/*
 * Builds intents for the app's screens, passing ids and list positions as extras under fixed key
 * strings. open starts the intent and finishes the current activity, so the previous screen is not
 * kept behind the new one. Sharing, the about dialog and the other-apps link start from the
 * current screen without finishing it.
 */
package com.valvovan.badr_hir.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.valvovan.badr_hir.ContentActivity;
import com.valvovan.badr_hir.PostsActivity;
import com.valvovan.badr_hir.R;
import com.valvovan.badr_hir.SearchActivity;
import com.valvovan.badr_hir.models.Category;
import com.valvovan.badr_hir.models.Post;

// Moves between the app's screens: the next screen replaces the current one.
public class Navigator {

	public static void openCategoryPosts(Activity activity, Category category, int categoryPosition, int postPosition) {
		Intent intent = new Intent(activity, PostsActivity.class);
		// The receiving screens must read these same key strings; only the id travels, not the
		// Category object.
		intent.putExtra("com.valvovan.badr_hir.models.Category.ID", category.getId());
		intent.putExtra("com.valvovan.badr_hir.models.Category.POSITION", categoryPosition);
		intent.putExtra("com.valvovan.badr_hir.POST_POSITION", postPosition);
		open(activity, intent);
	}

	public static void openPost(Activity activity, Post post, String from, int postPosition) {
		Intent intent = new Intent(activity, ContentActivity.class);
		intent.putExtra("com.valvovan.badr_hir.models.Post.ID", post.getId());
		intent.putExtra("com.valvovan.badr_hir.FROM", from);
		intent.putExtra("com.valvovan.badr_hir.POST_POSITION", postPosition);
		open(activity, intent);
	}

	// the favourites or the bookmarks list
	public static void openPostsOfType(Activity activity, String type) {
		Intent intent = new Intent(activity, SearchActivity.class);
		intent.putExtra("com.valvovan.badr_hir.models.Post.TYPE", type);
		open(activity, intent);
	}

	private static void open(Activity activity, Intent intent) {
		// Finishing right after starting means back from the new screen cannot return here; the
		// tests show back handled by starting the earlier screen anew.
		activity.startActivity(intent);
		activity.finish();
	}

	public static void exitApp(Activity activity) {
		activity.finish();
	}

	public static void shareText(Activity activity, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// The chooser wraps the send intent, which is why the tests read it back from
		// EXTRA_INTENT.
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_chooser_title)));
	}

	public static void openAbout(Activity activity) {
		new AlertDialog.Builder(activity).setTitle(R.string.nav_about).setMessage(R.string.about_text)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	public static void openOtherApps(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.other_apps_url))));
	}
}
