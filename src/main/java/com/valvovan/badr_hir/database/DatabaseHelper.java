/*
 * Opens a local SQLite database built from a SQL script in the app assets, reads categories and
 * posts from it as model objects, and flips a post's favourite, read and bookmark flags.
 * createDatabase must come first: it loads the script into a field, then opening for writing makes
 * SQLiteOpenHelper call onCreate, which runs that script, only when no database file exists yet.
 * Each read opens a readable database and closes its cursor before returning.
 */
package com.valvovan.badr_hir.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valvovan.badr_hir.models.Category;
import com.valvovan.badr_hir.models.Post;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "badr_hir.db";
	// the schema and the shipped rows, under src/main/assets
	private static final String DATA_FILE = "data.sql";

	private final Context context;
	private String script;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, 1);
		this.context = context;
	}

	// Builds the database from the shipped data the first time; an existing one is left alone, so
	// favourites, bookmarks and read marks last.
	public void createDatabase() throws IOException {
		InputStream in = context.getAssets().open(DATA_FILE);
		try {
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// file as one token; an empty asset makes next() throw NoSuchElementException.
			script = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
		// Opening for writing is what creates the file and runs onCreate when none exists; the
		// handle is not needed afterwards, so it is closed at once.
		getWritableDatabase().close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Splits at a semicolon followed by optional whitespace and a newline, dropping the
		// semicolon; pieces that are blank after trimming, such as text after the last statement,
		// are skipped.
		for (String statement : script.split(";\\s*\n")) {
			if (!statement.trim().equals("")) {
				db.execSQL(statement);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public List<Category> getCategories() {
		return getCategories("", null);
	}

	private List<Category> getCategories(String where, String[] args) {
		List<Category> categories = new ArrayList<>();
		// where is appended as is, so it must be empty or begin with a space; the subquery counts
		// each category's posts and gives 0 for a category without any.
		Cursor cursor = getReadableDatabase().rawQuery("SELECT c.id, c.title, c.content, c.image,"
				+ " (SELECT COUNT(*) FROM posts p WHERE p.category_id = c.id) FROM categories c" + where + " ORDER BY c.id", args);
		while (cursor.moveToNext()) {
			categories.add(new Category(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
					cursor.getString(3), cursor.getInt(4)));
		}
		cursor.close();
		return categories;
	}

	public Category getCategory(int id) {
		List<Category> categories = getCategories(" WHERE c.id = ?", new String[]{String.valueOf(id)});
		return categories.isEmpty() ? null : categories.get(0);
	}

	/**
	 * Returns the index of the category with the same id in the id-ordered list, or -1 when no row
	 * has that id; it reads every category to find it.
	 */
	public int getCategoryPosition(Category category) {
		List<Category> categories = getCategories();
		for (int i = 0; i < categories.size(); i++) {
			if (categories.get(i).getId() == category.getId()) {
				return i;
			}
		}
		return -1;
	}

	public int getReadCount(Category category) {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM posts WHERE category_id = ? AND is_read = 1",
				new String[]{String.valueOf(category.getId())});
		// COUNT always yields exactly one row, so moveToFirst succeeds even when no post matches.
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	public List<Post> getPostsByCategory(int categoryId) {
		return getPosts("category_id = ?", categoryId);
	}

	public Post getPost(int id) {
		List<Post> posts = getPosts("id = ?", id);
		return posts.isEmpty() ? null : posts.get(0);
	}

	public List<Post> getAllPosts() {
		// A null selection returns every post, and the 0 is ignored because no argument array is
		// passed.
		return getPosts(null, 0);
	}

	public List<Post> getFavoritePosts(int flag) {
		return getPosts("is_favorite = ?", flag);
	}

	public List<Post> getBookmarkedPosts(int flag) {
		return getPosts("is_bookmarked = ?", flag);
	}

	private List<Post> getPosts(String where, int value) {
		List<Post> posts = new ArrayList<>();
		// The column order here must match the positional reads below and the Post constructor's
		// parameters; rows come back ordered by id.
		Cursor cursor = getReadableDatabase().query("posts", new String[]{"id", "category_id", "title", "content",
						"content_type", "image", "note", "youtube_id", "searchable_text", "is_favorite", "is_read", "is_bookmarked"},
				where, where == null ? null : new String[]{String.valueOf(value)}, null, null, "id");
		while (cursor.moveToNext()) {
			posts.add(new Post(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3),
					cursor.getInt(4), cursor.getString(5), cursor.getString(6), cursor.getString(7),
					cursor.getString(8), cursor.getInt(9), cursor.getInt(10), cursor.getInt(11)));
		}
		cursor.close();
		return posts;
	}

	// Each update flips the flag in the database from the value the post holds; the caller flips
	// its own copy afterwards.
	public void updateFavorite(Post post) {
		setFlag(post, "is_favorite", post.getIsFavorite());
	}

	public void updateRead(Post post) {
		setFlag(post, "is_read", post.getIsRead());
	}

	public void updatePost(Post post) {
		setFlag(post, "is_bookmarked", post.isBookmarked());
	}

	private void setFlag(Post post, String column, int held) {
		ContentValues values = new ContentValues();
		// Example: a post holding 1 writes 0 and one holding 0 writes 1, so any nonzero value
		// counts as set. The Post object itself is left unchanged, and an id with no row updates
		// nothing.
		values.put(column, held == 0 ? 1 : 0);
		getWritableDatabase().update("posts", values, "id = ?", new String[]{String.valueOf(post.getId())});
	}
}
