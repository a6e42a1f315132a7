// Stands in for Play services maps' model.Marker: a pin at a position, with an optional icon
// (drawn as a plain dot without one).
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }

    /**
     * Unlike Play services, no redraw is asked for here; the new icon shows on the next draw.
     */
    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
