/*
 * Lets the user capture a business card either by reading a paper card with on-device text
 * recognition or by scanning a QR code, then hands the result to another screen. On the OCR path,
 * the recognizer's processor writes detected text into allDetectedText, and a tap on the camera
 * layout parses those lines into user before opening FirstBussinesCardFragment. On the QR path,
 * the ZXing view calls handleResult, which either fetches connection details (no stored email) or
 * adds a connection through homeViewModel. The screenState argument, read in onCreate, decides
 * which buttons show and where each result leads. Subscriptions live in compositeDisposable until
 * onDestroy, and the camera runs only between onResume and onStop.
 */
package com.melnelix.arbor_android.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.hardware.Camera
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.util.Log
import android.util.Patterns
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.databinding.ObservableField

import com.github.florent37.runtimepermission.kotlin.askPermission
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.vision.text.TextRecognizer
import com.google.zxing.Result
import com.melnelix.arbor_android.ArborApplication
import com.melnelix.arbor_android.R
import com.melnelix.arbor_android.Util.AppDataHolder
import com.melnelix.arbor_android.Util.ConnectionTypesEnum
import com.melnelix.arbor_android.Util.DialogMaker
import com.melnelix.arbor_android.Util.FirstScreenStateEnum
import com.melnelix.arbor_android.Util.MyUtils
import com.melnelix.arbor_android.Util.PermissionsHandler
import com.melnelix.arbor_android.Util.PreferenceHelper
import com.melnelix.arbor_android.cameraHelper.OcrDetectorProcessor
import com.melnelix.arbor_android.cameraHelper.OcrGraphic
import com.melnelix.arbor_android.cameraUi.CameraSource
import com.melnelix.arbor_android.cameraUi.CameraSourcePreview
import com.melnelix.arbor_android.cameraUi.GraphicOverlay
import com.melnelix.arbor_android.model.FollowUps
import com.melnelix.arbor_android.model.QRConnectionId
import com.melnelix.arbor_android.model.User
import com.melnelix.arbor_android.model.UserAddress
import com.melnelix.arbor_android.model.UserBusinessCardAttributes
import com.melnelix.arbor_android.model.UserCompanyAttributes
import com.melnelix.arbor_android.viewModel.HomeViewModel

import io.reactivex.disposables.CompositeDisposable

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_card_scan_ocr.*

import me.dm7.barcodescanner.zxing.ZXingScannerView

import retrofit2.HttpException

/**
 * Acts as the ZXing result handler itself, so setResultHandler(this) routes decoded QR codes into
 * handleResult.
 */
class CardScanOCRFragment : ArborBaseFragment(), ZXingScannerView.ResultHandler {

    val permissionsHandler = PermissionsHandler()

    private val TAG = "OcrCaptureActivity"
    /**
     * Holds every network subscription made here; disposing it in onDestroy stops callbacks from
     * reaching a destroyed view.
     */
    private val compositeDisposable: CompositeDisposable =
            CompositeDisposable()
    private lateinit var textRecognizer: com.google.android.gms.vision.text.TextRecognizer

    // Intent request code to handle updating play services if needed.
    private val RC_HANDLE_GMS = 9001

    // Permission request codes need to be < 256
    private val RC_HANDLE_CAMERA_PERM: Int = 2
    /**
     * Stays null until camera permission is granted and createCameraSource runs, and is reset to
     * null if starting the preview fails, so startCameraSource does nothing in those cases.
     */
    private var cameraSource: CameraSource? = null


    private lateinit var preview: CameraSourcePreview
    /**
     * One of the FirstScreenStateEnum values, passed in through newInstance; it defaults to 0 when
     * no arguments are set.
     */
    private var screenState: Int = 0

    @Inject
    lateinit var preferenceHelper: PreferenceHelper

    @Inject
    lateinit var homeViewModel: HomeViewModel

    private var gestureDetector: GestureDetector? = null
    private var scaleGestureDetector: ScaleGestureDetector? = null
    /**
     * The hosting activity, cast in onCreateView; every screen change made here goes through its
     * launchFragment.
     */
    private var communicator: SplashFragment.FragmentCommunicator? = null
    private lateinit var graphicOverlay: GraphicOverlay<OcrGraphic>
    val AutoFocus = "AutoFocus"
    val UseFlash = "UseFlash"
    val TextBlockObject = "String"
    /**
     * Shared with OcrDetectorProcessor, which fills it with recognized text; it is only read when
     * the camera layout is tapped.
     */
    private var allDetectedText: ObservableField<String> = ObservableField()
    private var userBusinessCardAttributes = UserBusinessCardAttributes(0, "", "")
    private var userCompanyAttributes = UserCompanyAttributes("", "", "")
    private var userAddress = UserAddress(0, "", "", 0.0, 0.0)
    /**
     * Starts with empty fields so that the first matching OCR line fills the name; in the
     * card-editing states it may be replaced by the user held in AppDataHolder.
     */
    private var user = User(0, userAddress, userBusinessCardAttributes, userCompanyAttributes,
            "", "", "", "", "", "", "", "", "", "", "", "", "",
            false, ArrayList<FollowUps>(), "", "", null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the value stored by newInstance under the same "screen state" key.
        arguments?.let {
            screenState = it.getInt("screen state")
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        (activity?.application as ArborApplication).component.inject(this)
        communicator = activity as SplashFragment.FragmentCommunicator
        return inflater.inflate(R.layout.fragment_card_scan_ocr, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolbarWithBackBtn("")
        preview = view.findViewById(R.id.my_preview)
        // The overlay must be set before scanPaperCard runs, because createCameraSource passes it
        // to the OCR processor.
        graphicOverlay = view.findViewById<GraphicOverlay<OcrGraphic>>(R.id.graphic_Overlay)
        // In the sign-up and card-editing states only paper-card scanning is offered, and the
        // existing user is loaded so that OCR adds to its data rather than starting empty.
        if (screenState == FirstScreenStateEnum.SIGN_UP.firstScreenState
                || screenState == FirstScreenStateEnum.EDIT_YOUR_CARD.firstScreenState
                || screenState == FirstScreenStateEnum.FINISH_YOUR_CARD.firstScreenState) {
            btn_qrCode.visibility = View.GONE
            btn_paper_card.setPadding(0, 0, 0, 0)
            if (AppDataHolder.getInstance().user != null) {
                user = AppDataHolder.getInstance().user
            }
        }
        // Creates the camera source, or starts the permission flow; the preview itself is started
        // later, in onResume.
        scanPaperCard()
        setClickListeners()
    }


    override fun handleResult(rawResult: Result?) {
        // Keeps only the part after the fixed redirection prefix when the scan is a redirect link;
        // any other payload is used as is.
        val connectionId = if ("https://api.cardlink.example/redirection_app/" in rawResult.toString()) {
            rawResult?.text.toString().substringAfter("https://api.cardlink.example/redirection_app/")
        } else {
            rawResult?.text.toString()
        }
        // With no stored email, the id is saved and the details are fetched for the login path;
        // otherwise the connection is added straight away.
        if (preferenceHelper.getEmail().isNullOrEmpty()) {
            preferenceHelper.setQrConnectionId(connectionId)
            preferenceHelper.setTempConnection(null)
            subscribeToGetUserData(connectionId)
        } else {
            // An empty payload is ignored when an email is stored.
            if(connectionId.isNotEmpty()) {
                subscribeToAddConnection(connectionId)
            }
        }
    }

    private fun subscribeToGetUserData(userId: String) {
        // A non-numeric payload shows a toast and returns before the progress dialog opens, so no
        // dialog is left open.
        val id = try {
            Integer.parseInt(userId)
        } catch (e: NumberFormatException) {
            Toast.makeText(context, R.string.invalid_data, Toast.LENGTH_LONG).show()
            return
        }
        showProgressDialog()
        if (compositeDisposable != null) compositeDisposable.add(
                homeViewModel.getQRConnectionDetails(
                        id
                ).subscribe(
                        { response ->
                            dismissProgressDialog()
                            // The details are stored before the login screen opens, so they can be
                            // read from preferences later.
                            preferenceHelper.setTempConnection(response.connectionDetails)
                            communicator?.launchFragment(
                                    LoginToAddConnectionFragment.newInstance(
                                            response.connectionDetails
                                    ), true
                            )
                        },
                        { error ->
                            dismissProgressDialog()
                            if (error is HttpException) {
                                // A 401 clears the stored data and the back stack and shows
                                // NoInfoFragment; any other HTTP error shows the parsed body in a
                                // dialog, and a non-HTTP error shows a generic toast.
                                if (error.response()?.code() == 401) {
                                    preferenceHelper.clearData()
                                    clearBackStack()
                                    communicator?.launchFragment(NoInfoFragment(), false)
                                } else {
                                    val body = MyUtils.parseHttpException(error)
                                    DialogMaker.makeDialog(
                                            activity,
                                            body,
                                            getString(R.string.ok),
                                            null
                                    ).show()
                                }
                            } else Toast.makeText(
                                    context,
                                    getString(R.string.unknown_error),
                                    Toast.LENGTH_LONG
                            ).show()
                        })

        )
    }

    private fun subscribeToAddConnection(connectionId: String?) {
        connectionId?.let {
            try {
                // The parse happens before the progress dialog opens, so a non-numeric id shows a
                // toast without opening it.
                val qrConnectionId = QRConnectionId(Integer.parseInt(connectionId))
                showProgressDialog()
                if (compositeDisposable != null) compositeDisposable.add(
                        homeViewModel.addQrConnection(qrConnectionId).subscribe(
                                { response ->
                                    dismissProgressDialog()
                                    // When adding to a meeting, the new connection is left in
                                    // AppDataHolder, marked as a QR connection, for the previous
                                    // screen to read after the back press.
                                    if (screenState == FirstScreenStateEnum.ADD_CONNECTION_TO_MEETING.firstScreenState) {
                                        AppDataHolder.getInstance().scannedUser = response.connection
                                        AppDataHolder.getInstance().scannedUser.connectionType =
                                                ConnectionTypesEnum.QR_CONNECTION.connectionType
                                        activity?.onBackPressed()
                                    } else if (screenState == FirstScreenStateEnum.ADD_CONNECTION_LOGGED_IN.firstScreenState) {
                                        // The id parsed here is the same string that already
                                        // passed the parse above.
                                        communicator?.launchFragment(
                                                ConnectionDetailsFragment.newInstance(
                                                        Integer.parseInt(
                                                                connectionId
                                                        ), ConnectionTypesEnum.QR_CONNECTION.connectionType
                                                ), false
                                        )
                                        // The saved QR id is cleared once the connection has been
                                        // added.
                                        preferenceHelper.setQrConnectionId(null)
                                    } else {
                                        preferenceHelper.setQrConnectionId(null)
                                    }
                                },
                                { error ->
                                    dismissProgressDialog()
                                    if (error is HttpException) {
                                        if (error.response()?.code() == 401) {
                                            preferenceHelper.clearData()
                                            clearBackStack()
                                            communicator?.launchFragment(NoInfoFragment(), false)
                                        } else {
                                            val body = MyUtils.parseHttpException(error)
                                            DialogMaker.makeDialog(
                                                    activity, body,
                                                    getString(R.string.ok), null
                                            ).show()
                                            // When adding to a meeting, the screen closes after
                                            // the error dialog, returning the user to the meeting.
                                            if (screenState == FirstScreenStateEnum.ADD_CONNECTION_TO_MEETING.firstScreenState) {
                                                activity?.onBackPressed()
                                            }
                                        }
                                    } else {
                                        Toast.makeText(
                                                context,
                                                getString(R.string.unknown_error),
                                                Toast.LENGTH_LONG
                                        ).show()
                                    }
                                }
                        )
                )

            } catch (e: NumberFormatException) {
                Toast.makeText(context, R.string.invalid_data, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Gesture detectors are built here, so each call replaces them.
     */
    private fun scanPaperCard() {
        gestureDetector = GestureDetector(context, CaptureGestureListener())
        scaleGestureDetector = ScaleGestureDetector(context, ScaleListener())

        // Check for the camera permission before accessing the camera.  If the
        // permission is not granted yet, request permission.
        val rc = ActivityCompat.checkSelfPermission(context!!, Manifest.permission.CAMERA)
        if (rc == PackageManager.PERMISSION_GRANTED) {
            createCameraSource(true, false)
        } else {
            // Shows the app's own explanation dialog; the system request happens only after the
            // user picks Allow.
            requestCameraPermission()
        }
    }

    private fun setClickListeners() {
        // Switches to QR mode, hiding the OCR preview and starting the ZXing camera in its place.
        btn_qrCode.setOnClickListener {
            tv_scan_card.text = getString(R.string.scan_qr_code)
            fit_card.text = getString(R.string.try_to_fit_qr)
            my_preview.visibility = View.GONE
            // The OCR camera is closed first, so the QR scanner can open the device camera.
            preview.stop()
            zxing_scanner_view.visibility = View.VISIBLE
            zxing_scanner_view.startCamera()
            zxing_scanner_view.setResultHandler(this)
            btn_qrCode.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_qrcode_selected, 0, 0)
            btn_paper_card.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_papercard_deselected, 0, 0)
        }

        // Opens a fresh instance with the same screenState, whose onViewCreated starts OCR
        // scanning again, and resets the texts and icons of the current view to paper-card mode.
        btn_paper_card.setOnClickListener {
            communicator?.launchFragment(CardScanOCRFragment.newInstance(screenState), false)
            tv_scan_card.text = getString(R.string.scan_paper_card)
            fit_card.text = getString(R.string.fit_paper_card)
            my_preview.visibility = View.VISIBLE
            zxing_scanner_view.visibility = View.GONE
            btn_qrCode.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_qrcode_deselected, 0, 0)
            btn_paper_card.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_papercard_selected, 0, 0)
        }

        // The tap is the capture action: whatever text is in allDetectedText at that moment is
        // parsed, and the screen moves on even if nothing was recognized.
        camera_layout.setOnClickListener() {
            // Fill the card fields of the user from the lines of detected text.
            val lines = System.getProperty("line.separator")?.let { separator -> allDetectedText.get()?.split(separator) }
            // If nothing was detected, lines is null, and user is passed on unchanged.
            if (lines != null) {
                for (i in 0 until lines.size) {
                    Log.d(
                            "MYDETECTED",
                            "heeereee" + i + "  " + lines[i]
                    )
                    // The pattern accepts letters and digits with single space, underscore or
                    // hyphen separators, so "Sales Team" matches and "Sales, Team" does not; the
                    // first such line becomes the name while the name is empty.
                    if (lines[i].matches(
                                    "^[a-zA-Z0-9]+([_ -]?[a-zA-Z0-9])*$".toRegex()
                            ) && user.name.isEmpty()
                    ) {
                        user.name = lines[i]

                    } else if (lines[i].matches(
                                    "^[a-zA-Z0-9]+([_ -]?[a-zA-Z0-9])*$".toRegex()
                            )
                            && screenState == FirstScreenStateEnum.EDIT_YOUR_CARD.firstScreenState
                    ) {
                        user.name = lines[i]
                    } else if (lines[i].matches(
                                    "^[a-zA-Z0-9]+([_ -]?[a-zA-Z0-9])*$".toRegex()
                            )
                            && user.name.isNotEmpty()
                            && user.title.isBlank()
                            || lines[i].matches(
                                    "^[a-zA-Z0-9]+([_ -]?[a-zA-Z0-9])*$".toRegex()
                            )
                            && user.name.isNotEmpty()
                            && screenState == FirstScreenStateEnum.EDIT_YOUR_CARD.firstScreenState) {
                        user.title = lines[i]

                    }
                    // Whitespace is stripped only for the check, so "+1 555 0100" is tested as
                    // "+15550100" but stored with its spaces; a later matching line overwrites an
                    // earlier one.
                    if (PhoneNumberUtils.isGlobalPhoneNumber(
                                    lines[i].replace(
                                            "\\s".toRegex(),
                                            ""
                                    )
                            )
                    ) {
                        user.businessPhoneNumber = lines[i]
                    }
                    // The whole line must match as a web address; the last matching line becomes
                    // the website.
                    if ((Patterns.WEB_URL.matcher(lines[i]).matches())
                    ) {
                        user.userCompanyAttributes?.websiteUrl = lines[i]
                    }
                    if ((lines[i].replace(
                                    "\\s".toRegex(),
                                    ""
                            ).matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z]+".toRegex()))
                    ) {
                        user.businessEmail = lines[i]
                    }
                }
            }

            // The filled user and the current screenState go to the next screen, which continues
            // editing the card.
            communicator?.launchFragment(
                    FirstBussinesCardFragment.newInstance(
                            user,
                            screenState
                    ), false
            )
        }
    }

    /**
     * Asks for the camera permission and starts scanning once it is granted.
     */
    private fun checkCameraPermissions() {
        // On acceptance, scanPaperCard runs again and, now that permission is granted, creates the
        // camera source.
        askPermission(Manifest.permission.CAMERA) {
            //all permissions already granted or just granted
            if (it.isAccepted) {
                scanPaperCard()
            }
        }
                .onDeclined { e ->
                    e.hasDenied()
                    // After a permanent denial the system dialog no longer appears, so the user is
                    // sent to the app settings instead.
                    if (e.hasForeverDenied()) {
                        // the user has checked 'never ask again'
                        e.goToSettings()
                    }
                }
    }

    /**
     * "Allow" leads to the system request; "remind me later" shows a second dialog whose "Allow"
     * restarts this flow and whose other choice does nothing.
     */
    internal fun requestCameraPermission() {
        Log.w(TAG, "Camera permission is not granted. Requesting permission")
        permissionsHandler.makePermissionDialog(
                context!!,
                getString(R.string.camera_permission_scan_title),
                getString(R.string.camera_permission_scan_details),
                R.drawable.ic_scan_paper_card_permission,
                getString(R.string.allow),
                { checkCameraPermissions() },
                getString(R.string.remind_me_later),
                {
                    permissionsHandler.makePermissionDialog(
                            context!!,
                            getString(R.string.cant_scan_card),
                            getString(R.string.cant_scan_body),
                            R.drawable.ic_camera_permission,
                            getString(R.string.allow),
                            { requestCameraPermission() },
                            getString(R.string.remind_me_later),
                            {}
                    ).show()
                }).show()
    }
    /**
     * Both callers pass autoFocus true and useFlash false, giving continuous video focus with the
     * flash off; a null mode leaves that camera setting unchanged.
     */
    private fun createCameraSource(autoFocus: Boolean, useFlash: Boolean) {
        val context = activity?.applicationContext

        // A text recognizer is created to find text.  Its processor receives the
        // recognition results and collects the detected text.
        textRecognizer = TextRecognizer.Builder(context).build()

        // Each recognition result goes to OcrDetectorProcessor, which draws on graphicOverlay and
        // updates allDetectedText.
        textRecognizer.setProcessor(OcrDetectorProcessor(graphicOverlay, allDetectedText))

        // A camera source is still built when the recognizer is not operational; it then detects
        // nothing until its dependencies become available.
        if (!textRecognizer.isOperational) {
            // The native libraries needed for detection are not available yet.
            Log.w(TAG, "Detector dependencies are not yet available.")

            // Check for low storage and tell the user about it.
            val lowStorageFilter = IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW)
            // With a null receiver, registerReceiver returns the sticky low-storage broadcast if
            // one is current, so a non-null result means storage is low.
            val hasLowStorage = activity?.registerReceiver(null, lowStorageFilter) != null

            if (hasLowStorage) {
                Toast.makeText(context, getString(R.string.low_storage_error), Toast.LENGTH_LONG).show()
                Log.w(TAG, getString(R.string.low_storage_error))
            }
        }

        // Creates the camera.  A higher resolution lets the text recognizer detect small pieces of text.
        cameraSource = CameraSource.Builder(context, textRecognizer)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setRequestedPreviewSize(1280, 1024)
                .setRequestedFps(2.0f)
                .setFlashMode(if (useFlash) Camera.Parameters.FLASH_MODE_TORCH else null)
                .setFocusMode(if (autoFocus) Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO else null)
                .build()
    }

    /**
     * The QR view's visibility records which mode is active, so resuming restarts the same camera
     * that was running.
     */
    override fun onResume() {
        super.onResume()
        // The camera of the mode shown (the QR scanner or the OCR preview) is started on every
        // resume and stopped in onStop, so it is paused while the fragment is not visible.
        if (zxing_scanner_view.visibility == View.VISIBLE) zxing_scanner_view.startCamera() else startCameraSource()
    }

    /**
     * Both cameras are stopped, whichever was running, so the device camera is released while the
     * fragment is not visible.
     */
    override fun onStop() {
        super.onStop()
        preview.stop()
        zxing_scanner_view.stopCamera()
    }

    /**
     * The toolbar is hidden, pending network callbacks are cut off, and the preview's camera
     * resources are released.
     */
    override fun onDestroy() {
        super.onDestroy()
        hideToolbarWithBackBtn()
        if (compositeDisposable != null) compositeDisposable.dispose()
        preview.release()
    }

    /**
     * Only results carrying request code 2 are handled; other codes go to the superclass.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode != RC_HANDLE_CAMERA_PERM) {
            Log.d(TAG, "Got unexpected permission result: $requestCode")
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            return
        }

        // A grant creates the camera source, which starts when startCameraSource next runs; an
        // empty result array counts as not granted.
        if (grantResults.size != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "Camera permission granted - initialize the camera source")
            createCameraSource(true, false)
            return
        }

        // The log message shows "(empty)" in place of the result code when the array is empty.
        Log.e(
                TAG, "Permission not granted: results len = " + grantResults.size +
                " Result code = " + if (grantResults.size > 0) grantResults[0] else "(empty)"
        )

        DialogMaker.makeDialog(
                activity, getString(R.string.no_camera_permission),
                getString(R.string.ok), null
        ).show()
    }

    /**
     * The annotation suppresses the missing-permission lint check, since cameraSource exists only
     * after permission was granted.
     */
    @SuppressLint("MissingPermission")
    @Throws(SecurityException::class)
    private fun startCameraSource() {
        // check that the device has play services available.
        val code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                activity?.applicationContext
        )
        // A Play services problem shows its resolution dialog, but the code still goes on to start
        // the preview.
        if (code != ConnectionResult.SUCCESS) {
            val dlg =
                    GoogleApiAvailability.getInstance().getErrorDialog(activity, code, RC_HANDLE_GMS)
            dlg.show()
        }

        if (cameraSource != null) {
            try {
                preview.start(cameraSource!!, graphicOverlay)
            } catch (e: IOException) {
                Log.e(TAG, "Unable to start camera source.", e)
                cameraSource!!.release()
                cameraSource = null
            }

        }
    }

    /**
     * Opens FirstBussinesCardFragment without arguments, ignoring the tap coordinates, and reports
     * the tap as handled.
     */
    private fun onTap(rawX: Float, rawY: Float): Boolean {
        communicator?.launchFragment(FirstBussinesCardFragment(), false)
        return true
    }


    /**
     * Keeps the default single-tap handling of SimpleOnGestureListener.
     */
    private inner class CaptureGestureListener : GestureDetector.SimpleOnGestureListener() {


        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            return super.onSingleTapConfirmed(e)
        }
    }

    private inner class ScaleListener : ScaleGestureDetector.OnScaleGestureListener {


        /**
         * Returning true lets the detector go on delivering the rest of the pinch.
         */
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            return true
        }

        /**
         * Returning false means no step is consumed, so the detector keeps its scale factor
         * relative to the start of the pinch.
         */
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            return false
        }

        /**
         * The zoom is applied once, when the pinch ends, using the factor collected over the whole
         * gesture.
         */
        override fun onScaleEnd(detector: ScaleGestureDetector) {
            cameraSource?.doZoom(detector.scaleFactor)
        }
    }

    /**
     * Declares a QR-code generator that builds a code for a user id, shows it in the given
     * ImageView and returns a File, and may throw FileNotFoundException.
     */
    interface CardScanningInterface {
        @Throws(FileNotFoundException::class)
        fun generateQrCode(userId: Int, imgView: ImageView): File
    }

    companion object {
        /**
         * Stores screenState under the "screen state" key that onCreate reads back.
         */
        fun newInstance(screenState: Int) = CardScanOCRFragment().apply {
            arguments = Bundle().apply {
                putInt("screen state", screenState)
            }
        }
    }
}
