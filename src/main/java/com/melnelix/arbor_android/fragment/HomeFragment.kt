/*
 * The home screen of a signed-in user shows their name, title, company, profile picture, QR code
 * and any upcoming meeting, and opens other screens through the hosting activity. onCreateView
 * links the activity's interfaces and runs injection. onViewCreated then fills the views from the
 * cached user, checks the Firebase instance token and requests the home data. The home-data answer
 * redraws the screen from the server's values, uploads a generated QR image when the server has
 * none, and sends any connection still pending in preferences. Every Rx subscription goes into one
 * CompositeDisposable, which onDestroy disposes.
 */
package com.melnelix.arbor_android.fragment

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.github.florent37.runtimepermission.kotlin.askPermission
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.melnelix.arbor_android.ArborApplication
import com.melnelix.arbor_android.R
import com.melnelix.arbor_android.Util.AppDataHolder
import com.melnelix.arbor_android.Util.DialogMaker
import com.melnelix.arbor_android.Util.FirstScreenStateEnum
import com.melnelix.arbor_android.Util.MyUtils
import com.melnelix.arbor_android.Util.PreferenceHelper
import com.melnelix.arbor_android.firebaseAnalytics.FirebaseAnalyticsImpl
import com.melnelix.arbor_android.firebaseAnalytics.FirebaseAppAnalytics
import com.melnelix.arbor_android.fragment.CardScanOCRFragment.CardScanningInterface
import com.melnelix.arbor_android.fragment.SplashFragment.FragmentCommunicator
import com.melnelix.arbor_android.model.HomeResponse
import com.melnelix.arbor_android.model.QRConnectionId
import com.melnelix.arbor_android.model.TempUser
import com.melnelix.arbor_android.model.User
import com.melnelix.arbor_android.model.UserAddress
import com.melnelix.arbor_android.systemHelper.PermissionsHelperImpl
import com.melnelix.arbor_android.systemHelper.SystemHelper
import com.melnelix.arbor_android.systemHelper.SystemHelperImpl
import com.melnelix.arbor_android.viewModel.HomeViewModel
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageSize

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

import okhttp3.MultipartBody

import retrofit2.HttpException

/**
 * The hosting activity must be an AppCompatActivity that implements both FragmentCommunicator and
 * CardScanningInterface; otherwise the casts in onCreateView throw ClassCastException.
 */
class HomeFragment : ArborBaseFragment() {

    /**
     * The injected fields are filled only by application.component.inject(this) in onCreateView.
     * Reading any of them earlier throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * This field stays null until onCreateView runs. Every call on it uses ?., so a navigation
     * request before then does nothing.
     */
    private var communicator: FragmentCommunicator? = null

    /**
     * This field is set in onCreateView from the same activity as communicator, and is used only
     * to draw the QR code before it is uploaded.
     */
    private var cardScanningOperations: CardScanningInterface? = null
    private var systemHelper: SystemHelper? = null

    @Inject
    lateinit var preferenceHelper: PreferenceHelper

    @Inject
    lateinit var homeViewModel: HomeViewModel

    /**
     * The user comes from the "user card data" argument in onCreate, or from AppDataHolder in
     * onViewCreated. If neither supplies one, setCachedUserData, the token listener and
     * updateQRCodeImg throw when they read it.
     */
    private lateinit var user: User

    private var firebaseAppAnalytics: FirebaseAppAnalytics? = null

    /**
     * This holds 0 until a home response with a meeting title arrives; the start-meeting button
     * passes whatever value is held.
     */
    private var meetingId: Long = 0

    /**
     * This stays null until a meeting is reported, and the location click listener checks for that
     * before opening maps.
     */
    private var meetingLocation: UserAddress? = null

    private val permissionsHelper: PermissionsHelperImpl = PermissionsHelperImpl()

    /**
     * A single container for all requests, so that onDestroy can cancel them together. Under
     * RxJava, anything added after dispose() is disposed at once.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // The key must match the one written by newInstance. A missing or null user leaves the
        // lateinit field unset here.
        arguments?.apply {
            val tempUser = getSerializable("user card data") as User?
            if (tempUser != null) {
                this@HomeFragment.user = tempUser
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        firebaseAppAnalytics = FirebaseAnalyticsImpl()
        // The cast to ArborApplication is needed to reach the component that performs the
        // injection on the next lines.
        val application = activity?.application as ArborApplication
        communicator = activity as FragmentCommunicator
        systemHelper = SystemHelperImpl(activity as AppCompatActivity)
        cardScanningOperations = activity as CardScanningInterface
        // Injection must come before onViewCreated, which reads preferenceHelper and
        // homeViewModel; the fragment lifecycle calls onCreateView first.
        application.component.inject(this)
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hideToolbarWithBackBtn()
        (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)

        // A null tint list makes the bottom navigation draw its icons in their own colours instead
        // of tinting them.
        requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation).itemIconTintList =
            null
        // Only with a cached user are values shown before the server answers, and only then is the
        // token checked. The home request on the next lines runs either way.
        if (AppDataHolder.getInstance().user != null) {
            user = AppDataHolder.getInstance().user
            setCachedUserData()
            // Initials are shown only for a pending connection entered by contact data; a pending
            // QR connection has no name here.
            if (preferenceHelper.tempConnection != null && preferenceHelper.qrConnectionId == null) {
                requireView().findViewById<TextView>(R.id.txt_connectionInitials).text =
                    MyUtils.getUserInitials(preferenceHelper.tempConnection?.name)

            }


            val instanceId = FirebaseInstanceId.getInstance()
            // The instance ID is read asynchronously. The listener sends a refresh only when the
            // current token differs from the one stored on the user, so an unchanged token causes
            // no request.
            instanceId.instanceId.addOnCompleteListener(OnCompleteListener<InstanceIdResult> { task ->
                if (!task.isSuccessful) {
                    Log.w("Arbor", "getInstanceId failed", task.exception)
                    return@OnCompleteListener
                }
                if (task.result?.token != user.fcmToken) {
                    refreshToken(task.result?.token!!)
                }

                // This line is reached after every successful token read, whether or not
                // refreshToken was started.
                dismissProgressDialog()
            })

        }

        // The view is rebuilt each time Home comes back, so the listeners and the home request are
        // set up again on every onViewCreated.
        requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation)
            .setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
        subscribeToGetUserData()

        setClickListeners()
    }

    private fun setCachedUserData() {
        // Only the first word of the name is shown: "Ann Lee" becomes "Ann", and a name with no
        // space stays whole.
        requireView().findViewById<TextView>(R.id.tv_user_name).text =
            user.name.split(' ').first()
        requireView().findViewById<TextView>(R.id.tv_user_name_template_one).text =
            user.name
        requireView().findViewById<TextView>(R.id.tv_user_title_template_one).text =
            user.title
        requireView().findViewById<TextView>(R.id.tv_user_company_template_one).text =
            user.userCompanyAttributes?.name
    }

    /**
     * The listener is created with the fragment. Each known item logs its own analytics event with
     * the stored email before opening its screen. Returning true marks the item as selected, and
     * an unknown id returns false, which leaves the selection as it was.
     */
    private val mOnNavigationItemSelectedListener = object : BottomNavigationView.OnNavigationItemSelectedListener {
        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            when (item.itemId) {

                R.id.navigation_meetings -> {
                    firebaseAppAnalytics?.trackUserEvents(
                        "Meetings_home",
                        preferenceHelper.email,
                        firebaseAnalytics
                    )
                    communicator?.launchFragment(MyMeetingsFragment(), true)
                    return true
                }

                R.id.navigation_my_card -> {
                    firebaseAppAnalytics?.trackUserEvents(
                        "My_card_home",
                        preferenceHelper.email,
                        firebaseAnalytics
                    )
                    communicator?.launchFragment(MyCardsFragment(), true)
                    return true
                }

                R.id.navigation_connections -> {
                    firebaseAppAnalytics?.trackUserEvents(
                        "Connections_home",
                        preferenceHelper.email,
                        firebaseAnalytics
                    )
                    communicator?.launchFragment(MyConnectionsFragment(), true)
                    return true
                }
            }
            return false
        }
    }

    /**
     * The host draws a QR code for the user's id into img_connectionLogo and returns a file path.
     * That file is sent as the multipart part "qr_code_image".
     */
    private fun updateQRCodeImg() {
        val filePath =
            cardScanningOperations?.generateQrCode(
                user.userId,
                requireView().findViewById(R.id.img_connectionLogo)
            )
        val body = MyUtils.convertFileToMultipart(filePath!!, "qr_code_image")


        compositeDisposable?.add(homeViewModel.updateUserQRImg(body)
            .subscribe(
                { response ->
                    dismissProgressDialog()
                    // Only the cached user in AppDataHolder takes the returned image; nothing on
                    // the screen is redrawn here.
                    AppDataHolder.getInstance().user?.qrCodeImg = response.user.qrCodeImg

                },
                { throwable ->
                    dismissProgressDialog()
                    // A server error is shown as a dialog with the parsed message, and any other
                    // failure as a toast with the exception's message.
                    if (throwable is HttpException) {
                        val errorMessage = MyUtils.parseHttpException(throwable)
                        DialogMaker.makeDialog(
                            activity,
                            errorMessage, getString(R.string.ok), null
                        )
                            .show()
                    } else {
                        Toast.makeText(context, throwable.message, Toast.LENGTH_LONG).show()
                    }
                }
            ))

    }

    private fun subscribeToGetUserData() {
        // The progress dialog is dismissed on both the success and the error path.
        showProgressDialog()
        compositeDisposable?.add(homeViewModel.homeData
            .subscribe({ response ->
                dismissProgressDialog()
                // The answer may come after Home was left for another screen: its view is gone
                // then, and onViewCreated asks again when Home comes back. The other requests go on.
                if (view == null) return@subscribe
                // The server's values replace the ones setCachedUserData drew from the cache.
                setUserData(response)
                // The meeting card is shown only when the title is non-empty. Otherwise it keeps
                // the visibility it already has.
                if (!response.meetingDetails.meetingTitle.isNullOrEmpty()) {
                    requireView().findViewById<RelativeLayout>(R.id.layout_upcomingMeeting).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_meetingTitle).text =
                        response.meetingDetails.meetingTitle
                    requireView().findViewById<TextView>(R.id.tv_meeting_location).text =
                        listOfNotNull(response.meetingDetails.locationAttributes?.name, response.meetingDetails.locationAttributes?.details).joinToString(", ")
                    meetingLocation = response.meetingDetails.locationAttributes
                    requireView().findViewById<TextView>(R.id.tv_date_time).text =
                        response.meetingDetails.meetingTime.toString()
                    meetingId = response.meetingDetails.meetingId

                }
                // A pending connection is sent only after the home data succeeds, so a failed home
                // request leaves it for a later visit.
                if (preferenceHelper.tempConnection != null) {
                    setTempConnectionImg()
                }
            },
                { throwable ->
                    dismissProgressDialog()
                    if (throwable is HttpException) {
                        // A 401 clears the stored preferences and the back stack and opens
                        // NoInfoFragment. The error dialog below is still shown afterwards.
                        if (throwable.response()?.code() == 401) {
                            preferenceHelper.clearData()
                            clearBackStack()
                            communicator?.launchFragment(NoInfoFragment(), false)
                        }
                        val errorMessage =
                            MyUtils.parseHttpException(throwable)
                        DialogMaker.makeDialog(
                            activity,
                            errorMessage, getString(R.string.ok), null
                        )
                            .show()
                    } else {
                        Log.d("responseINelse", throwable.message)
                        Toast.makeText(
                            context,
                            getString(R.string.unknown_error),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }

            ))


    }

    private fun setTempConnectionImg() {
        var profileImgBody: MultipartBody.Part? = null
        if (preferenceHelper.tempConnection != null) {
            profileImgBody = MyUtils.createUserPP(requireView().findViewById<ConstraintLayout>(R.id.layout_connectionInitials), preferenceHelper.tempConnection?.businessEmail
                    + "profile_pic" + (0..100).random(), this.context)
        }
        checkPendingConnections(profileImgBody)
    }

    /**
     * Exactly one request is made at most. A contact-data connection is sent only when there is no
     * QR connection id; a QR id takes the second branch. With neither stored, nothing happens.
     */
    private fun checkPendingConnections(profileImgBody: MultipartBody.Part?) {
        if (preferenceHelper.tempConnection != null && preferenceHelper.qrConnectionId == null) {
            showProgressDialog()
            // This local user shadows the field; it wraps the stored pending connection for the
            // request.
            val user = TempUser(preferenceHelper.tempConnection!!)
            compositeDisposable?.add(homeViewModel.addConnection(profileImgBody, user)
                .subscribe(
                    { response ->
                        dismissProgressDialog()
                        // Clearing the connection on success stops the next visit from adding it
                        // again.
                        preferenceHelper.tempConnection = null
                    },
                    { throwable ->
                        dismissProgressDialog()
                        if (throwable is HttpException) {
                            // A server rejection also drops the pending connection, so the same
                            // rejected connection is not sent again.
                            preferenceHelper.tempConnection = null
                            val errorMessage =
                                MyUtils.parseHttpException(throwable)
                            DialogMaker.makeDialog(
                                activity,
                                errorMessage, getString(R.string.ok), null
                            )
                                .show()
                        } else {
                            // A failure that is not the server's answer keeps the pending connection,
                            // so the next visit to Home adds it again.
                            Toast.makeText(
                                context,
                                getString(R.string.unknown_error),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                ))
        } else if (preferenceHelper.qrConnectionId != null) {
            showProgressDialog()
            // The stored id is converted to Int to build the request body.
            val connectionId = QRConnectionId(preferenceHelper.qrConnectionId!!.toInt())
            compositeDisposable?.add(homeViewModel.addQrConnection(connectionId)
                .subscribe(
                    { response ->
                        dismissProgressDialog()
                        // Success clears both pending values, so any contact-data connection
                        // stored alongside the QR id is not sent later.
                        preferenceHelper.qrConnectionId = null
                        preferenceHelper.tempConnection = null
                    },
                    { throwable ->
                        dismissProgressDialog()
                        if (throwable is HttpException) {
                            // As in the other branch, a server error drops both pending values,
                            // while any other failure keeps them for the next visit.
                            preferenceHelper.qrConnectionId = null
                            preferenceHelper.tempConnection = null
                            val errorMessage =
                                MyUtils.parseHttpException(throwable)
                            DialogMaker.makeDialog(
                                activity,
                                errorMessage, getString(R.string.ok), null
                            )
                                .show()
                        } else {
                            Toast.makeText(
                                context,
                                getString(R.string.unknown_error),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                ))
        }
    }

    private fun setUserData(response: HomeResponse) {
        // The same picture is decoded at 50 px for the header and at 64 px for the card below.
        imageLoader.displayImage(
            response.profilePic,
            requireView().findViewById<CircleImageView>(R.id.profile_image),
            ImageSize(50, 50)
        )

        requireView().findViewById<TextView>(R.id.tv_user_name).text =
            response.name.split(' ').first()

        requireView().findViewById<TextView>(R.id.tv_user_name_template_one).text = response.name
        requireView().findViewById<TextView>(R.id.tv_user_title_template_one).text = response.role
        requireView().findViewById<TextView>(R.id.tv_user_company_template_one).text =
            response.companyName

        // A null QR image means the server has none, so a new one is generated and uploaded.
        // Otherwise the URL is loaded at 48 * 2 = 96 px.
        if (response.qrImg == null) {
            updateQRCodeImg()
        } else {
            imageLoader.displayImage(
                response.qrImg,
                requireView().findViewById<ImageView>(R.id.img_connectionLogo),
                ImageSize(48 * 2, 48 * 2)
            )
        }
        imageLoader.displayImage(
            response.profilePic, requireView().findViewById<CircleImageView>(R.id.img_profile),
            ImageSize(64, 64)
        )


    }

    /**
     * The listeners look up views through requireView, so this must run after the view exists, as
     * it does from onViewCreated.
     */
    private fun setClickListeners() {
        requireView().findViewById<TextView>(R.id.btn_scan_card).setOnClickListener {
            firebaseAppAnalytics?.trackUserEvents("Connect_home", preferenceHelper.email, firebaseAnalytics)
            navigateToScanCard()
        }

        requireView().findViewById<RelativeLayout>(R.id.layout_screen_header).setOnClickListener {
            communicator?.launchFragment(UserProfileFragment(), true)
        }

        requireView().findViewById<TextView>(R.id.btn_share_my_card).setOnClickListener {
            communicator?.launchFragment(ShareCardFragment(), true)
        }

        requireView().findViewById<TextView>(R.id.btn_new_meeting).setOnClickListener {
            firebaseAppAnalytics?.trackUserEvents(
                "New_Meeting",
                preferenceHelper.email,
                firebaseAnalytics
            )
            communicator?.launchFragment(NewMeetingFragment(), true)
        }
        // Closing hides the card only in this view. The next home response with a meeting title
        // shows it again.
        requireView().findViewById<ImageView>(R.id.btn_close_upcomingMeeting).setOnClickListener {
            requireView().findViewById<RelativeLayout>(R.id.layout_upcomingMeeting).visibility =
                View.GONE
        }
        requireView().findViewById<AppCompatButton>(R.id.btn_startMeeting).setOnClickListener {
            // The id passed is the one from the last home response that carried a meeting, or 0 if
            // none did.
            communicator?.launchFragment(StartMeetingFragment.newInstance(meetingId), true)
        }
        requireView().findViewById<TextView>(R.id.tv_meeting_location).setOnClickListener {
            if (meetingLocation != null)
                systemHelper?.openGmaps(meetingLocation)
        }
    }

    /**
     * With the camera already granted, the scanner opens in ADD_CONNECTION_LOGGED_IN mode.
     * Otherwise the permissions helper is called, and its callback leads to
     * checkCameraPermissions.
     */
    private fun navigateToScanCard() {

        val context = requireContext()
        val cameraPermissionState = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
        if (cameraPermissionState) {
            communicator?.launchFragment(
                CardScanOCRFragment.newInstance(
                    FirstScreenStateEnum
                        .ADD_CONNECTION_LOGGED_IN.firstScreenState
                ), true
            )

        } else {
            // The block passed here runs checkCameraPermissions, which asks the system for the
            // camera permission.
            permissionsHelper.requestCameraPermissionToScan(context) {
                checkCameraPermissions()
            }
        }
    }

    /**
     * When the permission is accepted, navigateToScanCard runs again and now finds the permission
     * granted. A plain denial does nothing further.
     */
    private fun checkCameraPermissions() {
        askPermission(Manifest.permission.CAMERA)
        {
            //all permissions already granted or just granted
            if (it.isAccepted) {
                navigateToScanCard()
            }

        }.onDeclined { e ->
            e.hasDenied()
            if (e.hasForeverDenied()) {
                // the user chose 'never ask again', so the permission can only be granted in the settings
                e.goToSettings()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        hideToolbarWithBackBtn()
        // A rotation keeps the cached user for the screens that come back with the new activity.
        if (activity?.isChangingConfigurations != true) AppDataHolder.getInstance().user = null
        // Disposing stops callbacks that would otherwise call requireView or getString on a
        // fragment that is no longer alive.
        compositeDisposable.dispose()
    }

    /**
     * Sends the new FCM token to the server. Errors are reported like the QR upload: a dialog for
     * server errors and a toast for anything else.
     */
    private fun refreshToken(token: String) {
        showProgressDialog()
        compositeDisposable?.add(homeViewModel.updateUserToken(token)
            .subscribe(
                { response ->
                    dismissProgressDialog()
                    // The cached user keeps the token the server now holds; the card update sends it.
                    user.fcmToken = token
                },
                { throwable ->
                    dismissProgressDialog()
                    if (throwable is HttpException) {
                        val errorMessage =
                            MyUtils.parseHttpException(throwable)
                        DialogMaker.makeDialog(
                            activity,
                            errorMessage, getString(R.string.ok), null
                        )
                            .show()
                    } else {
                        Toast.makeText(context, throwable.message, Toast.LENGTH_LONG).show()
                    }
                }
            ))

    }

    companion object {
        /**
         * The user, which may be null, is stored under the key that onCreate reads. With null,
         * onViewCreated has to take the user from AppDataHolder instead.
         */
        fun newInstance(user: User?): HomeFragment {
            val fragment = HomeFragment()
            val bundle = Bundle()
            bundle.putSerializable("user card data", user)
            fragment.arguments = bundle
            return fragment
        }
    }
}
