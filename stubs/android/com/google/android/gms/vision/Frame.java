// Stands in for Play services vision's Frame: one camera image (NV21 bytes, size, rotation) for a
// Detector.
package com.google.android.gms.vision;

import java.nio.ByteBuffer;

public class Frame {
    private ByteBuffer data;
    private int width;
    private int height;
    private int format;
    private int rotation;

    public static class Builder {
        private final Frame frame = new Frame();

        public Builder setImageData(ByteBuffer data, int width, int height, int format) {
            frame.data = data;
            frame.width = width;
            frame.height = height;
            frame.format = format;
            return this;
        }

        public Builder setRotation(int rotation) {
            frame.rotation = rotation;
            return this;
        }

        /**
         * Returns even with no image data set, unlike Play services, which throws
         * IllegalStateException.
         */
        public Frame build() {
            return frame;
        }
    }
}
