/*
 * A screen that either renames a follow-up or sets its date and time, then sends the changed
 * follow-up to the server through HomeViewModel. The follow-up and the mode flag come from the
 * arguments built by newInstance and are read in onCreate. onCreateView injects dependencies
 * before onViewCreated uses them. A date save first makes sure push-notification permission is
 * recorded, and after the server accepts it, adds an event to the device calendar, asking for
 * calendar permission if needed. The pending request lives in a CompositeDisposable that onDestroy
 * disposes, and a 401 reply clears stored data and shows NoInfoFragment.
 */
package com.melnelix.arbor_android.fragment

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.github.florent37.runtimepermission.kotlin.askPermission
import com.melnelix.arbor_android.ArborApplication
import com.melnelix.arbor_android.R
import com.melnelix.arbor_android.Util.PreferenceHelper
import com.melnelix.arbor_android.model.FollowUps
import com.melnelix.arbor_android.model.UpdateFollowUpRequest
import com.melnelix.arbor_android.systemHelper.PermissionsHelperImpl
import com.melnelix.arbor_android.systemHelper.SystemHelper
import com.melnelix.arbor_android.systemHelper.SystemHelperImpl
import com.melnelix.arbor_android.viewModel.HomeViewModel
import io.reactivex.disposables.CompositeDisposable
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_follow_up_date.view.*
import retrofit2.HttpException

class FollowUpDateFragment : ArborBaseFragment() {
    @Inject lateinit var viewModel: HomeViewModel
    @Inject lateinit var preferenceHelper: PreferenceHelper
    /**
     * Set in onCreateView by casting the host activity, so the activity must implement
     * FragmentCommunicator or that cast throws.
     */
    private var communicator: SplashFragment.FragmentCommunicator? = null
    /**
     * Assigned only when arguments exist, so the fragment must be built with newInstance before
     * onViewCreated reads it.
     */
    private lateinit var followUp: FollowUps
    private var systemHelper: SystemHelper? = null
    private val compositeDisposable = CompositeDisposable()
    /**
     * True shows only the name-editing layout; false shows only the date and time layout.
     */
    private var isEditingName = false
    val permissionsHelper = PermissionsHelperImpl()
    private var followUpCalTime = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            followUp = it.getSerializable(ARG_FOLLOWUP_METHOD) as FollowUps
            isEditingName = it.getBoolean(ARG_FOLLOWUP_EDIT)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val app = activity?.application as ArborApplication
        communicator = activity as SplashFragment.FragmentCommunicator
        // Must run before onViewCreated, whose click handlers use viewModel and preferenceHelper.
        app.component.inject(this)
        systemHelper = SystemHelperImpl(activity as AppCompatActivity)
        return inflater.inflate(R.layout.fragment_follow_up_date, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolbarWithBackBtn("")

        if(isEditingName){
            requireView().tv_nameTitle.text = followUp.name
            requireView().layout_followupDateTime.visibility = View.GONE
            requireView().layout_followupName.visibility = View.VISIBLE
        }else{
            requireView().layout_followupDateTime.visibility = View.VISIBLE
            requireView().layout_followupName.visibility = View.GONE
        }

        setData()
        setClickListeners()
    }

    private fun setClickListeners() {
        requireView().et_time.setOnClickListener {
            requireView().et_time.text?.clear()
            val timeDialog = TimePickerFragment.newInstance(requireView().et_time.id)
            timeDialog.show(activity!!.supportFragmentManager, "")
        }

        requireView().et_date.setOnClickListener {
            requireView().et_date.text?.clear()
            val dateDialog = DatePickerFragment.newInstance(requireView().et_date.id, true)
            dateDialog.show(activity!!.supportFragmentManager, "")
        }

        requireView().btn_save_followup_date.setOnClickListener {
            // With either field empty the tap does nothing.
            if (requireView().et_date.text.isNotEmpty() && requireView().et_time.text.isNotEmpty()) {
                // The granted flag is kept in preferences, so later saves skip the prompt;
                // declining leaves the screen without saving.
                if (preferenceHelper.getNotificationPermission()) {
                    saveFollow()
                } else {
                    permissionsHelper.requestPushNotificationsPermissions(
                        context!!,
                        {
                            preferenceHelper.setNotificationPermission(true)
                            saveFollow()
                        },
                        {
                            activity?.onBackPressed()
                        }
                    )

                }
            }
        }

        requireView().btn_save_followupName.setOnClickListener {
            // The text is copied into the follow-up before the check, so an empty name still
            // overwrites it locally even though no request is sent.
            followUp.name = requireView().et_followupName.text.toString()
            if(followUp.name.isNotEmpty()){
                subscribeToUpdateDateTime()
            }
        }
    }

    fun saveFollow(){
        // The joined text must match the pattern below, or parse throws ParseException out of the
        // click handler.
        val dateTime = requireView().et_date.text.toString() + requireView().et_time.text.toString()
        val format = SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.ENGLISH)
        // Parsing happens before the zone is changed, so the entered time is read in the device's
        // default zone.
        val date = format.parse(dateTime)
        format.timeZone = TimeZone.getTimeZone("UTC")
        // This formatter keeps the device's default zone, so the calendar event gets the local
        // wall-clock time while the server gets UTC.
        // A non-blank value here is what makes the success handler add a calendar event. The
        // name-only edit never sets it, so that path just goes back.
        followUpCalTime = SimpleDateFormat("yyyy,MM,dd,HH,mm").format(date)
        // For a device at UTC+2, an entered 14:30 is sent as 12:30.
        followUp.followUpDateTime = format.format(date)
        followUp.isChecked = true

        subscribeToUpdateDateTime()
    }

    /**
     * http request to update follow up name and date and time
     */
    private fun subscribeToUpdateDateTime(){
        showProgressDialog()
        val request = UpdateFollowUpRequest(followUp)
        // Added to the disposable so onDestroy cancels a request still pending when the screen
        // goes away.
        compositeDisposable.add(viewModel.updateFollowUp(followUp.id, request)
            .subscribe(
                { response ->
                    dismissProgressDialog()
                    if(followUpCalTime.isNotBlank()){
                        saveFollowUpToCal()
                    }else{
                        activity?.onBackPressed()
                    }
                },
                { throwable ->
                    Log.d("FOLLOW UP ERROR", throwable.message)
                    dismissProgressDialog()
                    // Only a 401 is handled: stored data is cleared, the back stack emptied and
                    // NoInfoFragment shown; any other error only hides the progress dialog and
                    // keeps the screen open.
                    if (throwable is HttpException && throwable.response()?.code() == 401) {
                        preferenceHelper.clearData()
                        clearBackStack()
                        communicator?.launchFragment(NoInfoFragment(), false)
                    }
                }
            )
        )
    }

    /**
     * Save follow up to user's android calendar
     */
    private fun saveFollowUpToCal(){
        // With write access already granted, the event is added and the screen closes at once.
        if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            // Passes the local calendar time, the follow-up name and fixed "Arbor Follow up" text,
            // with the other arguments empty.
            systemHelper?.addEventToMobileCalendar(followUpCalTime,"",followUp.name,"Arbor Follow up","")
            activity?.onBackPressed()
        } else {
            // The callback starts the runtime request below; no handler is passed for the other
            // outcome.
            permissionsHelper.requestCalendarPermission(context!!, { askForCalPermissions() })
        }
    }

    private fun askForCalPermissions() {
        askPermission(
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR
        ) { result ->
            if (result.isAccepted) {
                // Calls back into saveFollowUpToCal, which now finds write access granted and adds
                // the event.
                saveFollowUpToCal()
            }
        }
            .onDeclined { e ->
                activity?.onBackPressed()
                // A decline always leaves the screen; a permanent denial also opens the app's
                // settings.
                if (e.hasForeverDenied()) {
                    // you need to open setting manually if you really need it
                    e.goToSettings()
                }
            }
    }

    private fun setData(){
        // Fills the name shown on the date layout; the name layout title is set separately in
        // onViewCreated.
        requireView().tv_followupName.text = followUp.name
    }

    override fun onDestroy() {
        super.onDestroy()
        hideToolbarWithBackBtn()
        // Disposing stops the update callbacks from running against a destroyed view.
        compositeDisposable.dispose()
    }

    companion object {
        private const val ARG_FOLLOWUP_METHOD = "followup method"
        private const val ARG_FOLLOWUP_EDIT = "followup edit"

        /**
         * Stores the follow-up as a Serializable and the mode flag under the keys that onCreate
         * reads back.
         */
        fun newInstance(followUpMethod: FollowUps, isChangingName : Boolean) =
            FollowUpDateFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_FOLLOWUP_METHOD, followUpMethod)
                    putBoolean(ARG_FOLLOWUP_EDIT, isChangingName)
                }
            }
    }
}
