/*
 * Moves and sizes itself through View translation and scale, so its fixed, centred layout params
 * never change. Drags are tracked with raw screen coordinates and pinches with finger distance,
 * using a per-gesture baseline taken when the second finger goes down. Selection is the View's
 * selected state, shown as a border and kept exclusive among sibling ImageItemViews. A gesture
 * that never moved beyond the touch slop or used two fingers counts as a tap, so it fires the
 * click listener and then selects this item again.
 */
package com.solvolor.animalphotoframes.Utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

// A movable editor item (sticker, picture or text): drag moves it, pinch resizes it, a tap selects it.
public class ImageItemView extends View {
    private final Bitmap bitmap;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint();
    private final RectF rect = new RectF();
    /**
     * Pixels the finger may drift from the press point before the gesture counts as a drag.
     */
    private final int touchSlop;
    /**
     * last is the previous raw position for drag deltas, down is where the press began, and
     * startDist and startScale are the pinch baseline.
     */
    private float lastX, lastY, downX, downY, startDist, startScale;
    /**
     * moved decides tap versus drag; resetLast asks the next one-finger move to re-anchor after a
     * finger lifts.
     */
    private boolean moved, resetLast;

    public ImageItemView(Context context, Bitmap bitmap, int width, int height) {
        super(context);
        this.bitmap = bitmap;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4);
        borderPaint.setColor(Color.rgb(51, 181, 229));
        // Movement is done through translation, so these size and centring params stay as set.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);
    }

    public void hideControls() {
        setSelected(false);
    }

    private void showControls() {
        // When not attached to a ViewGroup, only this item is selected.
        if (getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            for (int i = 0; i < parent.getChildCount(); i++) {
                // Makes the selection exclusive among sibling items; other kinds of child are left
                // alone.
                if (parent.getChildAt(i) instanceof ImageItemView && parent.getChildAt(i) != this) {
                    ((ImageItemView) parent.getChildAt(i)).hideControls();
                }
            }
        }
        setSelected(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            // Fits the bitmap inside the view and centres it; a 300 × 300 view and a 600 × 300
            // bitmap give s = 0.5, a 300 × 150 picture and top 75.
            float s = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
            float w = bitmap.getWidth() * s, h = bitmap.getHeight() * s;
            rect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
            canvas.drawBitmap(bitmap, null, rect, bitmapPaint);
        }
        if (isSelected()) {
            // Inset by 2 px, half the stroke width, so the whole border lies inside the view.
            canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, borderPaint);
        }
    }

    private float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1), dy = event.getY(0) - event.getY(1);
        // Local coordinates shrink with the view's scale; multiply back to parent pixels.
        return (float) Math.sqrt(dx * dx + dy * dy) * getScaleX();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-based, so they stay steady while translation moves
                // the view under the finger; local ones would not.
                downX = lastX = event.getRawX();
                downY = lastY = event.getRawY();
                moved = false;
                resetLast = false;
                showControls();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Any second finger makes the gesture a non-tap.
                moved = true;
                // The baseline is taken only when the second finger arrives, not for a third or
                // later one.
                if (event.getPointerCount() == 2) {
                    startDist = distance(event);
                    startScale = getScaleX();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    // A zero start distance, with both fingers on one spot, skips scaling rather
                    // than dividing by zero.
                    if (startDist > 0) {
                        // With startScale 1, fingers moving from 100 to 150 px apart give scale
                        // 1.5; the scale never drops below 0.1.
                        float scale = Math.max(0.1f, startScale * distance(event) / startDist);
                        setScaleX(scale);
                        setScaleY(scale);
                    }
                } else {
                    // After a finger lifts, the remaining finger's position becomes the new
                    // anchor, so the jump between the two fingers is not applied as a drag.
                    if (resetLast) {
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        resetLast = false;
                    }
                    // Once the finger leaves the slop square, moved stays true; the first drag
                    // step then moves the view by the whole distance from the press point.
                    if (Math.abs(event.getRawX() - downX) > touchSlop || Math.abs(event.getRawY() - downY) > touchSlop) {
                        moved = true;
                    }
                    if (moved) {
                        setTranslationX(getTranslationX() + event.getRawX() - lastX);
                        setTranslationY(getTranslationY() + event.getRawY() - lastY);
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                resetLast = true;
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    // The editors' listener hides every item's controls, so select after it.
                    performClick();
                    showControls();
                }
                break;
        }
        // Every event is consumed, so the item receives the whole gesture and views behind it get
        // none.
        return true;
    }
}
