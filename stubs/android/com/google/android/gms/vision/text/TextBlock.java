// Stands in for Play services vision's text.TextBlock: a paragraph of recognised text made of
// lines. The public constructor takes the text itself (lines split on line breaks), so text can be
// handed to a Detector.Processor without the recognizer; it has no position (empty box).
package com.google.android.gms.vision.text;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class TextBlock implements Text {
    private final String value;
    private final Rect boundingBox = new Rect();
    private final List<Line> lines = new ArrayList<>();

    public TextBlock(String value) {
        this.value = value;
        for (String line : value.split("\\r?\\n")) {
            lines.add(new Line(line));
        }
    }

    @Override
    public String getValue() {
        return value;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }

    public List<? extends Text> getComponents() {
        return lines;
    }
}
