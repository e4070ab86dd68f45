/*
 * Shows the categories read from the local database as a RecyclerView list and opens a category's
 * posts when its row is tapped. Each row shows an image, the title and a progress bar of read
 * versus total posts. onCreate sets up the toolbar, navigation drawer, adapter, layout manager,
 * ads and the vote button in that order. The adapter reads counts through the DatabaseHelper
 * created at the start of onCreate. The last position stored in Preferences is read once, and it
 * both sets the initial scroll and picks the row whose title shakes.
 */
package com.valvovan.badr_hir;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valvovan.badr_hir.adapters.MyGridLayoutManager;
import com.valvovan.badr_hir.config.UrlMappings;
import com.valvovan.badr_hir.database.DatabaseHelper;
import com.valvovan.badr_hir.models.Category;
import com.valvovan.badr_hir.utils.AdManager;
import com.valvovan.badr_hir.utils.AppState;
import com.valvovan.badr_hir.utils.Navigator;
import com.valvovan.badr_hir.utils.Preferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the drawer listener so that taps on navigation items reach onNavigationItemSelected.
 */
public class CategoriesActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private CategoriesAdapter adapter;
    private MyGridLayoutManager layoutManager;
    private Toolbar toolbar;
    private TextView titleView;

    private RecyclerView recyclerView;
    private RelativeLayout adContainer;
    private DatabaseHelper dbHelper;
    /**
     * Starts empty and is replaced in onCreate by the database list; the adapter and the layout
     * manager are both handed that same list reference.
     */
    private List<Category> categories = new ArrayList<>();
    private Preferences prefs;
    /**
     * Read once from Preferences in onCreate and not changed here; bindHolder compares row
     * positions against it.
     */
    private int lastPosition;

    // drawer
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private NavigationView navigationView;

    static {
        // support vector drawable
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * An open drawer consumes the back press and only closes; the app exits only when the drawer
     * is already closed.
     */
    @Override
    public void onBackPressed() {

        // check main drawer first
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        Navigator.exitApp(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Created before any binding happens, because bindHolder calls dbHelper.getReadCount for
        // every row.
        dbHelper = new DatabaseHelper(this);
        setContentView(R.layout.categories_activity);

        // init main views
        titleView = (TextView) findViewById(R.id.tvTitle);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView.setText(R.string.app_name);
        setSupportActionBar(toolbar);
        prefs = new Preferences(this);
        lastPosition = prefs.getLastPosition();

        adContainer = (RelativeLayout) findViewById(R.id.containerAds);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // init drawer
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Links the toolbar's navigation icon to the drawer, using the two strings as
        // accessibility descriptions for the open and closed states.
        drawerToggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        navigationView = (NavigationView) findViewById(R.id.nav_view);

        drawerLayout.setDrawerListener(drawerToggle);
        // Brings the toggle icon in line with the drawer's current open or closed state after the
        // listener is attached.
        drawerToggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

        // data operations
        categories = dbHelper.getCategories();
        titleView.setText(getString(R.string.app_name));
        adapter = new CategoriesAdapter(categories);
        recyclerView.setAdapter(adapter);
        // Gets the context, the value 1 and the same categories list the adapter holds; the scroll
        // switches are then set through the two calls below.
        layoutManager = new MyGridLayoutManager(this, 1, categories);
        layoutManager.setVerticalScrollEnabled(false);
        layoutManager.setHorizontalScrollEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        // Returns the list to the position saved in Preferences, so it opens where the stored
        // value points.
        layoutManager.scrollToPosition(lastPosition);
        // Tells RecyclerView that its size may change with the adapter contents.
        recyclerView.setHasFixedSize(false);

        // start loading Ads
        AdManager adManager = new AdManager(this);

        // init mobile ads
        if (!AppState.adInitialized) {
            // The flag is set before init, and because it is read through the class, later
            // recreations of this activity in the same process skip init.
            AppState.adInitialized = true;
            adManager.init("YOUR_ADMOB_AD_UNIT_ID");
        }

        // load banner
        adManager.loadBanner(adContainer, "YOUR_BANNER_PLACEMENT_ID");

        // vote
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
            // Each tap builds a new Dialog, so no dialog state carries over from one tap to the
            // next.
            fab.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    final Dialog dialog = new Dialog(CategoriesActivity.this);
                    // Android requires window features to be requested before setContentView, so
                    // this call must stay first.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_vote);
                    TextView dialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);

                    Button bNo = (Button) dialog.findViewById(R.id.bNo);
                    Button bYes = (Button) dialog.findViewById(R.id.bYes);

                    // The vote_message resource is used as a format string, with the app name
                    // filling its placeholder.
                    String message = String.format(getString(R.string.vote_message), getString(R.string.app_name));
                    dialogTitle.setText(message);

                    bNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                bYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.valvovan.badr_hir"));
                        // Checks that some installed app can handle the store URL; calling
                        // startActivity with no handler would throw, so that case shows the error
                        // toast instead.
                        if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                            startActivity(intent);
                        }else {
                            Toast.makeText(CategoriesActivity.this,
                                    CategoriesActivity.this.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                        }
                        // Runs on both outcomes, so the dialog closes whether or not the store
                        // could be opened.
                        dialog.dismiss();
                    }
                });

                    dialog.setCancelable(true);
                    // The transparent window background lets the layout's own background show in
                    // place of the default dialog frame.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.show();
                }
            });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_categories, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);


        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // Connects the search field to the searchable configuration registered for this activity's
        // component, so submitted queries go out as system search intents.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setQueryHint(getString(R.string.search_hint));
        // Returning true makes the inflated menu visible.
        return true;
    }

    //navigation drawer
    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {

        // Ids that match no branch fall through and only close the drawer; the method returns true
        // in every case.
        int id = item.getItemId();
        //favorite
        if (id == R.id.nav_favorite) {
            // Passes a string value that Navigator receives as the post type to list.
            Navigator.openPostsOfType(this, "com.valvovan.badr_hir.models.Post.TYPE_FAVORITE");
        } else if (id == R.id.nav_bookmark) {
            //bookmark
            Navigator.openPostsOfType(this, "com.valvovan.badr_hir.models.Post.TYPE_BOOKMARK");
        } else if (id == R.id.nav_about) {
            //about
            Navigator.openAbout(this);
        } else if (id == R.id.nav_send) {
            //share
            String message = String.format(getString(R.string.shar_this_app),
                    getString(R.string.app_name)) + " https://play.google.com/store/apps/details?id=com.valvovan.badr_hir";
            // The shared text is the formatted share_this_app string followed by the store URL.
            Navigator.shareText(this, message);
        } else if (id == R.id.nav_other_apps) {
            //other apps
            Navigator.openOtherApps(this);
        }
        //close the navigation bar
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public class CategoriesAdapter
            extends RecyclerView.Adapter<CategoriesAdapter.CategoryViewHolder> {

        /**
         * This is the same list reference that the activity loaded from the database.
         */
        private final List<Category> categories;
        /**
         * Loaded once in the constructor and reused by every bind that needs the shake.
         */
        private Animation shakeAnimation;
        /**
         * A single field reused by every bind, so after binding it holds the last row bound; the
         * click handler reads from the list again instead of trusting it.
         */
        private Category selectedCategory;

        public CategoriesAdapter(List<Category> categories) {
            this.categories = categories;
            this.shakeAnimation =
                    AnimationUtils.loadAnimation(CategoriesActivity.this, R.anim.shake_horizontal);

        }

        @Override
        public int getItemCount() {
            return this.categories.size();
        }


        @Override
        public void onBindViewHolder(final CategoryViewHolder holder, final int position) {
            bindHolder(holder, position);
        }

        public void bindHolder(final CategoryViewHolder holder, final int position) {

            // getItemCount returns the list size, so this guard only matters if a bind arrives for
            // an empty list.
            if (categories.size() > 0) {

                // Tints the progress drawable with colorPrimary on each bind; SRC_IN keeps the
                // drawable's shape and replaces its color.
                holder.progressBar.getProgressDrawable().setColorFilter(
                        ContextCompat.getColor(CategoriesActivity.this,
                                R.color.colorPrimary), PorterDuff.Mode.SRC_IN);

                selectedCategory = categories.get(position);

                if (selectedCategory.getImage() != null
                        && !selectedCategory.getImage().equals("")) {

                    if (selectedCategory.getImage().contains("http://")
                            || selectedCategory.getImage().contains("https://")) {

                        String tempImageUrl = selectedCategory.getImage();

                        // Each imageUrlSearch entry is replaced by the imageUrlReplace entry at the same index,
                        // in array order, so imageUrlReplace must be at least as long as imageUrlSearch. Later
                        // mappings also see the output of earlier ones.
                        for (int j = 0; j < UrlMappings.imageUrlSearch.length; j++) {
                            tempImageUrl = tempImageUrl.replace(UrlMappings.imageUrlSearch[j],
                                    UrlMappings.imageUrlReplace[j]);
                        }

                        // thumbnail(0.2f) shows a 20%-size version while the full image loads;
                        // DiskCacheStrategy.ALL caches both the source image and the resized
                        // result.
                        Glide.with(CategoriesActivity.this).load(tempImageUrl)
                                .placeholder(R.drawable.no_image_available).thumbnail(0.2f).centerCrop().crossFade()
                                .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageView);
                    } else {
                        Glide.with(CategoriesActivity.this)
                                .load("file:///android_asset/images/" + selectedCategory.getImage())
                                .placeholder(R.drawable.no_image_available).thumbnail(0.2f).centerCrop().crossFade()
                                .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageView);
                    }
                } else {
                    Glide.with(CategoriesActivity.this)
                            .load(R.drawable.img_default_category)
                            .into(holder.imageView);
                }

                holder.titleView.setText(selectedCategory.getTitle());

                // A negative read count is clamped to 0, so a result of -1 shows an empty progress
                // bar.
                int readCount = dbHelper.getReadCount(selectedCategory);
                if (readCount < 0) {
                    readCount = 0;
                }

                // The bar runs from 0 to the category total, so 3 read out of 12 fills a quarter
                // of it.
                holder.progressBar.setMax(selectedCategory.getTotalCount());
                holder.progressBar.setProgress(readCount);

                //set the Tv Note
                int unreadCount = selectedCategory.getTotalCount() - readCount;
                // The note appears only when every post is read: total 10 and read 10 give 0 and
                // the note is visible, while read 4 gives 6 and the note is hidden. A read count
                // above the total gives a negative number and also hides it.
                if (unreadCount == 0){
                    holder.noteView.setVisibility(View.VISIBLE);
                } else {
                    holder.noteView.setVisibility(View.GONE);
                }

                // Views are recycled, so the else branch clears any animation so that a reused
                // view does not keep shaking for a different row.
                if (lastPosition == position) {
                    holder.titleView.startAnimation(shakeAnimation);
                } else {
                    holder.titleView.setAnimation(null);
                }

                // The listener captures the position from this bind and passes -1 as the last
                // argument to openCategoryPosts.
                holder.rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        selectedCategory = categories.get(position);
                        Navigator.openCategoryPosts(CategoriesActivity.this,
                                selectedCategory, position, -1);
                    }
                });
            }
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public CategoryViewHolder createHolder(ViewGroup parent, int viewType) {
            // Inflates with attachToRoot false because RecyclerView attaches the row view itself.
            LayoutInflater li = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            View view = li.inflate(R.layout.categories_row, parent, false);
            return new CategoryViewHolder(view);
        }

        /**
         * Looks up the child views once per inflated row, so binding does not repeat findViewById
         * calls.
         */
        public class CategoryViewHolder extends RecyclerView.ViewHolder {

            private View rowView;
            private ProgressBar progressBar;
            private ImageView imageView;
            private TextView titleView;
            private TextView numberView;
            private TextView noteView;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                this.rowView = itemView;
                progressBar = (ProgressBar) itemView.findViewById(R.id.pbRead);
                imageView = (ImageView) itemView.findViewById(R.id.ivImage);
                titleView = (TextView) itemView.findViewById(R.id.tvTitle);
                numberView = (TextView) itemView.findViewById(R.id.tvNumber);
                noteView = (TextView) itemView.findViewById(R.id.tvNote);
            }
        }
    }
}
