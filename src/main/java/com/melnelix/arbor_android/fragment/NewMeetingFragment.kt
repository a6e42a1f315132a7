/*
 * Collects the details of a new meeting and sends them to the server as a create-meeting request.
 * The host activity supplies the chosen location through LocationData and switches screens through
 * the FragmentCommunicator. Participants come from two places: a user left in AppDataHolder by the
 * card scanner, and a selection made in the connections list. checkData validates the form and
 * fills the shared meetingDetails object, and subscribeToCreateNewMeeting then sends it. After a
 * successful create, the app either opens the meeting at once or adds the scheduled meeting to the
 * calendar and confirms it. Any 401 reply clears stored preferences and the back stack and opens
 * NoInfoFragment.
 */
package com.melnelix.arbor_android.fragment

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.github.florent37.runtimepermission.kotlin.askPermission
import com.google.firebase.analytics.FirebaseAnalytics
import com.melnelix.arbor_android.ArborApplication
import com.melnelix.arbor_android.R
import com.melnelix.arbor_android.Util.AppDataHolder
import com.melnelix.arbor_android.Util.ConnectionTypesEnum
import com.melnelix.arbor_android.Util.DialogMaker
import com.melnelix.arbor_android.Util.FirstScreenStateEnum
import com.melnelix.arbor_android.Util.MyUtils
import com.melnelix.arbor_android.Util.PreferenceHelper
import com.melnelix.arbor_android.adapter.ParticipantImagesNamesAdapter
import com.melnelix.arbor_android.adapter.ParticipantsAdapter
import com.melnelix.arbor_android.firebaseAnalytics.FirebaseAnalyticsImpl
import com.melnelix.arbor_android.firebaseAnalytics.FirebaseAppAnalytics
import com.melnelix.arbor_android.model.Meeting
import com.melnelix.arbor_android.model.NewMeetingRequest
import com.melnelix.arbor_android.model.User
import com.melnelix.arbor_android.model.UserAddress
import com.melnelix.arbor_android.systemHelper.MeetingParticipantsManagementImpl
import com.melnelix.arbor_android.systemHelper.PermissionsHelperImpl
import com.melnelix.arbor_android.systemHelper.SystemHelper
import com.melnelix.arbor_android.systemHelper.SystemHelperImpl
import com.melnelix.arbor_android.systemHelper.TimeHandlerImpl
import com.melnelix.arbor_android.viewModel.HomeViewModel
import com.nostra13.universalimageloader.core.ImageLoader

import io.reactivex.disposables.CompositeDisposable

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import java.util.TimeZone

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_new_meeting.*

import retrofit2.HttpException

class NewMeetingFragment : ArborBaseFragment() {

    /**
     * The host activity viewed as a LocationData source. onResume reads it each time this screen
     * comes back from the location picker.
     */
    private var meetingLocation: LocationData? = null
    /**
     * The host activity, used for every screen change in this fragment.
     */
    private var communicator: SplashFragment.FragmentCommunicator? = null
    @Inject
    lateinit var viewModel: HomeViewModel

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var firebaseAnalytics: FirebaseAnalytics

    private var firebaseAppAnalytics: FirebaseAppAnalytics? = null
    @Inject
    lateinit var preferenceHelper: PreferenceHelper



    private val permissionsHelper = PermissionsHelperImpl()
    private var systemHelper: SystemHelper? = null
    private val timeHandler = TimeHandlerImpl()
    /**
     * The chosen local start time as "yyyy,MM,dd,HH,mm", set by checkData only when scheduling and
     * passed to the calendar helper. It stays empty for a start-now meeting.
     */
    private var meetingStartDate = ""
    private var meetingAddress = UserAddress(0, "", "", 0.0, 0.0)
    /**
     * Filled in step by step by checkMeetingLocation, checkData and subscribeToCreateNewMeeting.
     * The same object is reused each time the create button is pressed, so fields set by an
     * earlier attempt stay unless they are overwritten.
     */
    private var meetingDetails = Meeting(0, "", meetingAddress, "", "", arrayListOf(), arrayListOf(), null, "")
    /**
     * Paper-card participants. Both lists are replaced as a whole when the ParticipantsAdapter
     * callback fires.
     */
    var meetingCardsParticipant: ArrayList<User>? = arrayListOf()
    var meetingArborCardsParticipant: ArrayList<User>? = arrayListOf()
    private var meetingParticipantsManagement = MeetingParticipantsManagementImpl()

    /**
     * Holds the two server subscriptions so onDestroy can dispose them.
     */
    private val compositeDisposable: CompositeDisposable? = CompositeDisposable()

    /**
     * Both casts throw a ClassCastException if the host activity does not implement these
     * interfaces. Injection happens here, so viewModel and imageLoader are ready before
     * onViewCreated uses them.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val application = activity?.application as ArborApplication
        communicator = activity as SplashFragment.FragmentCommunicator
        meetingLocation = activity as LocationData
        application.component.inject(this)
        systemHelper = SystemHelperImpl(activity as AppCompatActivity)
        firebaseAppAnalytics= FirebaseAnalyticsImpl()

        return inflater.inflate(R.layout.fragment_new_meeting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolbarWithBackBtn("")
        checkAddedConnections()
        setOnClickListeners()
    }

    private fun checkMeetingLocation() {
        // A picked location counts only when its name is non-blank. Otherwise the field and
        // meetingDetails.address keep their current values.
        if (meetingLocation?.getLocationData() != null && !meetingLocation?.getLocationData()?.name.isNullOrBlank()) {
            et_meeting_location.setText("")
            meetingDetails.address = meetingLocation?.getLocationData()
            // The field shows "name, details", and checkData's non-empty test relies on this text.
            et_meeting_location.setText(
                meetingDetails.address?.name
                    .toString() + ", " + meetingDetails.address?.details
            )
            // Clearing the host's address means later resumes do not reapply the same pick over
            // the field.
            meetingLocation?.clearAddressData()
        }
    }

    override fun onResume() {
        super.onResume()
        checkMeetingLocation()
    }

    /**
     * The scanned user is consumed here whether it is added or already a participant, so it is
     * not carried into the next meeting.
     */
    private fun checkAddedConnections() {
        val connection = AppDataHolder.getInstance().getScannedUser()
        connection?.let {
            // Each scanned user goes into the list that matches its connection type, and only if
            // the duplication check does not flag it. A user of any other type is dropped, but is
            // still cleared from AppDataHolder.
            if (connection.connectionType == ConnectionTypesEnum.QR_CONNECTION.connectionType && !meetingParticipantsManagement.checkParticipantDuplication(connection,meetingArborCardsParticipant)) {
                meetingArborCardsParticipant?.add(it)
            }

            if (connection.connectionType == ConnectionTypesEnum.PAPER_CARD_CONNECTION.connectionType && !meetingParticipantsManagement.checkParticipantDuplication(connection,meetingCardsParticipant)) {
                meetingCardsParticipant?.add(it)
            }
            AppDataHolder.getInstance().scannedUser = null

        }

        // Runs even when nothing was scanned, so the picture strip always shows the current lists.
        showParticipantsImages()
    }

    private fun setOnClickListeners() {
        radio_group_meeting.setOnCheckedChangeListener { group, _ ->
            val radio = group.findViewById<View>(group.checkedRadioButtonId) as? RadioButton
            if (radio != null) {

                // Choosing start hides the date and time inputs and relabels the button as start
                // now. The other option shows the inputs and relabels it as schedule.
                if (radio == radio_btn_start) {
                    layout_meeting_date_time.visibility = View.GONE
                    btn_startMeeting.text = getString(R.string.start_now)
                } else {
                    layout_meeting_date_time.visibility = View.VISIBLE
                    btn_startMeeting.text = getString(R.string.shecule)
                }

            }
        }

        btn_startMeeting.setOnClickListener {
            if(checkData()){
                subscribeToCreateNewMeeting()
            }
        }
        btn_add_participant.setOnClickListener { 
            subscribeToGetConnectionsList() 
        }

        et_time.setOnClickListener {
            et_time.text?.clear()
            val timeDialog = TimePickerFragment.newInstance(et_time.id)
            // The `!!` throws if the fragment is no longer attached to an activity.
            timeDialog.show(activity?.supportFragmentManager!!, "")

        }

        et_date.setOnClickListener {
            et_date.text?.clear()
            // The picker receives this field's id, presumably so it can write the chosen date back
            // into it.
            val dateDialog = DatePickerFragment.newInstance(et_date.id, true)
            dateDialog.show(activity?.supportFragmentManager!!, "")

        }

        btn_scan_card.setOnClickListener { navigateToScanCard() }
        et_meeting_location.setOnClickListener {
            communicator?.launchFragment(LocationFragment.newInstance(true), true)
        }
    }

    private fun navigateToScanCard() {
        // With the camera already granted, this opens the card scanner in
        // ADD_CONNECTION_TO_MEETING mode. Otherwise the permission helper's callback leads to
        // checkCameraPermissions.
        if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            communicator?.launchFragment(CardScanOCRFragment.newInstance(FirstScreenStateEnum.ADD_CONNECTION_TO_MEETING.firstScreenState),true)
        }else{
            permissionsHelper.requestCameraPermissionToScan(context!!){
                checkCameraPermissions()
            }


        }
    }

    private fun checkCameraPermissions() {
        // When the permission is accepted, navigateToScanCard runs again and its permission check
        // now passes.
        askPermission(Manifest.permission.CAMERA){
            if (it.isAccepted){
                navigateToScanCard()
            }

        }.onDeclined { e ->
            e.hasDenied()

            if(e.hasForeverDenied()) {
                // permanently denied, only the app settings can grant it now
                e.goToSettings()
            }
        }

    }

    private fun subscribeToGetConnectionsList() {
        showProgressDialog()
        compositeDisposable?.add(viewModel.getUserConnections().subscribe({ response ->
            dismissProgressDialog()
            rv_show_participants.visibility = View.VISIBLE
            rv_show_participants.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // The cache size is the total number of connections of both kinds, for example 3 paper
            // cards plus 5 connections gives 8, so every row can stay cached.
            rv_show_participants.setItemViewCacheSize(response.paperCardConnection.size + response.connections.size)
            // The adapter receives the current selections. Its callback replaces both lists,
            // redraws the picture strip and hides the list again.
            rv_show_participants.adapter =ParticipantsAdapter(context, response, imageLoader,meetingArborCardsParticipant,meetingCardsParticipant, addParticipantsToMeeting ={cardParticipants,arborCardParticipant ->
                meetingCardsParticipant = cardParticipants
                meetingArborCardsParticipant = arborCardParticipant
                showParticipantsImages()
                rv_show_participants.visibility = View.GONE
            })
        }, { error ->
            Log.e("ERROR",error.message)
            dismissProgressDialog()
            // A 401 reply clears stored preferences and the back stack, then opens NoInfoFragment.
            // Other HTTP errors show the parsed server message, and errors that are not HTTP
            // errors show a generic toast.
            if (error is HttpException) {
                if (error.response()?.code() == 401) {
                    preferenceHelper.clearData()
                    clearBackStack()
                    communicator?.launchFragment(NoInfoFragment(), false)
                } else
                    DialogMaker.makeDialog(activity, MyUtils.parseHttpException(error), getString(R.string.ok), null).show()
            } else
                Toast.makeText(context, getString(R.string.unknown_error), Toast.LENGTH_LONG).show()
        }))
    }

    fun showParticipantsImages(){
        rv_participants_pictures.visibility = View.VISIBLE
        rv_participants_pictures.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // A new adapter is built on every call from the two participant lists.
        rv_participants_pictures.adapter=ParticipantImagesNamesAdapter(context, meetingCardsParticipant,meetingArborCardsParticipant, imageLoader)

    }

    private fun subscribeToCreateNewMeeting() {
        // Only user ids go into the request, one list for each participant type.
        meetingDetails.paperCardMeetingParticipants = meetingCardsParticipant?.map { it.userId } as ArrayList<Int>
        meetingDetails.arborMeetingParticipants = meetingArborCardsParticipant?.map { it.userId } as ArrayList<Int>

        val newMeetingRequest = NewMeetingRequest(meetingDetails)
        showProgressDialog()
        compositeDisposable?.add(viewModel.createNewMeeting(newMeetingRequest).subscribe({ response ->
            dismissProgressDialog()
            // The radio choice at reply time picks the route. Start opens the live meeting with
            // the new id, and schedule adds a calendar event and then shows the confirmation
            // screen.
            if (radio_btn_start.isChecked) {
                communicator?.launchFragment(
                    StartMeetingFragment.newInstance(
                        response.meetingDetails.id
                    ), false
                )
            } else {
                Toast.makeText(context, getString(R.string.meeting_scheduled), Toast.LENGTH_LONG).show()
                addMeetingToCal()
                communicator?.launchFragment(SchedueledMeetingConfirmationFragment.newInstance(response.meetingDetails.id), false)
            }
        }, { error ->
            dismissProgressDialog()
            if(error is HttpException){
                if (error.response()?.code() == 401){
                    preferenceHelper.clearData()
                    clearBackStack()
                    communicator?.launchFragment(NoInfoFragment(),false)
                } else
                    DialogMaker.makeDialog(activity, MyUtils.parseHttpException(error), getString(R.string.ok), null).show()
            } else
                Toast.makeText(context, getString(R.string.unknown_error), Toast.LENGTH_LONG).show()

        }))
    }

    private fun addMeetingToCal() {
        if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            // Uses meetingStartDate, which checkData set from the scheduled date and time.
            systemHelper?.addEventToMobileCalendar(meetingStartDate, "", meetingDetails.title, meetingDetails.brief, meetingDetails.address?.name)

        }else{
            // The helper's callback asks for the calendar permissions. Once they are accepted,
            // this method runs again.
            permissionsHelper.requestCalendarPermission(context!!){
                askForCalPermissions()
            }
        }

    }

    private fun askForCalPermissions() {
        askPermission(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR){
            if (it.isAccepted){
                addMeetingToCal()
            }

        }.onDeclined { e ->
            if (e.hasForeverDenied()) {
                // permanently denied, only the app settings can grant it now
                e.goToSettings()
            }
        }
    }

    /**
     * Returns true only when the title and location are non-empty and, when scheduling, both the
     * date and the time are filled in. It also writes state, analytics and time into
     * meetingDetails as it goes, even on paths that end up returning false.
     */
    private fun checkData(): Boolean {
        var isValid = true

        if (radio_btn_schedule.isChecked) {
            meetingDetails.meetingState = getString(R.string.shecule)
            firebaseAppAnalytics?.trackUserEvents("Schedule","",firebaseAnalytics)


            // When both inputs are empty, both fields get an error. Validity is decided by the
            // checks that follow.
            if(et_date.text.isNullOrBlank() && et_time.text.isNullOrBlank()){
                setLayoutError(layout_date,R.string.date_time_error)
                setLayoutError(layout_time,R.string.date_time_error)
                tv_meetingDateError.visibility = View.VISIBLE
            }

            if (et_date.text.isNullOrBlank()) {
                setLayoutError(layout_date,R.string.date_time_error)
                tv_meetingDateError.visibility = View.VISIBLE

            }
            // The result depends on the time first and the date second. Only when both are present
            // is the input parsed.
            if (et_time.text.isNullOrBlank()){
              isValid = false
                setLayoutError(layout_time,R.string.date_time_error)
                tv_meetingDateError.visibility = View.VISIBLE

            }else if (et_date.text.isNullOrBlank()) {
                isValid = false
            }else{
                isValid = true
                val dateString = et_date.text.toString() + et_time.text
                val inputFormat = SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.ENGLISH)
                // The text is parsed in the device's default time zone.
                val date = inputFormat?.parse(dateString)
                // The zone is set to UTC only after parsing, so meetingTime is that moment written
                // in UTC. meetingStartDate uses a new formatter with the default zone, so it keeps
                // local time. For example, 14:30 entered at UTC+2 gives 12:30 in meetingTime and
                // 14,30 in meetingStartDate.
                inputFormat.timeZone = TimeZone.getTimeZone("UTC")
                meetingStartDate = SimpleDateFormat("yyyy,MM,dd,HH,mm").format(date)
                meetingDetails.meetingTime = inputFormat.format(date)

            }
        }

        // The title and location are required in both modes. Without them the method sets the
        // field errors below and returns false.
        if(et_meeting_title.text.toString().isNotEmpty() && et_meeting_location.text.toString().isNotEmpty()){
            meetingDetails.title = et_meeting_title.text.toString()

            if (!et_notes.text.isNullOrBlank()) {
                meetingDetails.notes = et_notes.text.toString()
            }

            if (!et_goals.text.isNullOrBlank()) {
                meetingDetails.brief = et_goals.text.toString()
            }

            if (radio_btn_start.isChecked) {
                // A start-now meeting ignores the date and time inputs and takes the current time
                // from timeHandler.
                meetingDetails.meetingTime = timeHandler.getCurrentTime()

                meetingDetails.meetingState = getString(R.string.now)
                firebaseAppAnalytics?.trackUserEvents("Start_Now","",firebaseAnalytics)
            }

            return isValid
        }

        // Each empty required field gets its own error message.
        if (et_meeting_title.text.isNullOrEmpty()) {
            setLayoutError(layout_meetingTitle, R.string.add_meeting_title_error)

        }
        if (et_meeting_location.text.isNullOrEmpty()) {
            setLayoutError(layout_meetingLocation, R.string.add_meeting_location_error)
        }

        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        hideToolbarWithBackBtn()
        // Disposing here stops pending replies from touching this fragment's views after it is
        // destroyed.
        compositeDisposable?.dispose()
    }


    // Implemented by the host activity to hand over the location picked for the meeting
    interface LocationData {
        /**
         * Called after the picked address has been copied into the meeting.
         */
        fun clearAddressData()
        /**
         * Null or a blank name means no location has been picked yet.
         */
        fun getLocationData(): UserAddress?
        fun setLocationData(location: UserAddress?)
    }
}
