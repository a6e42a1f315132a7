// Stands in for Play services vision's text.Text: a piece of recognised text.
package com.google.android.gms.vision.text;

public interface Text {
    String getValue();
}
