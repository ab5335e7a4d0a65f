/*
 * Tests the main screen against served XML feeds. startFeeds serves the standard ones, while the
 * last test writes its own feed files and points the three static MainActivity URLs at a local
 * FeedServer. The loaded feeds fill three static AppState lists (exitApps, moreApps and
 * updateApps), which build clears first because they outlive each test. The tests cover filtering
 * of installed packages, the list, menu and block taps, the rewarded-ad progress dialog and the
 * exit dialog. They also cover what the screen does offline and without a storage grant.
 */
package com.solvolor.animalphotoframes.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.solvolor.animalphotoframes.R;
import com.solvolor.animalphotoframes.Utility.AppState;
import com.solvolor.animalphotoframes.model.AppItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import feedserver.FeedServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Registers a package with Robolectric's package manager so the screen sees it as installed;
     * only the package name is filled in.
     */
    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static MainActivity build() {
        // These lists are static, so clearing them keeps entries from an earlier test out of the
        // names compared here.
        AppState.exitApps.clear();
        AppState.moreApps.clear();
        AppState.updateApps.clear();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The main screen with the standard feeds loaded. */
    private static MainActivity loaded() throws Exception {
        // Feeds and storage are set up before build, because loading is waited on straight after
        // setup.
        startFeeds();
        grantStorage();
        MainActivity main = build();
        View loading = main.findViewById(R.id.progress_loading);
        // progress_loading turning GONE marks the end of loading, and the lists are read only
        // after that.
        waitFor(() -> loading.getVisibility() == View.GONE, 20);
        return main;
    }

    private static List<String> names(List<AppItem> apps) {
        List<String> names = new ArrayList<>();
        for (AppItem app : apps) {
            // The common suffix is stripped so the assertions can list short names; for example,
            // Ocean Photo Frames becomes Ocean.
            names.add(app.getName().replace(" Photo Frames", ""));
        }
        return names;
    }

    private static void assertOpened(Activity from, String action, String data) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        assertEquals(data, intent.getDataString());
    }

    private static void assertOpened(Activity from, Class<?> type) {
        assertEquals(type.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedsFillTheListsAndTheScreenOpensItsTargets() throws Exception {
        install("com.example.frames.garden");
        install("com.example.frames.birthday");
        install("com.example.frames.nature");
        MainActivity main = loaded();
        // Installed apps are dropped; only 3 new frames apps are left, so exitApps keeps all 6.
        assertEquals(Arrays.asList("Flower", "Garden", "Birthday", "Nature", "Ocean", "Winter"), names(AppState.exitApps));
        assertEquals(Arrays.asList("Ocean", "Autumn", "Flower"), names(AppState.moreApps));
        assertEquals(Arrays.asList("Winter"), names(AppState.updateApps));
        View list = main.findViewById(R.id.recycler_view);
        ArrayList<View> found = new ArrayList<>();
        // An installed app must have no row; findViewsWithText appends to found, so the list is
        // checked empty before the Ocean search reuses it.
        list.findViewsWithText(found, "Garden Photo Frames", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(found.isEmpty());
        list.findViewsWithText(found, "Ocean Photo Frames", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        View item = found.get(0);
        // The matched text view may not handle clicks itself, so the loop climbs through parents
        // to the first view with a click listener.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        assertOpened(main, Intent.ACTION_VIEW, "market://details?id=com.example.frames.ocean");
        main.findViewById(R.id.more_title_lay).performClick();
        assertOpened(main, Intent.ACTION_VIEW, "market://search?q=pub:Frame+Studio");
        // Each block starts its own screen, checked in turn against the next started activity.
        main.findViewById(R.id.frames_block).performClick();
        assertOpened(main, FramesActivity.class);
        main.findViewById(R.id.crop_block).performClick();
        assertOpened(main, BackgroundsActivity.class);
        main.findViewById(R.id.saved_album_block).performClick();
        assertOpened(main, SavedAlbumActivity.class);
    }

    @Test
    public void menuLikeAndRewardedVideo() throws Exception {
        MainActivity main = loaded();
        assertTrue(main.onOptionsItemSelected(new RoboMenuItem(R.id.like)));
        assertOpened(main, Intent.ACTION_VIEW,
                "https://play.google.com/store/apps/details?id=com.solvolor.animalphotoframes");
        // The ad button shows a ProgressDialog that closes only once the main looper runs its
        // queued work.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.ad_button));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
        // Offline, the button only shows a toast; the latest dialog is still the earlier one, so
        // no new progress dialog appeared.
        noNetwork();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.ad_button));
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(progress, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backShowsExitDialogOrClosesWithoutNetwork() throws Exception {
        MainActivity main = loaded();
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The first four exitApps entries fill the dialog's four titles in order.
        int[] titles = {R.id.title1, R.id.title2, R.id.title3, R.id.title4};
        for (int i = 0; i < 4; i++) {
            assertEquals(AppState.exitApps.get(i).getName(), ((TextView) dialog.findViewById(titles[i])).getText().toString());
        }
        // icon2 opens the URL of exitApps.get(1), the second entry.
        dialog.findViewById(R.id.icon2).performClick();
        assertOpened(main, Intent.ACTION_VIEW, AppState.exitApps.get(1).getUrl());
        // Cancel only dismisses the dialog, while exit_inner_lay below both dismisses it and
        // finishes the screen.
        dialog.findViewById(R.id.cancel_lay).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.exit_inner_lay).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());

        noNetwork();
        // Offline, back finishes the screen at once, and the latest dialog stays the earlier one,
        // so no new dialog appeared.
        MainActivity offline = build();
        offline.onBackPressed();
        assertTrue(offline.isFinishing());
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void deniedPermissionClosesMainScreen() {
        noNetwork();
        // Unlike the other tests, no storage grant is given here, and the screen is already
        // finishing after setup.
        assertTrue(build().isFinishing());
    }

    /**
     * Builds one feed entry; withImage=false leaves out the image element, which makes it the
     * entry expected to be skipped.
     */
    private static String app(String name, boolean withImage) {
        return "<app><name>" + name + "</name><url>market://details?id=t." + name + "</url>"
                + (withImage ? "<image>{base}/" + name + ".png</image>" : "") + "</app>";
    }

    private void feed(String file, String... apps) throws Exception {
        // Each feed file wraps its entries in an apps element and is written as UTF-8 into the
        // temporary folder the server reads from.
        Files.write(new File(tmp.getRoot(), file).toPath(),
                ("<apps>" + String.join("", apps) + "</apps>").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void installedAppsDroppedAndBrokenEntrySkipped() throws Exception {
        feed("pf1.xml", app("a", true), app("b", true), app("c", true), app("d", true), app("e", true));
        feed("moreapps.xml", app("f", true), app("g", false));
        feed("update.xml", app("h", true));
        FeedServer own = FeedServer.start(tmp.getRoot());
        try {
            // The static feed URLs are replaced before build, so the new screen reads these files
            // instead of the standard feeds.
            MainActivity.framesListUrl = own.url("pf1.xml");
            MainActivity.moreAppsUrl = own.url("moreapps.xml");
            MainActivity.updateUrl = own.url("update.xml");
            // Installing t.a leaves four of the five frames entries.
            install("t.a");
            grantStorage();
            MainActivity main = build();
            // Four new apps remain after dropping the installed one: the filtered list is used.
            waitFor(() -> AppState.exitApps.size() == 4, 20);
            assertEquals(Arrays.asList("b", "c", "d", "e"), names(AppState.exitApps));
            View loading = main.findViewById(R.id.progress_loading);
            waitFor(() -> loading.getVisibility() == View.GONE, 20);
            // The entry without <image> is skipped; the rest of the list and the chain go on.
            assertEquals(Arrays.asList("f"), names(AppState.moreApps));
            assertEquals(Arrays.asList("h"), names(AppState.updateApps));
        } finally {
            // The server is stopped even when an assertion fails.
            own.stop();
        }
    }
}
