/*
 * Shows the business card of a connection the user just added and offers to log in or create an
 * account. The user travels as a serializable argument from newInstance and is read back in
 * onCreate. Injection happens in onCreateView, so the image loader and preferences are ready
 * before onViewCreated fills the views. If that user has no business e-mail, the temporary
 * connection stored in preferences is used instead. Both buttons hand navigation to the host
 * activity through the FragmentCommunicator.
 */
package com.melnelix.arbor_android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.melnelix.arbor_android.ArborApplication
import com.melnelix.arbor_android.R
import com.melnelix.arbor_android.Util.FirstScreenStateEnum
import com.melnelix.arbor_android.Util.MyUtils
import com.melnelix.arbor_android.Util.PreferenceHelper
import com.melnelix.arbor_android.model.FollowUps
import com.melnelix.arbor_android.model.User
import com.melnelix.arbor_android.model.UserCompanyAttributes
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageSize

import de.hdodenhof.circleimageview.CircleImageView

import javax.inject.Inject

class LoginToAddConnectionFragment : ArborBaseFragment() {

    private var communicator: SplashFragment.FragmentCommunicator? = null
    /**
     * Placeholder with empty strings so the card has a non-null user until the arguments are read.
     */
    private var userCompanyAttributes = UserCompanyAttributes("", "", "")
    private var userData: User? = User(
        0, null, null, userCompanyAttributes, "", "", "", "", "", "", "", "", "", "", "",
        "", "", false, ArrayList<FollowUps>(), "", "", null
    )

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var preferenceHelper: PreferenceHelper

    companion object {
        fun newInstance(user: User?): LoginToAddConnectionFragment {
            val fragment = LoginToAddConnectionFragment()
            val bundle = Bundle()
            // This key must match the one read back in onCreate. A null user is stored as-is.
            bundle.putSerializable("user card data", user)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The host activity must implement FragmentCommunicator. Otherwise the cast on the next
        // line throws a ClassCastException.
        val application = activity?.application as ArborApplication
        communicator = activity as SplashFragment.FragmentCommunicator
        // Must run before onViewCreated, because setUserData reads the lateinit imageLoader and
        // preferenceHelper.
        application.component.inject(this)
        return inflater.inflate(R.layout.fragment_login_to_add_connection, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Replaces the placeholder, possibly with null. A null user then has a null
            // businessEmail, so setUserData falls back to the stored temporary connection.
            userData = it.getSerializable("user card data") as User?
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setClickListeners()
        setUserData()
    }

    private fun setUserData() {
        // Without a business e-mail the card data comes from the stored temporary connection
        if (userData?.businessEmail.isNullOrEmpty()) {
            userData = preferenceHelper.tempConnection
        }

        // The profile image is requested at 64 by 64 pixels, while the logo below uses the
        // loader's default sizing.
        imageLoader.displayImage(
            userData?.profileImg,
            requireView().findViewById<CircleImageView>(R.id.img_profile),
            ImageSize(64, 64)
        )

        imageLoader.displayImage(
            userData?.userCompanyAttributes?.logo,
            requireView().findViewById<ImageView>(R.id.img_logoPlaceholder)
        )

        // Initials are set only when a temporary connection exists and no QR connection id is
        // stored.
        if (preferenceHelper.tempConnection != null) {
            if (preferenceHelper.qrConnectionId == null) {
                requireView().findViewById<TextView>(R.id.txt_nameInitials).text =
                    MyUtils.getUserInitials(userData?.name)
            }
        }

        // For example, a name of "Ann Lee" is formatted into the connection_added string resource.
        requireView().findViewById<TextView>(R.id.addedConnectionName_text).text =
            getString(R.string.connection_added, userData?.name)

        requireView().findViewById<TextView>(R.id.tv_user_name_template_one).text = userData?.name
        requireView().findViewById<TextView>(R.id.tv_user_title_template_one).text = userData?.title
        requireView().findViewById<TextView>(R.id.tv_user_company_template_one).text =
            userData?.userCompanyAttributes?.name

        // Greys out the phone button when there is no number. No click listener is attached to it
        // here.
        if (userData?.businessPhoneNumber.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.btn_phone)
                .setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.greyBackground))
        }

        if (userData?.userCompanyAttributes?.websiteUrl.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.btn_website)
                .setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.greyBackground))
        }

        // A blank address name such as "  " leaves the address button's visibility unchanged.
        if (!userData?.userAddress?.name.isNullOrBlank()){
            val addressOne =  requireView().findViewById<TextView>(R.id.btn_address)
            addressOne.visibility = View.VISIBLE
        }
    }

    private fun setClickListeners() {
        requireView().findViewById<TextView>(R.id.btn_login).setOnClickListener {
            // Login passes false to launchFragment, while account creation below passes true.
            communicator?.launchFragment(LoginFragment(), false)
        }
        requireView().findViewById<TextView>(R.id.btn_create_account).setOnClickListener {
            communicator?.launchFragment(
                FirstBussinesCardFragment.newInstance(
                    null,
                    FirstScreenStateEnum.SIGN_UP.firstScreenState
                ), true
            )
        }
    }
}
