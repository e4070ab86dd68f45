/*
 * Tests the post page: text, note and picture, the favourite and read marks written to the
 * database, the text size kept between posts, HTML with mapped links, video posts, and the share
 * dialog with its permission step. openPost reaches a post through the first category's list, so
 * the row numbers below are positions in that list, not post ids.
 */
package com.valvovan.badr_hir;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvovan.badr_hir.database.DatabaseHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContentTest extends AppTest {

	// opens the post at the given row of the first category's posts
	private ContentActivity openPost(int row) throws InterruptedException {
		CategoriesActivity categories = start();
		row(categories, 0).performClick();
		PostsActivity posts = next(categories, PostsActivity.class);
		row(posts, row).performClick();
		return next(posts, ContentActivity.class);
	}

	private static View screen(ContentActivity content) {
		return content.getWindow().getDecorView();
	}

	private static boolean pictureLoaded(ImageView image) {
		// the shipped picture is wider than high, the placeholder square
		return image.getDrawable() instanceof BitmapDrawable
				&& image.getDrawable().getIntrinsicWidth() > image.getDrawable().getIntrinsicHeight();
	}

	@Test
	public void pageShowsThePostAndItsMenuKeepsMarks() throws Exception {
		// Row 2 opens the post that the database checks below read as post 1.
		ContentActivity content = openPost(2);
		assertEquals("Morning", text(screen(content), R.id.tvTitle));
		assertEquals("Patience is the key to relief.", text(screen(content), R.id.tvContent));
		assertEquals("Said at dawn.", text(screen(content), R.id.tvNote));
		// The picture loads in the background, so the test waits until the real bitmap replaces
		// the square placeholder.
		waitFor(() -> pictureLoaded((ImageView) content.findViewById(R.id.ivPostImage)));

		// The first tap marks the post as favourite, shown by the toast and by the
		// ic_favorite_24dp icon on the menu item's view.
		select(content, R.id.action_favorite);
		assertEquals(content.getString(R.string.post_is_favorite), ShadowToast.getTextOfLatestToast());
		TextView favorite = (TextView) content.findViewById(R.id.action_favorite);
		assertEquals(R.drawable.ic_favorite_24dp, shadowOf(favorite.getCompoundDrawables()[0]).getCreatedFromResId());
		select(content, R.id.action_read);
		assertEquals(content.getString(R.string.post_is_read), ShadowToast.getTextOfLatestToast());
		// A second helper on the same database file reads what the screen wrote.
		DatabaseHelper database = new DatabaseHelper(content);
		assertEquals(1, database.getPost(1).getIsFavorite());
		assertEquals(1, database.getPost(1).getIsRead());
		// A second tap flips the stored flag back to 0.
		select(content, R.id.action_favorite);
		assertEquals(0, database.getPost(1).getIsFavorite());

		// the read mark shows in the category's progress
		content.onBackPressed();
		PostsActivity posts = next(content, PostsActivity.class);
		posts.onBackPressed();
		CategoriesActivity categories = next(posts, CategoriesActivity.class);
		// One post of the first category is now read, so its bar shows 1.
		assertEquals(1, ((ProgressBar) row(categories, 0).findViewById(R.id.pbRead)).getProgress());
	}

	@Test
	public void textSizeToggleIsKeptAcrossScreens() throws Exception {
		ContentActivity content = openPost(2);
		TextView text = (TextView) content.findViewById(R.id.tvContent);
		float size = text.getTextSize();
		// The format action enlarges the content text, and the next post opened keeps the larger
		// size.
		select(content, R.id.action_format);
		assertTrue(text.getTextSize() > size);
		content.onBackPressed();
		PostsActivity posts = next(content, PostsActivity.class);
		row(posts, 3).performClick();
		content = next(posts, ContentActivity.class);
		assertTrue(((TextView) content.findViewById(R.id.tvContent)).getTextSize() > size);
	}

	@Test
	public void htmlPostsAreRenderedWithTheirLinksMapped() throws Exception {
		// Row 3 opens an HTML post whose title starts with its text.
		ContentActivity content = openPost(3);
		assertTrue(text(screen(content), R.id.tvTitle).startsWith("The best of words is brief, see more."));
		Spanned html = (Spanned) ((TextView) content.findViewById(R.id.tvContent)).getText();
		// The rendered text shows no raw tags, and its first link now uses https from the content
		// mapping.
		assertFalse(html.toString().contains("<b>"));
		URLSpan[] links = html.getSpans(0, html.length(), URLSpan.class);
		assertEquals("https://example.com/words", links[0].getURL());
		assertEquals(View.GONE, content.findViewById(R.id.tvNote).getVisibility());
	}

	@Test
	public void videoPostsCueTheirVideoInThePlayer() throws Exception {
		// Row 4 opens a video post: its picture is hidden, the player fragment cues the video and
		// no banner is added.
		ContentActivity content = openPost(4);
		assertEquals(View.GONE, content.findViewById(R.id.ivPostImage).getVisibility());
		TextView player = (TextView) content.getSupportFragmentManager().findFragmentById(R.id.youtube_frame).getView();
		assertEquals("Video vid0000001: playing", player.getText().toString());
		assertEquals(0, ((RelativeLayout) content.findViewById(R.id.containerAds)).getChildCount());
	}

	@Test
	public void shareOffersWhatThePostHas() throws Exception {
		ContentActivity content = openPost(2);
		content.findViewById(R.id.fab).performClick();
		// Share first asks for storage permission with request code 1.
		assertEquals(1, shadowOf(content).getLastRequestedPermission().requestCode);
		shadowOf(content).clearNextStartedActivities();
		// A granted result restarts the page: this one finishes and a new ContentActivity is
		// started.
		content.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[]{PackageManager.PERMISSION_GRANTED});
		assertTrue(content.isFinishing());
		// Granting at application level lets the rebuilt page share without asking again.
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		content = next(content, ContentActivity.class);
		ImageView image = (ImageView) content.findViewById(R.id.ivPostImage);
		waitFor(() -> pictureLoaded(image));

		content.findViewById(R.id.fab).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The post has no video id, so the video share button is disabled and clicking it starts
		// nothing.
		assertFalse(dialog.findViewById(R.id.ibShareYoutube).isEnabled());
		dialog.findViewById(R.id.ibShareYoutube).performClick();
		assertNull(shadowOf(content).getNextStartedActivity());
		dialog.findViewById(R.id.ibShareImage).performClick();
		Intent send = shadowOf(content).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/*", send.getType());
		FileInputStream jpeg = new FileInputStream(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()));
		assertEquals(0xFF, jpeg.read());
		assertEquals(0xD8, jpeg.read());
		jpeg.close();
		// The dialog closes once a share choice is made.
		assertFalse(dialog.isShowing());

		content.findViewById(R.id.fab).performClick();
		// Text share sends the post content as plain text.
		ShadowDialog.getLatestDialog().findViewById(R.id.ibShareText).performClick();
		send = shadowOf(content).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Patience is the key to relief.", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void imageNotLoadedOnlyWarns() throws Exception {
		// Permission is granted up front, so share goes straight to the dialog.
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		CategoriesActivity categories = start();
		// an address that serves no picture: it never loads
		new DatabaseHelper(categories).getWritableDatabase().execSQL("UPDATE posts SET image = 'http://localhost/none.png' WHERE id = 1");
		// Post 1 was changed after start built the database, so the post opened below has a
		// picture that cannot load.
		row(categories, 0).performClick();
		PostsActivity posts = next(categories, PostsActivity.class);
		row(posts, 2).performClick();
		ContentActivity content = next(posts, ContentActivity.class);
		content.findViewById(R.id.fab).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ibShareImage).performClick();
		// With no loaded picture, image share only shows the warning toast.
		assertEquals(content.getString(R.string.not_image_share), ShadowToast.getTextOfLatestToast());
	}
}
