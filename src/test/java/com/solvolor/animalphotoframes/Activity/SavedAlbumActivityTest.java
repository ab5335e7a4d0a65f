/*
 * Checks the saved-album screen opened from the main screen. Only PNG files in Saved Album are
 * listed, the newer one first. Tapping a cell sets AppState.savedImagePath and opens the share
 * screen showing that image. Each pause and resume rereads the folder, so deleted files drop out
 * until the empty text shows.
 */
package com.solvolor.animalphotoframes.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.solvolor.animalphotoframes.R;
import com.solvolor.animalphotoframes.Utility.AppState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SavedAlbumActivityTest extends AppTest {

    @Test
    public void listsSavedPngsNewestFirstOpensShareAndRereadsOnReturn() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Animal Photo Frames/Saved Album");
        File older = png(new File(dir, "20240101_100000.png"), Color.RED);
        File newer = png(new File(dir, "20240102_100000.png"), Color.BLUE);
        // A non-PNG file in the same folder must not be listed: only the two PNGs make cells.
        new File(dir, "notes.txt").createNewFile();
        MainActivity main = FramesFlowTest.mainTapped(R.id.saved_album_block);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SavedAlbumActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<SavedAlbumActivity> controller = Robolectric.buildActivity(SavedAlbumActivity.class, open).setup();
        SavedAlbumActivity album = controller.get();
        List<View> cells = cells(album.findViewById(R.id.recycler_view));
        assertEquals(2, cells.size());
        assertEquals(View.GONE, album.findViewById(R.id.empty_text).getVisibility());

        cells.get(0).performClick();
        assertEquals(newer.getAbsolutePath(), AppState.savedImagePath);
        ShareActivity share = next(album, ShareActivity.class);
        ImageView shown = share.findViewById(R.id.saved_image);
        // Pixel (50,50) of the shown bitmap must be blue, the colour the newer file was written
        // with.
        assertEquals(Color.BLUE, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(50, 50));

        newer.delete();
        // The same controller is paused and resumed without a rebuild, yet the list must follow
        // the folder: one cell now, none after the next deletion.
        controller.pause().resume();
        assertEquals(1, cells(album.findViewById(R.id.recycler_view)).size());
        older.delete();
        controller.pause().resume();
        assertTrue(cells(album.findViewById(R.id.recycler_view)).isEmpty());
        assertEquals(View.VISIBLE, album.findViewById(R.id.empty_text).getVisibility());
    }
}
