package com.melnelix.arbor_android.cameraUi;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Runs a device camera (android.hardware.Camera) with its preview on a surface and feeds the
 * preview frames to a Detector on a worker thread. A frame that arrives while the detector is busy
 * replaces the one waiting, so the detector always gets the newest image.
 */
public class CameraSource {
    public static final int CAMERA_FACING_BACK = Camera.CameraInfo.CAMERA_FACING_BACK;
    private static final String TAG = "CameraSource";

    private final Context context;
    private final Detector<?> detector;
    private final Object cameraLock = new Object();
    private int facing = CAMERA_FACING_BACK;
    private int requestedWidth = 1024;
    private int requestedHeight = 768;
    private float requestedFps = 30f;
    private String flashMode;
    private String focusMode;

    private Camera camera;
    private Camera.Size previewSize;
    // Frame rotation in quarter turns (0-3), as the detector expects it.
    private int rotation;
    private FrameFeeder feeder;
    private Thread feederThread;

    private CameraSource(Context context, Detector<?> detector) {
        this.context = context;
        this.detector = detector;
    }

    public static class Builder {
        private final CameraSource cameraSource;

        public Builder(Context context, Detector<?> detector) {
            if (context == null || detector == null) {
                throw new IllegalArgumentException("A context and a detector are required");
            }
            cameraSource = new CameraSource(context, detector);
        }

        public Builder setFacing(int facing) {
            cameraSource.facing = facing;
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            cameraSource.requestedWidth = width;
            cameraSource.requestedHeight = height;
            return this;
        }

        public Builder setRequestedFps(float fps) {
            cameraSource.requestedFps = fps;
            return this;
        }

        public Builder setFlashMode(@Nullable String mode) {
            cameraSource.flashMode = mode;
            return this;
        }

        public Builder setFocusMode(@Nullable String mode) {
            cameraSource.focusMode = mode;
            return this;
        }

        public CameraSource build() {
            return cameraSource;
        }
    }

    /** The preview size the open camera uses, or null before the camera was first started. */
    public Camera.Size getPreviewSize() {
        return previewSize;
    }

    public int getCameraFacing() {
        return facing;
    }

    /**
     * Opens the camera, shows its preview on the holder's surface and starts feeding frames to
     * the detector. Does nothing if the camera is already running.
     */
    public CameraSource start(SurfaceHolder holder) throws IOException {
        synchronized (cameraLock) {
            if (camera != null) return this;
            camera = openCamera();
            camera.setPreviewDisplay(holder);
            feeder = new FrameFeeder(camera, previewSize);
            camera.setPreviewCallbackWithBuffer(feeder);
            camera.startPreview();
            feederThread = new Thread(feeder, "CameraSource frames");
            feederThread.start();
        }
        return this;
    }

    /** Stops the frame feeding and closes the camera; start() may open it again. */
    public void stop() {
        synchronized (cameraLock) {
            if (feeder != null) {
                feeder.finish();
                try {
                    feederThread.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                feeder = null;
                feederThread = null;
            }
            if (camera != null) {
                camera.stopPreview();
                camera.setPreviewCallbackWithBuffer(null);
                camera.release();
                camera = null;
            }
        }
    }

    /** Stops the camera and releases the detector; the source can't be used after this. */
    public void release() {
        synchronized (cameraLock) {
            stop();
            detector.release();
        }
    }

    /**
     * Multiplies the camera zoom by scale, choosing the highest zoom level whose ratio does not
     * pass the wanted one. Returns the new zoom level (0 when the camera is closed or can't zoom).
     */
    public int doZoom(float scale) {
        synchronized (cameraLock) {
            if (camera == null) return 0;
            Camera.Parameters parameters = camera.getParameters();
            if (!parameters.isZoomSupported()) return 0;
            List<Integer> ratios = parameters.getZoomRatios();
            float wanted = ratios.get(parameters.getZoom()) * scale;
            int zoom = 0;
            while (zoom < parameters.getMaxZoom() && ratios.get(zoom + 1) <= wanted) zoom++;
            parameters.setZoom(zoom);
            camera.setParameters(parameters);
            return zoom;
        }
    }

    private Camera openCamera() throws IOException {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int id = -1;
        for (int i = 0; i < Camera.getNumberOfCameras() && id < 0; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) id = i;
        }
        if (id < 0) throw new IOException("No camera with facing " + facing);

        Camera camera = Camera.open(id);
        Camera.Parameters parameters = camera.getParameters();
        previewSize = closestSize(parameters.getSupportedPreviewSizes());
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        int[] fpsRange = closestFpsRange(parameters.getSupportedPreviewFpsRange());
        if (fpsRange != null) parameters.setPreviewFpsRange(fpsRange[0], fpsRange[1]);
        parameters.setPreviewFormat(ImageFormat.NV21);
        if (focusMode != null) {
            if (contains(parameters.getSupportedFocusModes(), focusMode)) parameters.setFocusMode(focusMode);
            else Log.i(TAG, "Focus mode " + focusMode + " is not supported");
        }
        if (flashMode != null) {
            if (contains(parameters.getSupportedFlashModes(), flashMode)) parameters.setFlashMode(flashMode);
            else Log.i(TAG, "Flash mode " + flashMode + " is not supported");
        }

        // The camera image is turned by the sensor orientation against the display rotation; a
        // front camera's preview is also mirrored.
        int degrees = 90 * ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        boolean front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        int angle = front ? (info.orientation + degrees) % 360 : (info.orientation - degrees + 360) % 360;
        camera.setDisplayOrientation(front ? (360 - angle) % 360 : angle);
        rotation = angle / 90;
        camera.setParameters(parameters);
        return camera;
    }

    private Camera.Size closestSize(List<Camera.Size> sizes) {
        Camera.Size best = sizes.get(0);
        for (Camera.Size size : sizes) {
            if (distance(size.width, size.height) < distance(best.width, best.height)) best = size;
        }
        return best;
    }

    private int distance(int width, int height) {
        return Math.abs(width - requestedWidth) + Math.abs(height - requestedHeight);
    }

    @Nullable
    private int[] closestFpsRange(List<int[]> ranges) {
        if (ranges == null) return null;
        int wanted = Math.round(requestedFps * 1000);
        int[] best = null;
        for (int[] range : ranges) {
            if (best == null || Math.abs(range[0] - wanted) + Math.abs(range[1] - wanted)
                    < Math.abs(best[0] - wanted) + Math.abs(best[1] - wanted)) {
                best = range;
            }
        }
        return best;
    }

    private static boolean contains(@Nullable List<String> modes, String mode) {
        return modes != null && modes.contains(mode);
    }

    /** Receives the preview frames and hands the newest one to the detector on its own thread. */
    private class FrameFeeder implements Runnable, Camera.PreviewCallback {
        private final Camera device;
        private final int width;
        private final int height;
        private byte[] waiting;
        private boolean running = true;

        FrameFeeder(Camera device, Camera.Size size) {
            this.device = device;
            width = size.width;
            height = size.height;
            int bufferSize = width * height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
            // Two buffers: one being detected while the camera fills the other.
            device.addCallbackBuffer(new byte[bufferSize]);
            device.addCallbackBuffer(new byte[bufferSize]);
        }

        @Override
        public synchronized void onPreviewFrame(byte[] data, Camera camera) {
            // A frame still waiting is dropped and its buffer goes back to the camera.
            if (waiting != null) camera.addCallbackBuffer(waiting);
            waiting = data;
            notifyAll();
        }

        synchronized void finish() {
            running = false;
            notifyAll();
        }

        @Override
        public void run() {
            while (true) {
                byte[] data;
                synchronized (this) {
                    while (running && waiting == null) {
                        try {
                            wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    if (!running) return;
                    data = waiting;
                    waiting = null;
                }
                try {
                    detector.receiveFrame(new Frame.Builder()
                            .setImageData(ByteBuffer.wrap(data), width, height, ImageFormat.NV21)
                            .setRotation(rotation)
                            .build());
                } catch (RuntimeException e) {
                    Log.e(TAG, "The detector failed on a frame", e);
                } finally {
                    device.addCallbackBuffer(data);
                }
            }
        }
    }
}
