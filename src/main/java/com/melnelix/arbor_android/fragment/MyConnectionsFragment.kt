/*
 * Shows the signed-in user's connections in a list and drives a bottom sheet from which a new
 * connection is added by scanning a card. The host activity must implement
 * SplashFragment.FragmentCommunicator, since every navigation here goes through it. Dependencies
 * are injected in onCreateView, the connections are loaded each time a view is created, and the
 * bottom-sheet listeners are wired on each resume. The load's subscription lives in a
 * CompositeDisposable that is cleared with the view and disposed with the fragment. A 401 reply
 * signs the user out and replaces the screen with NoInfoFragment.
 */
package com.melnelix.arbor_android.fragment

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.florent37.runtimepermission.kotlin.askPermission
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.melnelix.arbor_android.ArborApplication
import com.melnelix.arbor_android.R
import com.melnelix.arbor_android.Util.DialogMaker
import com.melnelix.arbor_android.Util.FirstScreenStateEnum
import com.melnelix.arbor_android.Util.MyUtils
import com.melnelix.arbor_android.Util.PreferenceHelper
import com.melnelix.arbor_android.adapter.MyConnectionsAdapter
import com.melnelix.arbor_android.model.User
import com.melnelix.arbor_android.systemHelper.PermissionsHelperImpl
import com.melnelix.arbor_android.viewModel.HomeViewModel
import com.nostra13.universalimageloader.core.ImageLoader

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

import retrofit2.HttpException

class MyConnectionsFragment : ArborBaseFragment() {

    /**
     * Holds the subscription of the connections request. It is emptied in onDestroyView and
     * disposed in onDestroy.
     */
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()
    private val permissionsHelper = PermissionsHelperImpl()
    /**
     * Assigned in setClickListeners on each resume. Both the toggle listener and the sheet
     * callback read this field.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<CardView>
    var communicator: SplashFragment.FragmentCommunicator? = null
    private var user: User? = null

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var preferenceHelper: PreferenceHelper

    @Inject
    lateinit var viewModel: HomeViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (activity?.application as ArborApplication).also {
            // The cast fails if the activity does not implement FragmentCommunicator. Injection
            // runs before inflation, so imageLoader, preferenceHelper and viewModel are set before
            // onViewCreated uses them.
            communicator = activity as SplashFragment.FragmentCommunicator
            it.getComponent().inject(this)
        }
        return inflater.inflate(R.layout.fragment_my_connections, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolbarWithBackBtn("")
        // Runs on every view creation, including a return from the back stack, so the list is
        // fetched again each time.
        getUserConnections()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the sheet is reset and its listeners are set again each time
        // the fragment comes back.
        setClickListeners()
    }

    private fun setClickListeners() {
        // These views are looked up in the activity's layout, not the fragment's. The !! below
        // throws if the activity has no bottom_sheet_layout.
        val bottomSheet = activity?.findViewById<CardView>(R.id.bottom_sheet_layout)
        val connectToggleButton = activity?.findViewById<ToggleButton>(R.id.connect_bottomSheetBtn)
        val addConnection = activity?.findViewById<TextView>(R.id.addConnection_button)
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet!!)
        // The sheet opens expanded only while the first-use flag is set. The flag is then cleared,
        // so later resumes start with the sheet collapsed.
        if (preferenceHelper.getISAppFirstUse()) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            setBottomSheetStateData(connectToggleButton, true, R.drawable.ic_close_connection_list)
            preferenceHelper.setIsAppFirstUse(false)
        } else {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            setBottomSheetStateData(connectToggleButton, false, R.drawable.ic_open_up)
        }
        // When the user toggles the button, the sheet opens or closes to match. The sheet callback
        // below does the reverse, setting the toggle when the sheet is dragged. A change made by
        // the callback fires this listener again with the state the sheet already has.
        connectToggleButton?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                buttonView.text = getString(R.string.connect_with_somebody)
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            } else {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                buttonView.text = getString(R.string.Connect)
            }
        }
        bottomSheetBehavior.setBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Only the two settled states update the toggle. Dragging, settling and hidden
                // states leave it unchanged.
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        setBottomSheetStateData(
                            connectToggleButton, true,
                            R.drawable.ic_close_connection_list
                        )
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        setBottomSheetStateData(connectToggleButton, false, R.drawable.ic_open_up)
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
        addConnection?.setOnClickListener {
            navigateToScanCard()
        }
    }

    private fun navigateToScanCard() {
        // If the camera permission is already granted, the OCR scan opens at once in
        // add-connection mode and is added to the back stack. If not, the helper is called with a
        // callback that asks for the permission.
        if (ContextCompat.checkSelfPermission(
                context!!,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            communicator?.launchFragment(
                CardScanOCRFragment.newInstance(FirstScreenStateEnum.ADD_CONNECTION_LOGGED_IN.getFirstScreenState()),
                true
            )
        } else
            permissionsHelper.requestCameraPermissionToScan(context!!) {
                checkCameraPermissions()
            }
    }

    private fun checkCameraPermissions() {
        // When the user accepts, this calls navigateToScanCard again, which now passes the
        // permission check and opens the scan. A permanent refusal sends the user to the app's
        // system settings.
        askPermission(Manifest.permission.CAMERA) {
            if (it.isAccepted) {
                navigateToScanCard()
            }
        }.onDeclined { e ->
            if (e.hasDenied()) {
            }
            if (e.hasForeverDenied()) {
                e.goToSettings()
            }
        }
    }

    /**
     * Sets the checked state and the end drawable in one step, so the toggle's icon always matches
     * the sheet's state. Setting isChecked also fires the toggle's change listener.
     */
    private fun setBottomSheetStateData(
        connectToggleButton: ToggleButton?,
        isChecked: Boolean,
        icon: Int
    ) {
        connectToggleButton?.isChecked = isChecked
        connectToggleButton?.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            0,
            icon,
            0
        )
    }

    private fun getUserConnections() {
        showProgressDialog()
        compositeDisposable.add(
            viewModel.getUserConnections()
                .subscribe({ result ->
                    dismissProgressDialog()
                    // Fills the header with two counts: app connections first, then paper-card
                    // connections. For example, 3 and 2 go into my_connections_number in that
                    // order.
                    val noOfConnections = getString(
                        R.string.my_connections_number,
                        result.connections.size, result.paperCardConnection.size
                    )
                    // A result cannot arrive after the view is destroyed: onDestroyView drops the
                    // request, and onViewCreated makes it again.
                    requireView().findViewById<TextView>(R.id.txt_no_of_connections).text =
                        String.format(noOfConnections)

                    requireView().findViewById<RecyclerView>(R.id.rv_connections).layoutManager =
                        LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                    // Tapping a row opens ConnectionDetailsFragment for that user id and
                    // connection type, added to the back stack.
                    requireView().findViewById<RecyclerView>(R.id.rv_connections).adapter =
                        MyConnectionsAdapter(
                            context,
                            result,
                            imageLoader
                        ) { userId, connectionType ->
                            communicator?.launchFragment(
                                ConnectionDetailsFragment.newInstance(
                                    userId,
                                    connectionType
                                ),
                                true
                            )
                        }
                }, { error ->
                    dismissProgressDialog()
                    if (error is HttpException) {
                        // A 401 response signs the user out. It clears stored preferences and the
                        // back stack, then shows NoInfoFragment without a back-stack entry so Back
                        // cannot return here.
                        if (error.response()?.code() == 401) {
                            preferenceHelper.clearData()
                            clearBackStack()
                            communicator?.launchFragment(NoInfoFragment(), false)
                        } else {
                            // Any other HTTP status shows the parsed server message in a dialog
                            // with an OK button.
                            val msgError: String = MyUtils.parseHttpException(error)
                            DialogMaker.makeDialog(
                                activity,
                                msgError,
                                getString(R.string.ok),
                                null
                            ).show()
                        }
                    } else {
                    // Errors that are not HTTP errors, such as a failed connection, show a generic
                    // toast.
                    Toast.makeText(context, getString(R.string.unknown_error), Toast.LENGTH_LONG).show()
                    }
                })
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear() cancels the pending request but leaves the container usable, so onViewCreated
        // can add a new request when the view is recreated.
        compositeDisposable.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        hideToolbarWithBackBtn()
        // dispose() is final: the container cancels anything added to it afterwards. That is why
        // it runs only when the fragment itself is destroyed.
        compositeDisposable.dispose()
    }
}
