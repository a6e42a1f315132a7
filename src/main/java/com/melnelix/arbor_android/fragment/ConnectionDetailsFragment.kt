/*
 * Shows one connection's details, lets the user act on that person's contact data, and saves notes
 * and follow-up changes. The connection id and type come in through the arguments bundle written
 * by newInstance and read in onCreate. onViewCreated starts the details request, and only its
 * success handler fills the views and attaches the click listeners, so no button works before the
 * data arrives. Email, website, phone and address taps all go through setLayoutData, which toggles
 * one shared option panel. Every request is held in compositeDisposable, which is cleared with the
 * view and disposed with the fragment.
 */
package com.melnelix.arbor_android.fragment

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.analytics.FirebaseAnalytics
import com.melnelix.arbor_android.ArborApplication
import com.melnelix.arbor_android.R
import com.melnelix.arbor_android.Util.AppDataHolder
import com.melnelix.arbor_android.Util.ConnectionTypesEnum
import com.melnelix.arbor_android.Util.DialogMaker
import com.melnelix.arbor_android.Util.MyUtils
import com.melnelix.arbor_android.Util.PreferenceHelper
import com.melnelix.arbor_android.adapter.FollowUpAdapter
import com.melnelix.arbor_android.firebaseAnalytics.FirebaseAnalyticsImpl
import com.melnelix.arbor_android.firebaseAnalytics.FirebaseAppAnalytics
import com.melnelix.arbor_android.model.ConnectionDetailsResponse
import com.melnelix.arbor_android.model.ConnectionNotesRequest
import com.melnelix.arbor_android.model.FollowUps
import com.melnelix.arbor_android.model.UpdateFollowUpRequest
import com.melnelix.arbor_android.model.User
import com.melnelix.arbor_android.model.UserBusinessCardAttributes
import com.melnelix.arbor_android.model.UserCompanyAttributes
import com.melnelix.arbor_android.systemHelper.SystemHelper
import com.melnelix.arbor_android.systemHelper.SystemHelperImpl
import com.melnelix.arbor_android.viewModel.HomeViewModel
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageSize

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject


import retrofit2.HttpException

/**
 * The 401 handling is repeated in all four request callbacks: stored preferences are cleared, the
 * back stack is cleared, and NoInfoFragment is launched. Any other HTTP error shows a dialog with
 * the parsed message. A non-HTTP error shows a toast.
 */
class ConnectionDetailsFragment : ArborBaseFragment() {
    @Inject
    lateinit var preferenceHelper: PreferenceHelper

    @Inject
    lateinit var viewModel: HomeViewModel

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * Created in onCreateView from the host activity and used by the panels' actions to send mail,
     * open a site, open maps or place a call.
     */
    private var systemHelper: SystemHelper? = null
    /**
     * Set by casting the host activity in onCreateView. All navigation from this screen goes
     * through it.
     */
    private var communicator: SplashFragment.FragmentCommunicator? = null

    private var firebaseAppAnalytics: FirebaseAppAnalytics? = null

    /**
     * Connection id and type are sent with every request: details, remove, notes, and the
     * follow-up list fragment.
     */
    private var connectionId: Int = 0
    /**
     * Used only when the fragment was created without arguments. With arguments, onCreate
     * overwrites it.
     */
    private var connectionType: String = "paper_card_connection"
    /**
     * A val that is reused across view recreation: onDestroyView only clears it, and only
     * onDestroy disposes it for good.
     */
    private val compositeDisposable = CompositeDisposable()
    private var userCompanyAttributes =
            UserCompanyAttributes(
                "",
                "",
                ""
            )
    private var userBusinessCardAttributes =
            UserBusinessCardAttributes(0, "#FFFFFF", "#000000")
    /**
     * Starts as a User with empty text fields and the card colors #FFFFFF and #000000. The first
     * successful details response replaces it, before any view reads from it.
     */
    var connectionData: User = User(
        0,
        null, userBusinessCardAttributes, userCompanyAttributes, "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        true, ArrayList(), "", "", null
    )

    /**
     * Runs before onCreateView, so the values read here are in place when the request starts in
     * onViewCreated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // These keys must match the ones written in newInstance. A missing type string fails
            // the non-null assertion.
            connectionId = it.getInt("connection id")
            connectionType = it.getString("connection type")!!
        }
    }

    /**
     * The toolbar setup here is undone by hideToolbarWithBackBtn in onDestroy.
     */
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        setToolbarWithBackBtn("")
        firebaseAppAnalytics = FirebaseAnalyticsImpl()

        // The host activity must implement SplashFragment.FragmentCommunicator, or this cast
        // throws ClassCastException.
        communicator = activity as SplashFragment.FragmentCommunicator

        // Injection into this fragment follows, so viewModel, imageLoader and the other injected
        // fields are ready before onViewCreated uses them.
        systemHelper = SystemHelperImpl(activity as AppCompatActivity)

        (activity?.application as ArborApplication).component.inject(this)



        return inflater.inflate(R.layout.fragment_connection_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The request runs each time a view is created, so coming back from a fragment launched
        // with a back-stack entry reloads the connection.
        subscribeToGetConnectionDetails()
    }

    private fun subscribeToGetConnectionDetails() {
        // The progress dialog stays up until one of the two callbacks dismisses it. Both callbacks
        // do this first.
        showProgressDialog()
        // The subscription is added to compositeDisposable so that onDestroyView can cancel it
        // before its callbacks touch requireView.
        compositeDisposable?.add(
                viewModel.getConnectionDetails(connectionId, connectionType)
                        .subscribe(
                                { connectionDataResponse: ConnectionDetailsResponse ->
                                    dismissProgressDialog()

                                    // QR connections have no title or pending-user line, so both
                                    // views are hidden. Other types keep the layout's defaults.
                                    if (connectionType == ConnectionTypesEnum.QR_CONNECTION.getConnectionType()) {
                                        requireView().findViewById<TextView>(R.id.title).visibility =
                                                View.GONE
                                        requireView().findViewById<TextView>(R.id.txt_pending_user).visibility =
                                                View.GONE

                                    }

                                    // The response replaces connectionData before the views are
                                    // filled. setUserData and the listeners all read from this
                                    // field.
                                    connectionData = connectionDataResponse.connectionDetails

                                    // setUserData runs before setClickListeners, so the notes text
                                    // it sets comes before the TextWatcher is attached. Loading
                                    // the notes therefore does not change the done button to save.
                                    setUserData()

                                    setClickListeners()

                                },
                                { throwable ->
                                    dismissProgressDialog()
                                    // Only HttpException carries a response code. Any other
                                    // throwable goes to the generic toast branch.
                                    if (throwable is HttpException) {
                                        val response = throwable.response()
                                        // A 401 with a response present is treated as a lost
                                        // session. A 401 whose response is null falls through to
                                        // the message dialog.
                                        if (response != null && response.code() == 401) {
                                            preferenceHelper.clearData()
                                            clearBackStack()
                                            communicator?.launchFragment(NoInfoFragment(), false)
                                        } else {
                                            // The dialog uses the Activity as its Context, so this
                                            // branch expects the fragment to still be attached.
                                            val msg = MyUtils.parseHttpException(throwable)
                                            DialogMaker.makeDialog(
                                                    activity as Context,
                                                    msg,
                                                    getString(R.string.ok),
                                                    null
                                            ).show()
                                        }
                                    } else {
                                        // The throwable is only logged under this tag. The user
                                        // sees the generic data_error text, not the exception.
                                        Log.d("CONNECTIONS ERROR", throwable.toString())
                                        Toast.makeText(
                                                context,
                                                getString(R.string.data_error),
                                                Toast.LENGTH_LONG

                                        ).show()
                                    }
                                }
                        )
        )

    }

    /**
     * Fills the card from connectionData. It must run after the details response arrives and while
     * the view exists, because every lookup uses requireView.
     */
    private fun setUserData() {

        // Notes are written only when present, so an empty or null value leaves whatever the field
        // already holds.
        if (!connectionData.connectionNotes.isNullOrEmpty()) {
            requireView().findViewById<AppCompatEditText>(R.id.et_notes)
                    .setText(connectionData.connectionNotes)

        }


        // The profile image is decoded at a 64 by 64 target size. Universal Image Loader handles
        // the loading and caching.
        imageLoader.displayImage(
                connectionData.profileImg,
                requireView().findViewById<CircleImageView>(R.id.img_profile),
                ImageSize(64, 64)
        )

        // A null address or an address with no name hides the address button. This is why the
        // address panel later can rely on having a name.
        if (connectionData.userAddress?.name.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.btn_address).visibility =
                    View.GONE
        }

        requireView().findViewById<TextView>(R.id.tv_user_name_template_one).text =
                connectionData.name
        requireView().findViewById<TextView>(R.id.tv_user_title_template_one).text =
                connectionData.title
        // A missing company leaves this TextView empty, because setting null text shows nothing.
        requireView().findViewById<TextView>(R.id.tv_user_company_template_one).text =
                connectionData.userCompanyAttributes?.name

        // The logo loads only when its URL has non-blank text. Otherwise the ImageView keeps its
        // layout image.
        if (!connectionData.userCompanyAttributes?.logo.isNullOrBlank()) {
            imageLoader.displayImage(
                    connectionData.userCompanyAttributes?.logo,
                    requireView().findViewById<ImageView>(R.id.img_connectionLogo),
                    ImageSize(88, 60)
            )
        }

        // An empty follow-up list leaves the RecyclerView with no layout manager or adapter, so
        // nothing is drawn.
        if (connectionData.connectionFollowUps.isNotEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.rv_follow_up_checklist).layoutManager =
                    LinearLayoutManager(
                            context,
                            LinearLayoutManager.VERTICAL,
                            false
                    )
            // The adapter is given two callbacks. The first opens FollowUpDateFragment for the
            // given item with false and adds a back-stack entry. The second sends the update
            // request for that item.
            requireView().findViewById<RecyclerView>(R.id.rv_follow_up_checklist).adapter =
                    FollowUpAdapter(context, connectionData.connectionFollowUps,
                            {
                                communicator?.launchFragment(
                                        FollowUpDateFragment.newInstance(
                                                it,
                                                false
                                        ), true
                                )
                            }, {
                        // The item reaches the server as given. The list is not refreshed or
                        // reloaded afterwards.
                        subscribeToUnCheckFollowup(it)

                    })
        }
    }

    /**
     * Failures are shown as elsewhere in this screen, and the list is not re-fetched on success.
     */
    private fun subscribeToUnCheckFollowup(item: FollowUps) {
        // The progress dialog blocks other taps until the update request finishes or fails.
        showProgressDialog()
        // The request body is built from the item the adapter handed back, so its state at tap
        // time is what gets sent.
        val followUpRequestParam = UpdateFollowUpRequest(item)
        compositeDisposable?.add(
                viewModel.updateFollowUp(item.id, followUpRequestParam)
                        .subscribe(
                                {
                                    // On success the dialog is only dismissed. The shown list and
                                    // connectionData stay as they are.
                                    dismissProgressDialog()
                                },
                                { throwable ->
                                    dismissProgressDialog()
                                    // The error handling matches the details request, except that
                                    // non-HTTP failures show unknown_error and nothing is logged.
                                    if (throwable is HttpException) {
                                        val response = throwable.response()
                                        if (response != null && response.code() == 401) {
                                            preferenceHelper.clearData()
                                            clearBackStack()
                                            communicator?.launchFragment(NoInfoFragment(), false)
                                        } else {
                                            DialogMaker.makeDialog(
                                                    activity as Context,
                                                    MyUtils.parseHttpException(throwable),
                                                    getString(R.string.ok),
                                                    null
                                            ).show()
                                        }
                                    } else {
                                        // The toast uses context, which is null once the fragment
                                        // is detached, but the request is cleared with the view
                                        // before that can happen.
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

    /**
     * Runs once per successful details load. Each listener reads connectionData when it fires, so
     * it always sees the latest response.
     */
    private fun setClickListeners() {
        // Removing a connection sends the request right away, with no confirmation step.
        requireView().findViewById<TextView>(R.id.btn_remove_connection).setOnClickListener {
            subscribeToRemoveConnection()
        }

        requireView().findViewById<TextView>(R.id.btn_email).setOnClickListener {
            // btn_directions is shown only for the address panel, so each of the other panels
            // hides it before opening.
            requireView().findViewById<TextView>(R.id.btn_directions).visibility = View.GONE

            firebaseAppAnalytics?.trackUserEvents(
                    "Email_Connection_card",
                    preferenceHelper.email, firebaseAnalytics
            )

            setLayoutData(getString(R.string.choose_email), getString(R.string.email),
                    connectionData.businessEmail,
                    connectionData.personalEmail, getString(R.string.bussiness_email),
                    getString(R.string.personal_email), null) {
                // The action receives the option selected when the button is tapped. It is null
                // only if no option was ever set.
                if (it != null) {
                    systemHelper?.sendEmail(it)
                }
            }

        }

        // Without a website URL, the button keeps its layout background and gets no click
        // listener.
        if (!connectionData.userCompanyAttributes?.websiteUrl.isNullOrEmpty()) {

            requireView().findViewById<TextView>(R.id.btn_website)
                .setBackgroundColor(resources.getColor(R.color.colorPrimary))
            requireView().findViewById<TextView>(R.id.btn_website)
                .setOnClickListener {
                    requireView().findViewById<TextView>(R.id.btn_directions).visibility = View.GONE

                    firebaseAppAnalytics?.trackUserEvents(
                            "Website_Connection_card",
                            preferenceHelper.email, firebaseAnalytics
                    )

                    // Only the business URL is offered. With secondOption null, the
                    // personal-portfolio radio and its text stay hidden even though a title is
                    // passed.
                    setLayoutData(getString(R.string.choose_website), getString(R.string.open),
                            connectionData.userCompanyAttributes?.websiteUrl, null,
                            getString(R.string.bussines_website),
                            getString(R.string.personal_portfolio), null
                    ) {
                        // The selected value only needs to be non-null here. The site opened is
                        // always the company websiteUrl, read again at tap time.
                        if (it != null) {
                            systemHelper?.openWebsite(
                                    connectionData.userCompanyAttributes?.websiteUrl.toString()
                            )
                        }
                    }
                }
        }

        // The directions button opens maps with the address straight away, without going through
        // the option panel.
        requireView().findViewById<TextView>(R.id.btn_directions)
            .setOnClickListener {
            systemHelper?.openGmaps(connectionData.userAddress)
            }

        // The address button is the only one that makes btn_directions visible. The panel then
        // shows directions next to the action button.
        requireView().findViewById<TextView>(R.id.btn_address).setOnClickListener {
            requireView().findViewById<TextView>(R.id.btn_directions).visibility = View.VISIBLE

            // The address is passed as the first radio's title, not as an option value. For
            // example, name "HQ" and details "Floor 2" give the title "HQ. Floor 2". With both
            // options null, selectedOption falls back to the default "HQ", which is why the panel
            // opens at all.
            setLayoutData(getString(R.string.address_details), getString(R.string.open),
            null, null,
            connectionData.userAddress?.name + ". " +
                    connectionData.userAddress?.details, null,
            connectionData.userAddress?.name)
                    {
                        // The value passed in (the address name) is only checked for null.
                        // openGmaps gets the whole userAddress object.
                        if (it != null) {
                            systemHelper?.openGmaps(connectionData.userAddress)
                        }
                    }

        }

        // The phone button is colored and wired when at least one of the two numbers has text.
        // With both empty or null, it is left untouched.
        if (!(connectionData.businessPhoneNumber.isNullOrEmpty() &&
                        connectionData.phoneNumber.isNullOrEmpty())) {
            requireView().findViewById<TextView>(R.id.btn_phone)
                    .setBackgroundColor(resources.getColor(R.color.colorPrimary))
            // Hiding directions here happens once, at setup, so this runs again on every details
            // reload.
            requireView().findViewById<TextView>(R.id.btn_directions).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.btn_phone)
                    .setOnClickListener {
                        requireView().findViewById<TextView>(R.id.btn_directions).visibility =
                                View.GONE

                        firebaseAppAnalytics?.trackUserEvents(
                                "Phone_number_Connection_card",
                                preferenceHelper.email, firebaseAnalytics
                        )

                        // If the business number is null, the personal number is preselected.
                        setLayoutData(getString(R.string.choose_phone_number), getString(R.string.call),
                                connectionData.businessPhoneNumber,
                                connectionData.phoneNumber, getString(R.string.bussines_number),
                                getString(R.string.personal_number), null

                        ) {
                            // The selected number goes to makeCall: the business number by
                            // default, or the personal one after a radio change.
                            if (it != null) {
                                systemHelper?.makeCall(it)
                            }
                        }
                    }
        }



        // The follow-up list screen gets the same id and type, so it works on the same connection.
        requireView().findViewById<TextView>(R.id.btn_add_follow_up).setOnClickListener {

            communicator?.launchFragment(
                    FollowUpsListFragment.newInstance(
                            connectionId, connectionType
                    ), true
            )
        }
        // The button text becomes save after any edit, but the decision here only compares the
        // current text to the stored notes.
        requireView().findViewById<AppCompatButton>(R.id.btn_done).setOnClickListener {
            // Equal text just goes back. Null stored notes never equal the field's string, so with
            // no saved notes every tap sends the save request.
            if (requireView().findViewById<AppCompatEditText>(R.id.et_notes).text.toString() == connectionData.connectionNotes) {
                activity?.onBackPressed()
            } else {
                subscribeToAddNotesToConnection()
            }

        }
        // Attached after setUserData has filled the notes, so only user edits fire it. A new
        // watcher is added on each details reload.
        requireView().findViewById<AppCompatEditText>(R.id.et_notes)
                .addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {}

                    override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                    ) {
                    }

                    // Any change relabels the done button, even one that brings the text back to
                    // the stored notes.
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        requireView().findViewById<AppCompatButton>(R.id.btn_done).text =
                                getString(R.string.save)
                    }
                })

        // Hands the connection to the meeting screen through the AppDataHolder singleton instead
        // of arguments.
        requireView().findViewById<TextView>(R.id.btn_add_to_meeting).setOnClickListener {
            // The connection type is set on scannedUser after assignment, so the meeting screen
            // sees both this user and this fragment's type.
            AppDataHolder.getInstance().scannedUser = this.connectionData
            AppDataHolder.getInstance().scannedUser.connectionType = this.connectionType

            // Launched with true, which matches the other launches here that are reached by
            // pressing back.
            communicator?.launchFragment(NewMeetingFragment(), true)

        }

    }

    /**
     * Sends the field's current text for this connection and, on success, launches
     * MyConnectionsFragment with false.
     */
    private fun subscribeToAddNotesToConnection() {
        showProgressDialog()
        // The body is read from the field when the request is built, so edits made while it runs
        // are not included.
        val notesParam =
                ConnectionNotesRequest(requireView().findViewById<AppCompatEditText>(R.id.et_notes).text.toString())
        compositeDisposable?.add(
                viewModel.addConnectionNotes(connectionId, connectionType, notesParam)
                        .subscribe(
                                {
                                    dismissProgressDialog()
                                    // The success path goes to MyConnectionsFragment, not back,
                                    // and passes the same false flag used for the logout and
                                    // remove paths.
                                    communicator?.launchFragment(MyConnectionsFragment(), false)

                                },
                                { throwable ->
                                    dismissProgressDialog()
                                    if (throwable is HttpException) {
                                        val response = throwable.response()
                                        if (response != null && response.code() == 401) {
                                            preferenceHelper.clearData()
                                            clearBackStack()
                                            communicator?.launchFragment(NoInfoFragment(), false)
                                        } else {
                                            val msg = MyUtils.parseHttpException(throwable)
                                            DialogMaker.makeDialog(
                                                    activity as Context,
                                                    msg,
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

    /**
     * Clears both radio labels, so a title from an earlier panel cannot show if the next panel
     * leaves a radio without a new title.
     */
    private fun clearRadioBtns() {
        requireView().findViewById<RadioButton>(R.id.radio_btn_first_option).text = ""
        requireView().findViewById<RadioButton>(R.id.radio_btn_second_option).text = ""
    }

    // Toggles the option panel: closes it when shown, otherwise fills it with the given options
    fun setLayoutData(
        title: String, btn: String, firstOption: String? = null, secondOption: String? = null,
        firstOptionTitle: String?, secondOptionTitle: String?, defaultOption: String?,
        makeAction: (url: String?) -> Unit) {

            // This and the visibility changes below run even when the call only closes the panel
            // or opens nothing.
            clearRadioBtns()
        // Starts from the caller's default. Only the address panel passes one.
        var selectedOption = defaultOption
        // Whether a title is given for the first radio decides if the first row exists at all. The
        // option value only controls its text line.
        if (!firstOptionTitle.isNullOrEmpty()) {
            requireView().findViewById<RadioButton>(R.id.radio_btn_first_option).visibility =
                    View.VISIBLE
            // A title with a blank value, as in the address panel, shows the radio without the
            // line under it.
            if (!firstOption.isNullOrBlank())
                requireView().findViewById<TextView>(R.id.firstOption_text).visibility =
                        View.VISIBLE
            // The first option is preselected when present, else the second. Otherwise the
            // caller's default is kept.
            selectedOption = firstOption.takeUnless { it.isNullOrEmpty() } ?: secondOption ?: selectedOption
        } else {
            // With no first title, the first row is hidden and the second option is selected, even
            // if it is null.
            requireView().findViewById<RadioButton>(R.id.radio_btn_first_option).visibility =
                    View.GONE
            requireView().findViewById<TextView>(R.id.firstOption_text).visibility = View.GONE
            // For example, a call with no first title and secondOption null leaves selectedOption
            // null, so the panel does not change.
            selectedOption = secondOption
        }
        // Elvis only treats null as missing, so an empty-string second option still counts as
        // selected and opens the panel.
        selectedOption?.let {

            // The same call closes the panel when it is open. Tapping any CTA button while the
            // panel is shown just hides it and returns alpha to 1.
            if (requireView().findViewById<LinearLayout>(R.id.layout_CTAs).visibility == View.VISIBLE) {
                requireView().findViewById<LinearLayout>(R.id.layout_CTAs).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.layout_screen).alpha = 1f
            } else {
                requireView().findViewById<LinearLayout>(R.id.layout_CTAs).visibility = View.VISIBLE
                requireView().findViewById<AppCompatButton>(R.id.btn_action).text = btn
                requireView().findViewById<TextView>(R.id.txt_CTA_title).text = title
                // The listener captures selectedOption as a variable, so radio changes made after
                // opening reach makeAction.
                requireView().findViewById<AppCompatButton>(R.id.btn_action).setOnClickListener {
                    makeAction(selectedOption)
                }
                // The screen behind the panel is dimmed to 0.1 alpha while the panel is open.
                // Closing it restores 1.
                requireView().findViewById<LinearLayout>(R.id.layout_screen).alpha = 0.1f
                requireView().findViewById<RadioButton>(R.id.radio_btn_first_option).text =
                        firstOptionTitle
                requireView().findViewById<TextView>(R.id.firstOption_text).text = firstOption
                // The second row is shown only when its value has text. A title alone, as in the
                // website panel, does not show it.
                if (!secondOption.isNullOrEmpty()) {
                    requireView().findViewById<RadioButton>(R.id.radio_btn_second_option).text = secondOptionTitle
                    requireView().findViewById<TextView>(R.id.secondOption_text).text = secondOption
                    requireView().findViewById<RadioButton>(R.id.radio_btn_second_option).visibility =
                            View.VISIBLE
                    requireView().findViewById<TextView>(R.id.secondOption_text).visibility =
                            View.VISIBLE
                } else {
                    requireView().findViewById<RadioButton>(R.id.radio_btn_second_option).visibility =
                            View.GONE
                    requireView().findViewById<TextView>(R.id.secondOption_text).visibility =
                            View.GONE
                }

                // The radio shown checked is the preselected option, not one left over from an
                // earlier panel. A new listener then replaces the previous panel's listener, so it
                // only updates this panel's selectedOption.
                requireView().findViewById<RadioGroup>(R.id.radio_group).check(
                        if (firstOption.isNullOrEmpty() && !secondOption.isNullOrEmpty()) R.id.radio_btn_second_option
                        else R.id.radio_btn_first_option)
                requireView().findViewById<RadioGroup>(R.id.radio_group)
                        .setOnCheckedChangeListener { radio_group, _ ->
                            (radio_group.findViewById<View>(radio_group.checkedRadioButtonId) as? RadioButton)?.let {
                                // Any checked button other than the first maps to the second
                                // option. The first falls back to the caller's default, which is
                                // the address panel's only value.
                                selectedOption = if (it == requireView().findViewById<RadioButton>(R.id.radio_btn_first_option))
                                    // For example, in the address panel the first option is null,
                                    // so checking the first radio selects the address name passed
                                    // as the default.
                                    firstOption ?: defaultOption
                                else
                                    secondOption
                            }
                        }
            }
        }
    }

    /**
     * Removes this connection from the user's connections, using the id and the current type.
     */
    private fun subscribeToRemoveConnection() {
        showProgressDialog()
        compositeDisposable?.add(
                viewModel.removeConnection(connectionId, this.connectionType)
                        .subscribe(
                                {
                                    // After the toast, MyConnectionsFragment is launched with
                                    // false, so the removed connection is not reached by pressing
                                    // back.
                                    dismissProgressDialog()
                                    Toast.makeText(
                                            context,
                                            getString(R.string.connection_removed),
                                            Toast.LENGTH_LONG
                                    ).show()
                                    // The list fragment is created fresh here and loads its own
                                    // data.
                                    communicator?.launchFragment(MyConnectionsFragment(), false)

                                },
                                { throwable ->
                                    dismissProgressDialog()
                                    if (throwable is HttpException) {
                                        val response = throwable.response()
                                        if (response != null && response.code() == 401) {
                                            preferenceHelper.clearData()
                                            clearBackStack()
                                            communicator?.launchFragment(NoInfoFragment(), false)
                                        } else {
                                            val msg = MyUtils.parseHttpException(throwable)
                                            DialogMaker.makeDialog(
                                                    activity as Context,
                                                    msg,
                                                    getString(R.string.ok),
                                                    null
                                            ).show()
                                        }
                                    } else {
                                        // Unlike the other requests, non-HTTP failures here show
                                        // the throwable's own message, which can be null.
                                        Toast.makeText(context, throwable.message, Toast.LENGTH_LONG)
                                                .show()
                                    }
                                }
                        )
        )

    }

    /**
     * Requests still in flight are dropped with the view, since their callbacks call requireView;
     * onViewCreated loads the connection again when the view comes back.
     */
    override fun onDestroyView() {
        // In RxJava 2, clear disposes the current requests but keeps the container usable, so a
        // recreated view can add new ones.
        super.onDestroyView()
        compositeDisposable?.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with setToolbarWithBackBtn in onCreateView and runs only when the fragment itself
        // is destroyed.
        hideToolbarWithBackBtn()
        // In RxJava 2, anything added after dispose is disposed at once, so this must come last,
        // once no new view can be created.
        compositeDisposable?.dispose()
    }

    companion object {
        /**
         * The two keys written here are the ones onCreate reads.
         */
        fun newInstance(connectionId: Int, connectionType: String) =
                ConnectionDetailsFragment().apply {
                    arguments = Bundle().apply {
                        // A type string is always put in the bundle, which keeps the non-null
                        // assertion in onCreate from failing.
                        putInt("connection id", connectionId)
                        putString("connection type", connectionType)
                    }
                }
    }
}
