// Stands in for Play services vision's text.Line: one line of a TextBlock.
package com.google.android.gms.vision.text;

public class Line implements Text {
    private final String value;

    Line(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
