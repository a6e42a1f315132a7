/*
 * Shows the details of one scheduled meeting and offers buttons to go home or start that meeting.
 * The meeting id comes from the bundle built by newInstance and is read in onCreate. onCreateView
 * injects the view model, image loader and preference helper and takes the activity as
 * communicator, so both are ready when onViewCreated starts loading. The loaded details fill the
 * title, time and location, hide the notes, goals and participants sections when they are empty,
 * and build a follow-up checklist whose callbacks either open a follow-up date screen or send an
 * uncheck update. Both requests go into one CompositeDisposable that is disposed in onDestroy.
 */
package com.melnelix.arbor_android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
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
import com.melnelix.arbor_android.viewModel.HomeViewModel
import com.nostra13.universalimageloader.core.ImageLoader
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import retrofit2.HttpException

class SchedueledMeetingConfirmationFragment : ArborBaseFragment() {
    /**
     * Holds the subscriptions from the meeting load and each follow-up update; disposing it in
     * onDestroy stops their callbacks from running afterwards.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Stays 0 when the fragment was created without arguments.
     */
    private var meetingId: Long = 0
    /**
     * The cast in onCreateView throws if the hosting activity is null or does not implement
     * FragmentCommunicator.
     */
    private var communicator: SplashFragment.FragmentCommunicator? = null


    /**
     * Filled by the component inject call in onCreateView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var viewModel: HomeViewModel

    @Inject
    lateinit var imageLoader: ImageLoader





    @Inject
    lateinit var preferenceHelper: PreferenceHelper

    /**
     * Injection runs here, before onViewCreated, because the load started there reads viewModel
     * and later callbacks read imageLoader and preferenceHelper.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val arborApplication = activity?.application as ArborApplication
        communicator = (activity as SplashFragment.FragmentCommunicator)
        arborApplication.component.inject(this)
        return inflater.inflate(R.layout.fragment_schedueled_meeting_confirmation, container, false)
    }

    companion object{
        /**
         * The "meeting id" key must match the key read in onCreate, or the id falls back to 0.
         */
        fun newInstance(meetingId : Long) : SchedueledMeetingConfirmationFragment {
            val fragment = SchedueledMeetingConfirmationFragment()
            val args = Bundle()
            args.putLong("meeting id",meetingId)
            fragment.arguments = args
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
        // An empty title shows the back button without a heading.
        setToolbarWithBackBtn("")
        subscribeToGetMeetingData()
        setClickListeners()
    }

    private fun setClickListeners(){
        requireView().findViewById<TextView>(R.id.btn_home).setOnClickListener {
            communicator?.launchFragment(HomeFragment(),false)
        }
        requireView().findViewById<TextView>(R.id.btn_start_meeting).setOnClickListener {
            // Passes the same meetingId on, so the start screen works on the meeting shown here.
            communicator?.launchFragment(StartMeetingFragment.newInstance(meetingId),true)
        }


    }



    private fun subscribeToGetMeetingData(){
        // Both the success and the error callback dismiss this dialog, so it never stays open
        // after the request ends.
        showProgressDialog()
        compositeDisposable.add(
            viewModel.getMeetingDetails(meetingId).subscribe({
                dismissProgressDialog()

                // Each successful response replaces the layout manager and adapter, so the list
                // always shows the latest follow-ups.
                requireView().findViewById<RecyclerView>(R.id.rv_follow_up_checklist).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                requireView().findViewById<RecyclerView>(R.id.rv_follow_up_checklist).adapter = FollowUpAdapter(context,
                    it.meetingDetails.meetingFollowUps,
                    {
                        // The adapter's first callback passes in an item, which opens the
                        // follow-up date screen with false as the second argument.
                        communicator?.launchFragment(FollowUpDateFragment.newInstance(it, false),true)
                    } ,
                    {
                        // The second callback sends the uncheck request below, which shows its own
                        // progress dialog.
                        subscribeToUnCheckFollowup(it)
                    })
                requireView().findViewById<TextView>(R.id.tv_meeting_title).text = it.meetingDetails.title
                requireView().findViewById<TextView>(R.id.tv_date_time).text = it.meetingDetails.meetingTime
                // A null address leaves this TextView empty.
                requireView().findViewById<TextView>(R.id.tv_meeting_location).text = it.meetingDetails.address?.name
                // Notes that are null, empty or only whitespace hide the whole notes section;
                // otherwise the text is shown.
                if (it.meetingDetails.notes.isNullOrBlank()){
                    requireView().findViewById<LinearLayout>(R.id.layout_meetingNotes).visibility = View.GONE
                }else
                    requireView().findViewById<TextView>(R.id.tv_notes).text = it.meetingDetails.notes
                if (it.meetingDetails.brief.isNullOrBlank()){
                    requireView().findViewById<LinearLayout>(R.id.layout_meetingGoals).visibility = View.GONE
                }else
                    requireView().findViewById<TextView>(R.id.txt_add_goals).text = it.meetingDetails.brief
                // The section is hidden only when both lists are empty: for example, 0 paper card
                // users and 2 app users still shows the row with both names and pictures.
                if (it.meetingDetails.meetingParticipants.paperCardUsers.isEmpty() && it.meetingDetails.meetingParticipants.arborUser.isEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.layout_meetingParticipants).visibility = View.GONE
                } else {
                    requireView().findViewById<RecyclerView>(R.id.rv_participants_pictures).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    requireView().findViewById<RecyclerView>(R.id.rv_participants_pictures).adapter = ParticipantImagesNamesAdapter(context,
                        it.meetingDetails.meetingParticipants.paperCardUsers,
                        it.meetingDetails.meetingParticipants.arborUser,
                        imageLoader)
                }

            },{
                dismissProgressDialog()
                // A 401 clears stored preferences and the back stack and shows NoInfoFragment;
                // other errors are shown.
                if (it is HttpException && it.response()?.code() == 401){
                    preferenceHelper.clearData()
                    clearBackStack()
                    communicator?.launchFragment(NoInfoFragment(),false)

                } else if (it is HttpException)
                    // The parsed server message is shown in a dialog with a single OK button;
                    // errors that are not HTTP errors fall through to a generic toast.
                    DialogMaker.makeDialog(activity, MyUtils.parseHttpException(it), getString(R.string.ok), null).show()
                else
                    Toast.makeText(context, getString(R.string.unknown_error), Toast.LENGTH_LONG).show()
            })
        )
    }

    /**
     * Success only closes the progress dialog; a failure is shown.
     */
    fun subscribeToUnCheckFollowup(followUp: FollowUps){
        showProgressDialog()
        // The request is built from the whole follow-up, while its id is also passed separately to
        // address the update.
        val request = UpdateFollowUpRequest(followUp)
        compositeDisposable.add(
            viewModel.updateFollowUp(followUp.id,request).subscribe({
                dismissProgressDialog()


            },{
                dismissProgressDialog()
                // A 401 is handled as in the meeting load: stored data is cleared, the back stack
                // is emptied and NoInfoFragment is shown.
                if (it is HttpException && it.response()?.code() == 401){
                    preferenceHelper.clearData()
                    clearBackStack()
                    communicator?.launchFragment(NoInfoFragment(),false)
                } else if (it is HttpException)
                    DialogMaker.makeDialog(activity, MyUtils.parseHttpException(it), getString(R.string.ok), null).show()
                else
                    Toast.makeText(context, getString(R.string.unknown_error), Toast.LENGTH_LONG).show()
            })
        )
    }





    override fun onDestroy() {
        super.onDestroy()
        // The toolbar is hidden before the subscriptions are disposed; anything still pending is
        // cancelled here rather than when the view goes away.
        hideToolbarWithBackBtn()
        compositeDisposable.dispose()
    }


}
