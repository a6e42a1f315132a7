/*
 * Shows the details of one meeting, loaded by its id, and hides each section (follow-ups, notes,
 * goals, participants) that has nothing to show. newInstance stores the id in the arguments and
 * onCreate reads it back; onCreateView injects dependencies and takes the host activity as
 * communicator; onViewCreated then starts the load and wires the buttons. The load's success
 * callback fills the views and keeps the address for the map link, while its error callback
 * handles 401s specially. All subscriptions share one CompositeDisposable, which is cleared when
 * the view goes and disposed when the fragment is destroyed.
 */
package com.melnelix.arbor_android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melnelix.arbor_android.ArborApplication
import com.melnelix.arbor_android.R
import com.melnelix.arbor_android.Util.DialogMaker
import com.melnelix.arbor_android.Util.MyUtils
import com.melnelix.arbor_android.Util.PreferenceHelper
import com.melnelix.arbor_android.adapter.FollowUpAdapter
import com.melnelix.arbor_android.adapter.ParticipantImagesNamesAdapter
import com.melnelix.arbor_android.model.FollowUps
import com.melnelix.arbor_android.model.UpdateFollowUpRequest
import com.melnelix.arbor_android.model.UserAddress
import com.melnelix.arbor_android.systemHelper.SystemHelper
import com.melnelix.arbor_android.systemHelper.SystemHelperImpl
import com.melnelix.arbor_android.viewModel.HomeViewModel
import com.nostra13.universalimageloader.core.ImageLoader

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

import retrofit2.HttpException

class ViewMeetingDetailsFragment : ArborBaseFragment() {
    @Inject
    lateinit var preferenceHelper: PreferenceHelper
    @Inject
    lateinit var viewModel: HomeViewModel
    @Inject
    lateinit var imageLoader: ImageLoader
    private var systemHelper: SystemHelper? = null

    private var communicator: SplashFragment.FragmentCommunicator? = null
    /**
     * Stays 0 when the fragment was created without arguments, so the load then asks for meeting
     * 0.
     */
    private var meetingId: Long = 0
    /**
     * Placeholder until the load succeeds; tapping the location before then hands this empty
     * address to the maps helper.
     */
    private var meetingAddress: UserAddress =
        UserAddress(0, "", "", 0.0, 0.0)
    private val compositeDisposable = CompositeDisposable()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Injection runs here, before onViewCreated uses viewModel and preferenceHelper; the host
        // activity must be an ArborApplication-backed activity implementing FragmentCommunicator,
        // or these casts throw ClassCastException.
        val application = activity?.application as ArborApplication
        communicator = activity as SplashFragment.FragmentCommunicator
        systemHelper = SystemHelperImpl((activity as AppCompatActivity))
        application.component.inject(this)
        return inflater.inflate(R.layout.fragment_view_meeting_details, container, false)
    }

    companion object {
        /**
         * Preferred way to build the fragment, because onCreate reads the id only from arguments.
         */
        fun newInstance(meetingId: Long): ViewMeetingDetailsFragment {
            val fragment = ViewMeetingDetailsFragment()
            val bundle = Bundle()
            // This key must match the one read in onCreate.
            bundle.putLong("meeting id", meetingId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            meetingId = it.getLong("meeting id")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toolbar gets a back button and an empty title; onDestroy hides it again.
        setToolbarWithBackBtn("")
        subscribeToGetMeetingData()
        setClickListeners()
    }

    /**
     * The listeners look views up through requireView(), so this must run after the view exists,
     * as it does from onViewCreated.
     */
    private fun setClickListeners() {
        requireView().findViewById<TextView>(R.id.btn_home).setOnClickListener {
            communicator?.launchFragment(HomeFragment(), false)
        }
        requireView().findViewById<TextView>(R.id.btn_edit_meeting).setOnClickListener {
            communicator?.launchFragment(EditMeetingDetailsFragment.newInstance(meetingId), true)
        }
        requireView().findViewById<TextView>(R.id.tv_meeting_location).setOnClickListener {
            systemHelper?.openGmaps(meetingAddress)
        }
    }

    private fun subscribeToGetMeetingData() {
        // Both callbacks below dismiss this dialog first, so it never outlives the request.
        showProgressDialog()
        compositeDisposable?.add(
            viewModel.getMeetingDetails(meetingId).subscribe({
                dismissProgressDialog()
                // Only checked follow-ups are listed; for example, three follow-ups with one
                // checked give a list of one, and none checked hides the whole follow-up section.
                val meetingFollowUps = it.meetingDetails.meetingFollowUps.filter { followUp ->
                    followUp.isChecked
                } as ArrayList<FollowUps>
                if (meetingFollowUps.isEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.layout_meetingFollowUps).visibility = View.GONE
                } else {
                    requireView().findViewById<RecyclerView>(R.id.rv_follow_up_checklist).layoutManager = LinearLayoutManager(context)
                    requireView().findViewById<RecyclerView>(R.id.rv_follow_up_checklist).adapter = FollowUpAdapter(
                        context,
                        meetingFollowUps,
                        {
                        },
                        {
                        },
                        false
                    )
                }

                // Kept so the location click opens maps at the loaded address rather than the
                // placeholder.
                meetingAddress = it.meetingDetails.address
                requireView().findViewById<TextView>(R.id.tv_meeting_title).text = it.meetingDetails.title
                requireView().findViewById<TextView>(R.id.tv_date_time).text = it.meetingDetails.meetingTime
                // Joins name and details with a comma, so name "Office" and details "Floor 5" show
                // as "Office, Floor 5".
                requireView().findViewById<TextView>(R.id.tv_meeting_location).text = it.meetingDetails.address.name + ", " + it.meetingDetails.address.details
                // isNullOrBlank treats null, empty and whitespace-only notes alike and hides the
                // notes section for all three.
                if (it.meetingDetails.notes.isNullOrBlank()) {
                    requireView().findViewById<LinearLayout>(R.id.layout_meetingNotes).visibility = View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.tv_notes).text = it.meetingDetails.notes
                }
                // The goals section shows the meeting's brief and is hidden under the same blank
                // rule.
                if (it.meetingDetails.brief.isNullOrBlank()) {
                    requireView().findViewById<LinearLayout>(R.id.layout_meetingGoals).visibility = View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.txt_add_goals).text = it.meetingDetails.brief
                }
                // The participants section is hidden only when both lists are empty; if either has
                // entries, both lists go to one horizontal adapter.
                if (it.meetingDetails.meetingParticipants.paperCardUsers.isEmpty() && it.meetingDetails.meetingParticipants.arborUser.isEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.layout_meetingParticipants).visibility = View.GONE
                } else {
                    requireView().findViewById<RecyclerView>(R.id.rv_participants_pictures).layoutManager =
                        LinearLayoutManager(
                            context,
                            LinearLayoutManager.HORIZONTAL,
                            false
                        )
                    requireView().findViewById<RecyclerView>(R.id.rv_participants_pictures).adapter =
                        ParticipantImagesNamesAdapter(
                            context,
                            it.meetingDetails.meetingParticipants.paperCardUsers,
                            it.meetingDetails.meetingParticipants.arborUser,
                            imageLoader
                        )
                }
            }, {
                dismissProgressDialog()
                // A 401 clears stored preferences and the back stack, then shows NoInfoFragment.
                // Other server errors show the server's message, and any other failure a toast.
                if (it is HttpException) {
                    // response() can be null, in which case the code is not 401 and the
                    // server-message dialog is shown instead.
                    if (it.response()?.code() == 401) {
                        preferenceHelper.clearData()
                        clearBackStack()
                        communicator?.launchFragment(NoInfoFragment(), false)
                    } else
                        DialogMaker.makeDialog(activity, MyUtils.parseHttpException(it), getString(R.string.ok), null).show()
                } else
                    Toast.makeText(context, getString(R.string.unknown_error), Toast.LENGTH_LONG).show()
            })
        )
    }

    private fun subscribeToUnCheckFollowup(followUp: FollowUps) {
        showProgressDialog()
        val request = UpdateFollowUpRequest(followUp)
        compositeDisposable?.add(
            viewModel.updateFollowUp(followUp.id, request).subscribe({
                dismissProgressDialog()
            }, {
                dismissProgressDialog()
            })
        )
    }

    /**
     * A request still running when the view goes (the edit screen pushed over this one) is
     * dropped, so its result never reaches requireView(); onViewCreated loads the meeting again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // clear() keeps the container reusable, so the next onViewCreated can add a new load;
        // dispose() here would make later adds be disposed at once.
        compositeDisposable?.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes setToolbarWithBackBtn from onViewCreated; after the following dispose this
        // container accepts no new subscriptions.
        hideToolbarWithBackBtn()
        // Disposing here drops pending subscriptions once the fragment itself is destroyed.
        compositeDisposable?.dispose()
    }
}
