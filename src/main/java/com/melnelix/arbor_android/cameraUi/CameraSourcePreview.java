/*
 * Two flags, startRequested and surfaceAvailable, link start() to the surface callback, and
 * startIfReady() acts only when both are set. It clears the request before starting the camera, so
 * a later surfaceCreated does not start the camera again unless start() is called anew. After the
 * camera starts, it passes the frame size, turned to the screen orientation, and the camera facing
 * to the overlay, then asks for a new layout. onLayout reads the same preview size. stop() halts
 * the source but keeps it, while release() frees it and drops the reference.
 */
package com.melnelix.arbor_android.cameraUi;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * Shows a CameraSource's preview on a SurfaceView and lays every child (the SurfaceView and an
 * overlay placed inside in the layout) out at the preview's aspect ratio across the full width.
 * The camera starts once start() was called and the surface exists, whichever comes last.
 */
public class CameraSourcePreview extends ViewGroup {
    private static final String TAG = "CameraSourcePreview";

    private final SurfaceView surfaceView;
    /**
     * Set by start() and cleared by startIfReady() just before the camera starts, so a surface
     * recreated later does not restart the camera by itself.
     */
    private boolean startRequested;
    private boolean surfaceAvailable;
    private CameraSource cameraSource;
    private GraphicOverlay<?> overlay;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Set before calling startIfReady() so that a start() made earlier, while no
                // surface existed, now goes ahead.
                surfaceAvailable = true;
                try {
                    startIfReady();
                } catch (IOException | SecurityException e) {
                    // A callback cannot throw, so the failure is only logged; the request flag was
                    // already cleared, so a new start() call is needed.
                    Log.e(TAG, "Could not start the camera source", e);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Only the flag changes; the camera is not stopped here.
                surfaceAvailable = false;
            }
        });
        addView(surfaceView);
    }

    public void start(CameraSource cameraSource, GraphicOverlay<?> overlay) throws IOException {
        this.cameraSource = cameraSource;
        this.overlay = overlay;
        startRequested = true;
        startIfReady();
    }

    public void stop() {
        // Keeps the source, so onLayout still sizes children from its preview size.
        if (cameraSource != null) cameraSource.stop();
    }

    public void release() {
        if (cameraSource != null) {
            cameraSource.release();
            // With the source gone, onLayout gives children the view's own height, and later
            // stop() or release() calls do nothing.
            cameraSource = null;
        }
    }

    private void startIfReady() throws IOException {
        if (!startRequested || !surfaceAvailable) return;
        // Cleared before starting, so a failed start drops the request instead of retrying on the
        // next surface.
        startRequested = false;
        cameraSource.start(surfaceView.getHolder());
        Camera.Size size = cameraSource.getPreviewSize();
        if (overlay != null) {
            // In portrait the camera frames are shown turned, so their long side runs down.
            int small = Math.min(size.width, size.height);
            int big = Math.max(size.width, size.height);
            // Example: a 1280x720 preview in portrait gives the overlay 720 wide by 1280 high; in
            // landscape it gets 1280 by 720.
            if (isPortrait()) overlay.setCameraInfo(small, big, cameraSource.getCameraFacing());
            else overlay.setCameraInfo(big, small, cameraSource.getCameraFacing());
            // Drops graphics placed for the earlier frame size.
            overlay.clear();
        }
        // The preview size is known only now, so the children must be laid out again.
        requestLayout();
    }

    private boolean isPortrait() {
        return getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        // Before any start, or after release, children keep the full view height.
        Camera.Size size = cameraSource == null ? null : cameraSource.getPreviewSize();
        if (size != null) {
            int small = Math.min(size.width, size.height);
            int big = Math.max(size.width, size.height);
            // Example: width 1080 with a 1280x720 preview gives 1080*1280/720 = 1920 in portrait;
            // width 1920 in landscape gives 1920*720/1280 = 1080. Integer division truncates, and
            // the result ignores the view's own height.
            height = isPortrait() ? width * big / small : width * small / big;
        }
        for (int i = 0; i < getChildCount(); i++) {
            // Every child gets the same box at the origin, so overlay coordinates line up with the
            // surface.
            getChildAt(i).layout(0, 0, width, height);
        }
    }
}
