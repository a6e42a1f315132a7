/*
 * Drives one screen where a business card is filled in, previewed live in a swiping template
 * carousel, styled with background and text colours, and then saved or added as a connection.
 * Field values travel two ways: typing updates the shared CardData object given to
 * CardTemplatesAdapter, while saveData copies the fields into the User object that is sent onward.
 * The integer screenState is read from the arguments in onCreate. It decides which title and
 * buttons appear, how strictly checkData validates, and where goTo sends the user after saving.
 * Picked photos arrive through onActivityResult and reach the preview in onResume; network calls
 * run through the view models and are held in compositeDisposable until onDestroy.
 */
package com.melnelix.arbor_android.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

import com.github.florent37.runtimepermission.kotlin.askPermission
import com.google.firebase.analytics.FirebaseAnalytics
import com.jakewharton.rxbinding.widget.RxTextView
import com.melnelix.arbor_android.ArborApplication
import com.melnelix.arbor_android.R
import com.melnelix.arbor_android.Util.AppDataHolder
import com.melnelix.arbor_android.Util.CirclePagerIndicatorDecoration
import com.melnelix.arbor_android.Util.ConnectionTypesEnum
import com.melnelix.arbor_android.Util.DialogMaker
import com.melnelix.arbor_android.Util.FirstScreenStateEnum
import com.melnelix.arbor_android.Util.MyUtils
import com.melnelix.arbor_android.Util.PermissionsHandler
import com.melnelix.arbor_android.Util.PreferenceHelper
import com.melnelix.arbor_android.adapter.CardTemplatesAdapter
import com.melnelix.arbor_android.firebaseAnalytics.FirebaseAnalyticsImpl
import com.melnelix.arbor_android.firebaseAnalytics.FirebaseAppAnalytics
import com.melnelix.arbor_android.model.CardColors
import com.melnelix.arbor_android.model.CardData
import com.melnelix.arbor_android.model.FollowUps
import com.melnelix.arbor_android.model.SelectedColors
import com.melnelix.arbor_android.model.TempUser
import com.melnelix.arbor_android.model.User
import com.melnelix.arbor_android.model.UserAddress
import com.melnelix.arbor_android.model.UserBusinessCardAttributes
import com.melnelix.arbor_android.model.UserCompanyAttributes
import com.melnelix.arbor_android.systemHelper.PermissionsHelperImpl
import com.melnelix.arbor_android.viewModel.HomeViewModel
import com.melnelix.arbor_android.viewModel.LoginViewModel
import com.nostra13.universalimageloader.core.ImageLoader

import io.reactivex.disposables.CompositeDisposable

import java.io.File
import java.io.IOException
import java.util.ArrayList

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_first_bussines_card.*

import okhttp3.MultipartBody
import java.lang.Integer

import retrofit2.HttpException

/**
 * Expects its host activity to implement both SplashFragment.FragmentCommunicator and
 * NewMeetingFragment.LocationData; onCreateView casts the activity to each of them.
 */
class FirstBussinesCardFragment : ArborBaseFragment() {
    /**
     * Holds one of the FirstScreenStateEnum.firstScreenState values read from the arguments; it
     * stays 0 when the key is absent, because Bundle.getInt returns 0 for a missing key.
     */
    private var screenState: Int = 0

    @Inject
    lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * These empty defaults feed the initial myData below, and they must be declared above it
     * because Kotlin runs property initialisers in declaration order.
     */
    private var email: String = ""
    private var phoneNumber: String = ""

    internal val permissionsHelper = PermissionsHelperImpl()
    // vals to pass into CardTemplatesAdapter.kt
    private var cardColors = CardColors("#FFFFFF", "#000000")
    /**
     * This placeholder card data lives only until onViewCreated replaces it. It is built with the
     * cardColors instance above, so the two share one colour object from the start.
     */
    internal var myData = CardData("", phoneNumber, "", "", "", "", email, cardColors, "", "", "", "")

    /**
     * One-based template number. The scroll listener sets it to the last visible position plus
     * one, so the first card (position 0) is template 1; saveData writes it into the user's card
     * attributes.
     */
    private var templateId = 1     // initial position

    @Inject
    lateinit var loginViewModel: LoginViewModel
    @Inject
    lateinit var homeViewModel: HomeViewModel
    @Inject
    lateinit var imageLoader: ImageLoader
    @Inject
    lateinit var preferenceHelper: PreferenceHelper

    /**
     * Holds the update and add-connection requests so that onDestroy can dispose them together.
     */
    internal val compositeDisposable = CompositeDisposable()
    private val permissionsHandler: PermissionsHandler = PermissionsHandler()

    /**
     * The most recently picked image from either gallery or camera, stored next to the
     * profile-specific and logo-specific URIs.
     */
    private var contentURI: Uri? = null
    /**
     * Set in onCreate when the arguments carried a User. It makes onViewCreated fill the form from
     * that user instead of applying the default colours.
     */
    private var isScanningCard = false

    /**
     * Multipart image part for the profile picture. It stays null until saveUserInitialsPic
     * renders one, and it is passed as it is to updateUserData.
     */
    internal var profileImgBody: MultipartBody.Part? = null

    // User objects
    private var userCompanyAttributes = UserCompanyAttributes("","","")
    /**
     * Handed to CardTemplatesAdapter when the carousel is built; this fragment does not change it
     * afterwards.
     */
    private var userSelectedColors = SelectedColors()
    /**
     * Defaults to template 1 with a white background and black text, matching the initial
     * cardColors pair.
     */
    private var userBusinessCardAttributes = UserBusinessCardAttributes(1,"#FFFFFF","#000000")
    private var userAddress = UserAddress(0,"","",0.0,0.0)
    /**
     * Default user, used when no User arrives in the arguments. Its last argument reads
     * profileImgBody, which is still null at this point because it is initialised earlier.
     * onCreate replaces the whole object when a User is passed in.
     */
    private var userData: User? = User(0,userAddress,userBusinessCardAttributes,userCompanyAttributes,"","","","","","","","","","","",
                                        "","",false, ArrayList<FollowUps>(),"","",profileImgBody)
    private var firebaseAppAnalytics : FirebaseAppAnalytics? = null
    /**
     * Chooses where the next picked image goes: true sends it to the profile picture, false to the
     * company logo. The two image description taps set it before the source dialog opens.
     */
    private var isScanningProfilePic = false
    /**
     * Absolute path of the file the camera writes to. createImageFile must have set it before a
     * CAMERA result is read, because a lateinit property cannot be read before it is assigned.
     */
    private lateinit var currentPhotoPath: String
    /**
     * Profile picture and logo picked on this screen. onResume pushes them into myData, saveData
     * pushes them into userData, and checkData counts contentLogoURI as a provided logo.
     */
    internal var contentProfilePicURI: Uri? = null
    internal var companyImgBody: MultipartBody.Part? = null
    internal var contentLogoURI: Uri? = null
    /**
     * Both refer to the host activity, cast in onCreateView. communicator swaps fragments, and
     * locationData hands over an address chosen in LocationFragment.
     */
    private var locationData: NewMeetingFragment.LocationData? = null
    private var communicator: SplashFragment.FragmentCommunicator? = null
    /**
     * Request codes that let onActivityResult tell gallery picks (1) apart from camera captures
     * (2).
     */
    private val GALLERY = 1
    private val CAMERA = 2

    /**
     * Fills the form and the card preview from userData. onViewCreated registers the text change
     * listeners before calling this, so each setText also flows through those listeners into
     * myData; name, title, company, phone, website, email and address therefore reach the preview
     * without being copied here. Logo, profile picture and colours have no such listener, so they
     * are copied into myData directly, followed by an adapter refresh.
     */
    private fun setUserData(){
        //Personal Data
        et_user_name.setText(userData?.name)
        // Sets the initials directly; the name field's TextWatcher also updates them when setText
        // fires.
        txt_userInitials.text = MyUtils.getUserInitials(userData?.name)
        et_user_title.setText(userData?.title)
        et_phone_number.setText(userData?.businessPhoneNumber)
        et_company_name.setText(userData?.userCompanyAttributes?.name)
        et_company_website.setText(userData?.userCompanyAttributes?.websiteUrl)
        et_user_email.setText(userData?.businessEmail)
        et_personalEmail.setText(userData?.personalEmail)
        et_personalPhone.setText(userData?.phoneNumber)
        // The address is shown only when its name is non-blank; otherwise the field keeps its
        // current text. For example, name "Main St" with details "5" appears as "Main St 5".
        if (userData?.userAddress?.name.isNullOrBlank().not()) et_personalAddress.setText(userData?.userAddress?.name + " " + userData?.userAddress?.details)

        // CARD STYLES REFRESH
        // company logo
        if (userData?.userCompanyAttributes?.logo.isNullOrEmpty().not()){
            // Only the remote URL fields of myData are set here; locally picked URIs go into the
            // separate companyLogo and profilePic fields in onResume.
            myData.companyLogoUrl = userData?.userCompanyAttributes?.logo
            rv_card_templates.adapter?.notifyDataSetChanged()
        }

        // profile pic
        if(userData?.profileImg.isNullOrEmpty().not()) {
            myData.profilPicUrl = userData?.profileImg
            rv_card_templates.adapter?.notifyDataSetChanged()
        }

        // card style
        if (userData?.userBusinessCardAttributes?.backgroundColor.isNullOrBlank().not()) {
            // Calling toString on a nullable String yields "null" for null, but the blank check
            // just above rules that case out.
            myData.cardColors.cardBackgroundColor = userData?.userBusinessCardAttributes?.backgroundColor.toString()}
        if (userData?.userBusinessCardAttributes?.textColor.isNullOrBlank().not()) {
            myData.cardColors.cardTextColor = userData?.userBusinessCardAttributes?.textColor.toString()
        }
        rv_card_templates.adapter?.notifyDataSetChanged()
    }


    /**
     * Reads the two arguments written by newInstance. When newInstance was given a null User,
     * getSerializable returns null, so the default userData is kept and isScanningCard stays
     * false.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            if (it.getSerializable("user card data") != null){
                userData = it.getSerializable("user card data") as User
                isScanningCard = true
            }
            // Read even when no user is present; an absent key yields 0.
            screenState = it.getInt("screen state")
        }
    }

    /**
     * Injection happens here, before onViewCreated, so the view models, image loader and
     * preference helper are ready when the listeners and adapter are set up.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        (requireActivity().application as ArborApplication).component.inject(this)
        // If the host activity does not implement both interfaces, these casts throw
        // ClassCastException.
        communicator = requireActivity() as SplashFragment.FragmentCommunicator
        locationData = requireActivity() as NewMeetingFragment.LocationData
        firebaseAppAnalytics = FirebaseAnalyticsImpl()

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_first_bussines_card, container, false)
    }

    /**
     * Runs when the screen first appears and again on return from LocationFragment, the gallery or
     * the camera. Picked images are applied to myData here because onActivityResult only updates
     * the small previews; onActivityResult is delivered before onResume, so the new URIs are
     * already set.
     */
    override fun onResume() {
        super.onResume()
        checkUserLocation()
        contentProfilePicURI?.let{myData.profilePic = it.toString()}
        contentLogoURI?.let{myData.companyLogo = it.toString()}
        rv_card_templates.adapter?.notifyDataSetChanged()
    }

    /**
     * Takes any address chosen in LocationFragment into userData and the address field. It then
     * clears the address on the activity so the same one is not applied again on the next resume.
     * An address with an empty name is ignored and left in place.
     */
    private fun checkUserLocation(){
        if (locationData?.getLocationData() != null) {
            if (locationData?.getLocationData()?.name.isNullOrEmpty().not()) {
                // Each setText also emits through the address listener into myData.userAddress;
                // the final value is the chosen address name.
                et_personalAddress.setText(null)
                userData?.userAddress = locationData?.getLocationData()
                et_personalAddress.setText(userData?.userAddress?.name)
                locationData?.clearAddressData()
            }
        }
    }

    /**
     * The order of steps matters here. myData is rebuilt before setRecyclerView so the adapter
     * receives this instance. The text listeners are registered before setUserData so the
     * filled-in values flow into the preview.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Finishing a card shows no back button; every other state shows the toolbar with an empty
        // title and a back button.
        if (screenState == FirstScreenStateEnum.FINISH_YOUR_CARD.firstScreenState) hideToolbarWithBackBtn()
        else setToolbarWithBackBtn("")

        // vals to pass into CardTemplatesAdapter
        val userName = getString(R.string.your_name)
        val phoneNumber: String = ""
        val userTitle = getString(R.string.title_position)
        val userCompanyName = getString(R.string.company_name)
        val companyWebsiteURL: String = ""
        val emailAddress: String = ""

        // Placeholder strings from resources show on the preview until the user types, while
        // phone, website and email start empty. The fragment's cardColors instance is reused here,
        // so colours already chosen in it are kept.
        myData = CardData(userName, phoneNumber, userTitle, "", userCompanyName, companyWebsiteURL, emailAddress, cardColors, "", "", "", "")


        setClickListeners()
        setRecyclerView()
        setTextChangeListeners()
        setScreenTitle()
        // A plain sign-up copies the default preview colours into userData. Every other state,
        // including sign-up after a card scan, fills the form from userData.
        if (screenState == FirstScreenStateEnum.SIGN_UP.firstScreenState && isScanningCard.not()) {
            if (screenState == FirstScreenStateEnum.SIGN_UP.firstScreenState) {
                setMyBgColor()
            }
        } else {setUserData()}

    }

    /**
     * Used by the three add-connection states. It hides scanning, draft saving and card styling,
     * shows the save-as-is hint, and switches the email label to the plain email address text.
     */
    private fun hideUnusedBtns() {
        btn_scan_my_card.visibility = View.GONE
        btn_save_draft.visibility = View.GONE
        layout_cardStyles.visibility = View.GONE
        saveAsIs_text.visibility = View.VISIBLE
        titleEmail_text.text = getString(R.string.email_address)
    }

    /**
     * SIGN_UP and SCAN_MY_CARD have no branch here, so they keep the title and button visibility
     * from the layout.
     */
    private fun setScreenTitle() {
        when (screenState) {
            FirstScreenStateEnum.FINISH_YOUR_CARD.firstScreenState -> {
                et_screenTitle.text = getString(R.string.finish_your_card)
                btn_save_draft.visibility = View.GONE
            }
            FirstScreenStateEnum.ADD_CONNECTION_LOGGED_OUT.firstScreenState -> {
                et_screenTitle.text = getString(R.string.edit_before_save)
                hideUnusedBtns()
            }
            FirstScreenStateEnum.ADD_CONNECTION_LOGGED_IN.firstScreenState -> {
                et_screenTitle.text = getString(R.string.edit_before_save)
                hideUnusedBtns()
            }
            FirstScreenStateEnum.EDIT_YOUR_CARD.firstScreenState -> {
                et_screenTitle.text = getString(R.string.edit_your_card)
                btn_save_draft.visibility = View.GONE
            }
            FirstScreenStateEnum.ADD_CONNECTION_TO_MEETING.firstScreenState -> {
                et_screenTitle.text = getString(R.string.edit_before_save)
                hideUnusedBtns()
            }
        }
    }

    /**
     * Final routing step after saveData has filled userData. The branch is chosen by screenState,
     * and a value that matches no branch does nothing. Sign-up and scanned-card states pass the
     * same userData object on to PasswordFragment, the finish and edit states upload it, and the
     * add-connection states store it or send it as a new connection.
     */
    private fun goTo(){
        when(screenState){
            // No validation happens in this step. The save button has already run checkData, while
            // the draft button runs only the email check.
            FirstScreenStateEnum.SIGN_UP.firstScreenState -> {
                if (userData != null){
                    communicator?.launchFragment(PasswordFragment.newInstance(userData!!),true)
                }
            }
            FirstScreenStateEnum.SCAN_MY_CARD.firstScreenState -> {
                if (userData != null){
                    communicator?.launchFragment(PasswordFragment.newInstance(userData!!),true)
                }
            }
            FirstScreenStateEnum.FINISH_YOUR_CARD.firstScreenState -> {
                userData?.saveAsDraft = false
                subscribeToUpdateUserData()
            }
            FirstScreenStateEnum.ADD_CONNECTION_LOGGED_OUT.firstScreenState -> {
                // The connection is stored locally before login so that it can be added after the
                // user signs in; it replaces any QR id left pending by an earlier scan.
                preferenceHelper.setQrConnectionId(null)
                preferenceHelper.setTempConnection(userData)
                communicator?.launchFragment(LoginToAddConnectionFragment.newInstance(userData),true)
            }
            FirstScreenStateEnum.ADD_CONNECTION_LOGGED_IN.firstScreenState -> {
                // In the logged-in state the card is sent straight to the server as a new
                // connection.
                subscribeToAddConnection(userData)
            }
            FirstScreenStateEnum.EDIT_YOUR_CARD.firstScreenState -> {
                subscribeToUpdateUserData()
            }
            FirstScreenStateEnum.ADD_CONNECTION_TO_MEETING.firstScreenState -> {
                // Validation runs again here; when the save button started the save, this is a
                // second call and it marks any field errors again.
                if (checkData()){
                    subscribeToAddConnection(userData)
                }
            }
        }
    }

    /**
     * Uploads userData with the optional profile and logo parts. On success it refreshes the
     * stored email and the shared AppDataHolder user from the response, then launches the home
     * screen with the flag false. HTTP errors show the parsed server message in a dialog, and any
     * other error shows a generic toast. In both paths the progress dialog is dismissed before the
     * feedback appears.
     */
    private fun subscribeToUpdateUserData() {
        showProgressDialog()
        compositeDisposable.add(homeViewModel.updateUserData(profileImgBody, companyImgBody, userData)
                .subscribe(
                        {
                            dismissProgressDialog()
                            Toast.makeText(context, getString(R.string.changes_saved), Toast.LENGTH_LONG).show()
                            preferenceHelper.setEmail(userData?.businessEmail)
                            AppDataHolder.getInstance().user = it.user
                            communicator?.launchFragment(HomeFragment.newInstance(it.user),false)
                        },
                        {
                            dismissProgressDialog()
                            when (it){
                                is HttpException -> {
                                    val errorMsg = MyUtils.parseHttpException(it)
                                    DialogMaker.makeDialog(activity, errorMsg, getString(R.string.ok), null).show()
                                }
                                else -> {
                                    Toast.makeText(context, getString(R.string.unknown_error), Toast.LENGTH_LONG).show()
                                }
                            }
                        }
                ))
    }

    /**
     * Requests storage read and write permission before opening the gallery; if the request is
     * declined, nothing happens.
     */
    internal fun checkPermissions(){
        askPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE){
            if (it.isAccepted) { choosePhotoFromGallery() } }.onDeclined { }
    }

    /**
     * Mirrors seven fields into myData and refreshes the preview on every change.
     * RxTextView.textChanges emits the current text as soon as it is subscribed; skipping that
     * first value keeps the resource placeholders on the preview while the fields are still empty.
     * The personal email and personal phone fields have no listener here.
     */
    private fun setTextChangeListeners() {
        // One count, decided from the name field alone, applies to all seven streams: 1 drops the
        // initial emission and 0 keeps it. In the add-connection states, a name field that already
        // holds text sets it to 0, so the current text reaches the card at once.
        var skippFirst = 1
        if (screenState == FirstScreenStateEnum.ADD_CONNECTION_LOGGED_OUT.firstScreenState ||
                screenState == FirstScreenStateEnum.ADD_CONNECTION_LOGGED_IN.firstScreenState ||
                screenState == FirstScreenStateEnum.ADD_CONNECTION_TO_MEETING.firstScreenState){
            if (et_user_name.text.isNullOrEmpty().not()){
                skippFirst = 0
            }
        }

        RxTextView.textChanges(et_user_name).skip(skippFirst).subscribe {
            myData.name = it.toString()
            rv_card_templates.adapter?.notifyDataSetChanged()
        }

        RxTextView.textChanges(et_user_title).skip(skippFirst).subscribe {
            myData.title = it.toString()
            rv_card_templates.adapter?.notifyDataSetChanged()
        }

        RxTextView.textChanges(et_company_name).skip(skippFirst).subscribe {
            myData.companyName = it.toString()
            rv_card_templates.adapter?.notifyDataSetChanged()
        }

        RxTextView.textChanges(et_phone_number).skip(skippFirst).subscribe {
            myData.phone = it.toString()
            rv_card_templates.adapter?.notifyDataSetChanged()
        }

        RxTextView.textChanges(et_company_website).skip(skippFirst).subscribe {
            myData.companyWebsite = it.toString()
            rv_card_templates.adapter?.notifyDataSetChanged()
        }

        RxTextView.textChanges(et_user_email).skip(skippFirst).subscribe {
            myData.email = it.toString()
            rv_card_templates.adapter?.notifyDataSetChanged()
        }

        RxTextView.textChanges(et_personalAddress).skip(skippFirst).subscribe {
            myData.userAddress = it.toString()
            rv_card_templates.adapter?.notifyDataSetChanged()
        }

        // Kept separate from the Rx streams so the initials badge follows every name change,
        // including text set by setUserData.
        et_user_name.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                txt_userInitials.text = MyUtils.getUserInitials(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    /**
     * Wires every tap target on the screen: colour pickers and their panels, the save and draft
     * buttons, the photo panels, the image source choice and card scanning. Colour taps change
     * only the preview colours; in this fragment, userData's card colours are written only by
     * setMyBgColor and setMyTextColor.
     */
    private fun setClickListeners() {
        // use background color button
        useBgColor_btn.setOnClickListener {
            // Copies both preview colours into userData, because setMyBgColor also calls
            // setMyTextColor.
            setMyBgColor()
            rv_card_templates.adapter?.notifyDataSetChanged()
        }
        // use text color button
        useTextColor_btn.setOnClickListener {
            // Copies only the preview's text colour into userData.
            setMyTextColor()
            rv_card_templates.adapter?.notifyDataSetChanged()
        }
        et_personalAddress.setOnClickListener {
            // The address is picked on a separate screen; the choice comes back through
            // locationData and is applied in onResume.
            communicator?.launchFragment(LocationFragment(),true)
        }

        btn_moreInfo.setOnClickListener{
            layout_moreInfo.visibility = View.VISIBLE
        }

        // Select card text color
        tv_txt_color.setOnClickListener {
            layout_card_text_color.visibility = View.VISIBLE
        }

        // Select card background
        tv_bg_color.setOnClickListener {
            layout_background_color.visibility = View.VISIBLE
        }

        //close select colors
        btn_close_bg_colors.setOnClickListener {
            layout_background_color.visibility = View.GONE
        }
        btn_close_txt_colors.setOnClickListener {
            layout_card_text_color.visibility = View.GONE
        }

        //Background colors
        btn_bg_color1.setOnClickListener {
            // Background buttons 1 to 5 use light colours and go through setLightTheme; buttons 6
            // to 10 use dark colours and go through setDarkTheme. The theme call also decides
            // which text colours are offered.
            setLightTheme(R.color.ColorLightThemeBg1, btn_bg_color1)
            cardColors.cardBackgroundColor = getColorAsString(R.color.ColorLightThemeBg1)
        }

        btn_bg_color2.setOnClickListener {
            setLightTheme(R.color.ColorLightThemeBg2, btn_bg_color2)
            cardColors.cardBackgroundColor = getColorAsString(R.color.ColorLightThemeBg2)
        }

        btn_bg_color3.setOnClickListener {
            setLightTheme(R.color.ColorLightThemeBg3, btn_bg_color3)
            cardColors.cardBackgroundColor = getColorAsString(R.color.ColorLightThemeBg3)
        }

        btn_bg_color4.setOnClickListener {
            setLightTheme(R.color.ColorLightThemeBg4, btn_bg_color4)
            cardColors.cardBackgroundColor = getColorAsString(R.color.ColorLightThemeBg4)
        }

        btn_bg_color5.setOnClickListener {
            setLightTheme(R.color.ColorLightThemeBg5, btn_bg_color5)
            cardColors.cardBackgroundColor = getColorAsString(R.color.ColorLightThemeBg5)
        }

        btn_bg_color6.setOnClickListener {
            setDarkTheme(R.color.ColorDarkThemeBg1, btn_bg_color6)
            cardColors.cardBackgroundColor = getColorAsString(R.color.ColorDarkThemeBg1)
        }

        btn_bg_color7.setOnClickListener {
            setDarkTheme(R.color.ColorDarkThemeBg2, btn_bg_color7)
            cardColors.cardBackgroundColor = getColorAsString(R.color.ColorDarkThemeBg2)
        }

        btn_bg_color8.setOnClickListener {
            setDarkTheme(R.color.ColorDarkThemeBg3, btn_bg_color8)
            cardColors.cardBackgroundColor = getColorAsString(R.color.ColorDarkThemeBg3)
        }

        btn_bg_color9.setOnClickListener {
            setDarkTheme(R.color.ColorDarkThemeBg4, btn_bg_color9)
            cardColors.cardBackgroundColor = getColorAsString(R.color.ColorDarkThemeBg4)
        }

        btn_bg_color10.setOnClickListener{
            setDarkTheme(R.color.ColorDarkThemeBg5, btn_bg_color10)
            cardColors.cardBackgroundColor = getColorAsString(R.color.ColorDarkThemeBg5)
        }

        //Text colors
        btn_card_txt_color1.setOnClickListener{
            // Text colours 1 and 2 belong to the light themes, and 3 and 4 to the dark ones.
            // setLightTheme hides 3 and 4, and setDarkTheme shows them.
            setCardTxtColor(btn_card_txt_color1, R.color.ColorLightThemeText1)
        }

        btn_card_txt_color2.setOnClickListener{
            setCardTxtColor(btn_card_txt_color2, R.color.ColorLightThemeText2)
        }

        btn_card_txt_color3.setOnClickListener{
            setCardTxtColor(btn_card_txt_color3, R.color.ColorDarkThemeText1)
        }

        btn_card_txt_color4.setOnClickListener{
            setCardTxtColor(btn_card_txt_color4, R.color.ColorDarkThemeText2)
        }

        btn_save_draft.setOnClickListener {
            // A draft needs only a valid business email; the other checks in checkData are not
            // run.
            val checkedEmail = loginViewModel.checkEmailEmptyField(et_user_email.text.toString())
            if (checkedEmail.first!!){
                saveData()
                // This must come after saveData, because saveData resets saveAsDraft to false. The
                // password step that saveData opened holds this same object and reads the flag on submit.
                userData?.saveAsDraft = true
            } else {
                Toast.makeText(context,getString(R.string.add_email), Toast.LENGTH_LONG).show()
                // second carries the error message for the field, and first is the pass flag
                // checked above.
                setLayoutError(layout_user_email, checkedEmail.second!!)
            }
        }
        btn_save.setOnClickListener {
            // A full save runs saveData only when checkData passes for the current screen state.
            if(checkData()) saveData()
        }

        //choose photo
        layout_companyLogo.setOnClickListener{
            layout_company_pic.visibility = View.VISIBLE
        }
        btn_close_company_pic.setOnClickListener{
            layout_company_pic.visibility = View.GONE
        }
        btn_use_company_img.setOnClickListener {
            // After the click is handed to the helper, the panel closes and the preview refreshes.
            // A newly picked image reaches myData only later, in onResume.
            CompanyLogoClickListener(this).onClick(it)
            layout_company_pic.visibility = View.GONE
            rv_card_templates.adapter?.notifyDataSetChanged()
        }

        layout_profile_photo.setOnClickListener {
            layout_profile_pic.visibility = View.VISIBLE
        }
        btn_close_profile_pic.setOnClickListener{
            layout_profile_pic.visibility = View.GONE
        }
        btn_use_profile_img.setOnClickListener {
            ProfilePicClickListener(this).onClick(it)
            layout_profile_pic.visibility = View.GONE
            rv_card_templates.adapter?.notifyDataSetChanged()
        }

        //pick image source for profile / company picture
        img_description.setOnClickListener {
            // Both image description taps set the destination flag first, so onActivityResult
            // stores the result as the profile picture or as the logo.
            isScanningProfilePic = true
            showPictureDialog()
        }

        img_company_description.setOnClickListener {
            isScanningProfilePic = false
            showPictureDialog()
        }

        //company photo
        layout_company_photo.setOnClickListener{
            layout_company_pic.visibility = View.VISIBLE
        }
        btn_close_company_pic.setOnClickListener{
            layout_company_pic.visibility = View.GONE
        }
        btn_scan_my_card.setOnClickListener{
            navigateToScanCard()
        }

    }

    /**
     * Opens the OCR scanner directly when camera permission is already granted, passing the
     * current screenState to it. Otherwise the permissions helper is called, and its callback runs
     * checkScanCameraPermissions. A grant there calls back into this method, which now finds the
     * permission and launches the scanner.
     */
    private fun navigateToScanCard() {
        val currentContext = requireContext()
        val checkForCameraPermission = ContextCompat.checkSelfPermission(currentContext, Manifest.permission.CAMERA)
        if (checkForCameraPermission == PackageManager.PERMISSION_GRANTED) {
            communicator?.launchFragment(CardScanOCRFragment.newInstance(screenState), true)
        } else {
            permissionsHelper.requestCameraPermissionToScan(currentContext) {
                checkScanCameraPermissions()
            }
        }
    }

    private fun checkScanCameraPermissions() {
        // If the camera permission is declined, nothing happens and the screen stays as it is.
        askPermission(Manifest.permission.CAMERA) {
            if (it.isAccepted) {
                navigateToScanCard()
            }
        }.onDeclined { }
    }

    /**
     * Copies the form into userData, clears the draft flag and hands off to goTo. The profile
     * image and logo are overwritten with the URIs picked here, so without a new pick they become
     * null. When finishing or editing a card without a new profile picture, an initials picture is
     * rendered if the current picture URL equals the fixed default image or contains the marker
     * substring; when finishing, it is also rendered if there is no URL at all.
     */
    private fun saveData(){
        firebaseAppAnalytics?.trackUserEvents("Save_Create_card", "", firebaseAnalytics )

        userData?.userBusinessCardAttributes?.templateId = templateId
        userData?.name = et_user_name.text.toString()
        userData?.phoneNumber = et_personalPhone.text.toString()
        userData?.personalEmail = et_personalEmail.text.toString()
        userData?.userCompanyAttributes?.logo = contentLogoURI?.toString()
        userData?.userCompanyAttributes?.name = et_company_name.text.toString()
        userData?.userCompanyAttributes?.websiteUrl = et_company_website.text.toString()
        userData?.profileImg = contentProfilePicURI?.toString()
        userData?.businessEmail = et_user_email.text.toString()
        userData?.businessPhoneNumber = et_phone_number.text.toString()
        userData?.title = et_user_title.text.toString()
        userData?.saveAsDraft = false

        if (screenState==FirstScreenStateEnum.FINISH_YOUR_CARD.firstScreenState || screenState==FirstScreenStateEnum.EDIT_YOUR_CARD.firstScreenState){
            // profileImg is null here only when no profile picture was picked on this screen,
            // because it was just set from contentProfilePicURI.
            if (userData?.profileImg == null) {
                if(myData.profilPicUrl == "https://cards.example/assets/default_profile_photo-6e14ce3acc9bedfaeb54a023b1e205e60b594129fefa8b875713544e46c7f174.png" || myData.profilPicUrl.toString().contains("comprofile_pic")) {
                    saveUserInitialsPic()
                    goTo()
                    // The return keeps goTo from running a second time at the end of the method.
                    return
                } else if (screenState==FirstScreenStateEnum.FINISH_YOUR_CARD.firstScreenState && myData.profilPicUrl.isNullOrBlank()) {
                    saveUserInitialsPic()
                }
            }
        }

        goTo()
    }

    /**
     * Renders the initials badge layout into a multipart image with MyUtils.createUserPP. The name
     * is the business email followed by profile_pic and a random number from 0 to 100 inclusive;
     * for a draw of 42 it ends in profile_pic42, and a null email is written as the text null. The
     * result replaces profileImgBody, which updateUserData then sends.
     */
    private fun saveUserInitialsPic(){
        val initialsLayout = layout_nameInitials
        profileImgBody = MyUtils.createUserPP(initialsLayout, "${userData?.businessEmail}"+"profile_pic"+ (0..100).random(), context)
    }


    /**
     * Sends the person on the card as a new connection, along with an initials picture named from
     * the business email plus profile_pic, with no random suffix. A blank name makes the call do
     * nothing: no request, no progress dialog and no message.
     */
    private fun subscribeToAddConnection(user: User?) {
        if (user?.name.isNullOrBlank().not()) {
            // The badge text is set first so the rendered image shows this person's initials.
            txt_userInitials.text = MyUtils.getUserInitials(user?.name)
            val initialsLayout = layout_nameInitials
            val imgPart =  MyUtils.createUserPP(initialsLayout, "${userData?.businessEmail}"+"profile_pic", context)
            showProgressDialog()
            compositeDisposable.add(homeViewModel.addConnection(imgPart, user?.let { TempUser(it) })
                    .subscribe(
                            {
                                dismissProgressDialog()
                                // In the meeting state, the new connection is tagged as a paper
                                // card, left in AppDataHolder for the previous screen, and this
                                // screen is popped. In the logged-in state, the connection's
                                // details screen opens. Any other state stores the tagged
                                // connection and then opens its details.
                                when {
                                    screenState == FirstScreenStateEnum.ADD_CONNECTION_TO_MEETING.firstScreenState -> {
                                        AppDataHolder.getInstance().scannedUser = it.connection
                                        AppDataHolder.getInstance().scannedUser.connectionType = ConnectionTypesEnum.PAPER_CARD_CONNECTION.connectionType
                                        activity?.onBackPressed()
                                    }
                                    screenState == FirstScreenStateEnum.ADD_CONNECTION_LOGGED_IN.firstScreenState -> {
                                        communicator?.launchFragment(ConnectionDetailsFragment.newInstance(it.connection.userId, ConnectionTypesEnum.PAPER_CARD_CONNECTION.connectionType),false)
                                    }
                                    else -> {
                                        AppDataHolder.getInstance().scannedUser = it.connection
                                        AppDataHolder.getInstance().scannedUser.connectionType = ConnectionTypesEnum.PAPER_CARD_CONNECTION.connectionType
                                        communicator?.launchFragment(ConnectionDetailsFragment.newInstance(it.connection.userId, ConnectionTypesEnum.PAPER_CARD_CONNECTION.connectionType),false)
                                    }
                                }
                            },
                            {
                                dismissProgressDialog()
                                when (it){
                                    is HttpException -> {
                                        // A 401 response clears stored preferences and the back
                                        // stack, then opens NoInfoFragment; other HTTP errors show
                                        // the server message.
                                        if (it.response()?.code() == 401) {
                                            preferenceHelper.clearData()
                                            clearBackStack()
                                            communicator?.launchFragment(NoInfoFragment(), false)
                                        } else {
                                            val errorMsg = MyUtils.parseHttpException(it)
                                            DialogMaker.makeDialog(activity, errorMsg, getString(R.string.ok), null).show()
                                        }
                                    }
                                    else -> {
                                        Log.d("CONNECTION ERROR", it.toString())
                                        Toast.makeText(context, getString(R.string.unknown_error), Toast.LENGTH_LONG).show()
                                    }
                                }
                            }
                    ))
        }
    }

    /**
     * Marks each failing field and returns whether the form may be saved. The three add-connection
     * states set onlyEmail, which means title, company name, business phone, website and logo are
     * neither marked nor required there. Business email, name, personal email and personal phone
     * are checked in every state. Every check runs before the result is combined, so all failing
     * fields are marked at once instead of stopping at the first.
     */
    private fun checkData(): Boolean {
        var dataIsFine = true
        var onlyEmail = false

        val isMeetingScreen = screenState == FirstScreenStateEnum.ADD_CONNECTION_TO_MEETING.firstScreenState

        if (screenState == FirstScreenStateEnum.ADD_CONNECTION_TO_MEETING.firstScreenState ||
            screenState == FirstScreenStateEnum.ADD_CONNECTION_LOGGED_OUT.firstScreenState || screenState == FirstScreenStateEnum.ADD_CONNECTION_LOGGED_IN.firstScreenState) {
            onlyEmail = true
        }

        // A logo counts as given when one was picked here, when the card already has a logo URL,
        // or when this is the meeting state. For example, in the logged-in add-connection state
        // with no logo, the error label appears, but the onlyEmail result below does not include
        // it.
        val companyLogo: Boolean = (contentLogoURI != null || myData.companyLogoUrl.isNullOrBlank().not() || isMeetingScreen)
        if (companyLogo.not()) { //if false
            txt_companyLogoError.visibility = View.VISIBLE
            txt_companyLogo.setTextColor(resources.getColor(R.color.redErrorColor))
            dataIsFine = false
        }
        var checkedEmail = loginViewModel.checkEmailEmptyField(et_user_email.text.toString())
        if (checkedEmail.first == false) {
            Toast.makeText(context,getString(R.string.add_email), Toast.LENGTH_LONG).show()
            setLayoutError(layout_user_email, checkedEmail.second!!)
        }

        val checkedPersonalEmail = loginViewModel.checkEmailAddress(et_personalEmail.text.toString())
        if (checkedPersonalEmail.first == false) {
            setLayoutError(layout_personalEmail, checkedPersonalEmail.second!!)
        }

        // Whitespace is removed before the check, so "555 12 34" is checked as "5551234".
        val checkedPhone2 = loginViewModel.checkPersonalPhone(et_personalPhone.text.toString().replace("\\s".toRegex(), ""))
        if (checkedPhone2.first == false) {
            setLayoutError(layout_personalPhone, checkedPhone2.second!!)
        }

        val checkedName = loginViewModel.checkName(et_user_name.text.toString())
        if (checkedName.first == false) {
            setLayoutError(layout_user_name, checkedName.second!!)

        }
        val checkedTitle = loginViewModel.checkTitle(et_user_title.text.toString())
        if (checkedTitle.first == false && onlyEmail.not()) {
            setLayoutError(layout_user_title, checkedTitle.second!!)
        }
        val checkedCompanyName = loginViewModel.checkCompanyName(et_company_name.text.toString())
        if (checkedCompanyName.first == false && onlyEmail.not()) {
            setLayoutError(layout_user_company, checkedCompanyName.second!!)
        }
        val checkedPhone = loginViewModel.checkPhone(et_phone_number.text.toString().replace("\\s".toRegex(), ""))
        if (checkedPhone.first == false && onlyEmail.not()) {
            setLayoutError(layout_user_phone, checkedPhone.second!!)
        }
        val checkedWebsite = loginViewModel.checkWebsiteUrl(et_company_website.text.toString())
        if (checkedWebsite.first == false && onlyEmail.not()) {
            setLayoutError(layout_companyWebsite, checkedWebsite.second!!)
        }

        // The result comes only from these conjunctions. In the full branch, a missing logo makes
        // it false through companyLogo.
        dataIsFine = if (onlyEmail) {
            checkedEmail.first!! && checkedName.first!! && checkedPersonalEmail.first!! && checkedPhone2.first!!
        } else {
            checkedEmail.first!! && checkedName.first!! && checkedTitle.first!! && checkedCompanyName.first!! && checkedPhone.first!! && checkedWebsite.first!! && companyLogo && checkedPersonalEmail.first!! && checkedPhone2.first!!
        }

        return dataIsFine
    }

    //
    // CARD COLORS
    //
    private fun setCardTxtColor(btnCardTxtColor: AppCompatImageButton, colorThemeText: Int) {
        // Marks the tapped text colour as chosen and shows it in the swatch. The colour is written
        // to both myData.cardColors and the fragment's cardColors, because a theme choice replaces
        // the former with a new object.
        img_choosenTxtColor.setCircleBackgroundColor(resources.getColor(colorThemeText))

        val textColorButtonList = listOf(btn_card_txt_color1,btn_card_txt_color2, btn_card_txt_color3, btn_card_txt_color4)
        for (button in textColorButtonList){
            button.setBackgroundResource(R.drawable.background_card_color_unselected)
        }
        btnCardTxtColor.setBackgroundResource(R.drawable.background_card_color_selected)

        myData.cardColors.cardTextColor = getColorAsString(colorThemeText)
        cardColors.cardTextColor = getColorAsString(colorThemeText)
    }

    /**
     * Resolves the resource to an ARGB int and drops the alpha byte; for example, 0xFF336699
     * becomes ff336699 and then #336699. The colour's alpha must be at least 0x10, because
     * toHexString omits leading zeros and substring(2) would then cut into the RGB digits.
     */
    private fun getColorAsString(color: Int): String {
        return "#" + Integer.toHexString(ContextCompat.getColor(requireContext(), color)).substring(2)
    }

    /**
     * Copies the preview's background and text colours into userData's card attributes. It runs
     * when the background button is confirmed and, with the default colours, on a plain sign-up.
     */
    private fun setMyBgColor() {
        userData?.userBusinessCardAttributes?.backgroundColor = myData.cardColors.cardBackgroundColor
        setMyTextColor()
    }

    private fun setMyTextColor() {
        userData?.userBusinessCardAttributes?.textColor = myData.cardColors.cardTextColor
    }


    /**
     * Applies a light background to the preview. It updates the swatch, hides the two dark-text
     * options, resets every background button and marks the chosen one.
     */
    private fun setLightTheme(colorLightThemeBg: Int, btnBgColor: AppCompatImageButton?) {
        img_choosenBgColorr.setCircleBackgroundColor(resources.getColor(colorLightThemeBg))

        btn_card_txt_color4.visibility = View.GONE
        btn_card_txt_color3.visibility = View.GONE

        val bgColorButtonList = listOf(btn_bg_color1, btn_bg_color2, btn_bg_color3, btn_bg_color4, btn_bg_color5, btn_bg_color6, btn_bg_color7, btn_bg_color8, btn_bg_color9, btn_bg_color10)
        for (button in bgColorButtonList){
            button.setBackgroundResource(R.drawable.background_card_color_unselected)
        }

        // A light theme always starts with light text colour 1, so any text colour chosen earlier
        // is replaced.
        myData.cardColors = CardColors(getColorAsString(colorLightThemeBg), getColorAsString(R.color.ColorLightThemeText1))

        btn_card_txt_color1.setBackgroundResource(R.drawable.background_card_color_selected)
        btn_card_txt_color2.setBackgroundResource(R.drawable.background_card_color_unselected)

        btnBgColor?.setBackgroundResource(R.drawable.background_card_color_selected)
    }


    /**
     * Mirrors setLightTheme for dark backgrounds: dark text options 3 and 4 become visible, and
     * the colour pair starts with dark text colour 1, shown as button 3 selected.
     */
    private fun setDarkTheme(colorDarkThemeBg: Int, btnBgColor: AppCompatImageButton?) {

        img_choosenBgColorr.setCircleBackgroundColor(resources.getColor(colorDarkThemeBg))

        btn_card_txt_color4.visibility = View.VISIBLE
        btn_card_txt_color3.visibility = View.VISIBLE

        val bgColorButtonList = listOf(btn_bg_color1, btn_bg_color2, btn_bg_color3, btn_bg_color4, btn_bg_color5, btn_bg_color6, btn_bg_color7, btn_bg_color8, btn_bg_color9, btn_bg_color10)
        for (button in bgColorButtonList){
            button.setBackgroundResource(R.drawable.background_card_color_unselected)
        }

        myData.cardColors = CardColors(getColorAsString(colorDarkThemeBg), getColorAsString(R.color.ColorDarkThemeText1))

        btn_card_txt_color3.setBackgroundResource(R.drawable.background_card_color_selected)
        btn_card_txt_color4.setBackgroundResource(R.drawable.background_card_color_unselected)

        btnBgColor?.setBackgroundResource(R.drawable.background_card_color_selected)
    }

    /**
     * Builds the template carousel. In the three add-connection states, swiping is turned off
     * because the layout manager refuses horizontal scrolling, and the page indicator is added
     * only when swiping is possible. PagerSnapHelper makes each swipe settle on a single template.
     */
    private fun setRecyclerView(){
        // templates can only be swiped when the user edits the own card
        var isScrollable = true
        if (screenState == FirstScreenStateEnum.ADD_CONNECTION_LOGGED_IN.firstScreenState ||
            screenState == FirstScreenStateEnum.ADD_CONNECTION_LOGGED_OUT.firstScreenState ||
            screenState == FirstScreenStateEnum.ADD_CONNECTION_TO_MEETING.firstScreenState) {
            isScrollable = false
        }

        val linearLayoutManager = object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            override fun canScrollHorizontally(): Boolean {
                return isScrollable
            }
        }
        rv_card_templates.layoutManager = linearLayoutManager

        // snap each item to the center of the RecyclerView
        val snapHelper: SnapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(rv_card_templates)

        // swipe indicators
        if (isScrollable) {rv_card_templates.addItemDecoration(CirclePagerIndicatorDecoration())}

        // call CardTemplateAdapter
        rv_card_templates.adapter = CardTemplatesAdapter(context, imageLoader, myData, userSelectedColors, isScrollable)
        rv_card_templates.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Runs on every scroll state change, including when the snap settles. Position 0
                // gives template 1, and position 2 gives template 3.
                templateId = linearLayoutManager.findLastVisibleItemPosition() + 1
                Log.i("stateID", "${linearLayoutManager.findLastVisibleItemPosition()+1}")
            }
        })
    }


    /**
     * Asks for camera permission before capturing; if the request is declined, nothing changes.
     */
    internal fun checkCameraPermissions(){
        askPermission(Manifest.permission.CAMERA){
            if (it.isAccepted) { takePhotoFromCamera() } }.onDeclined { }
    }


    //DIALOG FOR CHOOSING IMG SOURCE
    private fun showPictureDialog(){
        // Without an attached context the builder is null and no dialog appears.
        val pictureDialog = context?.let { AlertDialog.Builder(it) }
        pictureDialog?.setTitle(getString(R.string.select_img))
        val pictureDialogItems = arrayOf(getString(R.string.take_photo),getString(R.string.choose_photo))
        // Item indices follow the array order: 0 is take photo and 1 is choose photo.
        pictureDialog?.setItems(pictureDialogItems) { _, which ->
            when (which) {
                0 -> checkCameraPermissions()
                1 -> checkPermissions()
            }
        }
        pictureDialog?.show()
    }


    /**
     * The GALLERY request code routes the result to the gallery branch of onActivityResult, and
     * the image type limits the picker to images.
     */
    internal fun choosePhotoFromGallery(){
        val galleryIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        galleryIntent.type = "image/*"
        startActivityForResult(galleryIntent, GALLERY)
    }

    /**
     * Starts the camera only when some app can handle the capture intent and a target file was
     * created. Otherwise nothing happens, because an IOException from createImageFile is
     * swallowed. The camera writes the full image to the file behind the FileProvider URI. That
     * URI's authority, the package name plus .profilePic, must match a provider declared in the
     * manifest.
     */
    internal fun takePhotoFromCamera(){
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (cameraIntent.resolveActivity(requireActivity().packageManager) != null) {
            var photoFile: File? = null
            try {
                photoFile = createImageFile()
            } catch (ex: IOException) {}
            if (photoFile != null) {
                val photoURI = FileProvider.getUriForFile(
                        requireActivity().applicationContext,
                        "${requireActivity().packageName}.profilePic",
                        photoFile)
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                startActivityForResult(cameraIntent, CAMERA)
            }
        }
    }

    /**
     * Stores the new file's path for the CAMERA result, which reads the image from that path
     * rather than from the returned Intent.
     */
    private fun createImageFile(): File {
        val newFile: File =
                MyUtils.imgToFile(requireContext())
        currentPhotoPath = newFile.absolutePath
        return newFile
    }

    /**
     * Updates only the preview thumbnails and the picked URIs; isScanningProfilePic, as set before
     * the pick, decides which one. Cancelled results, and gallery results without data, change
     * nothing. onResume then copies the URIs into myData.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == GALLERY) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                val contentURI = data.data!!
                this.contentURI = contentURI
                try {
                    if (isScanningProfilePic){
                        contentProfilePicURI = contentURI
                        img_profile_preview.visibility = View.VISIBLE
                        img_profile_preview.setImageURI(contentProfilePicURI)
                    } else {
                        contentLogoURI = contentURI
                        img_company_preview.visibility = View.VISIBLE
                        img_company_preview.setImageURI(contentLogoURI)
                    }

                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        } else if (requestCode == CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                // The camera result gives no URI here, so the photo is read back from the file
                // created before the capture.
                val f = File(currentPhotoPath)
                val thumbnail = Uri.fromFile(f)
                this.contentURI = thumbnail
                if (isScanningProfilePic){
                    img_profile_preview.visibility = View.VISIBLE
                    contentProfilePicURI = thumbnail
                    img_profile_preview.setImageURI(contentProfilePicURI)
                } else {
                    img_company_preview.visibility = View.VISIBLE
                    contentLogoURI = thumbnail
                    img_company_preview.setImageURI(contentLogoURI)
                }
            }
        }
    }

    /**
     * Disposing drops any running update or add-connection request, so their callbacks no longer
     * reach this fragment's views. Anything added to the CompositeDisposable after this call is
     * disposed at once.
     */
    override fun onDestroy() {
        super.onDestroy()
        hideToolbarWithBackBtn()
        compositeDisposable.dispose()
    }

    companion object {
        /**
         * The argument keys must match the ones onCreate reads. A null user is allowed; the
         * default userData is then kept and isScanningCard stays false.
         */
        fun newInstance(user: User?, screenState: Int): FirstBussinesCardFragment {
            val args = Bundle().apply {
                putSerializable("user card data", user)
                putInt("screen state", screenState)
            }
            return FirstBussinesCardFragment().apply {
                arguments = args
            }
        }
    }
}
