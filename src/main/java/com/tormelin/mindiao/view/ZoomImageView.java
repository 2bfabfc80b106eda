/*
 * Zooms and pans an image by keeping its own Matrix and a scale relative to the fitted picture.
 * Pinch and double tap both go through zoom, which clamps the scale to 1–4 and scales around the
 * touch point. applyMatrix then switches between FIT_CENTER at scale 1 and MATRIX scaling above
 * it. Dragging moves the matrix only while zoomed.
 */
package com.tormelin.mindiao.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms: two fingers scale it (1x to 4x), a double tap switches between 1x and
 * 2x, one finger moves a zoomed image.
 */
public class ZoomImageView extends ImageView {
    private static final float MAX_SCALE = 4f;
    private final Matrix matrix = new Matrix();
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap at any zoom above 1 passes 1/scale, which lands exactly on 1 and
                // resets the image; at 1 it zooms to 2.
                zoom(scale > 1f ? 1f / scale : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale > 1f) {
                    // onScroll's distances are the old position minus the new one, so negating
                    // them makes the image follow the finger.
                    matrix.postTranslate(-dx, -dy);
                    applyMatrix();
                }
                return true;
            }
        });
    }

    private void zoom(float factor, float x, float y) {
        // Example: at scale 3 a pinch factor of 2 gives 6, clamped to 4, so the matrix grows by
        // 4/3 around the focus point.
        float next = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        if (next == 1f) {
            matrix.reset();
        } else {
            matrix.postScale(next / scale, next / scale, x, y);
        }
        scale = next;
        applyMatrix();
    }

    private void applyMatrix() {
        if (scale == 1f) {
            setScaleType(ScaleType.FIT_CENTER);
        } else {
            if (getScaleType() != ScaleType.MATRIX) {
                // Start zooming from the image as fitted on screen.
                Matrix fitted = new Matrix(getImageMatrix());
                fitted.postConcat(matrix);
                matrix.set(fitted);
                setScaleType(ScaleType.MATRIX);
            }
            setImageMatrix(matrix);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Always claims the event so both detectors see the whole gesture, including the moves
        // after the first touch.
        return true;
    }
}
