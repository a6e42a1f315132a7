/*
 * Offers login, card creation, a card template and card scanning, and opens each next fragment
 * through the host activity's FragmentCommunicator. The login, create and scan buttons also log an
 * analytics event first. Scanning depends on the camera permission: without it,
 * PermissionsHelperImpl is given a callback that starts the runtime permission request. Accepting
 * loops back into the same check so that the scanner opens. FirebaseAnalytics is injected in
 * onCreateView, before any click handler can fire.
 */
package com.melnelix.arbor_android.fragment

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.github.florent37.runtimepermission.kotlin.askPermission
import com.google.firebase.analytics.FirebaseAnalytics
import com.melnelix.arbor_android.ArborApplication
import com.melnelix.arbor_android.R
import com.melnelix.arbor_android.Util.AppDataHolder
import com.melnelix.arbor_android.Util.FirstScreenStateEnum
import com.melnelix.arbor_android.firebaseAnalytics.FirebaseAnalyticsImpl
import com.melnelix.arbor_android.firebaseAnalytics.FirebaseAppAnalytics
import com.melnelix.arbor_android.systemHelper.PermissionsHelperImpl

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_no_info.*

class NoInfoFragment : ArborBaseFragment() {

    private var communicator: SplashFragment.FragmentCommunicator? = null
    @Inject
    lateinit var firebaseAnalytics: FirebaseAnalytics
    // Created in onCreateView, and every use goes through ?., so tracking is skipped while it is
    // null.
    private var firebaseAppAnalytics: FirebaseAppAnalytics? = null
    private val permissionsHelper = PermissionsHelperImpl()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        communicator = activity as SplashFragment.FragmentCommunicator
        firebaseAppAnalytics = FirebaseAnalyticsImpl()
        (activity?.application as ArborApplication).component.inject(this)
        return inflater.inflate(R.layout.fragment_no_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setClickListeners()
    }

    private fun setClickListeners() {
        btn_login.setOnClickListener {
            firebaseAppAnalytics?.trackUserEvents("Login", "", firebaseAnalytics)
            communicator?.launchFragment(LoginFragment(), true)
        }
        btn_create_card.setOnClickListener {
            // Sets a shared flag on the AppDataHolder singleton before opening the card creator.
            // The template path opens the same fragment in the same state without setting the flag
            // or tracking an event.
            AppDataHolder.getInstance().scanningMyOwnCard = true
            firebaseAppAnalytics?.trackUserEvents("Create_1", "", firebaseAnalytics)
            communicator?.launchFragment(
                FirstBussinesCardFragment.newInstance(
                    null,
                    FirstScreenStateEnum.SIGN_UP.firstScreenState
                ), true
            )
        }
        layout_card_template.setOnClickListener {
            communicator?.launchFragment(
                FirstBussinesCardFragment.newInstance(
                    null,
                    FirstScreenStateEnum.SIGN_UP.firstScreenState
                ), true
            )
        }
        btn_scan_card.setOnClickListener {
            firebaseAppAnalytics?.trackUserEvents("Scan_Card_1", "", firebaseAnalytics)
            navigateToScanCard()
        }
    }

    private fun navigateToScanCard() {
        // context!! throws when the fragment is not attached to a context.
        if (ContextCompat.checkSelfPermission(
                context!!,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            communicator?.launchFragment(
                CardScanOCRFragment.newInstance(
                    FirstScreenStateEnum.ADD_CONNECTION_LOGGED_OUT.firstScreenState
                ), true
            )
        } else {
            // The callback re-runs the permission request rather than opening the scanner
            // directly, so the scanner opens only after navigateToScanCard finds the permission
            // granted.
            permissionsHelper.requestCameraPermissionToScan(this.context!!) { checkCameraPermissions() }
        }
    }

    private fun checkCameraPermissions() {
         // On acceptance this calls navigateToScanCard again, which now sees the grant and
         // launches CardScanOCRFragment.
         askPermission(Manifest.permission.CAMERA) {
             if (it.isAccepted) {
                 navigateToScanCard()
             }
         }.onDeclined {
             it.hasDenied()
             // Only a permanent denial sends the user to the app settings. A one-time denial
             // leaves them on this screen with no message.
             if (it.hasForeverDenied()) {
                 it.goToSettings()
             }
         }
    }
}
