/*
 * Draws one bitmap through a matrix built from centerX, centerY and scale, and touches change only
 * those three values. loadPhoto and every size change reset them to fit the bitmap inside maxWidth
 * × maxHeight, centred in the view, so resizing the view discards the user's pan and zoom. Touches
 * use the view's own coordinates, since the view itself never moves.
 */
package com.solvolor.animalphotoframes.Utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

// The editors' photo under the frame: fitted and centred on load, drag moves it, pinch zooms it.
public class PhotoSortrView extends View {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private Bitmap bitmap;
    /**
     * The box the fit scale is computed for, and the centre used before the view has been laid
     * out.
     */
    private int maxWidth, maxHeight;
    /**
     * centerX and centerY are where the bitmap's centre is drawn, scale is its zoom, and the rest
     * is gesture tracking.
     */
    private float centerX, centerY, scale, lastX, lastY, startDist, startScale;
    private boolean resetLast;

    public PhotoSortrView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadPhoto(Context context, Bitmap bitmap, int maxWidth, int maxHeight) {
        this.bitmap = bitmap;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        resetPosition();
    }

    public void unloadPhoto() {
        bitmap = null;
        invalidate();
    }

    public void centerKeyPressed() {
        resetPosition();
    }

    private void resetPosition() {
        if (bitmap != null) {
            // With no bitmap loaded the old scale is kept. For example, a 1000 × 600 box and a
            // 2000 × 2000 bitmap give scale min(0.5, 0.3) = 0.3.
            scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        }
        // Before layout the width is 0, so the centre falls back to half the max box.
        centerX = (getWidth() > 0 ? getWidth() : maxWidth) / 2f;
        centerY = (getHeight() > 0 ? getHeight() : maxHeight) / 2f;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Any resize brings the photo back to its fitted, centred position.
        resetPosition();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        // The bitmap is first moved so its centre is at the origin, then scaled, then moved to the
        // centre point; zooming therefore keeps the picture centred on that point.
        matrix.setTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postScale(scale, scale);
        matrix.postTranslate(centerX, centerY);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    private float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1), dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                resetLast = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    // A zero distance here later skips scaling, so there is no division by zero.
                    startDist = distance(event);
                    startScale = scale;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    if (startDist > 0) {
                        // Same pinch rule as the editor items, but with a floor of 0.05.
                        scale = Math.max(0.05f, startScale * distance(event) / startDist);
                    }
                } else {
                    // After a finger lifts, the remaining finger becomes the new anchor, so its
                    // offset is not applied as a pan.
                    if (resetLast) {
                        lastX = event.getX();
                        lastY = event.getY();
                        resetLast = false;
                    }
                    centerX += event.getX() - lastX;
                    centerY += event.getY() - lastY;
                    lastX = event.getX();
                    lastY = event.getY();
                }
                // Redraws after each move, whether it panned or zoomed.
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                resetLast = true;
                break;
        }
        return true;
    }
}
