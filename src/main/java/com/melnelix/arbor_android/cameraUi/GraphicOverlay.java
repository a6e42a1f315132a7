package com.melnelix.arbor_android.cameraUi;

import android.content.Context;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * A view drawn over the camera preview. Its graphics are placed in camera-frame coordinates, which
 * {@link Graphic#translateX} and {@link Graphic#translateY} scale to the view (mirrored for a
 * front camera). Graphics may be added and removed from any thread.
 */
public class GraphicOverlay<T extends GraphicOverlay.Graphic> extends View {
    /**
     * Guards the graphics set and the frame fields, which other threads change while onDraw reads
     * them.
     */
    private final Object lock = new Object();
    private final Set<T> graphics = new HashSet<>();
    private int previewWidth;
    private int previewHeight;
    private int facing = CameraSource.CAMERA_FACING_BACK;
    private float widthScale = 1f;
    private float heightScale = 1f;

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract static class Graphic {
        private final GraphicOverlay<?> overlay;

        public Graphic(GraphicOverlay<?> overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        public float translateX(float x) {
            float scaled = x * overlay.widthScale;
            // Mirrored from the right edge: with widthScale 1.5 in a 1080 px view, x = 100 lands
            // at 1080 - 150 = 930.
            return overlay.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? overlay.getWidth() - scaled : scaled;
        }

        public float translateY(float y) {
            return y * overlay.heightScale;
        }
    }

    public void clear() {
        synchronized (lock) {
            graphics.clear();
        }
        // postInvalidate, not invalidate, because callers may be off the UI thread.
        postInvalidate();
    }

    public void add(T graphic) {
        synchronized (lock) {
            graphics.add(graphic);
        }
        postInvalidate();
    }

    public void remove(T graphic) {
        synchronized (lock) {
            graphics.remove(graphic);
        }
        postInvalidate();
    }

    /** The camera frame size (as shown, after any turn) and which camera it comes from. */
    public void setCameraInfo(int previewWidth, int previewHeight, int facing) {
        synchronized (lock) {
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
            this.facing = facing;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (lock) {
            // While no frame size is set, the scales keep their last values (1 at first), and
            // nothing divides by zero.
            if (previewWidth != 0 && previewHeight != 0) {
                // Example: a 1080 px wide view over a 720 px wide frame gives widthScale 1.5.
                widthScale = (float) getWidth() / previewWidth;
                heightScale = (float) getHeight() / previewHeight;
            }
            // A HashSet gives no draw order, and draw() must not add or remove graphics while the
            // set is being walked.
            for (T graphic : graphics) {
                graphic.draw(canvas);
            }
        }
    }
}
