/*
 * Reads its input from AppState.pickedBitmap and writes its result to AppState.selectedBitmap, so
 * a caller must set the first before starting it and read the second after it returns. TraceView
 * draws the picture fitted into the view and records the finger's path in view coordinates.
 * getSelection maps that path into bitmap pixels, crops to the path's bounds and masks the picture
 * with the path. The done handler stores the result, writes it as a timestamped PNG, records the
 * file in AppState.historyPaths and returns RESULT_OK.
 */
package com.solvolor.animalphotoframes.Activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.solvolor.animalphotoframes.R;
import com.solvolor.animalphotoframes.Utility.AppState;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows AppState.pickedBitmap; the user traces the part to keep. Done puts that part (or the whole
 * picture when nothing was traced) in AppState.selectedBitmap and saves it to "Crop History";
 * back leaves selectedBitmap null.
 */
public class SelectionActivity extends AppCompatActivity {

    /**
     * Created in onCreate only once a picked bitmap exists; the done handler reads the selection
     * from it.
     */
    TraceView traceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared first, so a leftover selection from an earlier visit cannot survive an early
        // exit or a back press.
        AppState.selectedBitmap = null;
        // With nothing to trace, the screen closes at once without setting a result, so the caller
        // gets RESULT_CANCELED.
        if (AppState.pickedBitmap == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_selection);
        getSupportActionBar().setTitle("Select Part");

        traceView = new TraceView(this, AppState.pickedBitmap);
        ((FrameLayout) findViewById(R.id.trace_holder)).addView(traceView);

        findViewById(R.id.done_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before the save is attempted, so a failed write still returns the
                // selection.
                AppState.selectedBitmap = traceView.getSelection();
                try {
                    File dir = new File(new File(Environment.getExternalStorageDirectory(), "Animal Photo Frames"), "Crop History");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // The name has one-second resolution, so two saves within the same second
                    // share a file name and the later one overwrites the earlier.
                    String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    File file = new File(dir, stamp + ".png");
                    FileOutputStream out = new FileOutputStream(file);
                    AppState.selectedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                    // Only reached when compress and close did not throw, so the history lists
                    // only files that were written.
                    AppState.historyPaths.add(file.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // RESULT_OK is returned even when saving failed, because the selection is already
                // in AppState.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Leaves no selection, so the caller sees that nothing was chosen.
        AppState.selectedBitmap = null;
        finish();
    }

    /** Draws the picture fitted in the view and the path traced over it. */
    static class TraceView extends View {

        Bitmap bitmap;
        /**
         * Kept in view coordinates; getSelection converts a copy of it into bitmap pixels.
         */
        Path path = new Path();
        Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * The rectangle the bitmap is drawn into, recomputed on every size change; it defines the
         * mapping from view to bitmap.
         */
        RectF fitted = new RectF();

        TraceView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(5);
            linePaint.setColor(Color.RED);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // For example, a 1000 × 800 view and a 2000 × 1000 bitmap give scale min(0.5, 0.8) =
            // 0.5, so the picture is 1000 × 500 and fitted is (0, 150, 1000, 650).
            float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            float bw = bitmap.getWidth() * scale, bh = bitmap.getHeight() * scale;
            fitted.set((w - bw) / 2, (h - bh) / 2, (w + bw) / 2, (h + bh) / 2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // A null source rectangle draws the whole bitmap, scaled into fitted.
            canvas.drawBitmap(bitmap, null, fitted, null);
            canvas.drawPath(path, linePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Each new press discards the old trace, so only the latest trace is kept.
                path.reset();
                path.moveTo(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                path.lineTo(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Closing joins the last point back to the first, so the trace outlines an area.
                path.close();
            }
            invalidate();
            // Returning true keeps the move and up events of the gesture coming to this view.
            return true;
        }

        /** The traced part in bitmap pixels, transparent outside the trace. */
        Bitmap getSelection() {
            // Works on a copy so the drawn path is not changed; it is closed again in case the
            // finger has not been lifted yet.
            Path inBitmap = new Path(path);
            inBitmap.close();
            Matrix toBitmap = new Matrix();
            // Maps fitted onto the full bitmap; in the example above, view point (500, 400)
            // becomes bitmap point (1000, 500), since x is doubled and y is (400 - 150) × 2.
            toBitmap.setRectToRect(fitted, new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), Matrix.ScaleToFit.FILL);
            inBitmap.transform(toBitmap);
            RectF bounds = new RectF();
            inBitmap.computeBounds(bounds, true);
            Rect crop = new Rect();
            // roundOut rounds the bounds outward to whole pixels, so no traced pixel is cut off.
            bounds.roundOut(crop);
            // intersect also clips crop to the bitmap. The whole picture is returned when there is
            // no trace, when the trace lies wholly outside the picture, or when the area is under
            // 2 px wide or tall.
            if (path.isEmpty() || !crop.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())
                    || crop.width() < 2 || crop.height() < 2) {
                return bitmap;
            }
            Bitmap part = Bitmap.createBitmap(crop.width(), crop.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(part);
            // Shifts drawing so that the crop's top-left corner lands at the origin of the small
            // bitmap.
            canvas.translate(-crop.left, -crop.top);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The path is filled with an opaque default paint, which becomes the mask.
            canvas.drawPath(inBitmap, paint);
            // SRC_IN keeps the picture's pixels only where the mask is opaque, so everything
            // outside the trace stays transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, 0, 0, paint);
            return part;
        }
    }
}
