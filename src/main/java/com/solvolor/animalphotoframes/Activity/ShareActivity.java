/*
 * Shows the image whose path is in AppState.savedImagePath, lets the user share or delete it, and
 * lists recommended apps. Banner and interstitial ads are loaded only when the network is
 * available. onCreate sizes every panel from the screen width, decodes the saved file, and builds
 * the share grid from installed apps whose labels match a fixed name list, always ending with a
 * More entry. recommendChecker fills the recommended list by polling AppState.moreApps on the
 * main-thread handler until it has entries or gives up. Leaving goes through onBackPressed, which
 * shows a loaded interstitial first; its onAdClosed listener then finishes the activity.
 */
package com.solvolor.animalphotoframes.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.animalphotoframes.R;
import com.solvolor.animalphotoframes.Utility.AppState;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Decoded from AppState.savedImagePath in onCreate; stays null when the path is null or the
     * file cannot be decoded, and then the preview is left empty.
     */
    Bitmap savedBitmap;
    GridView shareGrid;
    Menu optionsMenu;
    MenuItem deleteItem;
    LinearLayout holdLayout;
    RelativeLayout imageLayout, titleLayout, adLayout, moreLayout;
    ImageView savedImage;
    int screenWidth, screenHeight;
    /**
     * Share grid entries in display order: up to three matched apps, then the More entry. More
     * must stay last, because the grid click handler treats the last position as the open chooser.
     */
    ArrayList<ShareTarget> shareTargets = new ArrayList<ShareTarget>();
    Context context;
    TextView recommendTitle, moreTitle;
    RecyclerView recyclerView;
    RecommendAdapter recommendAdapter;
    /**
     * appNames holds label prefixes in priority order, matched against installed share targets in
     * onCreate.
     */
    List<String> appNames, targetList;
    Handler handler = new Handler();
    /**
     * Counts empty polls of AppState.moreApps made by recommendChecker; it is reset to zero when
     * it reaches 25, and the checker then stops.
     */
    public int retryCount = 0;
    private AdView adView;

    /**
     * Created only when the network is available during onCreate, so otherwise it stays null;
     * onBackPressed copes with that case.
     */
    InterstitialAd interstitialAd;

    @Override
    protected void onResume() {
        super.onResume();
        // A new banner request is made on every resume while online; offline, the adView is
        // neither looked up nor loaded.
        if (AppState.isNetworkAvailable(ShareActivity.this)) {
            adView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        context = ShareActivity.this;

        getSupportActionBar().setTitle("Share Image");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // All layout sizes below derive from these; with a 1080-pixel-wide screen the holder is
        // 1080×810 and the square image area 810×810.
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        if (AppState.isNetworkAvailable(ShareActivity.this)) {
            interstitialAd = new InterstitialAd(ShareActivity.this);
            interstitialAd.setAdUnitId(getString(R.string.admob_Share_Interstitial_id));
            interstitialAd.loadAd(new AdRequest.Builder().build());

            // Only onAdClosed() does anything: it finishes the activity, so closing the interstitial
            // shown from onBackPressed also leaves this screen.
            interstitialAd.setAdListener(new AdListener() {

                public void onAdClosed() {
                    finish();
                }

                public void onAdLeftApplication() {}

                public void onAdOpened() {}

                public void onAdLoaded() {}

                public void onAdFailedToLoad(int i) {}
            });
        }

        holdLayout = (LinearLayout) findViewById(R.id.hold_lay);
        holdLayout.getLayoutParams().width = screenWidth;
        holdLayout.getLayoutParams().height = screenWidth - (screenWidth / 4);

        imageLayout = (RelativeLayout) findViewById(R.id.image_layout);
        imageLayout.getLayoutParams().width = screenWidth - (screenWidth / 4);
        imageLayout.getLayoutParams().height = screenWidth - (screenWidth / 4);

        savedImage = (ImageView) findViewById(R.id.saved_image);
        shareGrid = (GridView) findViewById(R.id.share_grid);

        if (AppState.savedImagePath != null) {
            savedBitmap = BitmapFactory.decodeFile(AppState.savedImagePath);
        }
        if (savedBitmap != null) {
            savedImage.setImageBitmap(savedBitmap);
        }

        titleLayout = (RelativeLayout) findViewById(R.id.title_recommend_lay);
        titleLayout.getLayoutParams().width = screenWidth;
        // With a 1080-pixel width this strip is 135 tall, the ad badge below is 77 square (1080/14
        // with integer division) and the MORE button is 270×90.
        titleLayout.getLayoutParams().height = screenWidth / 8;

        adLayout = (RelativeLayout) findViewById(R.id.ad_main_lay);
        adLayout.getLayoutParams().width = screenWidth / 14;
        adLayout.getLayoutParams().height = screenWidth / 14;

        recommendTitle = (TextView) findViewById(R.id.recommend_title);
        recommendTitle.setText("More Apps from Developer");

        moreLayout = (RelativeLayout) findViewById(R.id.more_title_lay);
        moreLayout.getLayoutParams().width = screenWidth / 4;
        moreLayout.getLayoutParams().height = screenWidth / 12;
        moreLayout.setOnClickListener(this);

        moreTitle = (TextView) findViewById(R.id.more_title);
        moreTitle.setText("MORE");

        // The recommended list and its poller are set up only when online; offline, recyclerView
        // stays null and recommendChecker is never posted.
        if (AppState.isNetworkAvailable(ShareActivity.this)) {

            recyclerView = (RecyclerView) findViewById(R.id.recycler_view_recommend);
            recyclerView.setHasFixedSize(true);

            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);

            // The first check runs one second after creation; recommendChecker re-posts itself
            // while the list is empty.
            handler.postDelayed(recommendChecker, 1000);
        }

        appNames = new ArrayList<String>();
        appNames.add("WhatsApp");
        appNames.add("Gmail");
        appNames.add("Facebook");
        appNames.add("Instagram");
        appNames.add("LinkedIn");
        appNames.add("Pinterest");

        // This intent is never started; it only serves to ask the package manager which activities
        // accept an image send.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        Uri imageUri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/drawable/nscrollimage1");
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

        PackageManager pm = getPackageManager();
        List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);
        targetList = new ArrayList<String>();
        // The outer loop over names keeps their priority: all matches for the first name are taken
        // before the second is tried. A label matches when it starts with the name, ignoring case,
        // so one app can add several entries. Once three targets are held, each further match
        // breaks the inner loop, so later names add nothing.
        for (int i = 0; i < appNames.size(); i++) {
            for (final ResolveInfo app : activityList) {
                if ((app.activityInfo.loadLabel(getPackageManager()).toString().toLowerCase()).startsWith(appNames.get(i).toLowerCase())) {
                    ShareTarget target = new ShareTarget();
                    target.setLabel("" + app.activityInfo.loadLabel(getPackageManager()).toString());
                    target.setPackageName("" + app.activityInfo.packageName.toString());
                    target.setIcon(app.activityInfo.loadIcon(context.getPackageManager()));

                    if (shareTargets.size() < 3) {
                        shareTargets.add(target);
                    } else {
                        break;
                    }
                }
            }
        }

        // The More entry has no package name and is always appended, so the grid holds between one
        // and four entries.
        ShareTarget other = new ShareTarget();
        other.setLabel("More");
        other.setIcon(getResources().getDrawable(R.mipmap.outline_more_horiz_black_24));
        shareTargets.add(other);

        ShareGridAdapter gridAdapter = new ShareGridAdapter(getApplicationContext(), shareTargets);
        shareGrid.setAdapter(gridAdapter);
    }

    @Override
    public void onClick(View v) {
        // Only the MORE button is registered with this listener; it opens a store search by
        // publisher through the market: scheme.
        if (v == moreLayout) {
            Intent intentView = new Intent(Intent.ACTION_VIEW);
            intentView.setData(Uri.parse("market://search?q=pub:Example+Studio"));
            startActivity(intentView);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.delete_menu, menu);

        // Keeps references to the menu and its delete item; selections are handled by id in
        // onOptionsItemSelected.
        optionsMenu = menu;
        deleteItem = menu.findItem(R.id.delete);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return (super.onPrepareOptionsMenu(menu));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.delete) {
            showDeleteDialog();
            return true;
        } else if (item.getItemId() == android.R.id.home) {

            // Up navigation goes through onBackPressed, so it also gets the interstitial before
            // finishing.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // A loaded interstitial is shown, and finishing waits for its onAdClosed. An ad still
        // loading, an offline device, or an interstitialAd left null because the device was
        // offline during onCreate all finish at once. The null case finishes through the caught
        // NullPointerException.
        if (AppState.isNetworkAvailable(ShareActivity.this)) {
            try {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    finish();
                }
            } catch (NullPointerException e) {
                finish();
            }

        } else {
            finish();
        }

    }

    /**
     * Confirmation comes as a two-item list rather than buttons, so the choice arrives as an
     * index: 0 for Yes, 1 for No.
     */
    public void showDeleteDialog() {
        ArrayList<String> itemsList = new ArrayList<String>();

        itemsList.add("Yes");
        itemsList.add("No");

        final String[] items = itemsList.toArray(new String[itemsList.size()]);

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ShareActivity.this);

        builder.setTitle("Do you want to delete ?");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    String file_url = AppState.savedImagePath;
                    File file = new File(file_url);

                    boolean deleted = file.delete();
                    if (deleted) {
                        AppState.refreshGallery(ShareActivity.this, Uri.parse("file://" + file.toString()));
                    }
                    dialog.dismiss();
                    // Leaves through the same path as Back, so an interstitial may be shown first.
                    onBackPressed();
                } else if (which == 1) {
                    dialog.dismiss();
                }

            }
        });
        android.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * Backs the share GridView with the ShareTarget list; each cell shows an icon and a label, and
     * tapping the icon sends the saved image.
     */
    public class ShareGridAdapter extends BaseAdapter {

        Context context;
        ArrayList<ShareTarget> targets;
        LayoutInflater inflater;
        /**
         * Holder of the cell being bound; one field is shared by all getView calls and overwritten
         * each time, so it is only meaningful within one call.
         */
        GridViewHolder currentHolder;

        public ShareGridAdapter(Context context, ArrayList<ShareTarget> targets) {
            this.context = context;
            this.targets = targets;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return targets.size();
        }

        @Override
        public Object getItem(int i) {
            return targets.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // New cells are inflated and sized once, and the holder is stored as the view tag;
            // recycled cells reuse the tagged holder. With a 1080-pixel width a cell is 216 square
            // with an 83-pixel text strip.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_layout, null);

                currentHolder = new GridViewHolder();
                currentHolder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.main_lay);
                currentHolder.mainLayout.getLayoutParams().width = screenWidth / 5;
                currentHolder.mainLayout.getLayoutParams().height = screenWidth / 5;

                currentHolder.textLayout = (RelativeLayout) convertView.findViewById(R.id.text_lay);
                currentHolder.textLayout.getLayoutParams().height = screenWidth / 13;

                currentHolder.shareIcon = (ImageView) convertView.findViewById(R.id.shareicon);

                currentHolder.appName = (TextView) convertView.findViewById(R.id.appnametv);

                convertView.setTag(currentHolder);
            } else {
                currentHolder = (GridViewHolder) convertView.getTag();
            }

            // Applied on every bind: 1080/7 gives a 154-pixel square icon.
            currentHolder.shareIcon.getLayoutParams().height = screenWidth / 7;
            currentHolder.shareIcon.getLayoutParams().width = screenWidth / 7;

            currentHolder.shareIcon.setImageDrawable(targets.get(position).getIcon());
            currentHolder.appName.setText(targets.get(position).getLabel());

            // Each of the six preset names gets its own label color; anything else, including
            // More, is black. Matching here is exact apart from case, so a matched label that is
            // longer than its name also falls through to black.
            if (targets.get(position).getLabel().equalsIgnoreCase("Pinterest")) {
                currentHolder.appName.setTextColor(Color.parseColor("#e72638"));
            } else if (targets.get(position).getLabel().equalsIgnoreCase("Facebook")) {
                currentHolder.appName.setTextColor(Color.parseColor("#5d84c2"));
            } else if (targets.get(position).getLabel().equalsIgnoreCase("LinkedIn")) {
                currentHolder.appName.setTextColor(Color.parseColor("#47c3ee"));
            } else if (targets.get(position).getLabel().equalsIgnoreCase("WhatsApp")) {
                currentHolder.appName.setTextColor(Color.parseColor("#20b384"));
            } else if (targets.get(position).getLabel().equalsIgnoreCase("Instagram")) {
                currentHolder.appName.setTextColor(Color.parseColor("#7b482c"));
            } else if (targets.get(position).getLabel().equalsIgnoreCase("Gmail")) {
                currentHolder.appName.setTextColor(Color.parseColor("#e84c5f"));
            } else {
                currentHolder.appName.setTextColor(Color.parseColor("#000000"));
            }

            // position is captured per bind, so a recycled cell gets a fresh listener for its new
            // position.
            currentHolder.shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The last position is More: the intent has no package, so the chooser lists
                    // every app that accepts images. Other positions pin the intent to the
                    // target's package, so only that app's activities appear. Both branches share
                    // the saved file through the FileProvider authority (package name plus
                    // ".provider") and add a store link as text.
                    if (position == targets.size() - 1) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        Uri imageUri = FileProvider.getUriForFile(ShareActivity.this, getPackageName() + ".provider", new File(AppState.savedImagePath));
                        String shareBody = "https://play.google.com/store/apps/details?id=com.example.animalphotoframes";
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "Lets try : Animal Photo Frames \n" + Html.fromHtml(shareBody));
                        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        startActivity(Intent.createChooser(shareIntent, "share image using " + targets.get(position).getLabel()));
                    } else {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        Uri imageUri = FileProvider.getUriForFile(ShareActivity.this, getPackageName() + ".provider", new File(AppState.savedImagePath));
                        String shareBody = "https://play.google.com/store/apps/details?id=com.example.animalphotoframes";

                        shareIntent.putExtra(Intent.EXTRA_TEXT, "Lets try : Animal Photo Frames \n" + Html.fromHtml(shareBody));
                        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        shareIntent.setPackage(targets.get(position).getPackageName());
                        startActivity(Intent.createChooser(shareIntent, "share image using " + targets.get(position).getLabel()));
                    }
                }
            });

            return convertView;
        }

        class GridViewHolder {

            RelativeLayout mainLayout, textLayout;
            TextView appName;
            ImageView shareIcon;

        }

    }

    /**
     * Plain holder for one share-grid entry: display label, package to target (null for More), and
     * icon.
     */
    public class ShareTarget {
        String label;
        String packageName;
        Drawable icon;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public Drawable getIcon() {
            return icon;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }
    }

    /**
     * Reads AppState.moreApps on every call instead of keeping a copy; recommendChecker attaches
     * it only once that list has entries.
     */
    public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.RecommendViewHolder> {
        Context context;

        public RecommendAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_row, parent, false);
            RecommendViewHolder recommendViewHolder = new RecommendViewHolder(itemView);
            return recommendViewHolder;
        }

        @Override
        public void onBindViewHolder(final RecommendViewHolder holder, int position) {
            holder.label.setText(AppState.moreApps.get(position).getName());
            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            // Glide loads the image URL asynchronously into the cell, showing the launcher icon
            // while loading and on failure.
            Glide.with(ShareActivity.this.getApplicationContext()).load(AppState.moreApps.get(position).getImage().toString()).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(holder.image);

        }

        @Override
        public int getItemCount() {
            return AppState.moreApps.size();
        }

        public class RecommendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            RelativeLayout contentLayout;
            RelativeLayout imageLayout;
            RelativeLayout titleLayout;
            public TextView label;
            ImageView image;

            public RecommendViewHolder(View view) {
                super(view);

                contentLayout = (RelativeLayout) view.findViewById(R.id.content_card);
                // With a 1920-pixel-high screen a card is 480 tall and its image 274 square, which
                // leaves 480 − 274 = 206 for the title. Card width is a third of the screen width,
                // matching the three-column grid.
                contentLayout.getLayoutParams().width = screenWidth / 3;
                contentLayout.getLayoutParams().height = screenHeight / 4;

                imageLayout = (RelativeLayout) view.findViewById(R.id.image_lay);
                imageLayout.getLayoutParams().width = screenHeight / 7;
                imageLayout.getLayoutParams().height = screenHeight / 7;

                titleLayout = (RelativeLayout) view.findViewById(R.id.title_lay);
                titleLayout.getLayoutParams().height = (screenHeight / 4) - (screenHeight / 7);
                label = (TextView) view.findViewById(R.id.label);
                image = (ImageView) view.findViewById(R.id.image);

                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {

                try {
                    // If getAdapterPosition returns -1 during a layout change, or no app can open
                    // the URL, the exception is caught and only logged.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppState.moreApps.get(getAdapterPosition()).getUrl())));

                } catch (Exception e) {
                    Log.e("Error ", "Final Screen Catch error");
                }
            }
        }
    }

    // Waits once a second for the recommended apps list, giving up after 25 tries
    private final Runnable recommendChecker = new Runnable() {
        @Override
        public void run() {
            // A null or empty list counts as a miss. On the 25th miss, about 25 seconds after the
            // first check, the counter is reset, the list hidden and polling stopped; otherwise
            // the check runs again in a second.
            if (AppState.moreApps == null || AppState.moreApps.size() <= 0) {
                retryCount = retryCount + 1;
                if (retryCount == 25) {
                    retryCount = 0;
                    recyclerView.setVisibility(View.GONE);
                    handler.removeCallbacks(recommendChecker);
                    return;
                }

                handler.postDelayed(recommendChecker, 1000);
            } else {
                // With entries present, the adapter is attached and polling stops. If the network
                // dropped meanwhile, nothing is attached, and since the runnable does not re-post,
                // polling ends anyway.
                if (AppState.isNetworkAvailable(ShareActivity.this)) {
                    recommendAdapter = new RecommendAdapter(ShareActivity.this);
                    recyclerView.setAdapter(recommendAdapter);
                    recyclerView.setVisibility(View.VISIBLE);

                    if (AppState.moreApps.size() < 1) {
                        recyclerView.setVisibility(View.GONE);
                    }
                    handler.removeCallbacks(recommendChecker);
                }

            }
        }
    };

    @Override
    protected void onDestroy() {
        // Leaving the screen ends the wait for the recommended list.
        handler.removeCallbacks(recommendChecker);
        super.onDestroy();
    }

}
