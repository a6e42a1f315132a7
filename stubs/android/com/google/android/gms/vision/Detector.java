// Stands in for Play services vision's Detector (com.google.android.gms:play-services-vision),
// whose detectors need the Play services app: runs detect() on each frame and hands the items to
// the processor.
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {
    private Processor<T> processor;

    public abstract SparseArray<T> detect(Frame frame);

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    public void receiveFrame(Frame frame) {
        SparseArray<T> items = detect(frame);
        synchronized (this) {
            if (processor != null) processor.receiveDetections(new Detections<>(items));
        }
    }

    public synchronized void release() {
        if (processor != null) processor.release();
        processor = null;
    }

    public interface Processor<T> {
        void release();

        void receiveDetections(Detections<T> detections);
    }

    public static class Detections<T> {
        private final SparseArray<T> items;

        public Detections(SparseArray<T> items) {
            this.items = items;
        }

        public SparseArray<T> getDetectedItems() {
            return items;
        }
    }
}
