/*
 * Runs the login screen. It checks the email and password fields through the injected view model
 * and sends a login request. On success it stores the returned user and credentials, then routes
 * to either the card-completion screen or the home screen. Dependencies are injected in
 * onCreateView; onViewCreated then clears any held user, wires the buttons and starts watching
 * layout changes. A global layout listener compares the root view height with this layout's height
 * to decide whether the soft keyboard is open; onPause removes it and onResume adds it back. The
 * login subscription goes into a composite disposable that onDestroy disposes.
 */
package com.melnelix.arbor_android.fragment

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Toast

import com.jakewharton.rxbinding.widget.RxTextView
import com.melnelix.arbor_android.ArborApplication
import com.melnelix.arbor_android.R
import com.melnelix.arbor_android.Util.AppDataHolder
import com.melnelix.arbor_android.Util.DialogMaker
import com.melnelix.arbor_android.Util.FirstScreenStateEnum
import com.melnelix.arbor_android.Util.MyUtils
import com.melnelix.arbor_android.Util.PreferenceHelper
import com.melnelix.arbor_android.model.LoginRequest
import com.melnelix.arbor_android.model.LoginResponse
import com.melnelix.arbor_android.viewModel.LoginViewModel

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_login.*

import retrofit2.HttpException

import rx.functions.Action1

class LoginFragment : ArborBaseFragment() {

    /**
     * The hosting activity, cast to SplashFragment.FragmentCommunicator; every screen change
     * started here goes through it.
     */
    private var communicator: SplashFragment.FragmentCommunicator? = null
    @Inject
    lateinit var viewModel : LoginViewModel
    @Inject
    lateinit var preferenceHelper: PreferenceHelper
    /**
     * Holds the anonymous listener itself, captured inside its first onGlobalLayout call, so the
     * lifecycle callbacks can remove and re-add the same instance.
     */
    private lateinit var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener
    private val compositeDisposable = CompositeDisposable()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (activity?.application as ArborApplication).component.inject(this)
        // The cast throws if the host activity does not implement the communicator interface.
        communicator = activity as SplashFragment.FragmentCommunicator
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any user held in AppDataHolder is dropped whenever this view is created, so returning to
        // login leaves no signed-in user in memory.
        AppDataHolder.getInstance().user = null
        hideToolbarWithBackBtn()
        setClickListeners()
        checkSoftKeyboard()
    }

    /**
     * Converts density-independent pixels to pixels for the current screen; for example, at
     * density 2.0, 200dp becomes 400px.
     */
    private fun dpToPx(context: Context, valueInDp: Float): Float {
        val metrics: DisplayMetrics = context.resources.displayMetrics
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics
        )
    }

    // Hides the "new account" row while the soft keyboard takes up the screen
    private fun checkSoftKeyboard() {
        layout_frag.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                globalLayoutListener = this
                // When the keyboard shrinks the window, this layout gets shorter while the root
                // view keeps its height. For example, a 1920px root and a 1100px layout differ by
                // 820px, which is above the 200dp threshold (400px at density 2.0), so the row is
                // hidden.
                val heightDiff = layout_frag.rootView.height - layout_frag.height
                if(heightDiff > dpToPx(context!!,200f)) {
                    layout_new_account.visibility = View.GONE
                } else {
                    layout_new_account.visibility = View.VISIBLE
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // onPause removes the keyboard listener, so it is added back here once it has run.
        if (::globalLayoutListener.isInitialized) layout_frag.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    }

    override fun onPause() {
        super.onPause()
        val observer = layout_frag.viewTreeObserver

        observer.removeOnGlobalLayoutListener(globalLayoutListener)
    }

    private fun setClickListeners() {
        btn_forget_password.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                communicator?.launchFragment(ForgetPasswordFragment(), true)
            }
        })

        // Turns on the password visibility toggle once the field has any text; nothing here turns
        // it off again, even if the text is later cleared.
        RxTextView.textChanges(et_user_password)
            .filter{
                it?.length!! > 0
            }.subscribe(object : Action1<CharSequence> {
                override fun call(t: CharSequence) {
                    layout_user_password.isPasswordVisibilityToggleEnabled = true
                }
            })

        btn_login.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Each check returns a pair: the first element says whether the value passed, and
                // the second is the error text shown on failure.
                val emailResult = viewModel.checkEmailEmptyField(et_user_email.text.toString())
                val passwordResult = viewModel.checkPassword(et_user_password.text.toString())

                // Both checks run before this test, so when both fields fail, each layout shows
                // its own error at the same time.
                if(emailResult.first == true && passwordResult.first == true) {
                    subscribeToLogin()
                } else {
                    if(emailResult.first == false) {
                        setLayoutError(layout_user_email,emailResult.second)
                    }
                    if(passwordResult.first == false) {
                        setLayoutError(layout_user_password,passwordResult.second)
                    }
                }
            }
        })

        btn_create_account.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Account creation opens the business card screen in sign-up state with no user.
                communicator?.launchFragment(FirstBussinesCardFragment.newInstance(null ,FirstScreenStateEnum.SIGN_UP.firstScreenState), true)
            }
        })
    }

    private fun subscribeToLogin() {
        showProgressDialog()
        // The request takes the field text as it is at the moment of the tap.
        val request = LoginRequest(et_user_email.text.toString(),et_user_password.text.toString())
        compositeDisposable?.add(viewModel.login(request)
            .subscribe(object : Consumer<LoginResponse> {
                override fun accept(response: LoginResponse?) {
                    dismissProgressDialog()
                    // The stored email comes from the server's user record, while the stored
                    // password is the text still in the field; the back stack is cleared before
                    // the next screen is launched.
                    AppDataHolder.getInstance().user = response!!.user
                    preferenceHelper.setEmail(response.user.businessEmail)
                    preferenceHelper.setPassword(et_user_password.text.toString())
                    clearBackStack()
                    // A user whose card is saved as a draft is sent to finish it, with the user
                    // passed along; everyone else goes to the home screen.
                    if(response.user.saveAsDraft) {
                        communicator?.launchFragment(FirstBussinesCardFragment.newInstance(response.user ,FirstScreenStateEnum.FINISH_YOUR_CARD.firstScreenState), false)
                    } else {
                        communicator?.launchFragment(HomeFragment(), false)
                    }
                }
            },object : Consumer<Throwable> {
                override fun accept(throwable: Throwable?) {
                    dismissProgressDialog()
                    // HTTP error responses are parsed into a message shown in a dialog; any other
                    // failure gets a generic toast.
                    if (throwable is HttpException) {
                        val error = MyUtils.parseHttpException(throwable)
                        DialogMaker.makeDialog(activity,error,getString(R.string.ok),null).show()
                    } else {
                        Toast.makeText(context,getString(R.string.unknown_error),Toast.LENGTH_LONG).show()
                    }
                }
            }))
    }

    /**
     * Disposing here drops a login request still in flight, so its callbacks never reach the views
     * after the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        hideToolbarWithBackBtn()
        if(compositeDisposable != null) {
            compositeDisposable.dispose()
        }
    }
}
