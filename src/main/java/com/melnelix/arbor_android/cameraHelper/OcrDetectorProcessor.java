package com.melnelix.arbor_android.cameraHelper;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.databinding.ObservableField;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.text.Text;
import com.google.android.gms.vision.text.TextBlock;
import com.melnelix.arbor_android.cameraUi.GraphicOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the text blocks found in each camera frame: the overlay shows exactly those blocks, and
 * detectedText holds all their lines joined with the system line separator (empty when the frame
 * had no text).
 */
public class OcrDetectorProcessor implements Detector.Processor<TextBlock> {
    private final GraphicOverlay<OcrGraphic> overlay;
    private final ObservableField<String> detectedText;

    public OcrDetectorProcessor(GraphicOverlay<OcrGraphic> overlay, ObservableField<String> detectedText) {
        this.overlay = overlay;
        this.detectedText = detectedText;
    }

    @Override
    public void receiveDetections(Detector.Detections<TextBlock> detections) {
        overlay.clear();
        SparseArray<TextBlock> items = detections.getDetectedItems();
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            TextBlock block = items.valueAt(i);
            overlay.add(new OcrGraphic(overlay, block));
            for (Text line : block.getComponents()) {
                lines.add(line.getValue());
            }
        }
        detectedText.set(TextUtils.join(System.getProperty("line.separator"), lines));
    }

    @Override
    public void release() {
        overlay.clear();
    }
}
