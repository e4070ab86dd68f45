/*
 * Shows one post fetched from the local database by the ID in the launching intent: its title,
 * note, body text (HTML or plain), and either an embedded YouTube player or an image loaded
 * through Glide. onCreate fetches the post and its category and builds the screen; the menu
 * handlers then toggle text size, favorite and read state, keeping the in-memory post, the
 * database and the menu icons in step. The share button first checks the external-storage write
 * permission, and only once it is granted does a tap open the share dialog. The Glide callback
 * stores the decoded bitmap that the image-share option writes to a file, and back navigation
 * returns to the list named by the "FROM" intent extra.
 */
package com.valvovan.badr_hir;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.valvovan.badr_hir.config.UrlMappings;
import com.valvovan.badr_hir.database.DatabaseHelper;
import com.valvovan.badr_hir.models.Category;
import com.valvovan.badr_hir.models.Post;
import com.valvovan.badr_hir.utils.AdManager;
import com.valvovan.badr_hir.utils.AppState;
import com.valvovan.badr_hir.utils.Navigator;
import com.valvovan.badr_hir.utils.Preferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ContentActivity extends AppCompatActivity {

    private TextView titleView;
    private TextView contentView;
    private TextView titleContentView;
    /**
     * Mirrors the saved format preference and picks the body text size: 25 when true, 20 when
     * false, both in onCreate and in the format menu action.
     */
    private boolean isLargeText;

    private ImageView postImage;
    private RelativeLayout adContainer;

    private Post post;
    private Category category;
    /**
     * Filled in onCreate from the post title, falling back to the content text and then to the
     * no_title string.
     */
    private String title="";
    private Toolbar toolbar;
    private FloatingActionButton shareButton;
    private TextView noteView;

    /**
     * Set only by the Glide onResourceReady listeners, so it stays null until the image has
     * finished loading; the image-share handler shows a toast instead of sharing while it is null.
     */
    private Bitmap postBitmap;

    static {
        // Runs once when the class loads, before any instance inflates its layout or menu, so
        // vector drawable resources can be used through the compat library on older platform
        // versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private DatabaseHelper database;
    private Preferences preferences;

    /**
     * Builds a titleless dialog with four share options; each option is either wired to a handler
     * or disabled and tinted, depending on which post fields are present, and every handler
     * dismisses the dialog after acting. It is only reached from the share button once write
     * permission is granted.
     */
    private void showShareDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.content_dialog_share);
        ImageButton shareImage = (ImageButton) dialog.findViewById(R.id.ibShareImage);
        ImageButton shareText = (ImageButton) dialog.findViewById(R.id.ibShareText);
        ImageButton shareYoutube = (ImageButton) dialog.findViewById(R.id.ibShareYoutube);
        ImageButton shareApp = (ImageButton) dialog.findViewById(R.id.ibShareApp);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvDialogYesNoTitle);
        tvTitle.setText(R.string.type_share_message);

        shareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.shareText(ContentActivity.this, String.format(ContentActivity.this.getString(R.string.shar_this_app), ContentActivity.this.getString(R.string.app_name)) + " https://play.google.com/store/apps/details?id=com.valvovan.badr_hir");
                dialog.dismiss();
            }
        });

        // Image sharing needs a non-empty image and no YouTube id; a post with image "a.jpg" and a
        // video id gets a disabled button, matching onCreate, which hides the image and never
        // loads a bitmap for video posts.
        if (post.getImage() == null || post.getImage().equals("") || !(post.getYoutubeId() == null || post.getYoutubeId().equals(""))) {
            shareImage.setEnabled(false);
            shareImage.setColorFilter(ContextCompat.getColor(this, R.color.dialog_share_inactif_icon_text));
        } else {
            shareImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(postBitmap!=null) {
                        // The file goes under the external storage root and is named by post id,
                        // so post 42 is written to .../com.valvovan.badr_hir/image/42.jpg and is
                        // overwritten each time that post is shared.
                        File extStore = Environment.getExternalStorageDirectory();
                        File myFolderForImage = new File(extStore.getAbsolutePath() + "/com.valvovan.badr_hir/image/");
                        myFolderForImage.mkdirs();
                        File myFileForImage = new File(myFolderForImage, post.getId() + "." + "jpg");
                        try {
                            final Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/*");

                            // The bitmap is written and the stream closed before the chooser
                            // starts, so the receiving app reads a complete file; any exception is
                            // only printed and the dialog still closes.
                            OutputStream os = new FileOutputStream(myFileForImage);
                            if ("jpg".equalsIgnoreCase("jpg")) {
                                postBitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
                            } else {
                                postBitmap.compress(Bitmap.CompressFormat.PNG, 90, os);
                            }
                            os.flush();
                            os.close();
                            // The receiving app reads the image through this file URI on external
                            // storage, which is why the share button requires
                            // WRITE_EXTERNAL_STORAGE before this dialog can open.
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(myFileForImage));
                            // start the share chooser
                            startActivity(Intent.createChooser(intent, ContentActivity.this.getString(R.string.share_chooser_title)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        Toast.makeText(ContentActivity.this, ContentActivity.this.getString(R.string.not_image_share),Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                }
            });
        }

        if (post.getContent() == null || post.getContent().equals("")) {
            shareText.setEnabled(false);
            shareText.setColorFilter(ContextCompat.getColor(this, R.color.dialog_share_inactif_icon_text));
        } else {
            shareText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String shareContent = "";
                    // Content type 1 marks HTML content; Html.fromHtml drops the markup so plain
                    // text is shared, e.g. "<b>Hi</b>" becomes "Hi".
                    if (post.getContentType() == 1) {
                        shareContent = Html.fromHtml(post.getContent()).toString();
                    } else {
                        shareContent = post.getContent();
                    }
                    Navigator.shareText(ContentActivity.this, shareContent);
                    dialog.dismiss();
                }
            });
        }

        if (post.getYoutubeId() == null || post.getYoutubeId().equals("")) {
            shareYoutube.setEnabled(false);
            shareYoutube.setColorFilter(ContextCompat.getColor(this, R.color.dialog_share_inactif_icon_text));
        } else {
            shareYoutube.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shared link is the watch URL built from the stored video id.
                    Navigator.shareText(ContentActivity.this, "https://www.youtube.com/watch?v=" + post.getYoutubeId());
                    dialog.dismiss();
                }
            });
        }

        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * When press back button
     */
    @Override
    public void onBackPressed() {

        // The FROM extra picks the destination: the favorites or bookmarks list reopens for those
        // two values, and anything else reopens the post's category list at the POST_POSITION
        // extra (default 0).
        if (getIntent().getStringExtra("com.valvovan.badr_hir.FROM").equals("com.valvovan.badr_hir.models.Post.TYPE_FAVORITE")) {
            Navigator.openPostsOfType(this, "com.valvovan.badr_hir.models.Post.TYPE_FAVORITE");
        } else if (getIntent().getStringExtra("com.valvovan.badr_hir.FROM").equals("com.valvovan.badr_hir.models.Post.TYPE_BOOKMARK")) {
            Navigator.openPostsOfType(this, "com.valvovan.badr_hir.models.Post.TYPE_BOOKMARK");
        } else {
            Navigator.openCategoryPosts(this, category, -1, getIntent().getIntExtra("com.valvovan.badr_hir.POST_POSITION", 0));
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_activity);

        preferences = new Preferences(this);
        isLargeText = preferences.isFormatEnabled();

        database = new DatabaseHelper(this);
        // A missing ID extra falls back to 0; the category looked up from the post is used only by
        // back navigation.
        post = database.getPost(getIntent().getIntExtra("com.valvovan.badr_hir.models.Post.ID", 0));
        category = database.getCategory(post.getCategoryId());

        titleView = (TextView) findViewById(R.id.tvTitle);
        adContainer = (RelativeLayout) findViewById(R.id.containerAds);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleContentView = (TextView) findViewById(R.id.tvTitleContent);
        contentView = (TextView) findViewById(R.id.tvContent);
        noteView = (TextView) findViewById(R.id.tvNote);
        postImage = (ImageView) findViewById(R.id.ivPostImage);

        // The note view is removed with GONE when there is no note, so no empty space is left in
        // the layout.
        if(post.getNote()!=null && !post.getNote().equalsIgnoreCase("")){
            noteView.setText(post.getNote());
        }else{
            noteView.setVisibility(View.GONE);
        }

        title = post.getTitle();


        // Fallback order is title, then content text (HTML stripped for type 1), then the no_title
        // string; e.g. an empty title with type-1 content "<b>Hello</b>" displays "Hello".
        if (title == null || title.equals("")) {
            if (post.getContent() == null || post.getContent().equals("")) {
                title = getString(R.string.no_title);
            } else {
                if (post.getContentType() == 1) {
                    title = Html.fromHtml(post.getContent()).toString();
                } else {
                    title = post.getContent();
                }
            }
        }

        titleView.setText(title);
        // The secondary title view is always hidden on this screen; only titleView shows the
        // derived title.
        titleContentView.setVisibility(View.GONE);

        if (post.getContent() == null || post.getContent().equals("")) {
            contentView.setVisibility(View.GONE);
        } else {
            String stringToReplace = post.getContent();
            if (post.getContentType() == 1) {
                // Each contentSearch[i] is replaced by contentReplace[i] in array order, so both
                // arrays must be the same length, and a later pair operates on the output of
                // earlier ones.
                for (int i = 0; i < UrlMappings.contentSearch.length; i++) {
                    stringToReplace = stringToReplace.replace(UrlMappings.contentSearch[i], UrlMappings.contentReplace[i]);
                }
                contentView.setText(Html.fromHtml(stringToReplace));
            } else {
                // Plain content is shown as stored; the replacement mappings apply only to HTML
                // content.
                contentView.setText(post.getContent());
            }
        }

        // setTextSize(float) uses scaled pixels, so these sizes also follow the system font scale.
        if (isLargeText) {
            contentView.setTextSize(25);
        } else {
            contentView.setTextSize(20);
        }

        shareButton = (FloatingActionButton) findViewById(R.id.fab);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Request code 1 ties this request to onRequestPermissionsResult; the tap that
                // triggers the request does not open the dialog.
                if (ActivityCompat.checkSelfPermission(ContentActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ContentActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                }else{
                    showShareDialog();
                }

            }
        });

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar's navigation icon goes through onBackPressed so the up arrow and the back
        // key reach the same screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // If is video Post
        if (post.getYoutubeId() != null && !post.getYoutubeId().equals("")) {
            // Hide post image.
            postImage.setVisibility(View.GONE);
            // Init youtube fragment
            YouTubePlayerSupportFragment youtubeFragment = YouTubePlayerSupportFragment.newInstance();
            // The fragment replaces whatever is in youtube_frame; commit is asynchronous, and the
            // player is initialized right after on the new fragment.
            getSupportFragmentManager().beginTransaction().replace(R.id.youtube_frame, youtubeFragment).commit();
            // Init youtube player
            youtubeFragment.initialize("YOUR_YOUTUBE_API_KEY",
                    new YouTubePlayer.OnInitializedListener() {
                        @Override
                        public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult error) {
                            // On failure the result text is both shown to the user and written to
                            // the debug log.
                            String errorMessage = error.toString();
                            Toast.makeText(ContentActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                            Log.d("errorMessage:", errorMessage);
                        }

                        @Override
                        public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean restored) {
                            // Only a fresh player cues and starts the video; a restored player
                            // keeps its existing state instead of restarting playback.
                            if (!restored) {
                                youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
                                youTubePlayer.setFullscreen(false);
                                youTubePlayer.cueVideo(post.getYoutubeId());
                                youTubePlayer.play();
                            }
                        }
                    });
        } else {
            if (post.getImage() != null && !post.getImage().equals("")) {
                postImage.setVisibility(View.VISIBLE);

                if(post.getImage().contains("http://") || post.getImage().contains("https://")){
                    // Apply the configured replacements to the image URL
                    String stringToReplace = post.getImage();
                    for (int i = 0; i < UrlMappings.imageUrlSearch.length; i++) {
                        stringToReplace = stringToReplace.replace(UrlMappings.imageUrlSearch[i], UrlMappings.imageUrlReplace[i]);
                    }

                    Glide.with(this)
                            .load(stringToReplace)
                            .asBitmap()
                            .placeholder(R.drawable.no_image_available)
                            .listener(new RequestListener<String, Bitmap>() {
                                // Returning false lets Glide continue with its default handling,
                                // so the placeholder or error image stays in place.
                                @Override
                                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    // Keeps the decoded bitmap for the image-share option;
                                    // returning false still lets Glide put it into postImage.
                                    postBitmap = resource;
                                    return false;
                                }
                            })
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(postImage);
                }else{

                    Glide.with(this)
                            .load("file:///android_asset/images/" + post.getImage())
                            .asBitmap()
                            .placeholder(R.drawable.no_image_available)
                            .listener(new RequestListener<String, Bitmap>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    postBitmap = resource;
                                    return false;
                                }
                            })
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(postImage);
                }



            }else {
                postImage.setVisibility(View.GONE);
            }

            // The counter advances only for non-video posts; the interstitial is requested only on
            // the view where it reaches exactly 3, so views 4, 5 and later skip it, while the
            // banner is requested on every non-video view.
            AppState.viewCount += 1;
            AdManager adManager = new AdManager(this);
            // Show interstitial ad
            if (AppState.viewCount == 3) {
                adManager.showInterstitial("YOUR_INTERSTITIAL_PLACEMENT_ID");
            }
            // Show banner ad
            adManager.showBanner(adContainer, "", "no");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_content, menu);

        MenuItem menuFavorite = menu.findItem(R.id.action_favorite);
        MenuItem menuRead = menu.findItem(R.id.action_read);

        // A flag value of 0 means not set and any other value means set, for both the favorite and
        // the read icons.
        if (post.getIsFavorite() == 0) {
            menuFavorite.setIcon(R.drawable.ic_favorite_outline_24dp);
        } else {
            menuFavorite.setIcon(R.drawable.ic_favorite_24dp);
        }

        if (post.getIsRead() == 0) {
            menuRead.setIcon(R.drawable.ic_check_box_outline_blank_black_24dp);
        } else {
            menuRead.setIcon(R.drawable.ic_check_box_black_24dp);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_format:
                // The toggle persists the new preference and resizes the body at once, so the
                // choice also applies to posts opened later.
                if (isLargeText) {
                    preferences.setFormatEnabled(false);
                    isLargeText = false;
                    contentView.setTextSize(20);
                } else {
                    preferences.setFormatEnabled(true);
                    isLargeText = true;
                    contentView.setTextSize(25);
                }
                break;

            case R.id.action_favorite:

                // The database call comes before the local flag flips; the in-memory flag, icon
                // and toast then all reflect the new state.
                database.updateFavorite(post);

                if (post.getIsFavorite() == 0) {
                    post.setIsFavorite(1);
                    item.setIcon(R.drawable.ic_favorite_24dp);
                    Toast.makeText(this, getString(R.string.post_is_favorite), Toast.LENGTH_SHORT).show();
                } else {
                    post.setIsFavorite(0);
                    item.setIcon(R.drawable.ic_favorite_outline_24dp);
                    Toast.makeText(this, getString(R.string.post_is_not_favorite), Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.action_read:

                // updateRead is called in both branches; only the local flag, icon and toast
                // differ with the previous state.
                if (post.getIsRead() == 0) {
                    database.updateRead(post);

                    post.setIsRead(1);
                    item.setIcon(R.drawable.ic_check_box_black_24dp);
                    Toast.makeText(this, getString(R.string.post_is_read), Toast.LENGTH_SHORT).show();
                } else {
                    database.updateRead(post);

                    post.setIsRead(0);
                    item.setIcon(R.drawable.ic_check_box_outline_blank_black_24dp);
                    Toast.makeText(this, getString(R.string.post_is_not_read), Toast.LENGTH_SHORT).show();
                }

                break;

        }

        // Every case, handled or not, ends here and returns the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    finish();
                    startActivity(getIntent());
                }
                return;
            }
        }
    }

}
