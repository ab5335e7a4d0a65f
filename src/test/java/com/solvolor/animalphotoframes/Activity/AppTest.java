package com.solvolor.animalphotoframes.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.solvolor.animalphotoframes.R;
import com.solvolor.animalphotoframes.Utility.AppState;

import org.junit.AfterClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import feedserver.FeedServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared set-up: the feed replacement on loopback, the storage permissions, waiting on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static FeedServer server;

    static void startFeeds() throws Exception {
        // One server per test class. Later calls only point the URLs at it again.
        if (server == null) {
            server = FeedServer.start(new File("stubs/feedserver/files"));
        }
        // MainActivity reads these static URLs, so they must be set before it starts.
        MainActivity.framesListUrl = server.url("pf1.xml");
        MainActivity.moreAppsUrl = server.url("moreapps.xml");
        MainActivity.updateUrl = server.url("update.xml");
    }

    @AfterClass
    public static void stopFeeds() {
        if (server != null) {
            server.stop();
            // Nulled so the next test class starts a fresh server.
            server = null;
        }
    }

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the main looper, 50 ms of its clock a step, until the condition holds, for at most the given seconds. */
    static void waitFor(Callable<Boolean> condition, int seconds) throws Exception {
        // The deadline uses wall-clock time, while the looper's clock moves 50 ms per step. A
        // condition that already holds returns without idling.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            // A real pause lets background threads make progress between looper steps.
            Thread.sleep(20);
        }
    }

    static void noNetwork() {
        // A null active network makes isNetworkAvailable return false.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /** The views under root that match, in layout order. */
    static List<View> views(View root, Predicate<View> match) {
        List<View> found = new ArrayList<>();
        // Depth-first, with each parent listed before its children.
        if (match.test(root)) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), match));
            }
        }
        return found;
    }

    /** The views of a list or grid that react to taps, in order. */
    static List<View> cells(View grid) {
        return views(grid, View::hasOnClickListeners);
    }

    static File png(File file, int colour) throws Exception {
        file.getParentFile().mkdirs();
        // A solid 200x100 picture in the given colour.
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** With the album folder taken by a plain file, done in the editor saves nothing and the editor stays open. */
    static void assertFailedSaveKeepsEditorOpen(Activity editor) throws Exception {
        // Cleared so the null check below proves this click saved nothing.
        AppState.savedImagePath = null;
        File album = CropLandscapeActivityTest.dir("Saved Album");
        album.getParentFile().mkdirs();
        // A plain file where the folder belongs makes saving into the folder fail. A true return
        // also proves no such file existed before.
        assertTrue(album.createNewFile());
        editor.findViewById(R.id.done_lay).performClick();
        assertNull(AppState.savedImagePath);
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(editor.isFinishing());
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
    }

    /** Starts the activity that the given one asked for, as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails unless the next started activity is exactly this class. The same intent is then
        // used, so its extras arrive.
        assertTrue("no " + type.getSimpleName() + " started", intent != null
                && type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
