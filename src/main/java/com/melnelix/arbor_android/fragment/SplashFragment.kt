/*
 * Shows a splash layout, waits one second, then picks the first real screen from what is stored in
 * preferences. Saved email and password start a login request. Failing that, a stored temporary
 * connection opens LoginToAddConnectionFragment, and otherwise NoInfoFragment opens. After a
 * successful login, the user is kept in AppDataHolder, and a draft card, a meeting or connection
 * notification, or the home screen decides where to go. Navigation always goes through the host
 * activity as FragmentCommunicator, and injection in onCreateView must happen before the delayed
 * check reads preferenceHelper.
 */
package com.melnelix.arbor_android.fragment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.firebase.FirebaseApp
import com.melnelix.arbor_android.ArborApplication
import com.melnelix.arbor_android.R
import com.melnelix.arbor_android.Util.AppDataHolder
import com.melnelix.arbor_android.Util.DialogMaker
import com.melnelix.arbor_android.Util.FirstScreenStateEnum
import com.melnelix.arbor_android.Util.PreferenceHelper
import com.melnelix.arbor_android.model.LoginRequest
import com.melnelix.arbor_android.viewModel.LoginViewModel

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

class SplashFragment : ArborBaseFragment() {

    /**
     * Extras passed through newInstance under "notification bundle". This is null when no bundle
     * was given, and it is set back to null once a meeting or connection notification has been
     * routed.
     */
    private var notificationsBundle : Bundle? = null
    private var communicator: FragmentCommunicator? = null

    /**
     * Navigation contract the host activity must implement; UserProfileFragment uses the same one.
     * The addToBackStack flag decides whether Back can return to the previous screen.
     */
    interface FragmentCommunicator {
        fun launchFragment(fragment: ArborBaseFragment, addToBackStack: Boolean, tag: String? = null)
        fun removeFragment(fragment: ArborBaseFragment, tag: String?)

    }

    //The injected things I want to use here
    @Inject
    lateinit var loginViewModel: LoginViewModel
    @Inject
    lateinit var preferenceHelper: PreferenceHelper

    /**
     * Holds the login subscription so onDestroy can dispose it.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Bound to the looper of the thread that creates the fragment; used only for the one-second
     * start delay.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments is null when the fragment is built without newInstance, and
        // notificationsBundle then stays null.
        arguments?.let {
            notificationsBundle = it.getBundle("notification bundle")

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Injection happens here, so preferenceHelper and loginViewModel are ready before
        // onViewCreated posts the callback that reads them.
        communicator = activity as FragmentCommunicator
        (activity?.application as ArborApplication).component.inject(this)
        return inflater.inflate(R.layout.fragment_splash, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast with a RuntimeException when the host does not implement the contract.
        if (context is FragmentCommunicator) {
            communicator = context
        } else {
            throw RuntimeException(context.toString() + "Communicator error")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hideToolbarWithBackBtn()
        FirebaseApp.initializeApp(context!!)
        // The callback is removed on destroy, so it can't run after the fragment is gone.
        handler.postDelayed({
            // Both values must be present. For example, a saved email with a null password falls
            // through to the temporary connection check.
            if ((preferenceHelper.getEmail() != null) && (preferenceHelper.password != null)) {
                subscribeToLogin()
            }
            else  if (preferenceHelper.getTempConnection() != null ) {

                communicator?.launchFragment(LoginToAddConnectionFragment(), false)

            }
            else {
                goToFirstScreen()
            }
        }, 1000)


    }

    private fun goToFirstScreen() {
        communicator?.launchFragment(NoInfoFragment(), false)
    }

    /**
     * Logs in with the stored credentials, then routes according to the returned user and any
     * pending notification.
     */
    private fun subscribeToLogin() {
        showProgressDialog()
        val email = preferenceHelper.getEmail()
        val password = preferenceHelper.password
        val loginRequest = LoginRequest(email, password)

        compositeDisposable.add(loginViewModel.login(loginRequest)
            .subscribe(
                { response ->
                    dismissProgressDialog()
                    AppDataHolder.getInstance().user = response.user

                    // A draft user always goes to card completion, even when a notification bundle
                    // is present.
                    if (response.user.saveAsDraft) {
                        communicator?.launchFragment (FirstBussinesCardFragment.newInstance(
                            response.user,
                            FirstScreenStateEnum.FINISH_YOUR_CARD.getFirstScreenState()
                        ), false)
                    } else {

                        if (notificationsBundle != null) {
                            // Values are read untyped and compared through toString, so the extras
                            // can hold strings or numbers.
                            val idValue = notificationsBundle!!.get("id")
                            val typeValue = notificationsBundle!!.get("type")


                            Log.d("FragmentActivity.TAG", " Value: ${idValue.toString()}")
                            Log.d("FragmentActivity.TAG", " Value: ${typeValue.toString()}")

                            // A meeting id is parsed as a Long, so "42" becomes 42L. Back is
                            // enabled so the user can return from the details screen.
                            if (typeValue.toString() == getString(R.string.meeting)) {
                                Log.d("FragmentActivity.TAG", " TYPE: ${typeValue.toString()}")
                                communicator?.launchFragment(
                                    ViewMeetingDetailsFragment.newInstance(
                                        idValue.toString().toLong()
                                    ), true
                                )
                                notificationsBundle = null
                            } else if(typeValue.toString() == getString(R.string.connection) || typeValue.toString() == getString(R.string.paper_card_connection)) {
                                communicator?.launchFragment(
                                    ConnectionDetailsFragment.newInstance(
                                        idValue.toString().toInt(),
                                        typeValue.toString()
                                    ), true
                                )
                                notificationsBundle = null
                            } else {
                                // For an unrecognised type the home screen opens and the bundle is
                                // left unchanged.
                                communicator?.launchFragment(HomeFragment(), false)
                            }
                        } else {
                            communicator?.launchFragment(HomeFragment(), false)
                        }
                    }
                },
                {
              // On login failure the error is shown and stored data is cleared, so the next start
              // will not retry with the same credentials.
              DialogMaker.makeDialog(context, it.message, getString(R.string.ok), null).show()
                    preferenceHelper.clearData()
                    dismissProgressDialog()
                    goToFirstScreen()
            })
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        hideToolbarWithBackBtn()
        // A null token removes every pending callback and message, including the delayed routing.
        handler.removeCallbacksAndMessages(null)
        compositeDisposable.dispose()
    }
    companion object {
        /**
         * notificationsBundle may be null, in which case getBundle in onCreate returns null and no
         * notification routing happens.
         */
        fun newInstance(notificationsBundle: Bundle?): SplashFragment {
            val fragment = SplashFragment()
            val args = Bundle()
            args.putBundle("notification bundle", notificationsBundle)
            fragment.arguments = args
            return fragment
        }
    }

}
