/*
 * Shows a confirmation that includes the user's email, passed in through newInstance's arguments,
 * with a login button that clears the back stack. The email is read in onCreate, so onViewCreated
 * relies on arguments having been set before then.
 */
package com.melnelix.arbor_android.fragment

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.melnelix.arbor_android.R

import kotlinx.android.synthetic.main.fragment_password_confirmation.view.*

class PasswordConfirmationFragment : ArborBaseFragment() {

    companion object {
        fun newInstance(userEmail: String): PasswordConfirmationFragment {
            val fragment = PasswordConfirmationFragment()
            // This key must match the one read in onCreate.
            val args = Bundle().apply {
                putString("user email", userEmail)
            }
            fragment.arguments = args
            return fragment
        }
    }

    private var communicator: SplashFragment.FragmentCommunicator? = null
    private lateinit var userEmail: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // userEmail stays uninitialised when arguments are null, and the !! throws when the
            // key is absent, so the fragment has to be built through newInstance.
            userEmail = it.getString("user email")!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        communicator = activity as SplashFragment.FragmentCommunicator
        return inflater.inflate(R.layout.fragment_password_confirmation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hideToolbarWithBackBtn()
        // FROM_HTML_MODE_LEGACY exists only from API 24, so older devices use the one-argument
        // overload. Both branches append the email in bold after the text already in the view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val yourHtmlString = "<b>$userEmail</b>"
            requireView().userEmail_text.append(Html.fromHtml(yourHtmlString, Html.FROM_HTML_MODE_LEGACY))
        } else {
            requireView().userEmail_text.append(Html.fromHtml("<b>$userEmail</b>"))
        }
        setOnClickListeners()
    }

    private fun setOnClickListeners() {
        requireView().btn_login.setOnClickListener {
            clearBackStack()
            communicator?.launchFragment(LoginFragment(), false)
        }
    }
}
