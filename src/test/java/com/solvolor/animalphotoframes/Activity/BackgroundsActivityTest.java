/*
 * Exercises the background picker screen under Robolectric. It checks that all twenty grid cells
 * end up showing drawables bg1 through bg20 in order. It then checks that a tap records the cell
 * index in AppState and starts the landscape crop editor, and that the Home menu item finishes the
 * screen. The shows helper is also imported by the editor tests, which use it to compare a view's
 * bitmap with a drawable.
 */
package com.solvolor.animalphotoframes.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.solvolor.animalphotoframes.R;
import com.solvolor.animalphotoframes.Utility.AppState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BackgroundsActivityTest extends AppTest {

    /** Whether the image loader has put the given drawable resource in the view. */
    static boolean shows(ImageView view, int resId) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        Bitmap art = BitmapFactory.decodeResource(view.getResources(), resId);
        // Only the centre pixels are compared, so a scaled copy of the art still matches: for
        // example, a 400x300 bitmap is sampled at (200,150) against the resource's own centre.
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == art.getPixel(art.getWidth() / 2, art.getHeight() / 2);
    }

    @Test
    public void gridShowsBackgroundsTapOpensEditorHomeCloses() throws Exception {
        // AppState is static and shared across tests, so the position is reset to 0 first; the
        // later check for 5 then shows the tap set it.
        AppState.selectedPosition = 0;
        BackgroundsActivity screen = Robolectric.buildActivity(BackgroundsActivity.class).setup().get();
        List<View> cells = cells(screen.findViewById(R.id.recycler_view));
        assertEquals(20, cells.size());
        for (int i = 0; i < 20; i++) {
            final ImageView image = cells.get(i).findViewById(R.id.country_photo);
            // Cell i must show drawable bg(i+1), so cell 0 shows bg1; the id is looked up by name
            // at run time.
            final int art = screen.getResources().getIdentifier("bg" + (i + 1), "drawable", screen.getPackageName());
            waitFor(() -> shows(image, art), 10);
        }
        cells.get(5).performClick();
        assertEquals(5, AppState.selectedPosition);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(CropLandscapeActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(screen.isFinishing());
    }
}
