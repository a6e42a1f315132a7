/*
 * Fetches the user's meetings once per view through HomeViewModel.getUserMeetings and shows them
 * as an upcoming list and a previous list, sending every tap to another screen through the host
 * activity. onCreateView must run before onViewCreated: it injects the fields and builds the
 * helpers that the subscription and click listener use. The subscription is held in
 * compositeDisposable, which is cleared when the view goes and disposed when the fragment goes. A
 * 401 reply wipes stored preferences and the back stack and opens NoInfoFragment; any other
 * failure is shown as a dialog or a toast.
 */
package com.melnelix.arbor_android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import com.melnelix.arbor_android.ArborApplication
import com.melnelix.arbor_android.R
import com.melnelix.arbor_android.Util.DialogMaker
import com.melnelix.arbor_android.Util.MyUtils
import com.melnelix.arbor_android.Util.PreferenceHelper
import com.melnelix.arbor_android.adapter.PreviousMeetingsAdapter
import com.melnelix.arbor_android.adapter.UpcomingMeetingsAdapter
import com.melnelix.arbor_android.firebaseAnalytics.FirebaseAnalyticsImpl
import com.melnelix.arbor_android.firebaseAnalytics.FirebaseAppAnalytics
import com.melnelix.arbor_android.systemHelper.SystemHelper
import com.melnelix.arbor_android.systemHelper.SystemHelperImpl
import com.melnelix.arbor_android.viewModel.HomeViewModel
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import retrofit2.HttpException

class MyMeetingsFragment : ArborBaseFragment() {
    private var communicator: SplashFragment.FragmentCommunicator? = null
    private var systemHelper: SystemHelper? = null
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()
    @Inject
    lateinit var preferenceHelper: PreferenceHelper
    @Inject
    lateinit var firebaseAnalytics: FirebaseAnalytics
    @Inject
    lateinit var viewModel: HomeViewModel
    private var firebaseAppAnalytics: FirebaseAppAnalytics? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A null activity, or an application that is not ArborApplication, makes this cast throw,
        // so the fragment must be attached to an activity of this app.
        val application = activity?.application as ArborApplication
        // Every navigation on this screen goes through this communicator, so the host activity
        // must implement SplashFragment.FragmentCommunicator.
        communicator = activity as SplashFragment.FragmentCommunicator
        // Injection has to happen here, before onViewCreated reads viewModel, preferenceHelper and
        // firebaseAnalytics; reading a lateinit field earlier throws.
        application.component.inject(this)
        systemHelper = SystemHelperImpl(activity as AppCompatActivity)
        firebaseAppAnalytics = FirebaseAnalyticsImpl()
        return inflater.inflate(R.layout.fragment_my_meetings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toolbar gets a back button with an empty title; onDestroy hides it again.
        setToolbarWithBackBtn("")
        subscribeToGetMyMeetings()
        setClickListeners()
    }

    /*
    Click Listeners ---
    */
    private fun setClickListeners(){
        // Logs a New_Meeting event before pushing NewMeetingFragment with the same true flag that
        // every other push from this screen uses.
        requireView().findViewById<TextView>(R.id.btn_new_meeting).setOnClickListener {
            firebaseAppAnalytics?.trackUserEvents("New_Meeting","",firebaseAnalytics)
            communicator?.launchFragment(NewMeetingFragment(), true)
        }
    }

    private fun subscribeToGetMyMeetings(){
        // Both the success and error callbacks dismiss this dialog first, so it never stays up
        // after either outcome.
        showProgressDialog()
        compositeDisposable.add(viewModel.getUserMeetings()
            .subscribe(
                {
                    dismissProgressDialog()
                    // An empty upcoming list hides only its RecyclerView, while an empty previous
                    // list also hides its header text.
                    if(it.upcomingMeetings.isEmpty()){
                        requireView().findViewById<RecyclerView>(R.id.rv_upcoming_meetings).visibility = View.GONE
                    }
                    else {
                        requireView().findViewById<RecyclerView>(R.id.rv_upcoming_meetings).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                        // The three lambdas handle, in order, start now, edit and open maps;
                        // inside them `it` is the tapped item's value, which shadows the outer
                        // response.
                        requireView().findViewById<RecyclerView>(R.id.rv_upcoming_meetings).adapter = UpcomingMeetingsAdapter(context, it.upcomingMeetings, {
                            firebaseAppAnalytics?.trackUserEvents("Start_Now","",firebaseAnalytics)
                            communicator?.launchFragment(
                                StartMeetingFragment.newInstance(
                                    it
                                ), true
                            )
                        }, {
                            communicator?.launchFragment(
                                EditMeetingDetailsFragment.newInstance(
                                    it
                                ), true
                            )
                        }, {
                            // The value from the adapter goes straight to openGmaps; systemHelper
                            // is null only if onCreateView has not run.
                            systemHelper?.openGmaps(it)
                        })
                    }

                    if(it.previousMeetings.isEmpty()){
                        requireView().findViewById<TextView>(R.id.txt_previous_meetings).visibility = View.GONE
                        requireView().findViewById<RecyclerView>(R.id.rv_previous_meetings).visibility = View.GONE
                    }
                    else{
                        requireView().findViewById<RecyclerView>(R.id.rv_previous_meetings).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                        // The previous list takes two lambdas: the first opens the edit screen and
                        // the second opens the read-only details screen.
                        requireView().findViewById<RecyclerView>(R.id.rv_previous_meetings).adapter = PreviousMeetingsAdapter(context, it.previousMeetings, {
                            communicator?.launchFragment(
                                EditMeetingDetailsFragment.newInstance(
                                    it
                                ), true
                            )
                        }, {
                            communicator?.launchFragment(
                                ViewMeetingDetailsFragment.newInstance(
                                    it
                                ), true
                            )
                        })
                    }

                },
                {
                    dismissProgressDialog()
                    // Only an HttpException carries a status code; any other error, such as a
                    // network failure, falls through to the generic toast.
                    if(it is HttpException){
                        if(it.response()?.code() == 401){
                            // The stored data is cleared and the back stack emptied before
                            // NoInfoFragment is pushed with false, so no screen from the old
                            // session remains to go back to.
                            preferenceHelper.clearData()
                            clearBackStack()
                            communicator?.launchFragment(NoInfoFragment(), false)
                        }
                        else{
                            // For HTTP errors other than 401, the message comes from
                            // MyUtils.parseHttpException and is shown in a dialog with an OK
                            // button and a null listener.
                            val errMsg = MyUtils.parseHttpException(it)
                            DialogMaker.makeDialog(activity, errMsg, getString(R.string.ok), null).show()
                        }
                    }
                    else
                        Toast.makeText(context, getString(R.string.unknown_error), Toast.LENGTH_LONG).show()
                }
            )
        )
    }

    /**
     * A request still running when the view goes (another screen pushed over this one) is dropped,
     * so its result never reaches requireView(); onViewCreated requests the lists again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        compositeDisposable.clear()
    }

    /**
     * Dispose here stops any later callbacks once the fragment itself is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        hideToolbarWithBackBtn()
        compositeDisposable.dispose()
    }
}
