/*
 * Robolectric tests of the share screen that opens after a picture is saved. share() writes a
 * magenta PNG into the saved album and sets AppState.savedImagePath to it before the activity is
 * built. install() registers fake apps that accept image sends, and tapCell() clicks a grid cell
 * and unwraps the chooser it starts. The tests cover the shown picture and share targets, the
 * delete confirmation, and the more-apps list that waits on AppState.moreApps.
 */
package com.solvolor.animalphotoframes.Activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvolor.animalphotoframes.R;
import com.solvolor.animalphotoframes.Utility.AppState;
import com.solvolor.animalphotoframes.model.AppItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ShareActivityTest extends AppTest {
    /**
     * File written by the latest share() call; the delete test checks whether it is kept or
     * removed.
     */
    File saved;

    /** The share screen as the editor opens it, on a freshly saved magenta picture. */
    ShareActivity share() throws Exception {
        saved = png(new File(Environment.getExternalStorageDirectory(),
                "Animal Photo Frames/Saved Album/20240102_100000.png"), Color.MAGENTA);
        // Set before setup(), so the path is already in place when the activity is created and
        // resumed.
        AppState.savedImagePath = saved.getAbsolutePath();
        return Robolectric.buildActivity(ShareActivity.class).setup().get();
    }

    static void install(String label) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Each fake app gets package "app." plus the lower-cased label, so "WhatsApp" becomes
        // app.whatsapp, the package the first test expects on the WhatsApp cell's intent.
        ComponentName share = new ComponentName("app." + label.toLowerCase(), "app.Share");
        // The non-localized label is the name the package manager reports for this activity, and
        // the test expects it back as the cell text.
        pm.addActivityIfNotPresent(share).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        pm.addIntentFilterForActivity(share, filter);
    }

    /** The share intent inside the chooser that the tapped cell started. */
    static Intent tapCell(ShareActivity share, int position) {
        GridView grid = share.findViewById(R.id.share_grid);
        // A fresh cell is built with a null convertView and its icon clicked, so the helper
        // depends only on the adapter, not on laid-out grid children.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.shareicon).performClick();
        // getNextStartedActivity removes the intent it returns, so consecutive taps each read
        // their own chooser.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void showsPictureAndSharesThroughThreeNamedTargetsOrMore() throws Exception {
        // The install order differs from the grid order expected below, and Instagram and Notes
        // are expected to be left out.
        for (String label : new String[] {"Instagram", "Notes", "Facebook", "WhatsApp", "Gmail"}) {
            install(label);
        }
        ShareActivity share = share();
        ImageView image = share.findViewById(R.id.saved_image);
        // The pixel at (50, 50) must be the magenta that share() wrote.
        assertEquals(Color.MAGENTA, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(50, 50));

        GridView grid = share.findViewById(R.id.share_grid);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            labels.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.appnametv)).getText().toString());
        }
        // Three named targets in a fixed order, then the More cell at position 3.
        assertEquals(java.util.Arrays.asList("WhatsApp", "Gmail", "Facebook", "More"), labels);

        assertEquals("app.whatsapp", tapCell(share, 0).getPackage());
        Intent send = tapCell(share, 3);
        // The More cell leaves the package unset, so the chooser can offer every matching app.
        assertNull(send.getPackage());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The authority is the app package plus ".provider"; reading the stream back through the
        // content resolver must give the same magenta picture.
        assertEquals(share.getPackageName() + ".provider", stream.getAuthority());
        try (InputStream in = share.getContentResolver().openInputStream(stream)) {
            assertEquals(Color.MAGENTA, BitmapFactory.decodeStream(in).getPixel(50, 50));
        }
    }

    @Test
    public void deleteAsksThenNoKeepsAndYesDeletesAndCloses() throws Exception {
        ShareActivity share = share();
        // The options menu is the one created during setup(); selecting delete must show a Yes/No
        // list.
        share.onOptionsItemSelected(shadowOf(share).getOptionsMenu().findItem(R.id.delete));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[] {"Yes", "No"}, shadowOf(dialog).getItems());
        // Item 1 is No: the file stays and the screen stays open.
        shadowOf(dialog).clickOnItem(1);
        assertTrue(saved.exists());
        assertFalse(share.isFinishing());

        share.onOptionsItemSelected(shadowOf(share).getOptionsMenu().findItem(R.id.delete));
        // Item 0 is Yes on a new dialog: the file is removed and the activity finishes.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertFalse(saved.exists());
        assertTrue(share.isFinishing());
    }

    @Test
    public void moreAppsListWaitsForFeedThenOpensLinksOrHidesAfterTwentyFiveTries() throws Exception {
        // An empty list that the activity shares, so items added later are visible to an activity
        // that is already polling it.
        AppState.moreApps = new ArrayList<>();
        View never = share().findViewById(R.id.recycler_view_recommend);
        // idleFor moves the main looper's clock 26 seconds forward and runs every delayed task due
        // in that span, with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(26));
        assertEquals(View.GONE, never.getVisibility());

        ShareActivity share = share();
        View list = share.findViewById(R.id.recycler_view_recommend);
        // Two seconds of looper time with an empty list produce no cells yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(cells(list).isEmpty());
        for (String name : new String[] {"Cat Frames", "Dog Frames"}) {
            AppItem app = new AppItem();
            app.setName(name);
            app.setUrl("market://details?id=" + name.replace(' ', '.'));
            // The icon uri names a file that does not exist, so the cells must appear without a
            // loaded icon.
            app.setImage("file:///missing.png");
            AppState.moreApps.add(app);
        }
        // The list is filled after the activity has started, so the cells can only come from a
        // later check of it.
        waitFor(() -> cells(list).size() == 2, 5);
        View dog = cells(list).get(1);
        // Cell 1 is Dog Frames, so the list keeps the order of AppState.moreApps.
        assertEquals("Dog Frames", ((TextView) dog.findViewById(R.id.label)).getText().toString());
        dog.performClick();
        Intent open = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("market://details?id=Dog.Frames", open.getDataString());
    }
}
