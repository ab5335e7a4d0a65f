/*
 * Runs a landscape photo editor with a frame picture in the background and movable ImageItemView
 * overlays added on top inside mainHoldLayout. Overlays come from several places: camera or
 * gallery photos that are cropped with UCrop and then handed to SelectionActivity, text rendered
 * by createTextBitmap, sticker and animal drawables, and files in a "Crop History" folder. The
 * side buttons drive onClick, which shows one panel at a time and tracks each panel in a boolean
 * flag. Bitmaps pass between screens through static AppState fields, not intent extras. Done
 * captures mainHoldLayout as a PNG, stores its path in AppState.savedImagePath and opens
 * ShareActivity.
 */
package com.solvolor.animalphotoframes.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solvolor.animalphotoframes.App_Application;
import com.solvolor.animalphotoframes.R;
import com.solvolor.animalphotoframes.Utility.AppState;
import com.solvolor.animalphotoframes.Utility.ImageItemView;
import com.solvolor.animalphotoframes.Utility.PhotoSortrView;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The activity is the click listener for every side button, so onClick compares the tapped view
 * against each button field in turn.
 */
public class CropLandscapeActivity extends AppCompatActivity implements OnClickListener {

    /**
     * tempFile is the crop destination that onActivityResult decodes after UCrop finishes.
     * cameraFile is where the camera app is asked to write before the photo is cropped. Both are
     * static, so a later instance of this activity replaces them.
     */
    public static File tempFile, cameraFile;
    /**
     * Measured once in onCreate, and every panel, dialog and overlay size is a fraction of these
     * values. For example, on a 1280x720 screen the side column is 160 px wide and a sticker
     * overlay is 320 px square.
     */
    public static int screenWidth, screenHeight;
    /**
     * Every overlay is added to this layout, and its drawing cache becomes the saved image. It is
     * static so that the static hideAllPanels can reach it, which means it must be assigned in
     * onCreate before anything calls that method.
     */
    public static RelativeLayout mainHoldLayout;
    /**
     * Static for the same reason as mainHoldLayout: hideAllPanels and the adapter click handlers
     * change their visibility.
     */
    public static RelativeLayout stickersLayout, framesLayout, bgsLayout, historyLayout;
    RecyclerView stickersRecycler, framesRecycler, bgsRecycler, historyRecycler;
    RelativeLayout historyButton;
    /**
     * Caches in memory and on disk and shows no placeholder while loading or after a failure. The
     * sticker and frame grids pass it explicitly, and the loader config also uses it as the
     * default.
     */
    DisplayImageOptions displayOptions;//for grid
    private ImageLoader imageLoader;
    StickerAdapter stickersAdapter;
    FrameAdapter framesAdapter;
    /**
     * There are 32 sticker drawables shown by StickerAdapter, and a tapped one is decoded at full
     * resource size into an overlay.
     */
    int[] stickerIds = {R.drawable.sticker1, R.drawable.sticker2, R.drawable.sticker3, R.drawable.sticker4, R.drawable.sticker5,
            R.drawable.sticker6, R.drawable.sticker7, R.drawable.sticker8, R.drawable.sticker9, R.drawable.sticker10,
            R.drawable.sticker11, R.drawable.sticker12, R.drawable.sticker13, R.drawable.sticker14, R.drawable.sticker15,
            R.drawable.sticker16, R.drawable.sticker17, R.drawable.sticker18, R.drawable.sticker19, R.drawable.sticker20,
            R.drawable.sticker21, R.drawable.sticker22, R.drawable.sticker23, R.drawable.sticker24, R.drawable.sticker25,
            R.drawable.sticker26, R.drawable.sticker27, R.drawable.sticker28, R.drawable.sticker29, R.drawable.sticker30,
            R.drawable.sticker31, R.drawable.sticker32,};
    /**
     * Each new overlay takes the current value and increments it, so overlays get ids 0, 1, 2 and
     * so on in the order they are added.
     */
    int nextViewId = 0;
    BackgroundAdapter bgsAdapter;
    /**
     * These 19 drawables feed FrameAdapter in the frames panel, and a tap adds one as an overlay
     * rather than replacing the background.
     */
    int[] animalIds = {R.drawable.animal1, R.drawable.animal2, R.drawable.animal3, R.drawable.animal4, R.drawable.animal5,
            R.drawable.animal6, R.drawable.animal7, R.drawable.animal8, R.drawable.animal9, R.drawable.animal10, R.drawable.animal11,
            R.drawable.animal12, R.drawable.animal13, R.drawable.animal14, R.drawable.animal15, R.drawable.animal16, R.drawable.animal17,
            R.drawable.animal18, R.drawable.animal19,};
    /**
     * Each flag mirrors whether its panel is showing, so a second tap on the same button closes
     * the panel. Every onClick branch clears the other three flags so that only one panel is open.
     */
    boolean framesVisible = false, stickersVisible = false, bgsVisible = false, historyVisible = false;
    /**
     * These codes tell results apart in onActivityResult. Text uses the literal 1,
     * SelectionActivity uses 10, and the crop screen reports under UCrop.REQUEST_CROP.
     */
    int cameraRequestCode = 121, galleryRequestCode = 212;
    RelativeLayout optionsLayout, secondOptionsLayout;
    ImageView bgFrameImage;
    RelativeLayout addImageButton, addFrameButton, addTextButton, addStickersButton, doneButton, bgButton;
    Uri tempUri, cameraUri;
    PhotoSortrView photoSortrView;
    HistoryAdapter historyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_croplandscape);

        getSupportActionBar().hide();

        // Layout sizes below are set from these pixel counts instead of from the XML.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Edit Photo");
        getSupportActionBar().setElevation(0);

        // Configures the Universal Image Loader singleton that the sticker and frame grids use
        // through the imageLoader field.
        imageLoader = ImageLoader.getInstance();
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri((Drawable) null)
                .showImageOnFail((Drawable) null)
                .showImageOnLoading((Drawable) null)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(displayOptions)
                .memoryCacheSize(50 * 1024 * 1024) // 50 Mb
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb
                .threadPoolSize(5)
                .denyCacheImageMultipleSizesInMemory().build();
        imageLoader.init(config);


        // The option column takes one eighth of the width at full height. On a 1280x720 screen
        // that is 160x720, and the second column is 160x360.
        optionsLayout = (RelativeLayout) findViewById(R.id.options_lay);
        optionsLayout.getLayoutParams().width = screenWidth / 8;
        optionsLayout.getLayoutParams().height = screenHeight;

        secondOptionsLayout = (RelativeLayout) findViewById(R.id.second_options_lay);
        secondOptionsLayout.getLayoutParams().width = screenWidth / 8;
        secondOptionsLayout.getLayoutParams().height = screenHeight / 2;

        // The editing area gets the remaining seven eighths of the width, for example 1280 - 160 =
        // 1120 px, so it sits beside the option column.
        mainHoldLayout = (RelativeLayout) findViewById(R.id.main_hold_lay);
        mainHoldLayout.getLayoutParams().width = screenWidth - (screenWidth / 8);
        mainHoldLayout.getLayoutParams().height = screenHeight;

        photoSortrView = (PhotoSortrView) findViewById(R.id.photoSortrView);

        bgFrameImage = (ImageView) findViewById(R.id.bg_frame);
        App_Application.imageLoader.displayImage("drawable://" + AppState.frameImages[AppState.selectedPosition],
                bgFrameImage);

        addImageButton = (RelativeLayout) findViewById(R.id.add_image_lay);
        addImageButton.setOnClickListener(this);

        addFrameButton = (RelativeLayout) findViewById(R.id.add_frame_lay);
        addFrameButton.setOnClickListener(this);

        addTextButton = (RelativeLayout) findViewById(R.id.add_text_lay);
        addTextButton.setOnClickListener(this);

        addStickersButton = (RelativeLayout) findViewById(R.id.add_stickers_lay);
        addStickersButton.setOnClickListener(this);

        doneButton = (RelativeLayout) findViewById(R.id.done_lay);
        doneButton.setOnClickListener(this);

        bgButton = (RelativeLayout) findViewById(R.id.bg_lay);
        bgButton.setOnClickListener(this);

        historyButton = (RelativeLayout) findViewById(R.id.hist_lay);
        historyButton.setOnClickListener(this);



        // Each panel starts hidden, and its grid is built here so that opening it later is only a
        // visibility change.
        stickersLayout = (RelativeLayout) findViewById(R.id.stickers_lay);
        stickersLayout.setVisibility(View.GONE);
        stickersRecycler = (RecyclerView) findViewById(R.id.stickers_recycler_view);
        // Stickers use three columns, while frames and backgrounds below use two.
        GridLayoutManager stickersLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        stickersLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        stickersRecycler.setLayoutManager(stickersLayoutManager);
        stickersRecycler.setItemAnimator(new DefaultItemAnimator());
        stickersAdapter = new StickerAdapter(getApplicationContext(), stickerIds);
        stickersRecycler.setAdapter(stickersAdapter);

        framesLayout = (RelativeLayout) findViewById(R.id.frames_lay);
        framesLayout.setVisibility(View.GONE);
        framesRecycler = (RecyclerView) findViewById(R.id.frames_recycler_view);
        GridLayoutManager framesLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        framesLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        framesRecycler.setLayoutManager(framesLayoutManager);
        framesRecycler.setItemAnimator(new DefaultItemAnimator());
        framesAdapter = new FrameAdapter(getApplicationContext(), animalIds);
        framesRecycler.setAdapter(framesAdapter);

        bgsLayout = (RelativeLayout) findViewById(R.id.bgs_lay);
        bgsLayout.setVisibility(View.GONE);
        bgsRecycler = (RecyclerView) findViewById(R.id.bgs_recycler_view);
        GridLayoutManager bgsLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        bgsLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        bgsRecycler.setLayoutManager(bgsLayoutManager);
        bgsRecycler.setItemAnimator(new DefaultItemAnimator());
        bgsAdapter = new BackgroundAdapter(CropLandscapeActivity.this);
        bgsRecycler.setAdapter(bgsAdapter);

        historyLayout = (RelativeLayout) findViewById(R.id.history_lay);
        historyLayout.setOnClickListener(this);
        historyRecycler = (RecyclerView) findViewById(R.id.history_recycler_view);
        // The history list is emptied and refilled from disk on every onCreate, so it reflects the
        // folder contents at that moment. The order of the names comes from File.list and is not
        // sorted here.
        AppState.historyPaths.clear();
        File storageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        File appFolder = new File(storageDir, "Animal Photo Frames");
        if (!appFolder.exists()) {
            appFolder.mkdirs();
        }
        File historyDir = new File(appFolder, "Crop History");
        // The history adapter is created only when the folder holds at least one entry. Otherwise
        // historyRecycler has no adapter, and the history button shows a toast because
        // historyPaths stays empty.
        if (historyDir.exists()) {
            String[] listOfRecords = historyDir.list();
            if (listOfRecords != null) {
                int lr = listOfRecords.length;
                if (lr != 0) {
                    for (int rc = 0; rc < lr; rc++) {
                        String historyPath = historyDir.getAbsolutePath() + File.separator + listOfRecords[rc];
                        AppState.historyPaths.add(historyPath);
                    }
                    // History scrolls as a single horizontal row, unlike the vertical grids above.
                    LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
                    historyRecycler.setLayoutManager(horizontalLayoutManager);
                    historyRecycler.setItemAnimator(new DefaultItemAnimator());
                    // The adapter copies the list size once. Paths added to AppState.historyPaths
                    // later are not counted unless a new adapter is made.
                    historyAdapter = new HistoryAdapter(getApplicationContext(), AppState.historyPaths.size());
                    historyRecycler.setAdapter(historyAdapter);
                }
            }
        } else {
            historyDir.mkdir();
        }
        // The temporary folder's name comes from the temp_name string resource under external
        // storage.
        File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "/"
                + getString(R.string.temp_name)
                + File.separator);
        if (!folder.exists()) {
            folder.mkdirs();
        } else {
            folder.delete();
            folder.mkdirs();
        }
        // The current milliseconds prefix gives each opening of the editor a new crop file name.
        tempFile = new File(folder, System.currentTimeMillis() + "temp.jpg");
        // This file URI is the output that both the camera and gallery crops write to.
        tempUri = Uri.fromFile(tempFile);
    }

    /**
     * Hides the four panels and asks every ImageItemView child to hide its controls, leaving other
     * children untouched. It does not reset the visibility flags, so callers that care about the
     * next button tap clear them themselves.
     */
    public static void hideAllPanels() {
        framesLayout.setVisibility(View.GONE);
        stickersLayout.setVisibility(View.GONE);
        bgsLayout.setVisibility(View.GONE);
        historyLayout.setVisibility(View.GONE);
        // The child count is read again on every pass, which is fine because nothing is added or
        // removed inside the loop.
        for (int l = 0; l < mainHoldLayout.getChildCount(); l++) {
            if (mainHoldLayout.getChildAt(l) instanceof ImageItemView) {
                ((ImageItemView) mainHoldLayout.getChildAt(l)).hideControls();
            }
        }

    }

    @Override
    public void onClick(View v) {

        /** add image **/
        if (v == addImageButton) {
            // All panels close before the source dialog opens, so none stays open behind it.
            stickersVisible = false;
            framesVisible = false;
            bgsVisible = false;
            historyVisible = false;
            framesLayout.setVisibility(View.GONE);
            stickersLayout.setVisibility(View.GONE);
            bgsLayout.setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);
            // Dismissal through back or an outside tap is turned off, so the dialog closes only
            // through cancel, camera or gallery.
            final Dialog menudialog = new Dialog(CropLandscapeActivity.this);
            menudialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            menudialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));
            menudialog.setCancelable(false);

            menudialog.setContentView(R.layout.layout_choose_dialog);


            RelativeLayout subdialogRelayout = (RelativeLayout) menudialog.findViewById(R.id.main_hold_lay);
            // The dialog body is three quarters of the screen in each direction. For example,
            // 1280x720 gives 960x540.
            int width = (screenWidth - (screenWidth / 4));
            int height = (screenHeight - (screenHeight / 4));
            subdialogRelayout.getLayoutParams().width = width;
            subdialogRelayout.getLayoutParams().height = height;

            RelativeLayout titleLayout = (RelativeLayout) menudialog.findViewById(R.id.moreapps_title_lay);
            titleLayout.getLayoutParams().width = width;
            titleLayout.getLayoutParams().height = screenHeight / 5;

            RelativeLayout cancel_lay = (RelativeLayout) menudialog.findViewById(R.id.cancel_lay);
            // The cancel button is a square one seventh of the screen height, for example 720 / 7
            // = 102 px.
            cancel_lay.getLayoutParams().width = screenHeight / 7;
            cancel_lay.getLayoutParams().height = screenHeight / 7;
            cancel_lay.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    menudialog.dismiss();
                }
            });

            RelativeLayout appsLayout = (RelativeLayout) menudialog.findViewById(R.id.apps_layout);
            appsLayout.getLayoutParams().width = screenWidth - (screenWidth / 5);

            appsLayout.getLayoutParams().height = screenHeight / 2;


            // Both choices start an activity for a result and then dismiss the dialog, and the
            // picked image arrives in onActivityResult.
            FloatingActionButton cameraButton = (FloatingActionButton) menudialog.findViewById(R.id.action_camera);
            FloatingActionButton galleryButton = (FloatingActionButton) menudialog.findViewById(R.id.action_gallery);
            cameraButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    Toast.makeText(getApplicationContext(), "camera", Toast.LENGTH_SHORT).show();

                    // The capture target is a fixed "frame.jpg" at the external storage root, so
                    // each capture overwrites the last one.
                    File imageFile = new File(Environment.getExternalStorageDirectory() + File.separator);
                    cameraFile = new File(imageFile, "frame.jpg");
                    cameraUri = Uri.fromFile(cameraFile);
                    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                    } else {
                        File locationFile = new File(cameraUri.getPath());
                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(CropLandscapeActivity.this,
                                getPackageName() + ".provider",
                                locationFile));
                    }
                    captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // When no app can handle the capture intent, nothing starts but the dialog is
                    // still dismissed below.
                    if (captureIntent.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(captureIntent, cameraRequestCode);
                    }

                    menudialog.dismiss();
                }
            });
            galleryButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    Toast.makeText(getApplicationContext(), "gallery", Toast.LENGTH_SHORT).show();

                    // Picks from the shared external image collection, and the chosen item's URI
                    // comes back through data.getData().
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, galleryRequestCode);

                    menudialog.dismiss();
                }
            });
            menudialog.show();
        }
        // Opens or closes the frames panel after closing the other three panels.
        if (v == addFrameButton) {
            stickersVisible = false;
            stickersLayout.setVisibility(View.GONE);
            historyVisible = false;
            historyLayout.setVisibility(View.GONE);
            bgsVisible = false;
            bgsLayout.setVisibility(View.GONE);
            if (framesVisible) {
                framesLayout.setVisibility(View.GONE);
                framesVisible = false;
            } else {
                framesLayout.setVisibility(View.VISIBLE);
                framesVisible = true;
            }
        }
        // TextActivity returns the typed text in the "TADA" extra under request code 1. Colour and
        // typeface are read from AppState when the bitmap is drawn.
        if (v == addTextButton) {
            stickersVisible = false;
            framesVisible = false;
            historyVisible = false;
            bgsVisible = false;
            framesLayout.setVisibility(View.GONE);
            stickersLayout.setVisibility(View.GONE);
            bgsLayout.setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);
            startActivityForResult(
                    new Intent(CropLandscapeActivity.this, TextActivity.class), 1);
        }
        // Works like the frames toggle, for the stickers panel.
        if (v == addStickersButton) {
            framesVisible = false;
            framesLayout.setVisibility(View.GONE);
            historyVisible = false;
            historyLayout.setVisibility(View.GONE);
            bgsVisible = false;
            bgsLayout.setVisibility(View.GONE);
            if (stickersVisible) {
                stickersLayout.setVisibility(View.GONE);
                stickersVisible = false;
            } else {
                stickersLayout.setVisibility(View.VISIBLE);
                stickersVisible = true;
            }
        }
        // Saves the composed picture. Steps run in order: hide controls and panels, capture, write
        // the file, then hand off.
        if (v == doneButton) {

            // Calling this first keeps overlay controls and open panels out of the captured
            // bitmap.
            hideAllPanels();
            stickersVisible = false;
            framesVisible = false;
            framesLayout.setVisibility(View.GONE);
            stickersLayout.setVisibility(View.GONE);
            historyVisible = false;
            historyLayout.setVisibility(View.GONE);
            bgsVisible = false;
            bgsLayout.setVisibility(View.GONE);

            try {
                // The cache bitmap is copied into a mutable ARGB_8888 bitmap before the cache is
                // disabled, because disabling the drawing cache also releases the cached bitmap.
                mainHoldLayout.setDrawingCacheEnabled(true);
                Bitmap CapturedImage = mainHoldLayout.getDrawingCache(true).copy(
                        Bitmap.Config.ARGB_8888, true);
                mainHoldLayout.setDrawingCacheEnabled(false);


                File storageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
                File appFolder = new File(storageDir, "Animal Photo Frames");
                if (!appFolder.exists()) {
                    appFolder.mkdirs();
                }
                File albumDir = new File(appFolder, "Saved Album");
                if (!albumDir.exists()) {
                    albumDir.mkdirs();
                }

                // The name has one-second resolution, so two saves within the same second get the
                // same name, for example 20240101_120000.png, and the second replaces the first.
                String imgTStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                        .format(new Date());
                File savedFile = new File(albumDir.getAbsolutePath() + File.separator
                        + imgTStamp + ".png");

                FileOutputStream fout = new FileOutputStream(savedFile);
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                CapturedImage.compress(Bitmap.CompressFormat.PNG, 100, fout);
                fout.close();

                // ShareActivity reads the path from AppState rather than from an intent extra.
                AppState.savedImagePath = savedFile.getAbsolutePath();
                // The share screen opens only once the picture is saved; after a failure the
                // editor stays open with the edit.
                startActivity(new Intent(CropLandscapeActivity.this, ShareActivity.class));
                finish();
            } catch (Exception e) {
                // Any exception from capture or writing ends here, and the activity stays open
                // without setting AppState.savedImagePath.
                e.printStackTrace();
                Toast.makeText(CropLandscapeActivity.this, "Image not saved", Toast.LENGTH_SHORT).show();
            }
        }
        // Works like the other toggles. Choosing an item in this panel swaps the background frame
        // instead of adding an overlay.
        if (v == bgButton) {

            framesVisible = false;
            framesLayout.setVisibility(View.GONE);

            stickersVisible = false;
            stickersLayout.setVisibility(View.GONE);

            historyVisible = false;
            historyLayout.setVisibility(View.GONE);

            if (bgsVisible) {
                bgsLayout.setVisibility(View.GONE);
                bgsVisible = false;
            } else {
                bgsLayout.setVisibility(View.VISIBLE);
                bgsVisible = true;
            }
        }
        // Opening history requires at least one path loaded in onCreate. Otherwise a toast is
        // shown and historyVisible stays false.
        if (v == historyButton) {

            framesVisible = false;
            framesLayout.setVisibility(View.GONE);

            stickersVisible = false;
            stickersLayout.setVisibility(View.GONE);

            bgsVisible = false;
            bgsLayout.setVisibility(View.GONE);

            if (historyVisible) {
                historyLayout.setVisibility(View.GONE);
                historyVisible = false;
            } else {
                if (AppState.historyPaths.size() == 0) {
                    Toast.makeText(CropLandscapeActivity.this, "No History Image", Toast.LENGTH_SHORT).show();
                } else {
                    historyLayout.setVisibility(View.VISIBLE);
                    historyVisible = true;
                }

            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera and gallery results are not shown right away: both are sent to the crop screen
        // with tempUri as its output, and the cropped file comes back under UCrop.REQUEST_CROP.
        if (requestCode == cameraRequestCode && resultCode == RESULT_OK) {
            // The crop screen gets the same toolbar, status bar and widget colours for camera and
            // gallery sources.
            UCrop.Options options = new UCrop.Options();
            options.setToolbarColor(getResources().getColor(R.color.black));
            options.setStatusBarColor(getResources().getColor(R.color.light_black));
            options.setActiveWidgetColor(getResources().getColor(R.color.colorPrimary));
            UCrop.of(cameraUri, tempUri).withOptions(options).start(this);
        } else if (requestCode == galleryRequestCode && resultCode == RESULT_OK) {
            // A gallery result reads its URI from data, while a camera result uses cameraUri
            // because the camera wrote to the file it was given.
            Uri selectedImageUri = data.getData();
            UCrop.Options options = new UCrop.Options();
            options.setToolbarColor(getResources().getColor(R.color.black));
            options.setStatusBarColor(getResources().getColor(R.color.light_black));
            options.setActiveWidgetColor(getResources().getColor(R.color.colorPrimary));
            UCrop.of(selectedImageUri, tempUri).withOptions(options).start(this);
        }

        // The crop screen answers RESULT_OK when it finished, UCrop.RESULT_ERROR when it failed
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // The cropped file is decoded into AppState.pickedBitmap, which SelectionActivity
            // reads. That activity then answers under request code 10.
            if (tempFile != null) {
                try {
                    AppState.pickedBitmap = BitmapFactory.decodeFile(tempFile
                            .getAbsolutePath());
                } catch (OutOfMemoryError e) {
                    Log.e("out of memory", "out of memory");
                    // The retry after running out of memory decodes at a quarter of the width and
                    // height, a sixteenth of the pixels. For example, 4000x3000 becomes 1000x750.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 4;
                    AppState.pickedBitmap = BitmapFactory.decodeFile(tempFile
                            .getAbsolutePath(), options);
                }
                startActivityForResult(
                        new Intent(getApplicationContext(), SelectionActivity.class), 10);
            }
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == UCrop.RESULT_ERROR) {
            // A failed crop only logs, so no overlay is added and SelectionActivity is not
            // started.
            Log.e("Image  Error", "****");

            UCrop.getError(data);
        }
        // Code 10 checks AppState.selectedBitmap instead of resultCode, so any non-null bitmap
        // left there is added as an overlay one third of the screen width square.
        if (requestCode == 10) {
            if (AppState.selectedBitmap != null) {

                hideAllPanels();
                ImageItemView imageItemView = new ImageItemView(getApplicationContext(), AppState.selectedBitmap,
                        screenWidth / 3, screenWidth / 3);
                mainHoldLayout.addView(imageItemView);
                imageItemView.setId(nextViewId++);
                imageItemView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        hideAllPanels();
                    }
                });
            }

        }


        /*Text Activity*/
        if (requestCode == 1) {
            // An empty text result is ignored, while non-empty text becomes an overlay half of the
            // screen width square.
            if (resultCode == RESULT_OK) {
                if (!(data.getExtras().getString("TADA")
                        .equalsIgnoreCase(""))) {
                    Bitmap textBitmap = createTextBitmap(data.getExtras()
                            .getString("TADA"), AppState.textColor, AppState.textTypeface);
                    hideAllPanels();
                    ImageItemView imageItemView = new ImageItemView(getApplicationContext(), textBitmap,
                            screenWidth / 2, screenWidth / 2);
                    mainHoldLayout.addView(imageItemView);
                    imageItemView.setId(nextViewId++);
                    imageItemView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            hideAllPanels();
                        }
                    });
                }
            }
        }
    }

    /**
     * Draws one line of text at 80 px on a transparent ARGB_8888 bitmap sized to the text. The
     * result is the overlay bitmap for the text button.
     */
    public Bitmap createTextBitmap(String text, int color, Typeface typeface) {
        Paint paint;
        Bitmap mutableBitmap;
        paint = new Paint();
        int textSize = 80;
        paint.setTextSize(textSize);
        paint.setColor(color);
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setShadowLayer(0, 1, 1, Color.BLACK);
        paint.setAntiAlias(true);

        // Starting the text at minus the ascent puts the tallest glyphs at the top edge of the
        // bitmap.
        float baseline = -paint.ascent(); // ascent() is negative
        // The 50 px padding widens the bitmap past the measured text. For example, text measuring
        // 300 px gives a width of 350.
        int width = (int) (paint.measureText(text) + 50);
        // The height covers ascent plus descent plus 30 px, so descenders are not clipped.
        int height = (int) (baseline + paint.descent() + 30);
        mutableBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);
        canvas.drawText(text, 0, baseline, paint);
        return mutableBitmap;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The photoSortrView is released after the superclass has finished its own teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        photoSortrView.unloadPhoto();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The D-pad centre key is used up here and never passed on.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            photoSortrView.centerKeyPressed();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back closes the editor straight away, and unsaved overlays are dropped because only the done
     * button writes a file.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Lists the same AppState.frameImages array that supplies the starting background, one cell
     * per entry.
     */
    public class BackgroundAdapter extends RecyclerView.Adapter {

        Context context;

        public BackgroundAdapter(Context con) {

            this.context = con;

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * All three grids for frames, stickers and history share the recycler_view_items layout,
         * but this one inflates frames_subview.
         */
        public BackgroundHolder createHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.frames_subview, parent, false);
            return new BackgroundHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            bindItem((BackgroundHolder) holder, position);
        }

        /**
         * Logs the position on every bind, then stretches the frame image to fill its cell.
         */
        public void bindItem(BackgroundHolder holder, final int position) {
            Log.e("v", "" + position);
            holder.image.setScaleType(ScaleType.FIT_XY);
            App_Application.imageLoader.displayImage("drawable://" + AppState.frameImages[position],
                    holder.image);
        }

        @Override
        public int getItemCount() {
            return AppState.frameImages.length;
        }

        /**
         * The holder is its own click listener and reads the tapped position at click time, not at
         * bind time.
         */
        public class BackgroundHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener {

            RelativeLayout imageLayout;
            ImageView image;

            public BackgroundHolder(View itemView) {
                super(itemView);
                imageLayout = (RelativeLayout) itemView.findViewById(R.id.image_lay);
                // Each cell is half the screen width wide and a third of it tall, for example
                // 640x426 on a 1280 px screen.
                imageLayout.getLayoutParams().width = screenWidth / 2;
                imageLayout.getLayoutParams().height = screenWidth / 3;
                image = (ImageView) itemView.findViewById(R.id.image_icon);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {

                // Swapping the background replaces only bgFrameImage's picture, so overlays
                // already placed stay where they are.
                hideAllPanels();
                App_Application.imageLoader.displayImage("drawable://" + AppState.frameImages[getPosition()],
                        bgFrameImage);
                bgsVisible = false;
                bgsLayout.setVisibility(View.GONE);
            }
        }
    }

    /*------------------ horizontal adapter for history images ---------------------*/

    public class HistoryAdapter extends RecyclerView.Adapter {

        Context context;
        /**
         * The item count is fixed by the constructor, not read from AppState.historyPaths on each
         * call.
         */
        int count;

        public HistoryAdapter(Context con, int count) {

            this.context = con;
            this.count = count;

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public HistoryHolder createHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_items, parent, false);
            return new HistoryHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            bindItem((HistoryHolder) holder, position);
        }

        public void bindItem(final HistoryHolder holder, final int position) {
            int width = (screenWidth / 4);
            holder.cardLayout.getLayoutParams().width = width;
            holder.cardLayout.getLayoutParams().height = width;
            holder.image.setScaleType(ScaleType.FIT_XY);

            App_Application.imageLoader.displayImage("file://" + AppState.historyPaths.get(position),
                    holder.image);

            // A tap decodes the whole file and adds it as an overlay one third of the screen width
            // square. The panel closes whether or not decoding worked.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Bitmap bitmap = null;
                    try {
                        // The bounds-only pass reads the image size without allocating pixels. Its
                        // result is not used, because a fresh Options object decodes at full size.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(AppState.historyPaths.get(position), options);
                        options = new BitmapFactory.Options();
                        bitmap = BitmapFactory.decodeFile(AppState.historyPaths.get(position), options);
                    } catch (OutOfMemoryError ex) {
                        // Running out of memory leaves bitmap null, so only the toast appears and
                        // no overlay is added.
                        Log.e("error", ex.getMessage() + "");
                        Toast.makeText(getApplicationContext(), "something wrong with high resolution image ", Toast.LENGTH_SHORT).show();
                    }

                    // Without a decoded bitmap no overlay is added, and the lines after this block
                    // still close the panel.
                    if (bitmap != null) {
                        ImageItemView imageItemView = new ImageItemView(getApplicationContext(), bitmap,
                                screenWidth / 3, screenWidth / 3);
                        mainHoldLayout.addView(imageItemView);
                        imageItemView.setId(nextViewId++);
                        imageItemView.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                hideAllPanels();
                            }
                        });
                        notifyDataSetChanged();
                    }

                    // hideAllPanels does not touch historyVisible, so it is cleared here so that
                    // the next history tap opens the panel again.
                    hideAllPanels();
                    historyVisible = false;
                    CropLandscapeActivity.historyLayout.setVisibility(View.GONE);
                }
            });

        }

        @Override
        public int getItemCount() {
            return this.count;
        }

        public class HistoryHolder extends RecyclerView.ViewHolder {

            public ImageView image;
            RelativeLayout cardLayout;

            public HistoryHolder(View itemView) {
                super(itemView);
                cardLayout = (RelativeLayout) itemView.findViewById(R.id.cardview1);
                image = (ImageView) itemView.findViewById(R.id.gridImage);
            }
        }
    }

    /**
     * Backs the three-column stickers grid. A tap decodes the drawable and adds it as an overlay
     * one quarter of the screen width square.
     */
    public class StickerAdapter extends RecyclerView.Adapter {

        Context context;
        int[] ids;

        public StickerAdapter(Context con, int[] ids) {

            this.context = con;
            this.ids = ids;

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public StickerHolder createHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_items, parent, false);
            return new StickerHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            bindItem((StickerHolder) holder, position);
        }

        /**
         * The thumbnail goes through the loader with displayOptions, while the overlay is decoded
         * separately from the resource at tap time.
         */
        public void bindItem(final StickerHolder holder, final int position) {
            int width = (screenWidth / 4);
            holder.cardLayout.getLayoutParams().width = width;
            holder.cardLayout.getLayoutParams().height = width;
            holder.image.setScaleType(ScaleType.FIT_XY);

            imageLoader.displayImage("drawable://" + ids[position], holder.image, displayOptions);

            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // decodeResource scales by screen density, so the overlay bitmap can be larger
                    // than the drawable's file size in pixels.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), ids[position]);

                    // Controls on existing overlays are hidden before the new one is added.
                    hideAllPanels();
                    ImageItemView imageItemView = new ImageItemView(getApplicationContext(), bitmap,
                            screenWidth / 4, screenWidth / 4);
                    mainHoldLayout.addView(imageItemView);
                    imageItemView.setId(nextViewId++);
                    imageItemView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            hideAllPanels();
                        }
                    });

                    // The panel closes after one pick, so adding a second sticker needs another
                    // tap on the stickers button.
                    stickersVisible = false;
                    stickersLayout.setVisibility(View.GONE);
                    notifyDataSetChanged();
                }
            });

        }

        @Override
        public int getItemCount() {
            return ids.length;
        }

        public class StickerHolder extends RecyclerView.ViewHolder {

            public ImageView image;
            RelativeLayout cardLayout;

            public StickerHolder(View itemView) {
                super(itemView);
                cardLayout = (RelativeLayout) itemView.findViewById(R.id.cardview1);
                image = (ImageView) itemView.findViewById(R.id.gridImage);
            }
        }
    }

    /*------------------ grid adapter for frames ---------------------*/

    public class FrameAdapter extends RecyclerView.Adapter {

        Context context;
        /**
         * FrameAdapter works like StickerAdapter with the animal drawables in two columns, and its
         * picks become overlays, not the background.
         */
        int[] ids;

        public FrameAdapter(Context con, int[] ids) {

            this.context = con;
            this.ids = ids;

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public FrameHolder createHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_items, parent, false);
            return new FrameHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            bindItem((FrameHolder) holder, position);
        }

        public void bindItem(final FrameHolder holder, final int position) {
            int width = (screenWidth / 4);
            holder.cardLayout.getLayoutParams().width = width;
            holder.cardLayout.getLayoutParams().height = width;
            holder.image.setScaleType(ScaleType.FIT_XY);

            imageLoader.displayImage("drawable://" + ids[position], holder.image, displayOptions);

            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // As with stickers, the drawable is decoded at tap time rather than reused
                    // from the loaded thumbnail.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), ids[position]);

                    hideAllPanels();
                    ImageItemView imageItemView = new ImageItemView(getApplicationContext(), bitmap,
                            screenWidth / 4, screenWidth / 4);
                    mainHoldLayout.addView(imageItemView);
                    imageItemView.setId(nextViewId++);
                    imageItemView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            hideAllPanels();
                        }
                    });

                    // framesVisible is cleared along with the panel so that the next tap on the
                    // frames button opens it again.
                    framesVisible = false;
                    framesLayout.setVisibility(View.GONE);
                    notifyDataSetChanged();
                }
            });

        }

        @Override
        public int getItemCount() {
            return ids.length;
        }

        /**
         * FrameHolder binds the same cardview1 and gridImage views as the sticker and history
         * holders, since all three inflate recycler_view_items.
         */
        public class FrameHolder extends RecyclerView.ViewHolder {

            public ImageView image;
            RelativeLayout cardLayout;

            public FrameHolder(View itemView) {
                super(itemView);
                cardLayout = (RelativeLayout) itemView.findViewById(R.id.cardview1);
                image = (ImageView) itemView.findViewById(R.id.gridImage);
            }
        }
    }
}
