/*
 * Shows one meeting that is starting and saves it. onViewCreated loads the meeting details from
 * HomeViewModel and fills the title, time, address, goals, notes and follow-up list. It also
 * merges the loaded participants into two field lists: paper-card users, and Arbor users, which
 * include QR scans. The scan flow feeds those lists through AppDataHolder and
 * checkAddedConnections, and the connections picker replaces them through its callback. Saving
 * copies the text fields and the distinct participant ids into the cached meeting and sends it.
 * isRemovingParticipant decides whether a successful save moves on to the meeting view, and
 * onDestroy disposes every request at once.
 */
package com.melnelix.arbor_android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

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
import com.melnelix.arbor_android.model.FollowUps
import com.melnelix.arbor_android.model.Meeting
import com.melnelix.arbor_android.model.UpdateFollowUpRequest
import com.melnelix.arbor_android.model.UpdateMeetingRequest
import com.melnelix.arbor_android.model.User
import com.melnelix.arbor_android.systemHelper.MeetingParticipantsManagementImpl
import com.melnelix.arbor_android.systemHelper.SystemHelper
import com.melnelix.arbor_android.systemHelper.SystemHelperImpl
import com.melnelix.arbor_android.systemHelper.TimeHandlerImpl
import com.melnelix.arbor_android.viewModel.HomeViewModel
import com.nostra13.universalimageloader.core.ImageLoader

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

import retrofit2.HttpException

/**
 * The host activity must implement SplashFragment.FragmentCommunicator and its application must be
 * ArborApplication, because onCreateView casts both without a check and would throw otherwise.
 */
class StartMeetingFragment : ArborBaseFragment() {

    /**
     * Read from the arguments in onCreate. It stays 0 when the fragment was built without
     * newInstance.
     */
    private var meetingId: Long = 0

    @Inject
    lateinit var viewModel: HomeViewModel

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var preferenceHelper: PreferenceHelper

    /**
     * Set in onCreateView from the host activity. The location tap uses it to open the address in
     * maps.
     */
    private var systemHelper: SystemHelper? = null
    private val timeHandler = TimeHandlerImpl()

    private var communicator: SplashFragment.FragmentCommunicator? = null
    /**
     * Placeholder whose id is 0 until a load copies in the id, address, time and title.
     * subscribeToUpdateMeetingDetails fills in the remaining fields just before sending.
     */
    private var meeting = Meeting(0, "", null, "", "", ArrayList(), ArrayList(), "", "")

    /**
     * Collects every request started here so onDestroy can dispose them together. Any request
     * added after that disposal is disposed at once by RxJava.
     */
    private val compositeDisposable: CompositeDisposable? = CompositeDisposable()

    /**
     * Paper-card participants. They come from the loaded meeting, a paper-card scan or the picker,
     * and are sent as distinct user ids on save.
     */
    var meetingCardsParticipant = ArrayList<User>()
    /**
     * Arbor participants. They come from the loaded meeting, a QR scan or the picker, and are sent
     * the same way as the paper-card list.
     */
    var meetingArborCardsParticipant = ArrayList<User>()

    /**
     * Set to true by the picker callback, so a successful save stays on this screen. The save
     * button resets it to false, so a successful save then opens the meeting view.
     */
    var isRemovingParticipant = false

    private var meetingParticipantsManagement = MeetingParticipantsManagementImpl()

    companion object {
        // The "meeting id" key must match the one onCreate reads; with any other key, meetingId
        // would stay 0.
        fun newInstance(meetingId: Long): StartMeetingFragment {
            return StartMeetingFragment().apply {
                arguments = Bundle().apply {
                    putLong("meeting id", meetingId)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            meetingId = getLong("meeting id")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        (activity?.application as ArborApplication).also {
            // Both casts come before injection. A host activity of the wrong type fails here,
            // before any request starts.
            communicator = activity as SplashFragment.FragmentCommunicator
            systemHelper = SystemHelperImpl(activity as AppCompatActivity)
            // Injection has to run here, before onViewCreated, because the lateinit viewModel,
            // imageLoader and preferenceHelper are used from onViewCreated onward.
            it.component.inject(this)
        }
        return inflater.inflate(R.layout.fragment_start_meeting_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The load only starts in this call; its results arrive later. The click listeners can
        // therefore be set after it, and they work before the data has arrived.
        hideToolbarWithBackBtn()
        subscribeToGetMeetingData()
        setOnclickListeners()
    }


    /**
     * Takes the connection left in AppDataHolder by the card scan flow and adds it to the matching
     * list by connection type. It is cleared once taken, also when it is already a participant, so
     * neither a later call nor the next meeting adds it again.
     */
    fun checkAddedConnections() {
        val instance = AppDataHolder.getInstance()
        val scannedUser = instance.scannedUser
        if (scannedUser != null) {
            if (scannedUser.connectionType == ConnectionTypesEnum.QR_CONNECTION.connectionType) {
                if (!meetingParticipantsManagement.checkParticipantDuplication(
                        scannedUser,
                        meetingArborCardsParticipant
                    )
                ) {
                    meetingArborCardsParticipant?.add(scannedUser)
                }
            }
            if (scannedUser.connectionType == ConnectionTypesEnum.PAPER_CARD_CONNECTION.connectionType) {
                if (!meetingParticipantsManagement.checkParticipantDuplication(
                        scannedUser,
                        meetingCardsParticipant
                    )
                ) {
                    meetingCardsParticipant?.add(scannedUser)
                }
            }
            instance.setScannedUser(null)
        }
        // Rebuilds the participant strip from both lists whether or not a scanned user was taken.
        showParticipantsImages()
    }

    /**
     * Creates a new adapter over the current lists on every call. After the lists are replaced or
     * grown, it has to be called again for the strip to show the change. It also makes the strip
     * visible whether or not either list has entries.
     */
    fun showParticipantsImages() {
        requireView().findViewById<LinearLayout>(R.id.layout_meetingParticipants).visibility =
            View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.rv_participants_pictures).visibility =
            View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.rv_participants_pictures).layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_participants_pictures).adapter =
            ParticipantImagesNamesAdapter(
                context,
                meetingCardsParticipant,
                meetingArborCardsParticipant,
                imageLoader
            )
    }

    private fun setOnclickListeners() {
        requireView().findViewById<AppCompatButton>(R.id.btn_save_meeting).setOnClickListener {
            // Marks this save as a user save, so that a successful response moves on to the
            // meeting view.
            isRemovingParticipant = false
            subscribeToUpdateMeetingDetails()
        }

        requireView().findViewById<TextView>(R.id.btn_scan_card).setOnClickListener {
            // The scan screen leaves its result in AppDataHolder. When this screen loads again,
            // checkAddedConnections picks that result up.
            communicator?.launchFragment(
                CardScanOCRFragment.newInstance(FirstScreenStateEnum.ADD_CONNECTION_TO_MEETING.firstScreenState),
                true
            )
        }

        requireView().findViewById<TextView>(R.id.btn_editFollowup).setOnClickListener {
            // The list fragment takes an Int. toInt keeps only the low 32 bits of meetingId.
            communicator?.launchFragment(FollowUpsListFragment.newInstance(meetingId.toInt(), null), true)
        }

        requireView().findViewById<TextView>(R.id.btn_editMeetingGoals).setOnClickListener {
            // The field gets focus before showSoftInput runs, because the keyboard attaches to the
            // focused view.
            requireView().findViewById<AppCompatEditText>(R.id.et_addMeetingGoals).requestFocus()
            (activity?.getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
                requireView().findViewById(R.id.et_addMeetingGoals),
                0
            )
        }

        requireView().findViewById<TextView>(R.id.btn_addParticipant).setOnClickListener {
            // The list view is shown at once. Its adapter is set only when the connections
            // response arrives.
            subscribeToGetConnectionsList()
            requireView().findViewById<RecyclerView>(R.id.rv_show_participants).visibility =
                View.VISIBLE
        }

        requireView().findViewById<TextView>(R.id.tv_meeting_location).setOnClickListener {
            // meeting.address holds the loaded address only after a load has succeeded; before
            // that it is the placeholder's value.
            systemHelper?.openGmaps(meeting.address)
        }
    }


    /**
     * Fetches the user's connections and shows them in a vertical picker that starts from the
     * current participant lists.
     */
    private fun subscribeToGetConnectionsList() {
        showProgressDialog()

        compositeDisposable?.add(viewModel.getUserConnections()
            .subscribe({ response ->
                dismissProgressDialog()
                requireView().findViewById<RecyclerView>(R.id.rv_show_participants)
                    .layoutManager =
                    LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                requireView().findViewById<RecyclerView>(R.id.rv_show_participants)
                    .setItemViewCacheSize(response.paperCardConnection.size + response.connections.size)
                requireView().findViewById<RecyclerView>(R.id.rv_show_participants).adapter =
                    ParticipantsAdapter(context, response, imageLoader, meetingArborCardsParticipant, meetingCardsParticipant, { paperCardsUserList, arborCardsUserList ->
                        meetingCardsParticipant = paperCardsUserList!!
                        meetingArborCardsParticipant = arborCardsUserList!!
                        isRemovingParticipant = true
                        subscribeToUpdateMeetingDetails()
                        showParticipantsImages()
                        requireView().findViewById<RecyclerView>(R.id.rv_show_participants).visibility = View.GONE
                    })
            }, { throwable ->
                dismissProgressDialog()
                if (throwable is HttpException) {
                    // A 401 means the session is no longer accepted: stored data and the back
                    // stack are cleared, and the no-info screen opens without a way back. Other
                    // failures are shown. The same handling repeats for each request here.
                    if (throwable.response()?.code() == 401) {
                        preferenceHelper.clearData()
                        clearBackStack()
                        communicator?.launchFragment(NoInfoFragment(), false)
                    } else
                        DialogMaker.makeDialog(activity, MyUtils.parseHttpException(throwable), getString(R.string.ok), null).show()
                } else
                    Toast.makeText(context, getString(R.string.unknown_error), Toast.LENGTH_LONG).show()
            }))
    }



    /**
     * Loads the meeting by meetingId, fills the views, merges the participants and then takes any
     * scanned connection.
     */
    private fun subscribeToGetMeetingData() {
        showProgressDialog()

        compositeDisposable?.add(viewModel.getMeetingDetails(meetingId)
            .subscribe({ response ->
                dismissProgressDialog()
                requireView().findViewById<RecyclerView>(R.id.rv_follow_up_checklist)
                    .layoutManager =
                    LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                // Tapping a follow-up opens its date screen. The second callback sends that
                // follow-up's update through subscribeToUnCheckFollowup.
                requireView().findViewById<RecyclerView>(R.id.rv_follow_up_checklist).adapter =
                    FollowUpAdapter(context,
                        response.meetingDetails.meetingFollowUps,
                        { followup ->
                            communicator?.launchFragment(
                                FollowUpDateFragment.newInstance(followup, false),
                                true
                            )
                        },
                        { followup -> subscribeToUnCheckFollowup(followup) })
                requireView().findViewById<TextView>(R.id.tv_meeting_title).text =
                    response.meetingDetails.title
                requireView().findViewById<TextView>(R.id.tv_date_time).text =
                    response.meetingDetails.meetingTime
                // Shows the address as "name, details". For example, a name of "Office" with
                // details of "Floor 2" shows "Office, Floor 2".
                requireView().findViewById<TextView>(R.id.tv_meeting_location).text =
                    "${response.meetingDetails.address.name}, ${response.meetingDetails.address.details}"
                requireView().findViewById<AppCompatEditText>(R.id.et_addMeetingGoals).setText(
                    response.meetingDetails.brief
                )
                // A meeting without notes leaves the field empty.
                requireView().findViewById<AppCompatEditText>(R.id.et_notes).setText(response.meetingDetails.notes)

                // Only these four fields are copied. Brief and notes are read back from the text
                // fields when the meeting is saved.
                meeting.id = response.meetingDetails.id
                meeting.address = response.meetingDetails.address
                meeting.meetingTime = response.meetingDetails.meetingTime
                meeting.title = response.meetingDetails.title

                // With no participants of either kind, the participant block is hidden.
                if (response.meetingDetails.meetingParticipants.paperCardUsers.isEmpty() && response.meetingDetails.meetingParticipants.arborUser.isEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.layout_meetingParticipants).visibility = View.GONE
                } else {
                    // The lists are fields, so while the fragment instance is kept they outlive
                    // the view. A reload after returning from another screen therefore finds users
                    // already in them. contains, which relies on User equality, stops those users
                    // from being added a second time.
                    for (index in (0 until response.meetingDetails.meetingParticipants.arborUser.size)) {
                        if (!meetingArborCardsParticipant.contains(response.meetingDetails.meetingParticipants.arborUser[index])) {
                            meetingArborCardsParticipant?.add(response.meetingDetails.meetingParticipants.arborUser[index])
                        }
                    }
                    for (index in (0 until response.meetingDetails.meetingParticipants.paperCardUsers.size)) {
                        if (!meetingCardsParticipant.contains(response.meetingDetails.meetingParticipants.paperCardUsers[index])) {
                            meetingCardsParticipant?.add(response.meetingDetails.meetingParticipants.paperCardUsers[index])
                        }
                    }
                    showParticipantsImages()
                }
                // Runs after the merge, so a scanned user is checked against the loaded
                // participants as well.
                checkAddedConnections()
            }, { throwable ->
                dismissProgressDialog()
                if (throwable is HttpException) {
                    if (throwable.response()?.code() == 401) {
                        preferenceHelper.clearData()
                        clearBackStack()
                        communicator?.launchFragment(NoInfoFragment(), false)
                    } else
                        DialogMaker.makeDialog(activity, MyUtils.parseHttpException(throwable), getString(R.string.ok), null).show()
                } else
                    Toast.makeText(context, getString(R.string.unknown_error), Toast.LENGTH_LONG).show()
            }))
    }

    /**
     * Sends the follow-up as it stands inside an UpdateFollowUpRequest. Success only dismisses the
     * progress dialog, and the list is not reloaded.
     */
    fun subscribeToUnCheckFollowup(followup: FollowUps) {
        showProgressDialog()
        val request = UpdateFollowUpRequest(followup)
        compositeDisposable?.add(viewModel.updateFollowUp(followup.id, request)
            .subscribe({ response ->
                dismissProgressDialog()
            }, { throwable ->
                dismissProgressDialog()
                if (throwable is HttpException) {
                    if (throwable.response()?.code() == 401) {
                        preferenceHelper.clearData()
                        clearBackStack()
                        communicator?.launchFragment(NoInfoFragment(), false)
                    } else
                        DialogMaker.makeDialog(activity, MyUtils.parseHttpException(throwable), getString(R.string.ok), null).show()
                } else
                    Toast.makeText(context, getString(R.string.unknown_error), Toast.LENGTH_LONG).show()
            }))
    }

    fun subscribeToUpdateMeetingDetails() {
        // Only a successful load sets the id; before that the placeholder would overwrite the
        // meeting with an empty title and address, so nothing is saved.
        if (meeting.id == 0L) return

        // The state is taken from a string resource. Its value therefore follows the device's
        // locale.
        meeting.meetingState = getString(R.string.now)
        meeting.brief = "${requireView().findViewById<AppCompatEditText>(R.id.et_addMeetingGoals).text}"
        meeting.notes = "${requireView().findViewById<AppCompatEditText>(R.id.et_notes).text}"
        // The saved meeting time is the current time, not the time that was loaded.
        meeting.meetingTime = timeHandler.getCurrentTime()

        // The lists are replaced before filling, so each save sends exactly the current
        // participants. For example, two saves with one user each send [id], not [id, id].
        meeting.paperCardMeetingParticipants = ArrayList()
        meeting.arborMeetingParticipants = ArrayList()


        // distinct removes equal users before their ids are taken. For example, a list of [A, A,
        // B] is sent as [A.userId, B.userId].
        meeting.paperCardMeetingParticipants?.addAll(meetingCardsParticipant.distinct().map { it.userId })
        meeting.arborMeetingParticipants?.addAll(meetingArborCardsParticipant.distinct().map { it.userId })

        showProgressDialog()
        compositeDisposable?.add(viewModel.updateMeetingDetails(
            meetingId,
            UpdateMeetingRequest(meeting)
        )
            .subscribe({ response ->
                dismissProgressDialog()
                // Only a save from the button leaves this screen. A save from a picker change
                // stays, so that further edits can follow.
                if(!isRemovingParticipant) {
                    communicator?.launchFragment(
                        ViewMeetingDetailsFragment.newInstance(
                            meetingId
                        ),
                        false
                    )
                }
            }, { throwable ->
                dismissProgressDialog()
                if (throwable is HttpException) {
                    if (throwable.response()?.code() == 401) {
                        preferenceHelper.clearData()
                        clearBackStack()
                        communicator?.launchFragment(NoInfoFragment(), false)
                    } else
                        DialogMaker.makeDialog(activity, MyUtils.parseHttpException(throwable), getString(R.string.ok), null).show()
                } else
                    Toast.makeText(context, getString(R.string.unknown_error), Toast.LENGTH_LONG).show()
            }))
    }

    override fun onDestroy() {
        super.onDestroy()
        // The toolbar call is repeated on the way out, the same as on entry.
        hideToolbarWithBackBtn()
        // Disposing cancels any request still running, so no callback touches the view after the
        // fragment is gone.
        compositeDisposable?.dispose()
    }
}
