/*
 * Lets the user edit one saved meeting: it loads the meeting, shows its title, time, place, notes,
 * brief, participants and follow-ups, and saves the edits back. Dependencies are injected in
 * onCreateView, so onViewCreated can then load the details and attach the click listeners. The
 * meeting object and the two participant lists are shared state: the load, a scanned card and the
 * connection picker fill them, and every save rebuilds the request from them and the text fields.
 * Each request is held in one CompositeDisposable, which onDestroy disposes. A 401 on any request
 * clears stored data and the back stack and opens NoInfoFragment.
 */
package com.melnelix.arbor_android.fragment

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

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
import com.melnelix.arbor_android.adapter.FollowUpAdapter
import com.melnelix.arbor_android.adapter.ParticipantImagesNamesAdapter
import com.melnelix.arbor_android.adapter.ParticipantsAdapter
import com.melnelix.arbor_android.firebaseAnalytics.FirebaseAnalyticsImpl
import com.melnelix.arbor_android.firebaseAnalytics.FirebaseAppAnalytics
import com.melnelix.arbor_android.fragment.SplashFragment.FragmentCommunicator
import com.melnelix.arbor_android.model.FollowUps
import com.melnelix.arbor_android.model.Meeting
import com.melnelix.arbor_android.model.UpdateFollowUpRequest
import com.melnelix.arbor_android.model.UpdateMeetingRequest
import com.melnelix.arbor_android.model.User
import com.melnelix.arbor_android.systemHelper.MeetingParticipantsManagementImpl
import com.melnelix.arbor_android.systemHelper.PermissionsHelperImpl
import com.melnelix.arbor_android.systemHelper.SystemHelper
import com.melnelix.arbor_android.systemHelper.SystemHelperImpl
import com.melnelix.arbor_android.viewModel.HomeViewModel
import com.nostra13.universalimageloader.core.ImageLoader

import io.reactivex.disposables.CompositeDisposable

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import javax.inject.Inject

import retrofit2.HttpException

/**
 * Keeps one editable copy of the meeting. Participants are split into QR connections and
 * paper-card connections, so each list is merged, shown and saved on its own.
 */
class EditMeetingDetailsFragment : ArborBaseFragment() {

    private val permissionsHelper = PermissionsHelperImpl()
    /**
     * Stays 0 when the fragment has no arguments, and the load then asks for meeting 0.
     */
    private var meetingId: Long = 0
    /**
     * getMeetingDetails fills only id, address, meetingTime and title. Each save overwrites the
     * time, state, brief, notes and both participant id lists.
     */
    var meeting = Meeting(
        0,
        "",
        null,
        "",
        "",
        arrayListOf(),
        arrayListOf(),
        "",
        ""
    )

    companion object {

        // The "meeting id" key must match the one onCreate reads, or meetingId stays 0.
        fun newInstance(meetingId: Long): EditMeetingDetailsFragment {
            val fragmentArgs = Bundle()
            fragmentArgs.putLong("meeting id", meetingId)
            val fragment = EditMeetingDetailsFragment()
            fragment.arguments = fragmentArgs
            return fragment
        }

    }

    private val compositeDisposable = CompositeDisposable()
    /**
     * Decides what a successful save does. The save button sets it false, so the save goes on to
     * the view screen. The picker callback sets it true, so the user stays here.
     */
    var isRemovingParticipant = false
    @Inject
    lateinit var firebaseAnalytics: FirebaseAnalytics
    private var firebaseAppAnalytics: FirebaseAppAnalytics? = null
    @Inject
    lateinit var preferenceHelper: PreferenceHelper
    @Inject
    lateinit var imageLoader: ImageLoader
    /**
     * Paper-card connections. The list is passed by reference to both adapters and gets replaced
     * as a whole by the picker callback.
     */
    var meetingCardsParticipant = ArrayList<User>()
    /**
     * QR connections, handled the same way as the paper-card list.
     */
    var meetingArborCardsParticipant = ArrayList<User>()
    private val meetingParticipantsManagement = MeetingParticipantsManagementImpl()
    private var systemHelper: SystemHelper? = null

    @Inject
    lateinit var viewModel: HomeViewModel
    /**
     * The host activity is cast to this type in onCreateView, so it must implement
     * FragmentCommunicator or that cast throws.
     */
    var communicator: FragmentCommunicator? = null

    /**
     * The meeting id is read once here, before any view exists, so every later request uses the
     * same id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = this.arguments
        if (bundle != null) {
            meetingId = bundle.getLong("meeting id")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The application must be an ArborApplication. Injection happens here, so the @Inject
        // fields cannot be used before onCreateView.
        val app = activity?.application as ArborApplication
        communicator = activity as FragmentCommunicator
        systemHelper = SystemHelperImpl(activity as AppCompatActivity)
        app.getComponent().inject(this)
        firebaseAppAnalytics = FirebaseAnalyticsImpl()
        return inflater.inflate(R.layout.fragment_edit_meeting_details, container, false)
    }
    /**
     * The load starts before the listeners are set. A save pressed before the load returns does
     * nothing, because the meeting id is still 0.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolbarWithBackBtn("")
        getMeetingDetails()
        setClickListeners()
    }

    /**
     * Runs at the end of each successful load, so a scanned user is checked against participants
     * the server already returned. A QR-type scan goes into the QR list, a paper-card scan into
     * the paper list. A scan of any other type is dropped, and the holder is still cleared.
     */
    fun checkAddedConnections() {
        val appDataHolder = AppDataHolder.getInstance()
        if (appDataHolder.getScannedUser() != null) {
            val connection = appDataHolder.getScannedUser()!!
            // A scanned user is added only if its connection type matches the list and it is not
            // already in that list. The holder is cleared either way, so a duplicate scan is not
            // carried into the next meeting.
            if (connection.connectionType == ConnectionTypesEnum.QR_CONNECTION.getConnectionType() && !meetingParticipantsManagement.checkParticipantDuplication(
                    connection,
                    meetingArborCardsParticipant
                )
            ) {
                meetingArborCardsParticipant?.add(connection)
            }
            if (connection.connectionType == ConnectionTypesEnum.PAPER_CARD_CONNECTION.getConnectionType() && !meetingParticipantsManagement.checkParticipantDuplication(
                    connection,
                    meetingCardsParticipant
                )
            ) {
                meetingCardsParticipant?.add(connection)
            }
            appDataHolder.setScannedUser(null)
        }
        // Redraws from the local lists, replacing the adapter the load built from the server
        // lists.
        showParticipantsImages()
    }

    /**
     * A new layout manager and adapter are built on each call, so the row reflects whatever the
     * two lists hold now.
     */
    fun showParticipantsImages() {
        val rvParticipants =
            requireView().findViewById<RecyclerView>(R.id.rv_participants_pictures)
        rvParticipants.visibility = View.VISIBLE
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvParticipants.layoutManager = layoutManager
        rvParticipants.adapter = ParticipantImagesNamesAdapter(
            context,
            meetingCardsParticipant,
            meetingArborCardsParticipant,imageLoader
        )
    }

    private fun setClickListeners() {
        val saveBtn = requireView().findViewById<AppCompatButton>(R.id.btn_save_meeting)
        saveBtn.setOnClickListener {
            // Reset so that a save started here goes on to the view screen, even after earlier
            // picker saves set the flag.
            isRemovingParticipant = false
            subscribeToUpdateMeetingDetails()
        }

        val addBtn = requireView().findViewById<TextView>(R.id.btn_add_participant)
        addBtn.setOnClickListener {
            // The list is made visible at once, but it is filled only when the connections request
            // answers.
            subscribeToGetConnectionsList()
            val rvParticipants =
                requireView().findViewById<RecyclerView>(R.id.rv_showParticipants)
            rvParticipants.visibility = View.VISIBLE
            firebaseAppAnalytics?.trackUserEvents(
                "Add_Existing_Connections",
                preferenceHelper.getEmail(),
                firebaseAnalytics
            )
        }
        val editFollowUps = requireView().findViewById<TextView>(R.id.btn_editFollowup)
        editFollowUps.setOnClickListener {
            communicator?.launchFragment(
                FollowUpsListFragment.newInstance(
                    meetingId.toInt(),
                    null
                ), true
            )
        }
        val scanCards = requireView().findViewById<TextView>(R.id.btn_scan_card)
        scanCards.setOnClickListener {
            // scan card
            navigateToScanCard()
        }
        val addBriefBtn = requireView().findViewById<TextView>(R.id.btn_editMyMeetingGoals)
        addBriefBtn.setOnClickListener {
            // The brief field gets focus first, so the soft keyboard opens on that field.
            requireView().findViewById<AppCompatEditText>(R.id.et_addMyMeetingGoals)
                .requestFocus()
            val imm: InputMethodManager? =
                activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

            imm!!.showSoftInput(
                requireView().findViewById<AppCompatEditText>(R.id.et_addMyMeetingGoals),
                0
            )

        }
        val location = requireView().findViewById<TextView>(R.id.tv_meeting_location)
        location.setOnClickListener {
            // meeting.address is set only by a successful load, so before that the map gets the
            // placeholder's value.
            systemHelper?.openGmaps(meeting.address)
        }
    }

    /**
     * With the camera already granted, the scanner opens straight away. Otherwise the request goes
     * through permissionsHelper, which is given checkScanCameraPermissions as its callback.
     */
    private fun navigateToScanCard() {
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            communicator?.launchFragment(
                CardScanOCRFragment.newInstance(FirstScreenStateEnum.ADD_CONNECTION_TO_MEETING.getFirstScreenState()),
                true
            )
        } else {
            // What permissionsHelper shows before it invokes the callback is decided inside that
            // helper.
            permissionsHelper.requestCameraPermissionToScan(requireContext(), ::checkScanCameraPermissions)
        }
    }

    /**
     * Asks for the camera through the runtime-permission library. On acceptance it calls
     * navigateToScanCard again, which now passes the granted check. A forever denial opens the app
     * settings, and a plain denial does nothing.
     */
    private fun checkScanCameraPermissions() {
        askPermission(
            Manifest.permission.CAMERA
        ) {
            if (it.isAccepted) {
                navigateToScanCard()
            }
        }
            .onDeclined { e ->
                if (e.hasDenied()) {
                }
                if (e.hasForeverDenied()) {
                    e.goToSettings()
                }
            }
    }

    /**
     * Loads every connection of the user into the picker list. The picker's callback then saves
     * the meeting at once, without navigating away.
     */
    private fun subscribeToGetConnectionsList() {
        showProgressDialog()
        compositeDisposable.add(
            viewModel.getUserConnections()
                .subscribe({ response ->
                    dismissProgressDialog()
                    val rvParticipants =
                        requireView().findViewById<RecyclerView>(R.id.rv_showParticipants)
                    val layoutManager =
                        LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                    rvParticipants.layoutManager = layoutManager
                    // The cache is as large as the whole list, so no row view is recycled. For
                    // example, 3 paper-card and 5 other connections give 8 cached rows.
                    rvParticipants.setItemViewCacheSize(response.paperCardConnection.size + response.connections.size)
                    // The adapter gets the current lists and hands back the edited ones, which
                    // replace the fragment's fields.
                    rvParticipants.adapter = ParticipantsAdapter(
                        context,
                        response,
                        imageLoader,
                        meetingArborCardsParticipant,
                        meetingCardsParticipant
                    ) { meetingParticipants, arborParticipants ->
                        meetingCardsParticipant = meetingParticipants!!
                        meetingArborCardsParticipant = arborParticipants!!
                        // Set before the save, so its success leaves the user on this screen
                        // instead of opening the view screen.
                        isRemovingParticipant = true
                        subscribeToUpdateMeetingDetails()
                        // This runs right after the save is sent, not after it answers, so the
                        // images show the picked lists even if the save fails.
                        showParticipantsImages()
                        requireView().findViewById<RecyclerView>(R.id.rv_showParticipants).visibility =
                            View.GONE
                    }
                }, { throwable ->
                    dismissProgressDialog()
                    // A 401 means the session is no longer valid. Stored data and the back stack
                    // are cleared, and the user is sent to NoInfoFragment. Other errors are shown.
                    if (throwable is HttpException && throwable.response()?.code() == 401) {
                        preferenceHelper.clearData()
                        clearBackStack()
                        communicator?.launchFragment(NoInfoFragment(), false)
                    } else if (throwable is HttpException)
                        DialogMaker.makeDialog(activity, MyUtils.parseHttpException(throwable), getString(R.string.ok), null).show()
                    else
                        Toast.makeText(context, getString(R.string.unknown_error), Toast.LENGTH_LONG).show()
                })
        )
    }

    fun subscribeToUpdateMeetingDetails() {
        // Only a successful load sets the id; before that the shown time is empty and the
        // placeholder would overwrite the meeting, so nothing is saved.
        if (meeting.id == 0L) return
        // The meeting time is read with the default time zone from the shown local time, not from
        // meeting.meetingTime, which an earlier save has turned into UTC. It is only set from the
        // server response in getMeetingDetails.
        val simpleDateFormat = SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.ENGLISH)
        // parse uses the default time zone, which is still in effect here. Text that does not
        // match dd-MM-yyyy HH:mm throws, so no request is sent.
        val startDate: Date? = simpleDateFormat.parse(requireView().findViewById<TextView>(R.id.tv_date_time).text.toString())
        // Switching zones between parse and format turns local time into UTC. With the device at
        // UTC+2, a shown 14:30 is sent as 12:30.
        simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
        meeting.meetingTime = simpleDateFormat.format(startDate!!)
        // Every save sets the state to the text of R.string.now, whatever the state was before.
        meeting.meetingState = getString(R.string.now)
        val brief =  requireView().findViewById<AppCompatEditText>(R.id.et_addMyMeetingGoals)
        meeting.brief = brief.text.toString()
        val notes = requireView().findViewById<AppCompatEditText>(R.id.et_notes)
        meeting.notes = notes.text.toString()
        // Fresh lists are created, so ids from an earlier save are not kept alongside the new
        // ones.
        meeting.paperCardMeetingParticipants = arrayListOf()
        meeting.arborMeetingParticipants = arrayListOf()
        // distinct() drops repeats by the User's equals before ids are taken. For example, users
        // [A, A, B] give the ids of A and B.
        meeting.paperCardMeetingParticipants
            ?.addAll(meetingCardsParticipant.distinct().map { it.userId })
        meeting.arborMeetingParticipants
            ?.addAll(meetingArborCardsParticipant.distinct().map { it.userId })
        showProgressDialog()
        compositeDisposable.add(
            viewModel.updateMeetingDetails(
                meetingId, UpdateMeetingRequest(meeting)
            )
                .subscribe({ response ->
                    dismissProgressDialog()
                    // The view screen replaces this one without a back-stack entry, so going back
                    // does not return to the edit form.
                    if (!isRemovingParticipant) {
                        communicator?.launchFragment(
                            ViewMeetingDetailsFragment.newInstance(
                                meetingId
                            ), false
                        )
                    }
                }, { throwable ->
                    dismissProgressDialog()
                    if (throwable is HttpException && throwable.response()?.code() == 401) {
                        preferenceHelper.clearData()
                        clearBackStack()
                        communicator?.launchFragment(NoInfoFragment(), false)
                    } else if (throwable is HttpException)
                        DialogMaker.makeDialog(activity, MyUtils.parseHttpException(throwable), getString(R.string.ok), null).show()
                    else
                        Toast.makeText(context, getString(R.string.unknown_error), Toast.LENGTH_LONG).show()
                })
        )
    }

    /**
     * Fills the screen from the server and merges the server participants into the local lists. It
     * then calls checkAddedConnections, which adds any pending scanned user and redraws the
     * participant row.
     */
    private fun getMeetingDetails() {
        showProgressDialog()
        compositeDisposable.add(
            viewModel.getMeetingDetails(meetingId)
                .subscribe({ response ->
                    dismissProgressDialog()
                    requireView().findViewById<TextView>(R.id.tv_meeting_title)
                        .setText(response.meetingDetails.title)
                    requireView().findViewById<TextView>(R.id.tv_date_time)
                        .setText(response.meetingDetails.meetingTime)
                    requireView().findViewById<TextView>(R.id.tv_meeting_location)
                        .setText("${response.meetingDetails.address.name}, ${response.meetingDetails.address.details}")
                    requireView().findViewById<AppCompatEditText>(R.id.et_notes)
                        .setText(response.meetingDetails.notes)
                    requireView().findViewById<AppCompatEditText>(R.id.et_addMyMeetingGoals).setText(
                        response.meetingDetails.brief)
                    // These fields are copied from the server because no edit path on this screen
                    // sets them, and the save request sends the whole meeting.
                    meeting.id = response.meetingDetails.id
                    meeting.address = response.meetingDetails.address
                    meeting.meetingTime = response.meetingDetails.meetingTime
                    meeting.title = response.meetingDetails.title
                    val rvParticipants =
                        requireView().findViewById<RecyclerView>(R.id.rv_participants_pictures)
                    val layoutManager =
                        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    rvParticipants.layoutManager = layoutManager
                    if (response.meetingDetails.meetingParticipants.arborUser.size != 0) {
                        // Only participants not already in a list are added. When a reload runs on
                        // the same fragment instance, users kept from before are not added twice.
                        for (i in 0..response.meetingDetails.meetingParticipants
                            .arborUser.size - 1) {
                            if (!meetingArborCardsParticipant.contains(
                                    response.meetingDetails.meetingParticipants
                                        .arborUser[i]
                                )
                            ) {
                                meetingArborCardsParticipant.add(
                                    response.meetingDetails
                                        .meetingParticipants.arborUser[i]
                                )
                            }
                        }
                    }
                    if (response.meetingDetails.meetingParticipants.paperCardUsers.size != 0) {
                        for (i in 0..response.meetingDetails.meetingParticipants
                            .paperCardUsers.size - 1) {
                            if (!meetingCardsParticipant.contains(
                                    response.meetingDetails.meetingParticipants
                                        .paperCardUsers[i]
                                )
                            ) {
                                meetingCardsParticipant.add(
                                    response.meetingDetails.meetingParticipants
                                        .paperCardUsers[i]
                                )
                            }
                        }
                    }
                    // Built from the server lists only. checkAddedConnections, called below,
                    // replaces it with an adapter over the merged local lists.
                    requireView().findViewById<RecyclerView>(R.id.rv_participants_pictures)
                        .adapter =
                        ParticipantImagesNamesAdapter(
                            context,
                            response.meetingDetails.meetingParticipants.paperCardUsers,
                            response.meetingDetails.meetingParticipants.arborUser,imageLoader
                        )
                    val rvFollowUps =
                        requireView().findViewById<RecyclerView>(R.id.rv_follow_up_checklist)
                    val checkListLayoutManager =
                        LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                    rvFollowUps.layoutManager = checkListLayoutManager
                    // The first callback opens the date screen for the tapped follow-up. The
                    // second sends the unchecked follow-up to the server.
                    requireView().findViewById<RecyclerView>(R.id.rv_follow_up_checklist)
                        .adapter =
                        FollowUpAdapter(context, response.meetingDetails.meetingFollowUps, {
                            communicator?.launchFragment(
                                FollowUpDateFragment.newInstance(
                                    it, false
                                ), true
                            )
                        },{
                            subscribeToUnCheckFollowup(it)
                        })
                    // Must come after the merge above, so a scanned user already on the meeting is
                    // found by the duplicate check.
                    checkAddedConnections()
                }, { throwable ->
                    dismissProgressDialog()
                    if (throwable is HttpException && throwable.response()?.code() == 401) {
                        preferenceHelper.clearData()
                        clearBackStack()
                        communicator?.launchFragment(NoInfoFragment(), false)
                    } else if (throwable is HttpException)
                        DialogMaker.makeDialog(activity, MyUtils.parseHttpException(throwable), getString(R.string.ok), null).show()
                    else
                        Toast.makeText(context, getString(R.string.unknown_error), Toast.LENGTH_LONG).show()
                })
        )
    }

    fun subscribeToUnCheckFollowup(followUp: FollowUps) {
        showProgressDialog()
        // The follow-up is sent as given and the list is not refreshed; a failure is shown.
        val updateFollowUp = UpdateFollowUpRequest(followUp)
        // The follow-up's own id picks the record to update, and the whole object goes in the
        // body.
        compositeDisposable.add(
            viewModel.updateFollowUp(
                followUp.id, updateFollowUp
            )
                .subscribe({
                    dismissProgressDialog()
                },
                    { throwable ->
                        dismissProgressDialog()
                        if (throwable is HttpException && throwable.response()?.code() == 401) {
                            preferenceHelper.clearData()
                            clearBackStack()
                            communicator?.launchFragment(NoInfoFragment(), false)
                        } else if (throwable is HttpException)
                            DialogMaker.makeDialog(activity, MyUtils.parseHttpException(throwable), getString(R.string.ok), null).show()
                        else
                            Toast.makeText(context, getString(R.string.unknown_error), Toast.LENGTH_LONG).show()
                    })
        )
    }

    /**
     * Disposing here stops callbacks of pending requests from running. Anything added to the
     * disposed composite later is disposed at once.
     */
    override fun onDestroy() {
        super.onDestroy()
        hideToolbarWithBackBtn()
        compositeDisposable.dispose()
    }

}
