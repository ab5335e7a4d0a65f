/*
 * Follows the frames path from the main screen: the frames grid, a gallery pick answered with a
 * one-colour photo, and the LandscapeActivity editor that frames it. The helpers build each stage
 * on the one before (mainTapped, then pick, then editor), with storage granted and the network
 * off. The tests drag a sticker, swap the frame, save, share and scan the saved PNG pixel by
 * pixel. They also cover the text screen's result for typed, empty and cancelled text, a cancelled
 * pick, and the shared failed-save check.
 */
package com.solvolor.animalphotoframes.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.solvolor.animalphotoframes.R;
import com.solvolor.animalphotoframes.Utility.AppState;
import com.solvolor.animalphotoframes.Utility.ImageItemView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class FramesFlowTest extends AppTest {
    /**
     * PHOTO fills the picked photo so its pixels can be counted in the saved picture; BORDER is a
     * colour that must not appear there at all.
     */
    static final int PHOTO = Color.rgb(20, 160, 60), BORDER = Color.rgb(51, 181, 229);

    /** The main screen, offline (so no feeds are fetched), with its block of the given id tapped. */
    static MainActivity mainTapped(int block) {
        grantStorage();
        // The network is turned off before the activity is built, so the main screen starts
        // offline.
        noNetwork();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(block).performClick();
        return main;
    }

    /** Frames grid as the main screen opens it: taps the fourth frame and answers the gallery pick. */
    static FramesActivity pick(int resultCode, Intent data) {
        MainActivity main = mainTapped(R.id.frames_block);
        FramesActivity frames = next(main, FramesActivity.class);
        // Cell 3 is the fourth frame, and AppState.frameIndex must hold 3 before the pick request
        // is read.
        cells(frames.findViewById(R.id.recycler_view)).get(3).performClick();
        assertEquals(3, AppState.frameIndex);
        Intent request = shadowOf(frames).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, request.getAction());
        // The pick result goes straight to the frames screen; callers pass either OK with a photo
        // URI or a cancel with null data.
        shadowOf(frames).receiveResult(request, resultCode, data);
        return frames;
    }

    static LandscapeActivity editor() throws Exception {
        // The photo is written to the cache directory, so it stays out of the Saved Album folder
        // whose files the save test counts.
        File photo = png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"), PHOTO);
        FramesActivity frames = pick(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        LandscapeActivity editor = next(frames, LandscapeActivity.class);
        ImageView frame = editor.findViewById(R.id.frame);
        // The frame drawable arrives after the editor is set up, so the editor is returned only
        // once the frame view has one.
        waitFor(() -> frame.getDrawable() != null, 10);
        return editor;
    }

    static void touch(View v, int action, float x) {
        long t = SystemClock.uptimeMillis();
        // Every event uses y=10 and the same down and event time; only x varies, so a drag moves
        // the item along x alone.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 10, 0));
    }

    @Test
    public void pickedPhotoIsFramedDecoratedAndSavedThenShared() throws Exception {
        LandscapeActivity editor = editor();
        ViewGroup hold = editor.findViewById(R.id.main_hold_lay);
        // The child count before adding anything gives the index at which the new sticker appears.
        int items = hold.getChildCount();
        editor.findViewById(R.id.add_stickers_lay).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.stickers_lay).getVisibility());
        cells(editor.findViewById(R.id.stickers_recycler_view)).get(0).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.stickers_lay).getVisibility());
        ImageItemView sticker = (ImageItemView) hold.getChildAt(items);
        // A drag from x=10 to x=60 must translate the sticker by 60-10=50 pixels, within 0.1.
        touch(sticker, MotionEvent.ACTION_DOWN, 10);
        touch(sticker, MotionEvent.ACTION_MOVE, 60);
        touch(sticker, MotionEvent.ACTION_UP, 60);
        assertEquals(50f, sticker.getTranslationX(), 0.1f);

        final ImageView frame = editor.findViewById(R.id.frame);
        final Bitmap frame6 = BitmapFactory.decodeResource(editor.getResources(), R.drawable.frame6);
        editor.findViewById(R.id.add_frame_lay).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.frames_lay).getVisibility());
        cells(editor.findViewById(R.id.frames_recycler_view)).get(5).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.frames_lay).getVisibility());
        // sameAs compares the whole bitmap with frame6, so the check passes only once the sixth
        // frame (cell 5) is shown.
        waitFor(() -> ((BitmapDrawable) frame.getDrawable()).getBitmap().sameAs(frame6), 10);

        // A down and up with no movement selects the sticker, so the save below runs while an item
        // is selected.
        touch(sticker, MotionEvent.ACTION_DOWN, 10);
        touch(sticker, MotionEvent.ACTION_UP, 10);
        assertTrue(sticker.isSelected());
        editor.findViewById(R.id.done_lay).performClick();
        File dir = new File(Environment.getExternalStorageDirectory(), "Animal Photo Frames/Saved Album");
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        assertEquals(saved[0].getAbsolutePath(), AppState.savedImagePath);
        assertEquals(ShareActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        int photo = 0, border = 0;
        // Every pixel is checked: more than 1000 in the photo's exact colour show that the photo
        // was drawn into the saved image, and none may have the BORDER colour.
        for (int x = 0; x < png.getWidth(); x++) {
            for (int y = 0; y < png.getHeight(); y++) {
                photo += png.getPixel(x, y) == PHOTO ? 1 : 0;
                border += png.getPixel(x, y) == BORDER ? 1 : 0;
            }
        }
        assertTrue("photo pixels: " + photo, photo > 1000);
        assertEquals(0, border);
    }

    @Test
    public void textScreenReturnsStyledTextOrNothing() throws Exception {
        LandscapeActivity editor = editor();
        ViewGroup hold = editor.findViewById(R.id.main_hold_lay);
        int items = hold.getChildCount();
        // One typed and one empty string are sent; after the loop only one item is expected, so
        // empty text must add nothing.
        String[] typed = {"Hello", ""};
        for (String text : typed) {
            editor.findViewById(R.id.add_text_lay).performClick();
            IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
            // The text screen is started with request code 1.
            assertEquals(1, request.requestCode);
            TextActivity screen = Robolectric.buildActivity(TextActivity.class, request.intent).setup().get();
            ((EditText) screen.findViewById(R.id.text_edit)).setText(text);
            ((RadioGroup) screen.findViewById(R.id.colour_group)).getChildAt(3).performClick();
            screen.findViewById(R.id.done_button).performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
            assertEquals(text, shadowOf(screen).getResultIntent().getStringExtra("TADA"));
            assertEquals(Color.BLUE, AppState.textColor);
            shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        }
        assertEquals(items + 1, hold.getChildCount());
        assertTrue(hold.getChildAt(items) instanceof ImageItemView);

        editor.findViewById(R.id.add_text_lay).performClick();
        IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        TextActivity screen = Robolectric.buildActivity(TextActivity.class, request.intent).setup().get();
        // Pressing back returns RESULT_CANCELED with no data, and the item count must stay
        // unchanged.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(items + 1, hold.getChildCount());
    }

    @Test
    public void cancelledPickStaysOnFramesGrid() {
        FramesActivity frames = pick(Activity.RESULT_CANCELED, null);
        // A cancelled pick starts nothing and leaves the grid open.
        assertNull(shadowOf(frames).getNextStartedActivity());
        assertFalse(frames.isFinishing());
    }

    @Test
    public void failedSaveKeepsTheEditorOpen() throws Exception {
        assertFailedSaveKeepsEditorOpen(editor());
    }
}
