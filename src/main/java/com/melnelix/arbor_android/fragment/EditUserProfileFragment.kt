/*
 * Lets the user edit their name, email, phone number, country and profile picture, then sends the
 * changes to the server. When it is first shown, it either loads the profile through HomeViewModel
 * or, if the fragment was created with a UserProfileData argument, shows that object directly.
 * checkData copies the text fields into the shared userData. A picked or captured image is turned
 * into a multipart part held in profileImg, and subscribeToUpdateProfile combines both into one
 * UserProfile request. Injection in onCreateView must run before any view model or the image
 * loader is used, and network and conversion subscriptions live in compositeDisposable.
 */
package com.melnelix.arbor_android.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.github.florent37.runtimepermission.kotlin.askPermission
import com.jakewharton.rxbinding.widget.RxTextView
import com.melnelix.arbor_android.ArborApplication
import com.melnelix.arbor_android.R
import com.melnelix.arbor_android.Util.AppDataHolder
import com.melnelix.arbor_android.Util.DialogMaker
import com.melnelix.arbor_android.Util.FilePathUtility
import com.melnelix.arbor_android.Util.MyUtils
import com.melnelix.arbor_android.Util.PermissionsHandler
import com.melnelix.arbor_android.Util.PreferenceHelper
import com.melnelix.arbor_android.model.UserProfile
import com.melnelix.arbor_android.model.UserProfileData
import com.melnelix.arbor_android.viewModel.HomeViewModel
import com.melnelix.arbor_android.viewModel.LoginViewModel
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageSize

import io.reactivex.disposables.CompositeDisposable

import java.io.File
import java.io.IOException

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_edit_user_profile.*

import okhttp3.MultipartBody

import retrofit2.HttpException

class EditUserProfileFragment : ArborBaseFragment() {

    /**
     * Set in onCreateView by casting the host activity, so the cast throws if the host does not
     * implement SplashFragment.FragmentCommunicator.
     */
    private var communicator: SplashFragment.FragmentCommunicator? = null
    /**
     * Set by checkData when the submitted email differs from the one in userData. After a
     * successful save it makes the stored login email follow the server's businessEmail.
     */
    private var isEmailChanged = false
    /**
     * True whenever the fragment got arguments, which makes onViewCreated show the passed-in
     * userData instead of fetching the profile.
     */
    private var isCountryOrPasswordUpdated = false
    /**
     * Path of the file the camera writes into. createImageFile sets it before the camera intent
     * starts and onActivityResult reads it back; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var currentPhotoPath: String
    private val compositeDisposable: CompositeDisposable? =
        CompositeDisposable()
    private var contentURI: Uri? = null

    @Inject
    lateinit var viewModel: HomeViewModel
    @Inject
    lateinit var preferenceHelper: PreferenceHelper
    @Inject
    lateinit var imageLoader: ImageLoader
    @Inject
    lateinit var loginViewModel: LoginViewModel
    val permissionsHandler = PermissionsHandler()

    /**
     * Request codes given to startActivityForResult and matched in onActivityResult to tell a
     * gallery result from a camera result.
     */
    private val GALLERY = 1
    private val CAMERA = 2
    /**
     * Holds empty fields until onCreate copies the argument or getUserProfile replaces it.
     * checkData writes edits into this same object, so it also carries them to CountriesFragment.
     */
    private var userData = UserProfileData("", "", "", "", "", "", "")
    /**
     * Multipart image to upload; it stays null until a gallery or camera image has been converted,
     * and while null, subscribeToUpdateProfile builds one from the initials layout.
     */
    private var profileImg: MultipartBody.Part? = null

    companion object {
        /**
         * Stores the data under the key that onCreate reads back; UserProfileData must be
         * Serializable for putSerializable.
         */
        fun newInstance(userProfileData: UserProfileData): EditUserProfileFragment {
            val editingUserProfile = EditUserProfileFragment()
            val bundle = Bundle()
            bundle.putSerializable("edit profile",userProfileData)
            editingUserProfile.arguments = bundle
            return editingUserProfile
        }}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // The cast expects a bundle built by newInstance; a bundle without this key yields
            // null, and the non-null cast then throws.
            userData = arguments?.getSerializable("edit profile") as UserProfileData
            isCountryOrPasswordUpdated =true
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Injection happens here rather than in onCreate, so the injected fields are usable only
        // from onCreateView onward.
        val application = activity?.application as ArborApplication
        communicator = activity as SplashFragment.FragmentCommunicator
        application.component.inject(this)

        return inflater.inflate(R.layout.fragment_edit_user_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no argument the profile is fetched from the server; otherwise the passed data,
        // possibly already edited, is shown as it is.
        if (!isCountryOrPasswordUpdated) {
            getUserProfile()
        }
        else{
            showUserData()
        }

        setClickListeners()

    }

    private fun setClickListeners() {
        tv_country_name.setOnClickListener {
            // Passes the current userData so the country screen starts from the edited values
            // rather than from the server copy.
            communicator?.launchFragment(CountriesFragment.newInstance(userData),true,getString(R.string.edit))
        }

        btn_save_profile.setOnClickListener { subscribeToUpdateProfile() }

        btn_change_password.setOnClickListener {  communicator?.launchFragment(NewPasswordFragment(),true, getString(R.string.edit))
        }

        btn_changeProfilePic.setOnClickListener { showPictureDialog() }

        // Replace the initials placeholder only while no custom photo is set
        RxTextView.textChanges(et_user_name)
            .skip(1)
            .subscribe { newText ->
                if (userData.profilePhoto == "https://app.example/assets/default_profile_photo.png" || userData.profilePhoto!!.contains("comprofile_pic")){
                    // skip(1) drops the value RxTextView emits at once on subscribe, so only real
                    // edits get here. The initials are redrawn only while no new image is picked
                    // and the typed name differs from the saved one. For example, typing a new
                    // name draws its initials on a light green circle, while typing back exactly
                    // the saved name changes nothing.
                    if (profileImg == null && newText.toString() != userData.name){
                        edit_profile_image.setImageDrawable(null)
                        edit_profile_image.setCircleBackgroundColorResource(R.color.colorLightGreen)
                        txt_userInitials.text = MyUtils.getUserInitials(newText.toString())
                    }
                }
            }

    }

    /**
     * Only non-empty fields overwrite userData, so an emptied name or email keeps its old value.
     * An empty phone number passes and is stored as empty. Returns false for an invalid phone number.
     */
    private fun checkData(): Boolean {
        val userNameValidation = viewModel.CheckEmptyField(et_user_name.text.toString())
        if (userNameValidation) {
            userData.name = et_user_name.text.toString()
        }

        val emailValidation = viewModel.CheckEmptyField(et_email.text.toString())
        if (emailValidation) {
            // The comparison runs before the assignment so it can see a change; once set,
            // isEmailChanged stays true even if a later save uses the original address again.
            if (userData.email != et_email.text.toString()) {
                isEmailChanged = true
            }
            userData.email = et_email.text.toString()
        }
        val isValidPhoneNumber: Boolean
        val phoneNumberValidation = viewModel.CheckEmptyField(et_phone_number.text.toString())
        if (phoneNumberValidation) {
            // Whitespace is stripped only for the check, and only the Boolean first of the
            // returned pair is used. The text saved on the next lines keeps its spaces.
            isValidPhoneNumber = loginViewModel.checkPhone(et_phone_number.text.toString().replace("\\s".toRegex(), "")).first
        }
        else{
            isValidPhoneNumber = true
        }
        if (isValidPhoneNumber) {
            userData.phoneNumber = et_phone_number.text.toString()
        }
        else{
           // An invalid phone number leaves the old number in userData and stops the save.
           Toast.makeText(context, getString(R.string.phone_num_len), Toast.LENGTH_LONG).show()
           return false
        }
        return true
    }

    private fun subscribeToUpdateProfile() {
        // Validation failures return before the progress dialog appears, so there is nothing to
        // dismiss.
        if (!checkData()) return
        showProgressDialog()
        // With no newly chosen image, the initials layout is rendered into an image named from the
        // email plus a suffix, so each save uploads some picture.
        profileImg?: run{ profileImg = MyUtils.createUserPP(layout_initials,userData.email + "profile_pic",context) }
        val updatedProfileData = UserProfile(profileImg,userData)
        compositeDisposable?.add(
            viewModel.updateUserProfile(updatedProfileData)
                .subscribe(
                    { data ->
                        dismissProgressDialog()
                        // The returned user replaces the cached one in AppDataHolder. Both image
                        // caches are cleared so that pictures are fetched again rather than shown
                        // from the cache.
                        AppDataHolder.getInstance().user = data.user
                        imageLoader.clearMemoryCache()
                        imageLoader.clearDiskCache()
                        if (isEmailChanged) {
                            // Keeps the stored login email in step with the server's businessEmail
                            // after an address change.
                            preferenceHelper.setEmail(data.user.businessEmail)
                        }
                        communicator?.launchFragment(UserProfileFragment(),false)
                    },
                    { error ->
                        dismissProgressDialog()
                        if (error is HttpException){
                            // A 401 signs the user out: stored preferences are wiped, the back
                            // stack is cleared and NoInfoFragment is shown. Other HTTP errors show
                            // the parsed server message in a dialog.
                            if (error.response()?.code() == 401){
                                preferenceHelper.clearData()
                                clearBackStack()
                                communicator?.launchFragment(NoInfoFragment(), false)
                            }
                            else {
                                val message = MyUtils.parseHttpException(error)
                                DialogMaker.makeDialog(
                                    activity, message,
                                    getString(R.string.ok), null
                                ).show()
                            }
                        } else {
                            // Failures that are not HTTP errors, such as connection problems, only
                            // show a generic toast.
                            Toast.makeText(
                                context, getString(R.string.unknown_error), Toast.LENGTH_LONG)
                                .show()
                        }
                    }
                )
        )
    }

    private fun getUserProfile() {
        showProgressDialog()
        // Fetches by the user id cached in AppDataHolder, so a user must already be stored there.
        compositeDisposable?.add(
            viewModel.getUserProfile(AppDataHolder.getInstance().user.userId)
                .subscribe(
                    { data ->
                        dismissProgressDialog()
                        // The server copy replaces userData completely, discarding any edits not
                        // yet saved.
                        userData = data.userProfileData
                        showUserData()
                    },
                    { error ->
                        dismissProgressDialog()
                        // Unlike the save path, a 401 here is shown as an ordinary error dialog.
                        if (error is HttpException){
                            val message = MyUtils.parseHttpException(error)
                            DialogMaker.makeDialog(
                                activity, message,
                                getString(R.string.ok), null
                            ).show()
                        } else {
                            Toast.makeText(
                                context, getString(R.string.unknown_error), Toast.LENGTH_LONG)
                                .show()
                        }
                    }
                )
        )
    }

    private fun showUserData() {
        et_user_name.setText(userData.name)
        et_email.setText(userData.email)
        et_phone_number.setText(userData.phoneNumber)
        tv_country_name.text = userData.country
        // Loads the photo at 96 by 96 pixels through the injected loader, which keeps it cached
        // until a successful save clears the caches.
        imageLoader.displayImage(userData.profilePhoto, edit_profile_image, ImageSize(96, 96))
    }


    /**
     * Runs the system permission request after the explanation dialog. If it is accepted, the
     * camera opens at once; a permanent denial sends the user to the app settings, since the
     * system will not ask again.
     */
    internal fun checkCameraPermissions() {
        askPermission(Manifest.permission.CAMERA) {
            //all permissions already granted or just granted
            if (it.isAccepted) {
                takePhotoFromCamera()
            }
        }
            .onDeclined { e ->
                if (e.hasForeverDenied()) {
                    e.goToSettings()
                }
            }
    }

    /**
     * Asks for read and write storage access in one request and opens the gallery only when the
     * result is accepted.
     */
    internal fun checkPermissions() {
        askPermission(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE) {
            //all permissions already granted or just granted
            if (it.isAccepted) {
                choosePhotoFromGallery()
            }
        }
            .onDeclined { e ->
                if (e.hasForeverDenied()) {
                    e.goToSettings()
                }
            }
    }
    private fun showPictureDialog() {
        // The builder is null when the fragment has no context, so each later call is skipped and
        // no dialog appears.
        val pictureDialog = context?.let { AlertDialog.Builder(it) }
        pictureDialog?.setTitle(getString(R.string.select_img))
        val pictureDialogItem = arrayOf(
            getString(R.string.take_photo),
            getString(R.string.choose_photo)
        )
        pictureDialog?.setItems(pictureDialogItem) { _, which ->
            when (which) {
                // Index 0 is the camera item and 1 the gallery item, in the order of the array
                // above. Without permission, an explanation dialog comes first, and its allow
                // button starts the runtime request.
                0 ->
                    if (ContextCompat.checkSelfPermission(context!!,Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                        permissionsHandler.makePermissionDialog(context!!,getString(R.string.camera_permission_title)
                            ,getString(R.string.camera_permission_details),R.drawable.ic_camera_permission,
                            getString(R.string.allow),{ checkCameraPermissions() },getString(R.string.remind_me_later),
                            { Toast.makeText(context,getString(R.string.permission_not_granted),Toast.LENGTH_SHORT).show() }
                        ).show()
                    }
                    else takePhotoFromCamera()
                // The gallery branch checks only READ_EXTERNAL_STORAGE before deciding, while
                // checkPermissions requests the write permission too.
                1 ->
                    if (ContextCompat.checkSelfPermission(context!!,Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                        permissionsHandler.makePermissionDialog(context!!,getString(R.string.gallery_permission_title)
                            ,getString(R.string.gallery_permission_details),R.drawable.ic_camera_permission,
                            getString(R.string.allow),{ checkPermissions() },getString(R.string.dont_finish),
                            { Toast.makeText(context,getString(R.string.permission_not_granted),Toast.LENGTH_SHORT).show() }
                        ).show()
                    }
                    else choosePhotoFromGallery()
            }
        }

        pictureDialog?.show()
    }

    internal fun choosePhotoFromGallery() {
        val galleryIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        galleryIntent.type = "image/*"
        // The result comes back to onActivityResult with requestCode GALLERY.
        startActivityForResult(galleryIntent, GALLERY)
    }

    internal fun takePhotoFromCamera() {
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // If no app can handle image capture, the tap does nothing.
        if (cameraIntent.resolveActivity(activity?.packageManager!!) != null){
            var photoFile: File? = null
            try {
                // If file creation fails, a toast is shown and photoFile stays null, so the camera
                // is not started.
                photoFile = createImageFile()
            }catch (e: IOException){
                Toast.makeText(context, getString(R.string.unknown_error), Toast.LENGTH_LONG).show()
            }
            if (photoFile != null){
                // The authority is the package name plus a suffix. It must match a FileProvider
                // declared for the app, or getUriForFile throws.
                val imgUri = FileProvider.getUriForFile(
                    activity!!.applicationContext,
                    activity!!.packageName + ".profilePic",
                    photoFile
                )
                // EXTRA_OUTPUT makes the camera write the full image into that file instead of
                // returning it in the intent. That is why onActivityResult reads currentPhotoPath
                // rather than the result data.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,imgUri)
                startActivityForResult(cameraIntent, CAMERA)
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The initials are cleared before the request code is checked, so any picker that returns
        // clears them.
        txt_userInitials.text = ""
        if (requestCode == GALLERY) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                contentURI = data.data!!
                try {
                    // A URI that FilePathUtility cannot map to a path is ignored, and profileImg
                    // stays as it was. The conversion runs asynchronously, so a save started
                    // before it finishes uploads the initials image instead.
                    if (FilePathUtility.getPathFromUri(context!!, contentURI!!) != null) {
                        edit_profile_image.setImageURI(contentURI)
                        compositeDisposable?.add(
                            MyUtils.convertImgToFile(contentURI.toString(), "profile_photo", context!!)
                                .subscribe(
                                    { data -> profileImg = data },
                                    { Toast.makeText(context, getString(R.string.unknown_error), Toast.LENGTH_LONG).show() }
                                )
                        )
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

        } else if (requestCode == CAMERA && resultCode == Activity.RESULT_OK) {
            // The camera result carries no URI here, so the file written through EXTRA_OUTPUT is
            // read back from the path that createImageFile saved.
            contentURI = Uri.fromFile(File(currentPhotoPath))
            if (FilePathUtility.getPathFromUri(context!!, contentURI!!) != null) {
                edit_profile_image.setImageURI(contentURI)
                compositeDisposable?.add(
                    MyUtils.convertImgToFile(contentURI.toString(), "profile_photo", context!!)
                        .subscribe(
                            { data -> profileImg = data },
                            { Toast.makeText(context, getString(R.string.unknown_error), Toast.LENGTH_LONG).show() }
                        )
                )
            }
        }

    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // The path must be recorded before the camera starts, because the result callback has only
        // this field to find the photo.
        val image = MyUtils.imgToFile(context!!)
        currentPhotoPath = image.absolutePath
        return image
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Requests still running touch this view; onViewCreated asks for the profile again when it
        // returns.
        compositeDisposable?.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The toolbar with the back button is hidden in onDestroy, after the view is already gone.
        hideToolbarWithBackBtn()
        // A disposed CompositeDisposable also disposes anything added to it later.
        compositeDisposable?.dispose()
    }
}
