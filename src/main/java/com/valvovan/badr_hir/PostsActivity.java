/*
 * Shows the posts of one category as a scrolling list. onCreate reads a post index, a category id
 * and a category position from the launching Intent, loads the category and its posts through
 * DatabaseHelper, and hands that one list to the inner PostsAdapter and to MyGridLayoutManager.
 * The adapter puts two fixed rows first, a category header at adapter position 0 and an ad banner
 * at 1, so post i is drawn at adapter position i + 2. Back, the toolbar arrow and the home menu
 * item all lead to CategoriesActivity and finish this screen.
 */
package com.valvovan.badr_hir;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valvovan.badr_hir.adapters.MyGridLayoutManager;
import com.valvovan.badr_hir.config.UrlMappings;
import com.valvovan.badr_hir.database.DatabaseHelper;
import com.valvovan.badr_hir.models.Category;
import com.valvovan.badr_hir.models.Post;
import com.valvovan.badr_hir.utils.AdManager;
import com.valvovan.badr_hir.utils.Navigator;
import com.valvovan.badr_hir.utils.Preferences;

import java.util.List;

public class PostsActivity extends AppCompatActivity {

	static {
		// Runs once when the class is loaded, before any instance inflates a layout, letting
		// AppCompat use vector drawables referenced from resources.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	private Toolbar toolbar;
	private TextView titleView;
	/**
	 * Index into posts, not an adapter position, of the post whose title shakes when bound; 0 when
	 * the Intent carries no value.
	 */
	private int position;
	/**
	 * One list instance shared with the adapter and the layout manager; long presses replace
	 * entries in it in place.
	 */
	private List<Post> posts;
	private DatabaseHelper databaseHelper;
	private Category category;
	private Preferences positionStore;
	private PostsAdapter adapter;
	private AdManager adManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.posts_activity);
		adManager = new AdManager(PostsActivity.this);
		position = getIntent().getIntExtra("com.valvovan.badr_hir.POST_POSITION", 0);
		positionStore = new Preferences(PostsActivity.this);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		titleView = (TextView) findViewById(R.id.tvTitle);
		databaseHelper = new DatabaseHelper(PostsActivity.this);
		// The category id defaults to 0 when the extra is absent; the calls below use the result
		// directly, so the id must match a stored category.
		category = databaseHelper.getCategory(getIntent().getIntExtra("com.valvovan.badr_hir.models.Category.ID", 0));
		// A negative value leaves the stored category position untouched, while a missing extra
		// reads as 0 and is saved, so a launch without the extra stores 0.
		if (getIntent().getIntExtra("com.valvovan.badr_hir.models.Category.POSITION", 0) >= 0) positionStore.saveCategoryPosition(getIntent().getIntExtra("com.valvovan.badr_hir.models.Category.POSITION", 0));
		posts = databaseHelper.getPostsByCategory(category.getId());
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		recyclerView.setHasFixedSize(false);
		adapter = new PostsAdapter(posts, category);
		recyclerView.setAdapter(adapter);
		MyGridLayoutManager myGridLayoutManager = new MyGridLayoutManager(PostsActivity.this, 1, posts);
		myGridLayoutManager.setCanScroll(true);
		recyclerView.setLayoutManager(myGridLayoutManager);
		titleView.setText("" + category.getTitle());
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		myGridLayoutManager.scrollToPosition(position);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_posts, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Favorites and bookmarks pass the same type strings that SearchActivity compares its
		// Post.TYPE extra against.
		switch (item.getItemId()) {
			case R.id.action_home:
				onBackPressed();
				break;
			case R.id.action_favorites:
				Navigator.openPostsOfType(PostsActivity.this, "com.valvovan.badr_hir.models.Post.TYPE_FAVORITE");
				break;
			case R.id.action_bookmark:
				Navigator.openPostsOfType(PostsActivity.this, "com.valvovan.badr_hir.models.Post.TYPE_BOOKMARK");
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Always returns to CategoriesActivity and finishes, whatever screen launched this one, so
		// the system back key, the toolbar arrow and the home item all end the same way.
		startActivity(new Intent(PostsActivity.this, CategoriesActivity.class));
		finish();
		return;
	}

	/**
	 * Binds three row kinds from one list: a header describing the category, an ad banner, and one
	 * card per post, all sharing PostViewHolder.
	 */
	public class PostsAdapter extends RecyclerView.Adapter {

		private int cardColor, favoriteColor;
		private List<Post> posts;
		/**
		 * Scratch field reassigned on every bind and click, so each listener re-reads the post at
		 * its own captured position instead of trusting this value.
		 */
		private Post post;
		private String title;
		private DatabaseHelper databaseHelper;
		private Category category;
		private Animation animation;

		public PostsAdapter(List<Post> posts, Category category) {
			this.posts = posts;
			this.databaseHelper = new DatabaseHelper(PostsActivity.this);
			this.category = category;
			animation = AnimationUtils.loadAnimation(PostsActivity.this, R.anim.shake_horizontal);
			cardColor = ContextCompat.getColor(PostsActivity.this, R.color.posts_card_view_bg);
			favoriteColor = ContextCompat.getColor(PostsActivity.this, R.color.posts_card_view_favorite_bg);
		}

		// 0: category header, 1: ad banner, 2: post rows
		@Override
		public int getItemViewType(int position) {
			// With 3 posts getItemCount is 5, so positions 0 to 4 give types 0, 1, 2, 2, 2.
			return position == 0 ? 0 : (position == 1 ? 1 : 2);
		}

		@Override
		public PostsAdapter.PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View view;
			if (viewType == 0) {
				view = inflater.inflate(R.layout.posts_header, parent, false);
			} else if (viewType == 1) {
				view = inflater.inflate(R.layout.posts_ads, parent, false);
			} else {
				view = inflater.inflate(R.layout.posts_row, parent, false);
			}
			// One holder class serves all three layouts; findViewById returns null for ids a
			// layout lacks, so each field is usable only for the view type whose layout contains
			// it.
			return new PostViewHolder(view);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindItem((PostViewHolder) holder, position);
		}

		@Override
		public int getItemCount() {
			// Two fixed rows plus the posts; with no posts the count is 2, leaving the header to
			// show the empty-list message.
			return posts.size() + 2;
		}

		public class PostViewHolder extends RecyclerView.ViewHolder {

			private TextView titleView, noteView, contentView, categoryContentView;
			private ImageView postImage, bookmarkIcon, categoryImage;
			private CardView cardView;
			private View rowView;
			private RelativeLayout adsContainer;

			public PostViewHolder(View view) {
				super(view);
				rowView = view;
				adsContainer = (RelativeLayout) view.findViewById(R.id.containerAds);
				categoryImage = (ImageView) view.findViewById(R.id.ivImageCategory);
				bookmarkIcon = (ImageView) view.findViewById(R.id.ivIconBookmark);
				noteView = (TextView) view.findViewById(R.id.tvNote);
				titleView = (TextView) view.findViewById(R.id.tvTitle);
				contentView = (TextView) view.findViewById(R.id.tvContent);
				categoryContentView = (TextView) view.findViewById(R.id.tvContentCategory);
				postImage = (ImageView) view.findViewById(R.id.ivImagePost);
				cardView = (CardView) view.findViewById(R.id.containerPost);
			}

		}

		/**
		 * Dispatches on the holder's view type; post rows turn the adapter position back into a
		 * post index by subtracting 2, so position 2 is posts.get(0).
		 */
		public void bindItem(final PostViewHolder holder, final int position) {
			if (holder.getItemViewType() == 1) {
				adManager.loadBanner(holder.adsContainer, "YOUR_BANNER_PLACEMENT_ID");
			} else if (holder.getItemViewType() == 0) {
				// the returned position is not used
				databaseHelper.getCategoryPosition(category);
				// An empty category shows the list_null_message string in place of its own content
				// text.
				if (posts.size() == 0) {
					holder.categoryContentView.setText(R.string.list_null_message);
				} else {
					holder.categoryContentView.setText(category.getContent());
				}
				if (category.getImage() != null && !category.getImage().equals("")) {
					if (category.getImage().contains("http://") || category.getImage().contains("https://")) {
						Glide.with(PostsActivity.this).load(category.getImage()).placeholder(R.drawable.no_image_available).centerCrop().animate(R.anim.popin).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.categoryImage);
					} else {
						Glide.with(PostsActivity.this).load("file:///android_asset/images/" + category.getImage()).placeholder(R.drawable.no_image_available).centerCrop().animate(R.anim.popin).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.categoryImage);
					}
				} else {
					Glide.with(PostsActivity.this).load(R.drawable.img_default_category).into(holder.categoryImage);
				}
			} else {
				if (posts.size() > 0) {
					post = posts.get(position - 2);
					holder.rowView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Re-read at click time because the post field holds whichever row was
							// bound last.
							post = posts.get(position - 2);
							Navigator.openPost(PostsActivity.this, post, "", position - 2);
						}
					});
					holder.rowView.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							// updatePost receives the post as read from the list; the bookmark
							// flag is then flipped between 0 and 1, the entry is written back, and
							// notifyDataSetChanged rebinds every row so the icon follows the new
							// flag.
							post = posts.get(position - 2);
							databaseHelper.updatePost(post);
							if (post.isBookmarked() == 0) {
								post.setBookmarked(1);
							} else {
								post.setBookmarked(0);
							}
							posts.set(position - 2, post);
							adapter.notifyDataSetChanged();
							return true;
						}
					});
					if (post.getContent() != null && !post.getContent().equals("")) {
						// Content type 1 is parsed as HTML and shown as plain text through
						// toString, which drops the styling; empty content falls back to the
						// category's content.
						if (post.getContentType() == 1) {
							holder.contentView.setText(Html.fromHtml(post.getContent()).toString());
						} else {
							holder.contentView.setText(post.getContent());
						}
					} else {
						holder.contentView.setText(category.getContent());
					}
					// Reset on every bind because holders are recycled and a GONE left by an
					// earlier row would otherwise stick.
					holder.postImage.setVisibility(View.VISIBLE);
					if (post.getImage() != null && !post.getImage().equals("")) {
						if (post.getImage().contains("http://") || post.getImage().contains("https://")) {
							String image = post.getImage();
							// Applies each search and replace pair in array order, so
							// imageUrlReplace needs at least as many entries as imageUrlSearch,
							// and later pairs see the output of earlier ones.
							for (int i = 0; i < UrlMappings.imageUrlSearch.length; i++) {
								image = image.replace(UrlMappings.imageUrlSearch[i], UrlMappings.imageUrlReplace[i]);
							}
							// thumbnail(0.2f) first shows a load at a fifth of the target size
							// while the full image arrives.
							Glide.with(PostsActivity.this).load(image).placeholder(R.drawable.no_image_available).thumbnail(0.2f).centerCrop().crossFade().into(holder.postImage);
						} else {
							Glide.with(PostsActivity.this).load("file:///android_asset/images/" + post.getImage()).placeholder(R.drawable.no_image_available).thumbnail(0.2f).centerCrop().crossFade().into(holder.postImage);
						}
					} else {
						holder.postImage.setVisibility(View.GONE);
					}
					// The title falls back to the content, with HTML stripped when the type is 1,
					// and then to the no_title string; empty strings count as missing.
					title = post.getTitle();
					if (title == null || title.equals("")) {
						if (post.getContent() != null && !post.getContent().equals("")) {
							if (post.getContentType() == 1) {
								title = Html.fromHtml(post.getContent()).toString();
							} else {
								title = post.getContent();
							}
						} else {
							title = PostsActivity.this.getString(R.string.no_title);
						}
					}
					holder.titleView.setText(title);
					// Shakes the title of the post whose index came in the Intent; other rows
					// clear any animation left on a recycled holder.
					if (PostsActivity.this.position == position - 2) {
						holder.titleView.startAnimation(animation);
					} else {
						holder.titleView.setAnimation(null);
					}
					if (post.hasNote() == 1) {
						holder.noteView.setVisibility(View.VISIBLE);
					} else {
						holder.noteView.setVisibility(View.GONE);
					}
					// The card color is set on every bind so a recycled card never keeps the
					// previous row's favorite color.
					if (post.getIsFavorite() == 1) {
						holder.cardView.setCardBackgroundColor(favoriteColor);
					} else {
						holder.cardView.setCardBackgroundColor(cardColor);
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
