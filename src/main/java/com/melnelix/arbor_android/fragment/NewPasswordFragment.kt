/*
 * Lets a signed-in user change their password. Tapping save checks the new password locally
 * through LoginViewModel, then sends the current and new values as an UpdatePasswordRequest. On
 * success the new password is stored in PreferenceHelper and the screen is left. Dependencies are
 * injected in onCreateView, so the click handlers that use them are wired only afterwards, in
 * onViewCreated. Each request subscription is kept in a CompositeDisposable that onDestroy
 * disposes, and onDestroy also asks the host activity to remove an edit-profile fragment.
 */
package com.melnelix.arbor_android.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.melnelix.arbor_android.ArborApplication
import com.melnelix.arbor_android.R
import com.melnelix.arbor_android.Util.DialogMaker
import com.melnelix.arbor_android.Util.MyUtils
import com.melnelix.arbor_android.Util.PreferenceHelper
import com.melnelix.arbor_android.model.UpdatePasswordRequest
import com.melnelix.arbor_android.viewModel.LoginViewModel

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_new_password.*

import retrofit2.HttpException

class NewPasswordFragment : ArborBaseFragment() {

    @Inject
    lateinit var loginViewModel: LoginViewModel

    @Inject
    lateinit var preferenceHelper: PreferenceHelper

    private val compositeDisposable = CompositeDisposable()
    private var communicator: SplashFragment.FragmentCommunicator? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Both casts throw unless the fragment is attached to an activity that implements
        // FragmentCommunicator and whose application is ArborApplication.
        val application = activity?.application as ArborApplication
        communicator = activity as SplashFragment.FragmentCommunicator
        application.component.inject(this)
        return inflater.inflate(R.layout.fragment_new_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolbarWithBackBtn("")
        setClickListeners()
    }

    private fun setClickListeners() {
        btn_save_password.setOnClickListener { subscribeToUpdatePassword() }
    }

    /**
     * Runs only after the server accepted the change: the stored password is overwritten with the
     * field's text, then the back press pops this screen.
     */
    private fun savePassword() {
       Toast.makeText(context, getString(R.string.password_updated), Toast.LENGTH_LONG).show()
        preferenceHelper.setPassword(etPassword.text.toString())
        activity?.onBackPressed()
    }

    private fun subscribeToUpdatePassword() {
        // The request is blocked only when the pair's first value is false, and then the second
        // value is shown as the field's error.
        val passwordValidation = loginViewModel.checkPassword(etPassword.text.toString())
        if (passwordValidation.first != false) {
            // The new-password field fills both the second and third request arguments.
            val request = UpdatePasswordRequest(
                et_current_Password.text.toString(),
                etPassword.text.toString(),
                etPassword.text.toString()
            )
            // Both the success and error callbacks dismiss this dialog, so every outcome of the
            // request closes it.
            showProgressDialog()
            compositeDisposable.add(
                loginViewModel.updateUserPassword(request)
                    .subscribe({
                        dismissProgressDialog()
                        savePassword()
                    }, {
                        dismissProgressDialog()
                        // An HTTP error's message is parsed by MyUtils and shown in a dialog,
                        // while any other failure only logs and shows a generic toast.
                        if (it is HttpException) {
                            Log.e(
                                "Password error",
                                it.message
                            )
                            val errorMessage =
                                MyUtils.parseHttpException(
                                    it
                                )
                            DialogMaker.makeDialog(
                                activity,
                                errorMessage,
                                getString(R.string.ok),
                                null
                            ).show()
                        } else {
                            Log.e("Password error", it.message)
                            Toast.makeText(
                                context,
                                getString(R.string.unknown_error),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    })
            )
        } else {
            setLayoutError(etPasswordLayout, passwordValidation.second)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing drops a still-running update, so neither callback runs after the fragment is
        // gone.
        compositeDisposable.dispose()
        communicator?.removeFragment(
            EditUserProfileFragment(),
            getString(R.string.edit)
        )
    }
}
