/*
 * Handles the result of a location lookup for a LocationFragment by updating that fragment's map
 * and fields. A non-null fix is shown at once as a pin marker, then stored as the last location,
 * used for an address update and used to move the camera. A null fix makes it check which
 * providers are enabled, then either alert the user or register live listeners on the owner.
 */
package com.melnelix.arbor_android.fragment

import android.content.Context
import android.location.Location
import android.location.LocationManager

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.tasks.OnSuccessListener
import com.melnelix.arbor_android.R

class LocationSuccessListener(val owner:LocationFragment) : OnSuccessListener<Location> {

    override fun onSuccess(location: Location?) {

        if (location != null) {
            owner.map.addMarker(
                MarkerOptions().position(
                    LatLng(
                        location.getLatitude(),
                        location.getLongitude()
                    )
                )
            )
                .setIcon(
                    BitmapDescriptorFactory.fromResource(R.drawable.ic_location_pin)
                )

            owner.lastLocation = location
            val latLng = LatLng(location.latitude, location.longitude)

            owner.updateAddress(
                location.latitude,
                location.longitude
            )
            // Zoom level 12 centres the camera on the same point the marker was placed at.
            owner.map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12f))
        } else {
            // No last known location: fall back to live updates from the enabled providers
            val systemService = owner.activity?.getSystemService(Context.LOCATION_SERVICE)
                ?: throw TypeCastException("null cannot be cast to non-null type android.location.LocationManager")

            // A fragment with no activity throws the TypeCastException above before this cast
            // runs.
            owner.locationManager = systemService as LocationManager

            owner.hasGPS = owner.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)

            owner.haasNetwork =
                owner.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

            // Both flags are stored on the owner first, so with neither provider enabled no
            // updates are requested and only the alert is shown.
            if (!owner.hasGPS && !owner.haasNetwork) {
                if (!owner.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    // notify user
                    owner.buildAlertMessageNoGps()
                }
            } else {
                if (owner.hasGPS) {
                    // With a 5000 ms minimum interval and a 0f minimum distance, updates are
                    // limited by time only; when both providers are enabled, both listeners are
                    // registered.
                    owner.locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        5000, 0f, owner.GpsLocationListener(this)
                    )
                }
                if (owner.haasNetwork) {
                    owner.locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        5000, 0f, owner.NetworkLocationListener(this)
                    )
                }
            }
        }
    }

}
