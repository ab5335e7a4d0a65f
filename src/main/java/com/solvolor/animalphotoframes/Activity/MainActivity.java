/*
 * Runs the app's home screen. On creation it asks for storage permissions on newer Android
 * versions, records the installed non-system packages in AppState, and sizes its layout blocks as
 * fractions of the screen width. When a network is available, it loads a banner ad and starts a
 * chain of three XML downloads. Each downloaded list of app entries is checked against the
 * installed packages and stored in a shared AppState list, and the last step fills a horizontal
 * RecyclerView through MoreAppsAdapter. The navigation blocks open the frames, backgrounds and
 * saved album screens, a menu item plays a rewarded video, and back shows an exit dialog offering
 * up to four entries from AppState.exitApps.
 */
package com.solvolor.animalphotoframes.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.solvolor.animalphotoframes.App_Application;
import com.solvolor.animalphotoframes.R;
import com.solvolor.animalphotoframes.Utility.AppState;
import com.solvolor.animalphotoframes.model.AppItem;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Implements View.OnClickListener itself, so taps on the MORE title and on the three navigation
 * blocks all go to the single onClick below.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Each of these three XML addresses feeds one step of the download chain in fetchAppList:
     * framesListUrl first, then moreAppsUrl, then updateUrl.
     */
    static String updateUrl = "https://frames-publisher.example/update.xml";
    static String moreAppsUrl = "https://frames-publisher.example/moreapps.xml";
    /**
     * Set in onCreate and read by the static getUserPackageNames, which needs it to reach the
     * package manager, so it must be assigned before that method runs.
     */
    public static Context appContext;
    /**
     * Its value is appended by getUserPackageNames to the installed-package list that
     * filterNewApps checks every entry against.
     */
    public static String ownPackageName;
    static String framesListUrl = "https://frames-publisher.example/pf1.xml";
    LinearLayout framesBlock, cropBlock, savedAlbumBlock;

    private RewardedVideoAd rewardedAd;
    /**
     * Spinner shown while the list chain runs. It is hidden after the last step, on a parse error,
     * on a failed request, or at once when there is no network.
     */
    private ProgressBar loadingBar;

    /**
     * One shared pulsing animation, started on each exit-dialog icon that receives an entry.
     */
    private Animation zoomAnimation;

    /**
     * Pixel size of the default display, read once in onCreate; almost every layout size on this
     * screen and in the exit dialog is a fraction of these.
     */
    int screenWidth, screenHeight;
    AdView adView;
    RelativeLayout moreAppsBlock, recommendTitleBlock, adMainBlock, moreTitleBlock;
    TextView recommendTitle, moreTitle;
    /**
     * Created anew each time the ad menu item is chosen, and dismissed by the rewarded ad
     * listener.
     */
    ProgressDialog progressDialog;
    RecyclerView recyclerView;

    // Which of the three app lists is loaded next: 0 = frames list, 1 = more apps, 2 = updates
    int pendingStep;
    /**
     * Created on the first download and stopped in onDestroy.
     */
    RequestQueue requestQueue;

    /**
     * Set to true once the rewarded video reports a reward.
     */
    boolean rewardEarned = false;

    /**
     * Order matters here: appContext must be set before getUserPackageNames runs, and the screen
     * size must be read before any block is sized.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Runtime permission prompts exist only from Android 6.0 (API 23); older versions grant
        // the storage permissions at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions();
        }

        appContext = this;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // Fills the shared installed-package list before any download starts, because
        // filterNewApps compares every downloaded entry against it.
        AppState.installedPackages = getUserPackageNames();

        // Shrinks from full size to 90% around the view's centre in 300 ms. With infinite reverse
        // repeat it then grows back, giving a 600 ms pulse.
        zoomAnimation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        zoomAnimation.setDuration(300);
        zoomAnimation.setInterpolator(new LinearInterpolator());
        zoomAnimation.setRepeatCount(Animation.INFINITE);
        zoomAnimation.setRepeatMode(Animation.REVERSE);

        // The banner is requested only when a network is reported; otherwise adView stays unset.
        if (AppState.isNetworkAvailable(this)) {
            adView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        moreAppsBlock = findViewById(R.id.moreapps_block);
        // Example with a 1080-pixel-wide screen: this block becomes 1080 by 540, the title bar
        // below 1080 by 90, the ad icon 77 by 77 (1080 / 14 in integer division) and the MORE
        // button 270 by 83.
        moreAppsBlock.getLayoutParams().width = screenWidth;
        moreAppsBlock.getLayoutParams().height = screenWidth / 2;

        recommendTitleBlock = findViewById(R.id.title_recommend_lay);
        recommendTitleBlock.getLayoutParams().width = screenWidth;
        recommendTitleBlock.getLayoutParams().height = screenWidth / 12;

        adMainBlock = findViewById(R.id.ad_main_lay);
        adMainBlock.getLayoutParams().width = screenWidth / 14;
        adMainBlock.getLayoutParams().height = screenWidth / 14;

        recommendTitle = findViewById(R.id.recommend_title);
        recommendTitle.setText("More Apps from Developer");

        moreTitleBlock = findViewById(R.id.more_title_lay);
        moreTitleBlock.getLayoutParams().width = screenWidth / 4;
        moreTitleBlock.getLayoutParams().height = screenWidth / 13;
        moreTitleBlock.setOnClickListener(this);

        moreTitle = findViewById(R.id.more_title);
        moreTitle.setText("MORE");

        loadingBar = findViewById(R.id.progress_loading);
        loadingBar.setVisibility(View.VISIBLE);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        // Only the first list is requested here; the response handler in fetchAppList requests the
        // other two in turn. Without a network the spinner is hidden at once and the strip stays
        // empty.
        if (AppState.isNetworkAvailable(this)) {
            fetchAppList(framesListUrl);
        } else {
            loadingBar.setVisibility(View.GONE);
        }

        framesBlock = findViewById(R.id.frames_block);
        framesBlock.setOnClickListener(this);

        cropBlock = findViewById(R.id.crop_block);
        cropBlock.setOnClickListener(this);

        savedAlbumBlock = findViewById(R.id.saved_album_block);
        savedAlbumBlock.setOnClickListener(this);
    }

    /**
     * Compares the tapped view with the stored blocks, and each view matches at most one branch.
     * The MORE button opens a store search for the publisher through a market: URI, and each of
     * the other three starts its own activity.
     */
    @Override
    public void onClick(View view) {

        if (view == moreTitleBlock) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://search?q=pub:Frame+Studio"));
            startActivity(intent);
        }
        if (view == framesBlock) {
            startActivity(new Intent(this, FramesActivity.class));
        }
        if (view == cropBlock) {
            startActivity(new Intent(this, BackgroundsActivity.class));
        }
        if (view == savedAlbumBlock) {
            startActivity(new Intent(this, SavedAlbumActivity.class));
        }

    }

    /**
     * Asks for read and write access to external storage through TedPermission. Granting changes
     * nothing further, while a denial closes this screen; the denied message tells the user where
     * to turn the permissions on.
     */
    private void requestPermissions() {
        PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                finish();
            }
        };

        TedPermission.with(this)
                .setPermissionListener(permissionListener)
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE).check();
    }

    /**
     * Builds the installed-package list used for filtering. Every package without the system flag
     * is added, then ownPackageName is appended at the end. It reads appContext, so it works only
     * after onCreate has set that field.
     */
    public static ArrayList<String> getUserPackageNames() {
        ArrayList<String> packageNames = new ArrayList<>();
        List<PackageInfo> packages = appContext.getPackageManager().getInstalledPackages(0);

        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);

            if (!isSystemApp(packageInfo)) {
                packageNames.add(packageInfo.packageName);
            }
        }

        packageNames.add(ownPackageName);
        return packageNames;
    }

    /**
     * True when the FLAG_SYSTEM bit is set in the application's flags, meaning the app belongs to
     * the system image.
     */
    private static boolean isSystemApp(PackageInfo packageInfo) {
        return ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * The like item opens this app's store page. The ad item loads a rewarded video only when a
     * network is reported, and shows a toast otherwise. Both items report the event as handled,
     * and any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.like) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.solvolor.animalphotoframes"));
            startActivity(intent);
            return true;
        } else if (id == R.id.ad_button) {
            if (AppState.isNetworkAvailable(MainActivity.this)) {
                // The dialog cannot be cancelled, so it stays up until the ad listener dismisses
                // it, either when the video closes or when loading fails.
                progressDialog = new ProgressDialog(MainActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Video Ad Loading...");
                progressDialog.show();

                rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
                rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                    @Override
                    public void onRewarded(RewardItem reward) {
                        rewardEarned = true;
                    }

                    @Override
                    public void onRewardedVideoAdLoaded() {
                        // The video plays as soon as it has loaded, so the user sees it right
                        // after tapping the menu item.
                        if (rewardedAd.isLoaded()) {
                            rewardedAd.show();
                        }
                    }

                    @Override
                    public void onRewardedVideoAdClosed() {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onRewardedVideoAdFailedToLoad(int errorCode) {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onRewardedVideoAdOpened() {
                    }

                    @Override
                    public void onRewardedVideoStarted() {

                    }

                    @Override
                    public void onRewardedVideoAdLeftApplication() {

                    }

                    @Override
                    public void onRewardedVideoCompleted() {

                    }
                });

                // The listener above is registered before this load starts, so the loaded and
                // failed callbacks reach it.
                rewardedAd.loadAd(getString(R.string.admob_Rewarded_id),
                        new AdRequest.Builder().build());
            } else {
                Toast.makeText(MainActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Downloads one XML list and parses every app element into an AppItem holding a name, url and
     * image. The pendingStep counter decides where the parsed list goes. Each step except the last
     * calls this method again with the next address, so the three downloads run one after another,
     * never side by side.
     */
    public void fetchAppList(String url) {
        StringRequest stringRequest;

        stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                            // Remote XML: do not expand entity references
                            dbf.setExpandEntityReferences(false);
                            DocumentBuilder db = dbf.newDocumentBuilder();
                            InputSource is = new InputSource();
                            is.setCharacterStream(new StringReader(response));
                            Document doc = db.parse(is);
                            // Collects app elements at any depth of the document, in document
                            // order.
                            NodeList nodes = doc.getElementsByTagName("app");
                            ArrayList<AppItem> tempList = new ArrayList<>();
                            tempList.clear();
                            for (int i = 0; i < nodes.getLength(); i++) {
                                // Every node returned by getElementsByTagName is an element, so
                                // this cast holds.
                                Element element = (Element) nodes.item(i);

                                // An entry without a name, url or image is skipped; the rest of
                                // the list is kept.
                                try {
                                    AppItem appItem = new AppItem();
                                    appItem.setName(getXmlValue("name", element));
                                    appItem.setUrl(getXmlValue("url", element));
                                    appItem.setImage(getXmlValue("image", element));
                                    tempList.add(appItem);
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Each finished list triggers the download of the next one
                            switch (pendingStep) {
                                // Exit dialog list: if at least four entries point to apps that
                                // are not installed, only those are kept; otherwise the whole list
                                // is used so the dialog can still fill its slots. Example: 10
                                // entries of which 7 are installed leave 3 new ones, fewer than 4,
                                // so all 10 go into exitApps.
                                case 0:
                                    AppState.exitApps.clear();
                                    ArrayList<AppItem> newApps = filterNewApps(tempList);

                                    if (newApps.size() >= 4) {
                                        AppState.exitApps.addAll(newApps);
                                    } else {
                                        AppState.exitApps.addAll(tempList);
                                    }
                                    pendingStep++;
                                    fetchAppList(moreAppsUrl);
                                    break;
                                // The more-apps list keeps only entries that are not installed,
                                // and may end up empty.
                                case 1:

                                    AppState.moreApps.clear();
                                    AppState.moreApps.addAll(filterNewApps(tempList));

                                    pendingStep++;
                                    fetchAppList(updateUrl);
                                    break;

                                // Last step: the update list is stored, then the home screen strip
                                // is built from AppState.moreApps rather than from the update
                                // list, and the spinner is hidden.
                                case 2:

                                    AppState.updateApps.clear();
                                    AppState.updateApps.addAll(filterNewApps(tempList));

                                    LinearLayoutManager layoutManager
                                            = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false);
                                    recyclerView.setLayoutManager(layoutManager);

                                    MoreAppsAdapter adapter = new MoreAppsAdapter(MainActivity.this, AppState.moreApps, screenWidth, screenHeight);
                                    recyclerView.setAdapter(adapter);

                                    loadingBar.setVisibility(View.GONE);
                                    break;
                            }

                        } catch (Exception e) {
                            // A parse error stops the chain at this step; lists stored by earlier
                            // steps stay as they are.
                            e.printStackTrace();
                            loadingBar.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only timeout and no-connection errors are logged. The chain of list downloads
                // stops there, and the loading bar gives way to a message.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Log.e("Error", " Volley Paersing Error " + error.getMessage());
                }
                loadingBar.setVisibility(View.GONE);
                Toast.makeText(MainActivity.this, "Could not load the apps list", Toast.LENGTH_SHORT).show();
            }
        });
        // One request queue serves all the list downloads of this screen.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);
    }

    private static String getXmlValue(String tag, Element element) {
        // Takes the text of the first child of the first matching tag. An app element without that
        // tag, or with an empty tag, throws here, and onResponse then skips that entry.
        Node nValue = element.getElementsByTagName(tag).item(0).getChildNodes().item(0);
        return nValue.getNodeValue();
    }

    /**
     * Keeps the entries whose package is not in AppState.installedPackages. The package name is
     * taken from the url as the text after its first '=' and before any second one; for example, a
     * url ending in ?id=com.some.app gives com.some.app. An empty input gives an empty list.
     */
    public static ArrayList<AppItem> filterNewApps(ArrayList<AppItem> tempList) {
        ArrayList<AppItem> finalList = new ArrayList<>();

        if (tempList.size() > 0) {
            for (int i = 0; i < tempList.size(); i++) {

                String[] temp = tempList.get(i).getUrl().split("=");
                String packageName = temp[1];

                Log.e("info ", "URl==>" + packageName);
                if (!AppState.installedPackages.contains(packageName)) {
                    finalList.add(tempList.get(i));
                }
            }
        }
        return finalList;
    }


    /**
     * With a network, shows an exit dialog that advertises up to four apps; without one, the
     * activity closes at once.
     */
    @Override
    public void onBackPressed() {
        if (AppState.isNetworkAvailable(this)) {

            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Not cancelable, so back or an outside tap does not close it; only the close button
            // or the exit button does.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.exit_layout);

            RelativeLayout mainBlock = (RelativeLayout) dialog.findViewById(R.id.main_hold_lay);
            // With a 1080 by 1920 screen: the dialog body is 972 by 1440, the title row 972 by
            // 154, the close button 154 square, the apps area 972 by 960 and each icon 360 square.
            mainBlock.getLayoutParams().width = screenWidth - (screenWidth / 10);
            mainBlock.getLayoutParams().height = screenHeight - (screenHeight / 4);

            RelativeLayout titleBlock = (RelativeLayout) dialog.findViewById(R.id.moreapps_title_lay);
            titleBlock.getLayoutParams().width = screenWidth - (screenWidth / 10);
            titleBlock.getLayoutParams().height = screenWidth / 7;

            RelativeLayout closeBlock = (RelativeLayout) dialog.findViewById(R.id.cancel_lay);
            closeBlock.getLayoutParams().width = screenWidth / 7;
            closeBlock.getLayoutParams().height = screenWidth / 7;
            closeBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            RelativeLayout appsLayout = (RelativeLayout) dialog.findViewById(R.id.apps_layout);
            appsLayout.getLayoutParams().width = screenWidth - (screenWidth / 10);
            appsLayout.getLayoutParams().height = screenHeight / 2;

            ImageView icon1 = (ImageView) dialog.findViewById(R.id.icon1);
            icon1.getLayoutParams().width = screenWidth / 3;
            icon1.getLayoutParams().height = screenWidth / 3;

            ImageView icon2 = (ImageView) dialog.findViewById(R.id.icon2);
            icon2.getLayoutParams().width = screenWidth / 3;
            icon2.getLayoutParams().height = screenWidth / 3;

            ImageView icon3 = (ImageView) dialog.findViewById(R.id.icon3);
            icon3.getLayoutParams().width = screenWidth / 3;
            icon3.getLayoutParams().height = screenWidth / 3;

            ImageView icon4 = (ImageView) dialog.findViewById(R.id.icon4);
            icon4.getLayoutParams().width = screenWidth / 3;
            icon4.getLayoutParams().height = screenWidth / 3;

            final TextView title1 = (TextView) dialog.findViewById(R.id.title1);
            final TextView title2 = (TextView) dialog.findViewById(R.id.title2);
            final TextView title3 = (TextView) dialog.findViewById(R.id.title3);
            final TextView title4 = (TextView) dialog.findViewById(R.id.title4);

            // Each of the four slots is filled only when exitApps holds that many entries. A slot
            // without an entry keeps its layout but gets no image, title, animation or click
            // handler.
            if (AppState.exitApps != null && AppState.exitApps.size() >= 1) {
                Log.e("size", "" + AppState.exitApps.size());
                App_Application.imageLoader.displayImage(AppState.exitApps.get(0).getImage(), icon1);
                icon1.startAnimation(zoomAnimation);
                title1.setText("" + AppState.exitApps.get(0).getName());
                icon1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The url is read from the shared list at tap time, not when the dialog is
                        // built.
                        String url = AppState.exitApps.get(0).getUrl();
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                });
            }

            if (AppState.exitApps != null && AppState.exitApps.size() >= 2) {
                App_Application.imageLoader.displayImage(AppState.exitApps.get(1).getImage(), icon2);
                icon2.startAnimation(zoomAnimation);
                title2.setText("" + AppState.exitApps.get(1).getName());
                icon2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = AppState.exitApps.get(1).getUrl();
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                });
            }

            if (AppState.exitApps != null && AppState.exitApps.size() >= 3) {
                App_Application.imageLoader.displayImage(AppState.exitApps.get(2).getImage(), icon3);
                icon3.startAnimation(zoomAnimation);
                title3.setText("" + AppState.exitApps.get(2).getName());
                icon3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = AppState.exitApps.get(2).getUrl();
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                });
            }

            if (AppState.exitApps != null && AppState.exitApps.size() >= 4) {
                App_Application.imageLoader.displayImage(AppState.exitApps.get(3).getImage(), icon4);
                icon4.startAnimation(zoomAnimation);
                title4.setText("" + AppState.exitApps.get(3).getName());
                icon4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = AppState.exitApps.get(3).getUrl();
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                });
            }

            // At 1080 pixels wide the exit bar is 972 by 270, and its inner button is 540 by 180.
            RelativeLayout exitBlock = (RelativeLayout) dialog.findViewById(R.id.exit_layout);
            exitBlock.getLayoutParams().width = screenWidth - (screenWidth / 10);
            exitBlock.getLayoutParams().height = screenWidth / 4;

            RelativeLayout exitInnerBlock = (RelativeLayout) dialog.findViewById(R.id.exit_inner_lay);
            exitInnerBlock.getLayoutParams().width = screenWidth / 2;
            exitInnerBlock.getLayoutParams().height = screenWidth / 6;
            // Only this button closes the activity; the close button at the top just hides the
            // dialog and leaves the user on the home screen.
            exitInnerBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
        } else {
            finish();
        }
    }

    /**
     * Stops the queue's dispatcher threads, if a queue was ever created, when the screen is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Adapter for the horizontal more-apps strip. As an inner class its holders can call
     * startActivity on this activity, and it sizes each card from the screen width passed in.
     */
    public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.AppViewHolder> {

        private List<AppItem> items;
        private Context context;
        private int screenWidth, screenHeight;

        public MoreAppsAdapter(Context context, List<AppItem> items, int screenWidth, int screenHeight) {
            this.items = items;
            this.context = context;
            this.screenWidth = screenWidth;
            this.screenHeight = screenHeight;
        }

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return inflateItemView(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(final AppViewHolder viewHolder, int i) {
            bindItem(viewHolder, i);
        }

        /**
         * Inflates one card; every position uses the same layout.
         */
        public AppViewHolder inflateItemView(ViewGroup parent, int viewType) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.mainactivity_moreapps_view, null);
            return new AppViewHolder(view);
        }

        /**
         * The label comes from items and the image from AppState.moreApps. In step 2 of
         * fetchAppList the adapter is built with that same list, so both refer to the same entry.
         * Glide shows the launcher icon while loading and when loading fails.
         */
        public void bindItem(AppViewHolder holder, int position) {

            holder.label.setText(items.get(position).getName());
            Glide.with(context)
                    .load(AppState.moreApps.get(position).getImage())
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher)
                    .into(holder.image);
        }

        /**
         * Size of the list the adapter was created with.
         */
        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Holds one card of the strip and opens its entry's store link when the card is tapped.
         */
        public class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public RelativeLayout mainBlock;
            CardView cardBlock;
            public RelativeLayout imageBlock;
            public RelativeLayout titleBlock;
            public TextView label;
            public ImageView image;

            public AppViewHolder(View v) {
                super(v);
                v.setOnClickListener(this);

                mainBlock = (RelativeLayout) v.findViewById(R.id.main_lay_block);
                // With a 1080-pixel-wide screen each card is 540 - 270 = 270 wide and 540 - 90 =
                // 450 tall, and its image area is 450 - 216 = 234 tall, leaving the rest for the
                // title.
                mainBlock.getLayoutParams().width = screenWidth / 2 - (screenWidth / 4);
                mainBlock.getLayoutParams().height = screenWidth / 2 - (screenWidth / 12);

                cardBlock = (CardView) v.findViewById(R.id.content_card_block);
                cardBlock.getLayoutParams().width = screenWidth / 2 - (screenWidth / 4);
                cardBlock.getLayoutParams().height = screenWidth / 2 - (screenWidth / 12);

                imageBlock = (RelativeLayout) v.findViewById(R.id.image_lay);
                imageBlock.getLayoutParams().width = screenWidth / 2 - (screenWidth / 4);
                imageBlock.getLayoutParams().height = screenWidth / 2 - (screenWidth / 12) - (screenWidth / 5);

                titleBlock = (RelativeLayout) v.findViewById(R.id.title_lay);

                label = (TextView) v.findViewById(R.id.label);

                image = (ImageView) v.findViewById(R.id.image);
            }

            @Override
            public void onClick(View view) {
                // Looks up the entry by the holder's current position, so the link matches the
                // card shown even after views are recycled.
                String url = items.get(getPosition()).getUrl();
                Log.e("url", "" + url);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }

        }

    }

}
