/*
 * Loads a photo from the file path passed in the launching intent and shows it in a PhotoSortrView
 * inside mainHoldLay, next to a narrow column of option buttons. The user can pick a frame
 * overlay, place stickers, or place rendered text; stickers and text become ImageItemView children
 * of mainHoldLay. Two RecyclerView adapters fill the frame and sticker panels, and the static
 * hideAllPanels closes both panels and every item's controls through static layout fields that
 * onCreate must set first. Text comes back from TextActivity through onActivityResult. The done
 * button saves mainHoldLay's pixels as a PNG, stores the path in AppState and opens ShareActivity.
 */
package com.solvolor.animalphotoframes.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solvolor.animalphotoframes.App_Application;
import com.solvolor.animalphotoframes.R;
import com.solvolor.animalphotoframes.Utility.AppState;
import com.solvolor.animalphotoframes.Utility.ImageItemView;
import com.solvolor.animalphotoframes.Utility.PhotoSortrView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The activity is the click listener for all four option layouts, and onClick tells them apart by
 * comparing view identity.
 */
public class LandscapeActivity extends AppCompatActivity implements View.OnClickListener {

    PhotoSortrView photoSortrView;
    Bitmap photoBitmap;
    String imagePath;
    /**
     * Becomes the id of each sticker or text view added to mainHoldLay; it starts at 0 and goes up
     * by one per added view.
     */
    int nextViewId = 0;
    RelativeLayout addFrameLay, addTextLay, addStickersLay, doneLay;
    RecyclerView stickersRecycler, framesRecycler;
    StickerAdapter stickerAdapter;
    FrameAdapter frameAdapter;
    /**
     * Static so the static hideAllPanels can reach them; they hold the views of the most recently
     * created instance.
     */
    public static RelativeLayout stickersLay, framesLay, mainHoldLay;
    ImageView frameImage;
    /**
     * Adapter positions index this array directly, so the order here is the grid order; 32 entries
     * give 32 sticker cells.
     */
    int[] stickerIds = {R.drawable.sticker1, R.drawable.sticker2, R.drawable.sticker3, R.drawable.sticker4,
            R.drawable.sticker5, R.drawable.sticker6, R.drawable.sticker7, R.drawable.sticker8,
            R.drawable.sticker9, R.drawable.sticker10, R.drawable.sticker11, R.drawable.sticker12,
            R.drawable.sticker13, R.drawable.sticker14, R.drawable.sticker15, R.drawable.sticker16,
            R.drawable.sticker17, R.drawable.sticker18, R.drawable.sticker19, R.drawable.sticker20,
            R.drawable.sticker21, R.drawable.sticker22, R.drawable.sticker23, R.drawable.sticker24,
            R.drawable.sticker25, R.drawable.sticker26, R.drawable.sticker27, R.drawable.sticker28,
            R.drawable.sticker29, R.drawable.sticker30, R.drawable.sticker31, R.drawable.sticker32};

    /**
     * The 22 frame resources, again indexed by adapter position.
     */
    int[] frameIds = {R.drawable.frame1, R.drawable.frame2, R.drawable.frame3, R.drawable.frame4,
            R.drawable.frame5, R.drawable.frame6, R.drawable.frame7, R.drawable.frame8,
            R.drawable.frame9, R.drawable.frame10, R.drawable.frame11, R.drawable.frame12,
            R.drawable.frame13, R.drawable.frame14, R.drawable.frame15, R.drawable.frame16,
            R.drawable.frame17, R.drawable.frame18, R.drawable.frame19, R.drawable.frame20,
            R.drawable.frame21, R.drawable.frame22};

    /**
     * Let the frame and sticker buttons toggle their panels; they must match the panels' real
     * visibility, so each handler that hides a panel also clears its flag.
     */
    boolean framesVisible = false, stickersVisible = false;
    DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;
    /**
     * Set in onCreate and read by both adapters to size their cells.
     */
    public static int screenWidth, screenHeight;
    RelativeLayout optionsLay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landscape);
        getSupportActionBar().hide();
        // The intent must carry the photo path under the key "image".
        imagePath = getIntent().getExtras().getString("image");
        try {
            photoBitmap = BitmapFactory.decodeFile(imagePath);
        } catch (OutOfMemoryError e) {
            Log.e("out of memory", "out of memory");
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Retry after OutOfMemoryError decodes at a quarter of the width and height, one
            // sixteenth of the pixels; for example, 4000x3000 becomes 1000x750.
            options.inSampleSize = 4;
            photoBitmap = BitmapFactory.decodeFile(imagePath, options);
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Edit Photo");
        getSupportActionBar().setElevation(0.0F);


        // The shared ImageLoader is configured here with 50 MB memory and disk caches and five
        // threads, and displayOptions is also passed per call in the adapters.
        // denyCacheImageMultipleSizesInMemory keeps only one decoded size of each image in memory.
        imageLoader = ImageLoader.getInstance();
        // Create global configuration and initialize ImageLoader with this configuration
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri((Drawable) null)
                .showImageOnFail((Drawable) null)
                .showImageOnLoading((Drawable) null)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(displayOptions)
                .memoryCacheSize(50 * 1024 * 1024)
                .diskCacheSize(50 * 1024 * 1024)
                .threadPoolSize(5)
                .denyCacheImageMultipleSizesInMemory().build();

        imageLoader.init(config);
        optionsLay = (RelativeLayout) findViewById(R.id.options_lay);
        // The options column takes one eighth of the width and mainHoldLay the rest; on a
        // 1920-pixel-wide screen that is 240 and 1680 pixels.
        optionsLay.getLayoutParams().width = screenWidth / 8;
        optionsLay.getLayoutParams().height = screenHeight;

        mainHoldLay = (RelativeLayout) findViewById(R.id.main_hold_lay);
        mainHoldLay.getLayoutParams().width = screenWidth - screenWidth / 8;
        mainHoldLay.getLayoutParams().height = screenHeight;


        photoSortrView = (PhotoSortrView) findViewById(R.id.photoSortrView);
        // The screen width is passed for both size arguments.
        photoSortrView.loadPhoto(this, photoBitmap, screenWidth, screenWidth);

        frameImage = (ImageView) findViewById(R.id.frame);

        App_Application.imageLoader.displayImage("drawable://" + AppState.frameUris[AppState.frameIndex], frameImage);

        addFrameLay = (RelativeLayout) findViewById(R.id.add_frame_lay);
        addFrameLay.setOnClickListener(this);

        addTextLay = (RelativeLayout) findViewById(R.id.add_text_lay);
        addTextLay.setOnClickListener(this);

        addStickersLay = (RelativeLayout) findViewById(R.id.add_stickers_lay);
        addStickersLay.setOnClickListener(this);

        doneLay = (RelativeLayout) findViewById(R.id.done_lay);
        doneLay.setOnClickListener(this);

        stickersLay = (RelativeLayout) findViewById(R.id.stickers_lay);
        // Both panels start hidden and are only shown by the toggles in onClick.
        stickersLay.setVisibility(View.GONE);
        // get the reference of RecyclerView
        stickersRecycler = (RecyclerView) findViewById(R.id.stickers_recycler_view);
        // Stickers use a three-column vertical grid; frames below use two columns.
        GridLayoutManager stickersLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        stickersLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Setting the layout Manager
        stickersRecycler.setLayoutManager(stickersLayoutManager);
        stickersRecycler.setItemAnimator(new DefaultItemAnimator());

        // adapter instance
        stickerAdapter = new StickerAdapter(getApplicationContext(), stickerIds);
        stickersRecycler.setAdapter(stickerAdapter);

        framesLay = (RelativeLayout) findViewById(R.id.frames_lay);
        framesLay.setVisibility(View.GONE);
        framesRecycler = (RecyclerView) findViewById(R.id.frames_recycler_view);
        GridLayoutManager framesLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        framesLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        framesRecycler.setLayoutManager(framesLayoutManager);
        framesRecycler.setItemAnimator(new DefaultItemAnimator());
        frameAdapter = new FrameAdapter(getApplicationContext(), frameIds);
        framesRecycler.setAdapter(frameAdapter);
    }

    /**
     * Shows one thumbnail per frame id, and a tap puts that frame on frameImage and closes the
     * panel.
     */
    public class FrameAdapter extends RecyclerView.Adapter {

        Context context;

        int[] frameIds;

        public FrameAdapter(Context context, int[] ids) {
            this.context = context;
            this.frameIds = ids;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup gridView, int i) {
            // Every position uses the same item layout, so the view type argument is not used.
            return createFrameHolder(gridView, i);
        }

        public FrameHolder createFrameHolder(ViewGroup gridView, int i) {
            View v = LayoutInflater.from(gridView.getContext()).inflate(R.layout.recycler_view_items, gridView, false);
            return new FrameHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindFrame((FrameHolder) viewHolder, i);
        }

        public void bindFrame(FrameHolder viewHolder, final int position) {


            // Cells are half the screen wide and half the screen high; on 1920x1080 each is
            // 960x540.
            viewHolder.cardLayout.getLayoutParams().width = screenWidth / 2;
            viewHolder.cardLayout.getLayoutParams().height = screenHeight / 2;

            viewHolder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            // Thumbnails load asynchronously and are cached in memory and on disk by
            // displayOptions.
            imageLoader.displayImage("drawable://" + frameIds[position], viewHolder.image, displayOptions);
            // A new listener is set on each bind, so a recycled cell always acts on the position
            // it was last bound to.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideAllPanels();
                    App_Application.imageLoader.displayImage("drawable://" + frameIds[position], frameImage);
                    framesVisible = false;
                    framesLay.setVisibility(View.GONE);
                    // Rebinds every visible cell after the selection.
                    FrameAdapter.this.notifyDataSetChanged();
                }
            });

        }


        @Override
        public int getItemCount() {
            return frameIds.length;
        }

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

    /**
     * Shows one thumbnail per sticker id, and a tap places a movable copy of that sticker on
     * mainHoldLay.
     */
    public class StickerAdapter extends RecyclerView.Adapter {

        Context context;

        int[] stickerIds;

        public StickerAdapter(Context context, int[] stickerIds) {
            this.context = context;
            this.stickerIds = stickerIds;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup gridView, int i) {
            return createStickerHolder(gridView, i);
        }

        public StickerHolder createStickerHolder(ViewGroup gridView, int i) {
            View v = LayoutInflater.from(gridView.getContext()).inflate(R.layout.recycler_view_items, gridView, false);
            return new StickerHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindSticker((StickerHolder) viewHolder, i);
        }

        public void bindSticker(StickerHolder viewHolder, final int position) {
            // Square cells one eighth of the screen width wide; 1920 pixels gives 240x240.
            viewHolder.cardLayout.getLayoutParams().width = screenWidth / 8;
            viewHolder.cardLayout.getLayoutParams().height = screenWidth / 8;
            viewHolder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            imageLoader.displayImage("drawable://" + stickerIds[position], viewHolder.image, displayOptions);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The full resource is decoded at tap time instead of reusing the thumbnail
                    // loaded by the image loader.
                    Bitmap stickerBitmap = BitmapFactory.decodeResource(getResources(), stickerIds[position]);
                    hideAllPanels();
                    // The placed view is sized to half the screen width on both sides and added as
                    // the last child, so it draws above the children added before it.
                    ImageItemView imageItemView = new ImageItemView(getApplicationContext(), stickerBitmap, screenWidth / 2, screenWidth / 2);
                    mainHoldLay.addView(imageItemView);
                    imageItemView.setId(nextViewId++);
                    // Tapping a placed sticker runs hideAllPanels, which also calls hideControls
                    // on every placed item.
                    imageItemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideAllPanels();
                        }
                    });
                    stickersVisible = false;
                    stickersLay.setVisibility(View.GONE);
                    StickerAdapter.this.notifyDataSetChanged();
                }
            });

        }


        @Override
        public int getItemCount() {
            return stickerIds.length;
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

    /**
     * Hides both panels and calls hideControls on every ImageItemView child of mainHoldLay. It
     * does not change framesVisible or stickersVisible, so callers that rely on the toggles reset
     * those flags themselves.
     */
    public static void hideAllPanels() {
        framesLay.setVisibility(View.GONE);
        stickersLay.setVisibility(View.GONE);
        for (int i = 0; i < mainHoldLay.getChildCount(); i++) {
            if (mainHoldLay.getChildAt(i) instanceof ImageItemView) {
                ((ImageItemView) mainHoldLay.getChildAt(i)).hideControls();
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The frame button always closes the sticker panel, then toggles the frame panel.
        if (v == addFrameLay) {
            stickersVisible = false;
            stickersLay.setVisibility(View.GONE);
            if (framesVisible) {
                framesLay.setVisibility(View.GONE);
                framesVisible = false;
            } else {
                framesLay.setVisibility(View.VISIBLE);
                framesVisible = true;
            }

        }

        // Closes both panels and opens the text editor with request code 1, which onActivityResult
        // checks.
        if (v == addTextLay) {
            stickersVisible = false;
            framesVisible = false;
            framesLay.setVisibility(View.GONE);
            stickersLay.setVisibility(View.GONE);
            Intent i = new Intent(this, TextActivity.class);
            startActivityForResult(i, 1);

        }

        // The sticker button mirrors the frame button: it closes the frame panel and toggles its
        // own.
        if (v == addStickersLay) {
            framesVisible = false;
            framesLay.setVisibility(View.GONE);
            if (stickersVisible) {
                stickersLay.setVisibility(View.GONE);
                stickersVisible = false;
            } else {
                stickersLay.setVisibility(View.VISIBLE);
                stickersVisible = true;
            }
        }

        if (v == doneLay) {
            // Hiding panels and item controls first keeps them out of the captured image.
            hideAllPanels();
            stickersVisible = false;
            framesVisible = false;
            framesLay.setVisibility(View.GONE);
            stickersLay.setVisibility(View.GONE);
            Bitmap bitmap = null;
            try {

                mainHoldLay.setDrawingCacheEnabled(true);
                // The cache is copied into a mutable ARGB_8888 bitmap before caching is turned
                // off, so the copy stays usable after the cache is released.
                bitmap = mainHoldLay.getDrawingCache(true).copy(Bitmap.Config.ARGB_8888, true);
                mainHoldLay.setDrawingCacheEnabled(false);

                // The folders are created under the external storage root, and the results of
                // mkdirs are not checked; if a folder is missing, FileOutputStream throws and the
                // catch below handles it.
                File mainDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());

                File dir = new File(mainDir, "Animal Photo Frames");
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                File albumDir = new File(dir, "Saved Album");
                if (!albumDir.exists()) {
                    albumDir.mkdirs();
                }
                // The name comes from the local time to the second, giving files named in the form
                // yyyyMMdd_HHmmss.png.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                String currentDateandTime = sdf.format(new Date());
                File file = new File(albumDir.getAbsolutePath() + File.separator + currentDateandTime + ".png");
                FileOutputStream out = new FileOutputStream(file);
                // PNG is lossless, so the saved file keeps the captured pixels exactly.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                // savedImagePath is updated only after a successful write, and only then does the
                // share screen open. If the save fails, the editor stays open with the edit.
                AppState.savedImagePath = file.getAbsolutePath();
                startActivity(new Intent(this, ShareActivity.class));
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Image not saved", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // request code 1 is the text editor started from onClick
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The typed text comes back under the key "TADA", and empty text adds nothing; the
            // color and typeface are read from AppState, where the text editor is expected to
            // leave them.
            if (!data.getExtras().getString("TADA").equalsIgnoreCase("")) {
                Bitmap textBitmap = createTextBitmap(data.getExtras().getString("TADA"), AppState.textColor, AppState.textTypeface);
                hideAllPanels();
                // Placed the same way as a sticker: half the screen width on both sides, on top of
                // the earlier children, with the next id.
                ImageItemView imageItemView = new ImageItemView(getApplicationContext(), textBitmap, screenWidth / 2, screenWidth / 2);
                mainHoldLay.addView(imageItemView);
                imageItemView.setId(nextViewId++);
                imageItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideAllPanels();
                    }
                });
            }
        }
    }

    /**
     * Renders the text at an 80-pixel size into a bitmap just large enough to hold it, plus
     * padding. The width is the measured text width plus 50, and the height is ascent plus descent
     * plus 30. Because drawing starts at x 0 on the baseline, all the padding falls to the right
     * of and below the text. For example, a measured width of 300 with an ascent of -74 and a
     * descent of 20 gives a 350x124 bitmap with the baseline at y 74.
     */
    public Bitmap createTextBitmap(String text, int color, Typeface typeface) {
        Paint textPaint = new Paint();
        float textSize = 80.0f;
        textPaint.setTextSize(textSize);
        textPaint.setColor(color);
        textPaint.setTypeface(typeface);

        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setShadowLayer(0, 1, 1, Color.BLACK);
        textPaint.setAntiAlias(true);

        float baseline = -textPaint.ascent(); // ascent() is negative
        int width = (int) (textPaint.measureText(text) + 50.0f);
        int height = (int) (baseline + textPaint.descent() + 30.0f);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);

        canvas.drawText(text, 0, baseline, textPaint);
        return image;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the photo view to release its photo when the activity goes away.
        photoSortrView.unloadPhoto();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The D-pad center key goes to the photo view and is reported as handled; other keys take
        // the default path.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            photoSortrView.centerKeyPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back closes the editor without saving the edits.
        finish();
    }
}
