/*
 * Lists posts in one of three modes chosen by the Intent's Post.TYPE extra: favorites, bookmarks,
 * or text search, which is the default when the extra is missing. Favorites and bookmarks are
 * loaded once in onCreate. Search mode waits for an ACTION_SEARCH intent, either the launching one
 * or a later one through onNewIntent, and then fills displayedPosts from every post. SearchAdapter
 * reads displayedPosts and filterType directly, with a header row at position 0 and post i at
 * position i + 1. Each onCreate also bumps the shared AppState.openCount for the interstitial
 * check.
 */
package com.valvovan.badr_hir;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvovan.badr_hir.adapters.MyGridLayoutManager;
import com.valvovan.badr_hir.config.UrlMappings;
import com.valvovan.badr_hir.database.DatabaseHelper;
import com.valvovan.badr_hir.models.Category;
import com.valvovan.badr_hir.models.Post;
import com.valvovan.badr_hir.utils.AdManager;
import com.valvovan.badr_hir.utils.AppState;
import com.valvovan.badr_hir.utils.Navigator;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AppCompatActivity {

	static {
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	private Toolbar toolbar;
	private TextView titleView;
	private RecyclerView recyclerView;
	/**
	 * displayedPosts is the list the adapter and MyGridLayoutManager read; search clears and
	 * refills this same instance rather than assigning a new one, so the reference given to the
	 * layout manager stays current.
	 */
	private List<Post> displayedPosts = new ArrayList<>(), allPosts = new ArrayList<>();
	private DatabaseHelper databaseHelper;
	/**
	 * Holds one of the three Post.TYPE strings and selects both the data source and the header
	 * text.
	 */
	private String filterType;
	private SearchAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		titleView = (TextView) findViewById(R.id.tvTitle);
		this.filterType = getIntent().getStringExtra("com.valvovan.badr_hir.models.Post.TYPE");
		if (this.filterType == null) {
			this.filterType = "com.valvovan.badr_hir.models.Post.TYPE_SEARCH";
		}
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		databaseHelper = new DatabaseHelper(SearchActivity.this);
		// The favorite and bookmark lists are loaded before the adapter and layout manager are
		// built below, so those receive the loaded list; search mode starts with the empty initial
		// list.
		if (filterType.equals("com.valvovan.badr_hir.models.Post.TYPE_FAVORITE")) {
			titleView.setText(getString(R.string.favorites));
			this.displayedPosts = databaseHelper.getFavoritePosts(1);
		} else if (filterType.equals("com.valvovan.badr_hir.models.Post.TYPE_BOOKMARK")) {
			titleView.setText(getString(R.string.action_posts_bookmark));
			this.displayedPosts = databaseHelper.getBookmarkedPosts(1);
		}
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		recyclerView.setHasFixedSize(false);
		adapter = new SearchAdapter();
		recyclerView.setAdapter(adapter);
		MyGridLayoutManager myGridLayoutManager = new MyGridLayoutManager(SearchActivity.this, 1, displayedPosts);
		myGridLayoutManager.setCanScroll(true);
		recyclerView.setLayoutManager(myGridLayoutManager);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Only search mode reads a query from the launching Intent; the other modes ignore any
		// query it carries.
		if (filterType.equals("com.valvovan.badr_hir.models.Post.TYPE_SEARCH")) {
			handleIntent(getIntent());
		}
		AdManager adManager = new AdManager(SearchActivity.this);
		// openCount is static state shared across launches, and the check is an equality, so only
		// the open that brings it to 3 shows the interstitial: opens 1 and 2 show nothing, open 3
		// shows it, and open 4 onward shows nothing.
		AppState.openCount++;
		if (AppState.openCount == 3) {
			adManager.showInterstitial("YOUR_INTERSTITIAL_PLACEMENT_ID");
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Replaces the stored Intent so later getIntent calls see the newest query, then runs the
		// search against it.
		setIntent(intent);
		handleIntent(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_search, menu);
		MenuItem searchItem = menu.findItem(R.id.action_search);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		// Links the SearchView to the searchable configuration registered for this activity, so
		// submitted queries come back as ACTION_SEARCH intents.
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		searchView.setQueryHint(getString(R.string.search_hint));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_home:
				onBackPressed();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// As in PostsActivity, always returns to CategoriesActivity and finishes, whatever the
		// mode.
		startActivity(new Intent(SearchActivity.this, CategoriesActivity.class));
		finish();
		return;
	}

	private void handleIntent(Intent intent) {
		// Intents without ACTION_SEARCH, such as a plain launch, leave the list untouched.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			titleView.setText("" + query);
			search(query);
		}
	}

	private void search(String query) {
		this.displayedPosts.clear();
		this.allPosts = databaseHelper.getAllPosts();
		// Case-insensitive substring match on getSearchableText that skips posts whose text is
		// null or empty, so the query Moon matches the moon rises; the loop stops at 128 matches,
		// and the header later treats a count of exactly 128 as a capped result.
		for (int i = 0; i < this.allPosts.size() && this.displayedPosts.size() < 128; i++) {
			if (this.allPosts.get(i).getSearchableText() != null && !this.allPosts.get(i).getSearchableText().equals("")) {
				if (this.allPosts.get(i).getSearchableText().toLowerCase().contains(query.toLowerCase())) {
					this.displayedPosts.add(this.allPosts.get(i));
				}
			}
		}
		// Rebinds every row, including the header, whose message depends on the new count.
		adapter.notifyDataSetChanged();
	}

	public class SearchAdapter extends RecyclerView.Adapter {

		private int defaultColor, favoriteColor;
		private Post post;
		private String title;

		public SearchAdapter() {
			defaultColor = ContextCompat.getColor(SearchActivity.this, R.color.posts_card_view_bg);
			favoriteColor = ContextCompat.getColor(SearchActivity.this, R.color.posts_card_view_favorite_bg);
		}

		@Override
		public int getItemViewType(int position) {
			// Only two types exist: 0 for the header at position 0 and 2 for every post row, so
			// with 2 results positions 0, 1, 2 give types 0, 2, 2.
			return position == 0 ? 0 : 2;
		}

		@Override
		public SearchAdapter.SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View view;
			if (viewType == 0) {
				view = inflater.inflate(R.layout.search_header, parent, false);
			} else {
				view = inflater.inflate(R.layout.search_posts_row, parent, false);
			}
			return new SearchViewHolder(view);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindItem((SearchViewHolder) holder, position);
		}

		@Override
		public int getItemCount() {
			// One header row plus the results, so an empty result still shows the header with its
			// message.
			return displayedPosts.size() + 1;
		}

		/**
		 * One holder serves both layouts; findViewById gives null for ids missing from the
		 * inflated layout, and the header branch uses only messageView while the row branch never
		 * uses it.
		 */
		public class SearchViewHolder extends RecyclerView.ViewHolder {

			private TextView titleView, messageView;
			private ImageView postImage, bookmarkIcon;
			private CardView cardView;
			private View rowView;

			public SearchViewHolder(View view) {
				super(view);
				rowView = view;
				bookmarkIcon = (ImageView) view.findViewById(R.id.ivIconBookmark);
				titleView = (TextView) view.findViewById(R.id.tvTitle);
				messageView = (TextView) view.findViewById(R.id.tvMessage);
				postImage = (ImageView) view.findViewById(R.id.ivImagePost);
				cardView = (CardView) view.findViewById(R.id.containerPost);
			}

		}

		public void bindItem(final SearchViewHolder holder, final int position) {
			if (holder.getItemViewType() == 0) {
				// The count is passed as the format argument; in search mode exactly 128 results
				// means the scan hit its cap, so the search_max_result line is appended.
				if (displayedPosts.size() == 0) {
					holder.messageView.setText(R.string.list_null_message);
				} else if (filterType.equals("com.valvovan.badr_hir.models.Post.TYPE_SEARCH")) {
					if (displayedPosts.size() == 128) {
						holder.messageView.setText(String.format(getString(R.string.list_search_size_message) + "\n" + getString(R.string.search_max_result), displayedPosts.size()));
					} else {
						holder.messageView.setText(String.format(getString(R.string.list_search_size_message), displayedPosts.size()));
					}
				} else if (filterType.equals("com.valvovan.badr_hir.models.Post.TYPE_FAVORITE")) {
					holder.messageView.setText(String.format(getString(R.string.list_search_size_message), displayedPosts.size()));
				} else if (filterType.equals("com.valvovan.badr_hir.models.Post.TYPE_BOOKMARK")) {
					holder.messageView.setText(String.format(getString(R.string.list_search_size_message), displayedPosts.size()));
				}
			} else {
				if (displayedPosts.size() > 0) {
					// Row positions start at 1 after the header, so position 1 is
					// displayedPosts.get(0).
					post = displayedPosts.get(position - 1);
					holder.rowView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							post = displayedPosts.get(position - 1);
							// Passes the current filterType and -1 as the index, where
							// PostsActivity passes the post's index within its category.
							Navigator.openPost(SearchActivity.this, post, filterType, -1);
						}
					});
					holder.rowView.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View view) {
							// Same toggle as in PostsActivity: updatePost gets the post as read,
							// the flag flips between 0 and 1, the entry is written back, and every
							// row rebinds.
							post = displayedPosts.get(position - 1);
							databaseHelper.updatePost(post);
							if (post.isBookmarked() == 0) {
								post.setBookmarked(1);
							} else {
								post.setBookmarked(0);
							}
							displayedPosts.set(position - 1, post);
							adapter.notifyDataSetChanged();
							return true;
						}
					});
					// Looked up on every bind, because the category image is the fallback when the
					// post has none.
					Category category = databaseHelper.getCategory(post.getCategoryId());
					holder.postImage.setVisibility(View.VISIBLE);
					if (post.getImage() != null && !post.getImage().equals("")) {
						if (post.getImage().contains("http://") || post.getImage().contains("https://")) {
							String image = post.getImage();
							for (int i = 0; i < UrlMappings.imageUrlSearch.length; i++) {
								image = image.replace(UrlMappings.imageUrlSearch[i], UrlMappings.imageUrlReplace[i]);
							}
							// thumbnail(0.1f) first shows a load at a tenth of the target size.
							Glide.with(SearchActivity.this).load(image).placeholder(R.drawable.no_image_available).thumbnail(0.1f).centerCrop().crossFade().into(holder.postImage);
						} else {
							Glide.with(SearchActivity.this).load("file:///android_asset/images/" + post.getImage()).placeholder(R.drawable.no_image_available).thumbnail(0.1f).centerCrop().crossFade().into(holder.postImage);
						}
					} else if (category.getImage() != null && !category.getImage().equals("")) {
						if (category.getImage().contains("http://") || category.getImage().contains("https://")) {
							String image = category.getImage();
							for (int i = 0; i < UrlMappings.imageUrlSearch.length; i++) {
								image = image.replace(UrlMappings.imageUrlSearch[i], UrlMappings.imageUrlReplace[i]);
							}
							Glide.with(SearchActivity.this).load(image).placeholder(R.drawable.no_image_available).thumbnail(0.1f).centerCrop().crossFade().into(holder.postImage);
						} else {
							Glide.with(SearchActivity.this).load("file:///android_asset/images/" + category.getImage()).placeholder(R.drawable.no_image_available).thumbnail(0.1f).centerCrop().crossFade().into(holder.postImage);
						}
					} else {
						holder.postImage.setVisibility(View.GONE);
					}
					// Same title fallback as PostsActivity: the title, then the content with HTML
					// stripped for type 1, then no_title.
					title = post.getTitle();
					if (title == null || title.equals("")) {
						if (post.getContent() != null && !post.getContent().equals("")) {
							if (post.getContentType() == 1) {
								title = Html.fromHtml(post.getContent()).toString();
							} else {
								title = post.getContent();
							}
						} else {
							title = SearchActivity.this.getString(R.string.no_title);
						}
					}
					holder.titleView.setText(title);
					// Favorites get their own card color; the color is set on every bind so
					// recycled cards never keep a previous row's color.
					if (post.getIsFavorite() == 1) {
						holder.cardView.setCardBackgroundColor(favoriteColor);
					} else {
						holder.cardView.setCardBackgroundColor(defaultColor);
					}
					if (post.isBookmarked() == 1) {
						holder.bookmarkIcon.setVisibility(View.VISIBLE);
					} else {
						holder.bookmarkIcon.setVisibility(View.GONE);
					}
				}
			}
		}

	}

}
