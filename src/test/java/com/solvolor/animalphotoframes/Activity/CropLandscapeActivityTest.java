/*
 * Drives the landscape crop editor under Robolectric, always opening it the way the background
 * grid does. pickAndCrop walks the add-image dialog through the gallery pick, a real UCrop run and
 * the hand-off to SelectionActivity, leaving AppState.pickedBitmap set. The tests check that an
 * accepted selection adds an item and one PNG to Crop History, that a later editor can re-add that
 * entry, and that frame, sticker and text items stack up. They also check that Done saves and
 * opens sharing, and that the four bottom panels toggle so only one is open at a time.
 */
package com.solvolor.animalphotoframes.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvolor.animalphotoframes.R;
import com.solvolor.animalphotoframes.Utility.AppState;
import com.solvolor.animalphotoframes.Utility.ImageItemView;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.solvolor.animalphotoframes.Activity.BackgroundsActivityTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CropLandscapeActivityTest extends AppTest {
    /**
     * BUTTONS and PANELS are parallel arrays: the button at index k opens the panel at the same
     * index, and the editor flags that assertPanels reads follow the same order.
     */
    static final int[] BUTTONS = {R.id.add_frame_lay, R.id.add_stickers_lay, R.id.bg_lay, R.id.hist_lay};
    static final int[] PANELS = {R.id.frames_lay, R.id.stickers_lay, R.id.bgs_lay, R.id.history_lay};

    /**
     * Both folders these tests read, Crop History and Saved Album, sit under the app's folder on
     * external storage.
     */
    static File dir(String name) {
        return new File(Environment.getExternalStorageDirectory(), "Animal Photo Frames/" + name);
    }

    /** The editor as BackgroundsActivity opens it after a tap on the given cell. */
    static CropLandscapeActivity openEditor(int position) {
        BackgroundsActivity screen = Robolectric.buildActivity(BackgroundsActivity.class).setup().get();
        // The tapped position picks the editor's background; for example, position 3 leads to bg4
        // in the first test.
        cells(screen.findViewById(R.id.recycler_view)).get(position).performClick();
        return next(screen, CropLandscapeActivity.class);
    }

    static int items(Activity editor) {
        // Frames, stickers, text and cropped photos all arrive as ImageItemView descendants of
        // main_hold_lay, so this count covers every kind of added item.
        return views(editor.findViewById(R.id.main_hold_lay), v -> v instanceof ImageItemView).size();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Add image -> gallery -> crop stand-in "Done": the result request the editor then starts (10). */
    static IntentForResult pickAndCrop(CropLandscapeActivity editor) throws Exception {
        ShadowActivity shadow = shadowOf(editor);
        click(editor, R.id.add_image_lay);
        // The add-image dialog must offer both camera and gallery, but only the gallery path is
        // followed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.action_camera));
        dialog.findViewById(R.id.action_gallery).performClick();
        IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // The gallery request code 212, the crop code 69 and the selection code 10 are all
        // asserted, so a change to any of them shows up here.
        assertEquals(212, pick.requestCode);
        // The picked photo is a one-colour PNG written to external storage, so its file URI can be
        // returned as the pick result.
        Uri photo = Uri.fromFile(png(new File(Environment.getExternalStorageDirectory(), "photo.png"), 0xff3366cc));
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(69, crop.requestCode);
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        // The crop screen's Done action is found by its text among all views in the window and
        // clicked, so UCrop produces a real result intent.
        views(cropper.getWindow().getDecorView(), v -> v instanceof TextView
                && "Done".contentEquals(((TextView) v).getText())).get(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // Clearing the shared bitmap first means the 200-pixel width asserted below must come from
        // this crop result, not from an earlier test.
        AppState.pickedBitmap = null;
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        IntentForResult selection = shadow.getNextStartedActivityForResult();
        assertEquals(SelectionActivity.class.getName(), selection.intent.getComponent().getClassName());
        assertEquals(10, selection.requestCode);
        assertEquals(200, AppState.pickedBitmap.getWidth());
        return selection;
    }

    @Test
    public void addImageThroughCropAndSelectionThenHistory() throws Exception {
        CropLandscapeActivity editor = openEditor(3);
        final ImageView background = editor.findViewById(R.id.bg_frame);
        waitFor(() -> shows(background, R.drawable.bg4), 10);
        IntentForResult selection = pickAndCrop(editor);
        SelectionActivity selector = Robolectric.buildActivity(SelectionActivity.class, selection.intent).setup().get();
        click(selector, R.id.done_button);
        // The selector's own result code is passed back with null data, so the item the editor
        // adds cannot come from the result intent.
        shadowOf(editor).receiveResult(selection.intent, shadowOf(selector).getResultCode(), null);
        assertEquals(1, items(editor));
        // Exactly one PNG, 200 pixels wide, in Crop History shows that the accepted selection was
        // stored once.
        File[] history = dir("Crop History").listFiles();
        assertEquals(1, history.length);
        assertTrue(history[0].getName().endsWith(".png"));
        assertEquals(200, BitmapFactory.decodeFile(history[0].getPath()).getWidth());

        // A fresh editor on another background reads the stored history: opening its panel and
        // tapping the first entry adds one item and hides the panel again.
        CropLandscapeActivity again = openEditor(0);
        click(again, R.id.hist_lay);
        assertEquals(View.VISIBLE, again.findViewById(R.id.history_lay).getVisibility());
        cells(again.findViewById(R.id.history_recycler_view)).get(0).performClick();
        assertEquals(1, items(again));
        assertEquals(View.GONE, again.findViewById(R.id.history_lay).getVisibility());
    }

    @Test
    public void panelsAddItemsSwapBackgroundAndTextAddsItem() throws Exception {
        CropLandscapeActivity editor = openEditor(0);
        // Each panel tap adds one item: frame cell 2 brings the count to 1 and sticker cell 4
        // brings it to 2; swapping the background to cell 7 (bg8) must leave it at 2.
        click(editor, R.id.add_frame_lay);
        cells(editor.findViewById(R.id.frames_recycler_view)).get(2).performClick();
        assertEquals(1, items(editor));
        click(editor, R.id.add_stickers_lay);
        cells(editor.findViewById(R.id.stickers_recycler_view)).get(4).performClick();
        assertEquals(2, items(editor));
        click(editor, R.id.bg_lay);
        cells(editor.findViewById(R.id.bgs_recycler_view)).get(7).performClick();
        final ImageView background = editor.findViewById(R.id.bg_frame);
        waitFor(() -> shows(background, R.drawable.bg8), 10);
        assertEquals(2, items(editor));
        click(editor, R.id.add_text_lay);
        IntentForResult text = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(TextActivity.class.getName(), text.intent.getComponent().getClassName());
        // The typed text comes back under the TADA extra and becomes the third item.
        shadowOf(editor).receiveResult(text.intent, Activity.RESULT_OK, new Intent().putExtra("TADA", "Hello"));
        assertEquals(3, items(editor));
    }

    @Test
    public void doneSavesPictureAndOpensShare() throws Exception {
        CropLandscapeActivity editor = openEditor(5);
        final ImageView background = editor.findViewById(R.id.bg_frame);
        waitFor(() -> shows(background, R.drawable.bg6), 10);
        // Done writes into Saved Album, and the saved file's path must equal
        // AppState.savedImagePath.
        click(editor, R.id.done_lay);
        File[] saved = dir("Saved Album").listFiles();
        assertEquals(1, saved.length);
        assertEquals(saved[0].getAbsolutePath(), AppState.savedImagePath);
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        Bitmap art = BitmapFactory.decodeResource(editor.getResources(), R.drawable.bg6);
        // The centre of the saved picture must have the colour of bg6's top-left pixel.
        assertEquals(art.getPixel(0, 0), picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
        assertEquals(ShareActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void failedSaveKeepsTheEditorOpen() throws Exception {
        // This is the same shared failure check that FramesFlowTest runs on LandscapeActivity,
        // here run on the crop editor.
        assertFailedSaveKeepsEditorOpen(openEditor(0));
    }

    @Test
    public void panelButtonsToggleAndEmptyHistoryToasts() throws Exception {
        CropLandscapeActivity editor = openEditor(0);
        // With Crop History empty, the history button only shows a toast and no panel opens.
        click(editor, R.id.hist_lay);
        assertEquals("No History Image", ShadowToast.getTextOfLatestToast());
        assertPanels(editor, -1);
        // One PNG is written into Crop History before a new editor is built, so the history panel
        // has content and can open.
        png(new File(dir("Crop History"), "old.png"), 0xff3366cc);
        editor = openEditor(0);
        // Each button is clicked three times (open, close, open again); after each click only the
        // matching panel and flag may be set, so k=2 expects bgs_lay visible and bgsVisible true.
        for (int k = 0; k < 4; k++) {
            click(editor, BUTTONS[k]);
            assertPanels(editor, k);
            click(editor, BUTTONS[k]);
            assertPanels(editor, -1);
            click(editor, BUTTONS[k]);
            assertPanels(editor, k);
        }
    }

    static void assertPanels(CropLandscapeActivity editor, int shown) {
        // The flags are read straight from the editor's fields, so view visibility and the
        // editor's own state must agree.
        boolean[] flags = {editor.framesVisible, editor.stickersVisible, editor.bgsVisible, editor.historyVisible};
        for (int i = 0; i < 4; i++) {
            // Passing -1 means no panel is open; no index equals it, so every panel must be GONE
            // and every flag false.
            assertEquals("panel " + i, i == shown ? View.VISIBLE : View.GONE, editor.findViewById(PANELS[i]).getVisibility());
            assertEquals("flag " + i, i == shown, flags[i]);
        }
    }

    @Test
    public void cancelledSelectionAddsNothing() throws Exception {
        CropLandscapeActivity editor = openEditor(0);
        IntentForResult selection = pickAndCrop(editor);
        SelectionActivity selector = Robolectric.buildActivity(SelectionActivity.class, selection.intent).setup().get();
        // Backing out of the selection screen sends its result code with no data, and the editor
        // must then add nothing.
        selector.onBackPressed();
        assertTrue(selector.isFinishing());
        shadowOf(editor).receiveResult(selection.intent, shadowOf(selector).getResultCode(), null);
        assertEquals(0, items(editor));
    }
}
