// Stands in for Play services maps' SupportMapFragment: a fragment whose view is the GoogleMap
// stand-in's surface; getMapAsync answers once that view exists.
package com.google.android.gms.maps;

import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private GoogleMap map;

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View surface = new View(inflater.getContext()) {
            @Override
            protected void onDraw(Canvas canvas) {
                map.draw(canvas);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // Every touch that ends in ACTION_UP counts as a tap at the release point, even a
                // drag. No panning or pinch zoom happens here, unlike the Play services map, where
                // a drag moves the camera instead of firing onMapClick.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    map.click(event.getX(), event.getY());
                    performClick();
                }
                return true;
            }
        };
        map = new GoogleMap(surface);
        return surface;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        for (OnMapReadyCallback callback : pending) callback.onMapReady(map);
        pending.clear();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (map != null) callback.onMapReady(map);
        else pending.add(callback);
    }
}
