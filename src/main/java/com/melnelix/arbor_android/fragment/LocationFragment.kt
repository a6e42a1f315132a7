package com.melnelix.arbor_android.fragment

import android.Manifest
import android.content.Intent
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog

import com.github.florent37.runtimepermission.kotlin.askPermission
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.melnelix.arbor_android.R
import com.melnelix.arbor_android.model.UserAddress

import java.io.IOException
import java.util.Locale

import kotlinx.android.synthetic.main.fragment_location.*

/**
 * Map screen for picking an address. The pin starts at the last known location (see
 * LocationSuccessListener), a tap on the map moves it, and confirm hands the address to the host
 * activity through NewMeetingFragment.LocationData before going back.
 */
class LocationFragment : ArborBaseFragment(), OnMapReadyCallback {

    lateinit var map: GoogleMap
    lateinit var lastLocation: Location
    lateinit var locationManager: LocationManager
    var hasGPS = false
    var haasNetwork = false
    private var meetingLocation = false
    private var pickedAddress: UserAddress? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, for example when the fragment is not made through newInstance, the
        // screen shows the address title.
        meetingLocation = arguments?.getBoolean(MEETING_LOCATION) ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_location, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The flag only names the screen: the same picker serves the meeting and the card address.
        setToolbarWithBackBtn(getString(if (meetingLocation) R.string.location_meeting_title else R.string.location_address_title))
        val mapFragment = SupportMapFragment.newInstance()
        // Added as a child so the map lives and dies with this fragment; getMapAsync calls
        // onMapReady once the map can be used.
        childFragmentManager.beginTransaction().replace(R.id.map_container, mapFragment).commit()
        mapFragment.getMapAsync(this)
        btn_confirm_location.setOnClickListener {
            // Confirm does nothing until an address is picked; updateAddress sets it and enables
            // the button.
            pickedAddress?.let {
                (activity as NewMeetingFragment.LocationData).setLocationData(it)
                activity?.onBackPressed()
            }
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        map.setOnMapClickListener { point ->
            map.clear()
            map.addMarker(MarkerOptions().position(point))
                .setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_pin))
            updateAddress(point.latitude, point.longitude)
        }
        // Without the permission the pin can still be placed by hand.
        askPermission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION) {
            if (it.isAccepted) {
                LocationServices.getFusedLocationProviderClient(requireActivity()).lastLocation
                    .addOnSuccessListener(LocationSuccessListener(this))
            }
        }
    }

    /**
     * Makes the picked address from the coordinates: the geocoder's first address line, split at
     * its first comma into name and details. Without a geocoder answer the coordinates are the
     * name.
     */
    fun updateAddress(lat: Double, lng: Double) {
        // Any IOException from the geocoder, as well as an empty answer or a missing geocoder,
        // leaves line null, and the coordinates become the name.
        val line = try {
            if (Geocoder.isPresent()) {
                @Suppress("DEPRECATION")
                Geocoder(requireContext(), Locale.getDefault()).getFromLocation(lat, lng, 1)
                    ?.firstOrNull()?.getAddressLine(0)
            } else null
        } catch (e: IOException) {
            null
        }
        // Example: "12 Main St, Springfield, IL" gives the name "12 Main St" and details
        // "Springfield, IL". With no answer, 40.7128 and -74.006 give "40.71280, -74.00600".
        // Locale.US keeps the decimal point whatever the device locale is. A line with no comma
        // leaves details empty.
        val name = line?.substringBefore(",")?.trim() ?: String.format(Locale.US, "%.5f, %.5f", lat, lng)
        val details = line?.substringAfter(",", "")?.trim() ?: ""
        pickedAddress = UserAddress(0, name, details, lng, lat)
        // Safe calls, because the synthetic views are null once the fragment's view is gone.
        tv_location_address?.text = line ?: name
        btn_confirm_location?.isEnabled = true
    }

    fun buildAlertMessageNoGps() {
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.location_gps_off)
            .setPositiveButton(R.string.location_enable) { _, _ ->
                startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
            .setNegativeButton(R.string.location_cancel, null)
            .show()
    }

    /**
     * A live fix from either provider ends that provider's updates and, while the screen is
     * shown, replaces the pin through the same listener as the last known location.
     */
    private fun onLiveFix(listener: LocationListener, l: LocationSuccessListener, location: Location) {
        // Removed first, so each provider moves the pin at most once.
        locationManager.removeUpdates(listener)
        // Once the view is destroyed the fix is dropped and the pin is left as it was.
        if (view != null) {
            map.clear()
            l.onSuccess(location)
        }
    }

    inner class GpsLocationListener(private val l: LocationSuccessListener) : LocationListener {
        override fun onLocationChanged(location: Location) = onLiveFix(this, l, location)
    }

    inner class NetworkLocationListener(private val l: LocationSuccessListener) : LocationListener {
        override fun onLocationChanged(location: Location) = onLiveFix(this, l, location)
    }

    companion object {
        private const val MEETING_LOCATION = "meeting location"

        /**
         * true gives the meeting title; false gives the address title.
         */
        fun newInstance(flag: Boolean) = LocationFragment().apply {
            arguments = Bundle().apply {
                putBoolean(MEETING_LOCATION, flag)
            }
        }
    }
}
