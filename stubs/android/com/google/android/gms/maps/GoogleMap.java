// Stands in for Play services maps' GoogleMap (the served map needs the Play services app). It
// keeps the camera (target and zoom) and the markers, draws the markers on a plain background at
// their Web Mercator positions, and turns a tap on the map view into the LatLng under it.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private static final double TILE_SIZE = 256;

    private final View view;
    private final List<Marker> markers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;
    private OnMapClickListener clickListener;

    GoogleMap(View view) {
        this.view = view;
        paint.setColor(Color.RED);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void clear() {
        markers.clear();
        view.invalidate();
    }

    /**
     * Moves the camera to the new target and zoom at once, with no animation, unlike Play
     * services, which animates the move. The zoom is used as given, where the real map clamps it
     * to its minimum and maximum zoom levels.
     */
    public void animateCamera(CameraUpdate update) {
        target = update.target;
        zoom = update.zoom;
        view.invalidate();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    void draw(Canvas canvas) {
        canvas.drawColor(Color.rgb(232, 228, 216));
        double scale = TILE_SIZE * Math.pow(2, zoom);
        for (Marker marker : markers) {
            LatLng position = marker.getPosition();
            float x = (float) (worldX(position.longitude, scale) - worldX(target.longitude, scale) + view.getWidth() / 2.0);
            float y = (float) (worldY(position.latitude, scale) - worldY(target.latitude, scale) + view.getHeight() / 2.0);
            Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap(view.getResources());
            if (icon != null) {
                canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight(), null);
            } else {
                canvas.drawCircle(x, y, 12, paint);
            }
        }
    }

    void click(float x, float y) {
        if (clickListener == null) return;
        double scale = TILE_SIZE * Math.pow(2, zoom);
        double wx = worldX(target.longitude, scale) + x - view.getWidth() / 2.0;
        double wy = worldY(target.latitude, scale) + y - view.getHeight() / 2.0;
        double longitude = ((wx / scale * 360) % 360 + 360) % 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / scale))));
        clickListener.onMapClick(new LatLng(latitude, longitude));
    }

    private static double worldX(double longitude, double scale) {
        return (longitude + 180) / 360 * scale;
    }

    private static double worldY(double latitude, double scale) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * scale;
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }
}
