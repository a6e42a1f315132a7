/*
 * Lets the user ask for a password reset by email. The button first passes the field text to
 * LoginViewModel.checkEmailEmptyField, which returns a pair of a flag and a message. A true flag
 * sends a ForgetPassRequest through the view model, and a false flag shows the message on the
 * email input layout. A successful response opens PasswordConfirmationFragment with the entered
 * address; errors are split into 401, other HTTP errors and everything else. The single
 * subscription container is disposed in onDestroy.
 */
package com.melnelix.arbor_android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import com.google.android.material.textfield.TextInputLayout
import com.melnelix.arbor_android.ArborApplication
import com.melnelix.arbor_android.R
import com.melnelix.arbor_android.Util.DialogMaker
import com.melnelix.arbor_android.Util.MyUtils
import com.melnelix.arbor_android.Util.PreferenceHelper
import com.melnelix.arbor_android.model.ForgetPassRequest
import com.melnelix.arbor_android.viewModel.LoginViewModel
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import retrofit2.HttpException

class ForgetPasswordFragment : ArborBaseFragment() {

    private var communicator: SplashFragment.FragmentCommunicator? = null

    @Inject
    lateinit var preferenceHelper: PreferenceHelper

    @Inject
    lateinit var viewModel: LoginViewModel

    /**
     * Holds the reset request; it is disposed only in onDestroy, not when the view is destroyed.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        (activity?.application as ArborApplication).component.inject(this)
        // Throws ClassCastException if the host activity does not implement FragmentCommunicator.
        communicator = activity as SplashFragment.FragmentCommunicator

        return inflater.inflate(R.layout.fragment_forget_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setToolbarWithBackBtn("")
        // Must come after the view exists, because the listeners are found through requireView().
        setClickListeners()

    }

    private fun setClickListeners() {
        requireView().findViewById<TextView>(R.id.btn_retrieve_password)
            .setOnClickListener {
                val editText = requireView().findViewById<AppCompatEditText>(R.id.et_email_address)
                val checkResult = viewModel.checkEmailEmptyField(editText.text.toString())
                // The flag is tested against true and false separately, so a value that is neither
                // starts no request and shows no error.
                if (checkResult.first == true) {
                    subscribeToForgetPassword()
                } else if (checkResult.first == false) {
                    // The second item of the pair is the error text, set on the TextInputLayout
                    // that wraps the email field.
                    setLayoutError(
                        requireView().findViewById<TextInputLayout>(R.id.layout_user_email),
                        checkResult.second
                    )
                }
            }
    }

    private fun subscribeToForgetPassword() {
        showProgressDialog()
        val editText = requireView().findViewById<AppCompatEditText>(R.id.et_email_address)
        // The request carries the field text exactly as typed; no trimming happens here.
        val request = ForgetPassRequest(editText.text.toString())
        if (compositeDisposable != null) {
            compositeDisposable.add(
                viewModel.forgotPassword(request)
                    .subscribe(
                        { response ->
                            dismissProgressDialog()
                            // The address is read from the field again when the response arrives,
                            // so edits made while waiting are what the confirmation screen
                            // receives.
                            communicator?.launchFragment(
                                PasswordConfirmationFragment.newInstance(
                                    requireView().findViewById<AppCompatEditText>(
                                        R.id.et_email_address
                                    ).text.toString()
                                ), true
                            )
                        },
                        { error ->
                            dismissProgressDialog()
                            if (error is HttpException) {
                                // On 401, stored preferences and the back stack are cleared before
                                // NoInfoFragment is launched with false.
                                if (error.response()?.code() == 401) {
                                    preferenceHelper.clearData()
                                    clearBackStack()
                                    communicator?.launchFragment(NoInfoFragment(), false)
                                } else {
                                    // Any other HTTP code is turned into text by MyUtils and shown
                                    // in a dialog with one OK button.
                                    val errorMessage = MyUtils.parseHttpException(error)
                                    DialogMaker.makeDialog(
                                        activity,
                                        errorMessage,
                                        getString(R.string.ok),
                                        null
                                    ).show()
                                }
                            } else {
                                // Non-HTTP failures, such as network errors, show only a generic
                                // long toast.
                                Toast.makeText(
                                    context,
                                    getString(R.string.unknown_error),
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    )
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The toolbar is hidden before the subscription is disposed.
        hideToolbarWithBackBtn()
        compositeDisposable?.dispose()
    }

}
