/*
 * Shows the follow-ups for one id, loading them either from a meeting's details or from a
 * connection's details through HomeViewModel, depending on whether a connection type was passed
 * in. newInstance stores the id and type in the arguments bundle, onCreate reads them back,
 * onCreateView injects dependencies and takes the host activity as the communicator, and
 * onViewCreated starts one of the two requests. On success the RecyclerView gets a vertical layout
 * and an adapter whose callback opens FollowUpDateFragment for the tapped item. On failure a 401
 * wipes stored data and resets navigation, other HTTP errors show a dialog, and anything else
 * shows a toast.
 */
package com.melnelix.arbor_android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melnelix.arbor_android.ArborApplication
import com.melnelix.arbor_android.R
import com.melnelix.arbor_android.Util.DialogMaker
import com.melnelix.arbor_android.Util.MyUtils
import com.melnelix.arbor_android.Util.PreferenceHelper
import com.melnelix.arbor_android.adapter.FollowUpListAdapter
import com.melnelix.arbor_android.model.FollowUps
import com.melnelix.arbor_android.viewModel.HomeViewModel
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import retrofit2.HttpException

class FollowUpsListFragment : ArborBaseFragment() {

    /**
     * Set from the host activity in onCreateView; calls made through it use ?. and are skipped
     * while it is still null.
     */
    private var communicator: SplashFragment.FragmentCommunicator? = null

    /**
     * Id read from the arguments; Bundle.getInt returns 0 when the key is missing. The meeting
     * request converts it to Long, while the connection request passes it as an Int.
     */
    private var myId = 0

    @Inject
    lateinit var preferenceHelper: PreferenceHelper

    @Inject
    lateinit var viewModel: HomeViewModel

    /**
     * Only the connection request assigns this field; the meeting request builds its adapter from
     * a local list of the same name.
     */
    private var followUpList: ArrayList<FollowUps> = ArrayList()

    /**
     * One container for this fragment's lifetime: clear() in onDestroyView cancels requests but
     * keeps it usable for the next view, while dispose() in onDestroy makes any later add dispose
     * its item at once.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Starts as "", is replaced by the argument, and is null if the key was never put; empty or
     * null selects the meeting request.
     */
    private var connectionType: String? = ""

    companion object {
        /**
         * The two keys must match the ones onCreate reads. For example, newInstance(12, null)
         * leads to getMeetingDetails(12L).
         */
        fun newInstance(id: Int, connectionType: String?): FollowUpsListFragment {
            val fragment = FollowUpsListFragment()
            val bundle = Bundle()
            bundle.putInt("connection id", id)
            bundle.putString("connection type", connectionType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, myId stays 0 and connectionType stays "", so the meeting request runs
        // for id 0.
        arguments?.let {
            myId = it.getInt("connection id")
            connectionType = it.getString("connection type")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        (activity?.application as ArborApplication).component.inject(this)
        // The host activity must implement FragmentCommunicator, otherwise this cast throws
        // ClassCastException.
        communicator = activity as SplashFragment.FragmentCommunicator

        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_follow_ups_list, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolbarWithBackBtn("")
        // Uses requireView(), so it has to run here, after onCreateView has returned the view.
        setClickListeners()

        // Without a connection type the id refers to a meeting
        if (connectionType.isNullOrEmpty()){
            subscribeToGetMeetingFollowUps()
        } else {
            subscribeToGetConnectionFollowUps()
        }
    }

    private fun subscribeToGetMeetingFollowUps() {
        // The dialog is shown before subscribing, and every success and error branch dismisses it
        // first.
        showProgressDialog()
        if (compositeDisposable != null) {
            compositeDisposable.add(
                viewModel.getMeetingDetails(myId.toLong())
                    .subscribe(
                        { response ->
                            dismissProgressDialog()

                            val followUpList = response.meetingDetails.meetingFollowUps

                            // The layout manager and adapter are set only once data arrives, so
                            // the list stays empty until then; onDestroyView drops a request whose
                            // view is gone, and onViewCreated makes it again.
                            requireView().findViewById<RecyclerView>(R.id.rv_followup_list).layoutManager =
                                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                            // The adapter passes back the tapped follow-up and its editing flag,
                            // which go straight into FollowUpDateFragment, launched with true,
                            // where the 401 path passes false.
                            requireView().findViewById<RecyclerView>(R.id.rv_followup_list).adapter =
                                FollowUpListAdapter(context, followUpList) { followUp, isEditingName ->
                                    communicator?.launchFragment(FollowUpDateFragment.newInstance(followUp,
                                        isEditingName), true)
                                }

                        },
                        { error ->
                            dismissProgressDialog()
                            if (error is HttpException) {
                                // A 401 is handled before other codes; a missing response body
                                // makes the code null, so the request falls to the dialog branch.
                                if (error.response()?.code() == 401) {
                                    // Stored data is cleared and the back stack emptied before
                                    // NoInfoFragment is launched, so the user cannot navigate back
                                    // to screens that depended on that data.
                                    preferenceHelper.clearData()
                                    clearBackStack()
                                    communicator?.launchFragment(NoInfoFragment(), false)
                                } else {
                                    // Other HTTP codes are turned into a message by MyUtils and
                                    // shown in a dialog with a single OK button and no listener.
                                    val errorMessage = MyUtils.parseHttpException(error)
                                    DialogMaker.makeDialog(
                                        activity,
                                        errorMessage,
                                        getString(R.string.ok),
                                        null
                                    ).show()
                                }
                            } else {
                                // Errors that are not HttpException, such as an IOException from a
                                // failed connection, get only a generic long toast.
                                Toast.makeText(
                                    context,
                                    getString(R.string.unknown_error),
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    )
            )
        }
    }

    private fun subscribeToGetConnectionFollowUps() {
        showProgressDialog()
        if (compositeDisposable != null) {
            compositeDisposable.add(
                viewModel.getConnectionDetails(myId, connectionType)
                    .subscribe(
                        { response ->
                            dismissProgressDialog()

                            // Replaces the field with the list from the response; the adapter is
                            // then built from that same list.
                            followUpList = response.connectionDetails.connectionFollowUps

                            requireView().findViewById<RecyclerView>(R.id.rv_followup_list).layoutManager =
                                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                            // Built the same way as in the meeting path, so a tap on an item
                            // behaves the same whichever request loaded the list.
                            requireView().findViewById<RecyclerView>(R.id.rv_followup_list).adapter =
                                FollowUpListAdapter(context, followUpList) { followUp, isEditingName ->
                                    communicator?.launchFragment(
                                        FollowUpDateFragment.newInstance(
                                            followUp,
                                            isEditingName
                                        ), true
                                    )
                                }

                    },
                        { error ->
                            dismissProgressDialog()
                            if (error is HttpException) {
                                if (error.response()?.code() == 401) {
                                    preferenceHelper.clearData()
                                    clearBackStack()
                                    communicator?.launchFragment(NoInfoFragment(), false)
                                } else {
                                    DialogMaker.makeDialog(
                                        activity,
                                        MyUtils.parseHttpException(error),
                                        getString(R.string.ok),
                                        null
                                    ).show()
                                }
                            } else {
                                Toast.makeText(
                                    context,
                                    getString(R.string.unknown_error),
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    )
            )
        }
    }

    /**
     * The save button sends no request; it only goes back like the system back button.
     */
    private fun setClickListeners() {
        requireView().findViewById<AppCompatButton>(R.id.btn_save)
            .setOnClickListener {
                activity?.onBackPressed()
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear() rather than dispose(), so the container can still take requests when
        // onViewCreated runs again.
        compositeDisposable?.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The toolbar is hidden only when the fragment itself is destroyed, not each time its view
        // is.
        hideToolbarWithBackBtn()
        compositeDisposable?.dispose()
    }

}
