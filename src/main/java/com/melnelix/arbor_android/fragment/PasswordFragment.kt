/*
 * Finishes account sign-up: it takes a User handed over through the fragment arguments, turns any
 * existing profile and company images into multipart upload parts, validates the entered password
 * and registers the account through LoginViewModel. The path runs from newInstance to onCreate,
 * which reads the user back, then to onCreateView, which injects dependencies and takes the
 * activity as communicator, then to onViewCreated, which prepares images and wires the save
 * button. A click validates the password, fetches a push token and then calls
 * subscribeToCreateAccount, which stores credentials and navigates on success. All Rx work shares
 * compositeDisposable, which onDestroy disposes.
 */
package com.melnelix.arbor_android.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.iid.FirebaseInstanceId
import com.melnelix.arbor_android.ArborApplication
import com.melnelix.arbor_android.R
import com.melnelix.arbor_android.Util.AppDataHolder
import com.melnelix.arbor_android.Util.DialogMaker
import com.melnelix.arbor_android.Util.FirstScreenStateEnum
import com.melnelix.arbor_android.Util.MyUtils
import com.melnelix.arbor_android.Util.PreferenceHelper
import com.melnelix.arbor_android.firebaseAnalytics.FirebaseAnalyticsImpl
import com.melnelix.arbor_android.firebaseAnalytics.FirebaseAppAnalytics
import com.melnelix.arbor_android.model.NewUser
import com.melnelix.arbor_android.model.RegistrationRequest
import com.melnelix.arbor_android.model.User
import com.melnelix.arbor_android.model.UserBusinessCardAttributes
import com.melnelix.arbor_android.model.UserCompanyAttributes
import com.melnelix.arbor_android.viewModel.LoginViewModel

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

import okhttp3.MultipartBody

import retrofit2.HttpException

class PasswordFragment : ArborBaseFragment() {
    private var userCompanyAttributes = UserCompanyAttributes("", null, "")
    /**
     * Default card attributes; onViewCreated copies this object into the passed user when its
     * background colour is null or blank.
     */
    private var userBusinessCardAttributes = UserBusinessCardAttributes(1, "#FFFFFF", "#000000")

    /**
     * Placeholder only; onCreate replaces it with the serialized user from the arguments before
     * any view code runs.
     */
    private var userData = User(
        0,
        null,
        userBusinessCardAttributes,
        userCompanyAttributes,
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        true,
        arrayListOf(),
        "",
        "",
        null
    )
    /**
     * Used to swap to the next screen after registration; the cast in onCreateView throws if the
     * host activity does not implement this interface.
     */
    private var communicator: SplashFragment.FragmentCommunicator? = null

    private val compositeDisposable = CompositeDisposable()

    /**
     * These parts stay null until the asynchronous conversions in onViewCreated finish, or until
     * createUserProfilePicWithInitials fills the profile part; null parts are passed to register
     * as they are.
     */
    private var profileImgBody: MultipartBody.Part? = null
    private var companyImgBody: MultipartBody.Part? = null

    @Inject
    lateinit var firebaseAnalytics: FirebaseAnalytics

    private var firebaseAppAnalytics: FirebaseAppAnalytics? = null

    @Inject
    lateinit var preferenceHelper: PreferenceHelper

    @Inject
    lateinit var viewModel: LoginViewModel


    companion object {
        fun newInstance(user: User): PasswordFragment {
            return PasswordFragment().apply {
                arguments = Bundle().apply {
                    // The key must match the one read in onCreate; a fragment created without
                    // these arguments keeps the placeholder user.
                    putSerializable("user data", user)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        (activity?.application as ArborApplication).component.inject(this)
        communicator = activity as SplashFragment.FragmentCommunicator
        firebaseAppAnalytics = FirebaseAnalyticsImpl()
        return inflater.inflate(R.layout.fragment_password, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        //read data passed with the fragment
        arguments?.apply {
            // The cast to a non-null User throws if the arguments exist but hold no value under
            // this key.
            userData = getSerializable("user data") as User
        }
        super.onCreate(savedInstanceState)
    }


    /**
     * Takes the first character of each space-separated word, joins them, keeps at most two and
     * upper-cases them. For example, "anna maria lee" gives "a","m","l", then "aml", then "AM".
     * reduce throws on an empty list, which is why the caller skips blank names.
     */
    private fun getUserInitials(userName: String?): String? {
        return userName?.takeIf { it.isNotEmpty() }
            ?.split(' ')
            ?.mapNotNull { it.firstOrNull()?.toString() }
            ?.reduce { first, second -> first + second }
            ?.let { if (it.length > 2) it.substring(0, 2) else it }
            ?.toUpperCase()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        hideToolbarWithBackBtn()
        //show the user initials and turn existing profile and company images into upload parts
        if (!userData.name.isNullOrBlank()) {
            val txtUserInitials = requireView().findViewById<TextView>(R.id.txt_userInitials)
            txtUserInitials.text = getUserInitials(userData.name)
        }
        // The conversion runs asynchronously; on error only a toast is shown and profileImgBody
        // stays null, so registration proceeds without that image.
        if (!userData.profileImg.isNullOrEmpty())
            compositeDisposable?.add(
                MyUtils.convertImgToFile(
                    userData.profileImg,
                    "profile_photo",
                    context!!
                )
                    .subscribe({
                        profileImgBody = it
                    }, {
                        Toast.makeText(context, it.message, Toast.LENGTH_LONG).show()
                    })
            )
        if (!userData.userCompanyAttributes?.logo.isNullOrEmpty())
            compositeDisposable?.add(
                MyUtils.convertImgToFile(
                    userData.userCompanyAttributes?.logo,
                    "company_logo",
                    context!!
                )
                    .subscribe({
                        companyImgBody = it
                    }, {
                        Toast.makeText(context, it.message, Toast.LENGTH_LONG).show()
                    })
            )
        // Fills in default card colours when the incoming card has no background colour set.
        if (userData.userBusinessCardAttributes?.backgroundColor.isNullOrBlank()) {
            userData.userBusinessCardAttributes = userBusinessCardAttributes
        }
        setClickListeners()
    }

    /**
     * Precondition: userData.password must be non-null because of the !! below; the click handler
     * sets it before calling this.
     */
    fun subscribeToCreateAccount() {
        val user = NewUser(
            userData.userId,
            userData.userAddress,
            userData.userBusinessCardAttributes,
            userData.userCompanyAttributes,
            userData.fcmToken,
            userData.name,
            userData.title,
            userData.businessPhoneNumber,
            userData.phoneNumber,
            userData.businessEmail,
            userData.personalEmail,
            userData.password!!,
            userData.country,
            "",
            userData.saveAsDraft
        )
        val registrationRequest = RegistrationRequest(user)

        // The progress dialog is dismissed on both the success and the error callbacks.
        showProgressDialog()
        compositeDisposable?.add(
            viewModel.register(
                profileImgBody,
                companyImgBody,
                registrationRequest,
                user
            ).subscribe({ response ->
                dismissProgressDialog()
                //login by default after new user registeration
                clearBackStack()
                // The saved password is read again from the input field, and the login email is
                // the business email, so a later automatic login uses these two values.
                preferenceHelper.password =
                    requireView().findViewById<TextInputEditText>(R.id.etPassword).getText()
                        .toString()
                preferenceHelper.email = userData.businessEmail

                // Stores the server's user globally for later screens; the next screen depends on
                // saveAsDraft: drafts go to finishing the business card, others go to Home.
                AppDataHolder.getInstance().user = response.user
                AppDataHolder.getInstance().user.userId = response.user.userId
                if (userData.saveAsDraft) {
                    communicator?.launchFragment(
                        FirstBussinesCardFragment.newInstance(
                            userData,
                            FirstScreenStateEnum.FINISH_YOUR_CARD.firstScreenState
                        ),
                        false
                    )
                } else {
                    communicator?.launchFragment(HomeFragment(), false)
                }
            }, { error ->
                dismissProgressDialog()
                // HTTP errors are parsed into a message dialog; any other failure is logged and
                // shown as a toast.
                if (error is HttpException) {
                    val errorMsg = MyUtils.parseHttpException(error)
                    DialogMaker.makeDialog(
                        activity,
                        errorMsg, getString(R.string.ok), null
                    ).show()
                } else {
                    Log.d("Permission", error.localizedMessage)
                    Toast.makeText(context, error.message, Toast.LENGTH_LONG).show()
                }
            })
        )
    }

    /**
     * Renders the initials layout into an image and sets it as the profile upload part, replacing
     * any part already prepared; the file name is the business email followed by "profile_pic".
     */
    fun createUserProfilePicWithInitials(imgName: String) {
        //set image body
        val layout_initials = requireView().findViewById<ConstraintLayout>(R.id.layout_initials)
        profileImgBody =
            MyUtils.createUserPP(layout_initials, userData.businessEmail + "profile_pic", context)
    }


    private fun setClickListeners() {
        requireView().findViewById<AppCompatButton>(R.id.btn_save_password).setOnClickListener {
            // An initials picture is generated only when the user has no profile image and has a
            // non-blank name, matching the initials shown in onViewCreated.
            if (userData.profileImg.isNullOrEmpty()) {
                if (!userData.name.isNullOrBlank()) {
                    createUserProfilePicWithInitials(userData.businessEmail + "profile_pic")
                }
            }
            firebaseAppAnalytics?.trackUserEvents("Save_Password", "", firebaseAnalytics)
            //validate the password, then register the account
            val validData =
                viewModel.checkPassword(requireView().findViewById<TextInputEditText>(R.id.etPassword).getText().toString())
            // checkPassword returns a pair of validity flag and message; when invalid, the message
            // is shown on the input layout and nothing is sent.
            if (validData.first == false) {
                setLayoutError(
                    requireView().findViewById<TextInputLayout>(R.id.etPasswordLayout),
                    validData.second
                )
                //invalid data
            } else {
                //save data into User data
                userData.password =
                    requireView().findViewById<TextInputEditText>(R.id.etPassword).text.toString()
                // The token is fetched asynchronously; both the failure branch and the success
                // branch call subscribeToCreateAccount, so registration happens once per valid
                // click either way, and fcmToken may remain null if the result has no token.
                FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        Log.w("Arbor", "getInstanceId failed", task.exception)
                        // The account is still created, without a push token; Home sends a
                        // fresh one once it has one.
                        subscribeToCreateAccount()
                        return@addOnCompleteListener
                    }
                    // Get new Instance ID token
                    userData.fcmToken = task.result?.token
                    subscribeToCreateAccount()
                }
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        hideToolbarWithBackBtn()
        // Disposing cancels pending image conversions and any in-flight registration, so their
        // callbacks do not touch this fragment after it is destroyed.
        compositeDisposable?.dispose()
    }

}
