/*
 * Shows the signed-in user's profile and offers the card list, profile editing and logout.
 * onCreateView injects dependencies and takes the host activity as the navigation contract.
 * onViewCreated then loads the profile for the user held in AppDataHolder into text views and a
 * 96x96 photo. Both requests are subscriptions collected in compositeDisposable and disposed in
 * onDestroy. An unauthorized profile load or a successful logout clears preferences and the back
 * stack and returns to NoInfoFragment.
 */
package com.melnelix.arbor_android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.melnelix.arbor_android.ArborApplication
import com.melnelix.arbor_android.R
import com.melnelix.arbor_android.Util.AppDataHolder
import com.melnelix.arbor_android.Util.DialogMaker
import com.melnelix.arbor_android.Util.MyUtils
import com.melnelix.arbor_android.Util.PreferenceHelper
import com.melnelix.arbor_android.viewModel.HomeViewModel
import com.melnelix.arbor_android.viewModel.LoginViewModel
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageSize

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_user_profile.*

import retrofit2.HttpException

class UserProfileFragment : ArborBaseFragment(){

    //The injected things I want to use here
    @Inject
    lateinit var viewModel : HomeViewModel
    @Inject
    lateinit var loginViewModel: LoginViewModel
    @Inject
    lateinit var imageLoader: ImageLoader
    @Inject
    lateinit var preferenceHelper: PreferenceHelper

    /**
     * Set in onCreateView by a cast that throws if the host activity does not implement
     * SplashFragment's contract.
     */
    private var communicator : SplashFragment.FragmentCommunicator? = null
    private val compositeDisposable = CompositeDisposable()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Injection must precede onViewCreated, which uses viewModel, imageLoader and
        // preferenceHelper.
        val application = activity?.application as ArborApplication
        communicator = activity as SplashFragment.FragmentCommunicator
        application.component.inject(this)
        return inflater.inflate(R.layout.fragment_user_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setToolbarWithBackBtn("")

        getUserProfile()

        setOnClickListeners()

    }
    private fun getUserProfile() {

        showProgressDialog()
        // Reads the user that an earlier login, such as SplashFragment's, stored in AppDataHolder.
        val user = AppDataHolder.getInstance().user
        compositeDisposable.add(viewModel.getUserProfile(user.userId)
            .subscribe(
                {userProfile ->
                    dismissProgressDialog()
                    txt_user_name.text = userProfile.userProfileData.name
                    txt_user_email.text = userProfile.userProfileData.email
                    txt_user_phone.text = userProfile.userProfileData.phoneNumber
                    txt_user_country.text = userProfile.userProfileData.country
                    // The photo is loaded into profile_image at a target size of 96x96.
                    imageLoader.displayImage(userProfile.userProfileData.profilePhoto, profile_image, ImageSize(96,96))


                }, {
                    dismissProgressDialog()
                    // A 401 is handled as a lost session: preferences and the back stack are wiped
                    // before NoInfoFragment opens. Other HTTP codes show a parsed message in a
                    // dialog, and any non-HTTP error shows its message in a toast.
                    if (it is HttpException) {
                        if (it.response()?.code() == 401) {
                            preferenceHelper.clearData()
                            clearBackStack()
                            communicator?.launchFragment (NoInfoFragment(), false)
                        }
                        else {
                            val error = MyUtils.parseHttpException(it)

                            DialogMaker.makeDialog(activity,error, getString(R.string.ok), null).show()
                        }
                    } else{
                        Toast.makeText(context,it.message, Toast.LENGTH_LONG).show()
                    }
                })
        )
    }

    private fun setOnClickListeners() {
        // Added to the back stack so Back returns to this profile.
        btn_seeCard.setOnClickListener {
            communicator?.launchFragment(MyCardsFragment(), true)
        }

        btn_edit_profile.setOnClickListener {
            communicator?.launchFragment(EditUserProfileFragment(), true)
        }
        btn_logout.setOnClickListener {
          logout()
        }
    }

    private fun logout() {
        showProgressDialog()
        compositeDisposable.add(loginViewModel.logout()
            .subscribe(
                {
                    dismissProgressDialog()
                    // The back stack is cleared before NoInfoFragment opens, so Back cannot reach
                    // signed-in screens.
                    clearBackStack()
                    preferenceHelper.clearData()
                    communicator?.launchFragment (NoInfoFragment(), false)
                }, {
                    dismissProgressDialog()
                    // On a failed logout the stored data is kept, so the user stays signed in.
                    if (it is HttpException) {
                        val error = MyUtils.parseHttpException(it)
                        DialogMaker.makeDialog(activity, error, getString(R.string.ok), null).show()
                    } else {
                        Toast.makeText(context, it.message, Toast.LENGTH_LONG).show()
                    }
                })
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        hideToolbarWithBackBtn()
        // Closes the progress dialog in case a request is still running when the fragment goes
        // away.
        dismissProgressDialog()
        // Disposing cancels pending requests, so their callbacks will not touch views after
        // destroy.
        compositeDisposable.dispose()
    }
}
