/*
 * Shows a list of countries loaded through the injected HomeViewModel and lets the user pick one
 * to store in a UserProfileData passed in through the arguments. newInstance puts the profile into
 * the arguments, onCreate reads it back, onCreateView injects dependencies and takes the host
 * activity as the communicator, and onViewCreated loads the list and wires the save button. The
 * adapter callback records the chosen country in selectedCountry, and the save button writes it
 * into the profile and opens EditUserProfileFragment. The load subscription is held in
 * compositeDisposable and disposed in onDestroy.
 */
package com.melnelix.arbor_android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melnelix.arbor_android.ArborApplication
import com.melnelix.arbor_android.R
import com.melnelix.arbor_android.Util.DialogMaker
import com.melnelix.arbor_android.Util.MyUtils
import com.melnelix.arbor_android.Util.PreferenceHelper
import com.melnelix.arbor_android.adapter.CountriesAdapter
import com.melnelix.arbor_android.model.UserProfileData
import com.melnelix.arbor_android.viewModel.HomeViewModel

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

import retrofit2.HttpException

class CountriesFragment : ArborBaseFragment() {

    companion object {
        /**
         * The "user profile" key must match the one read in onCreate, and UserProfileData must be
         * Serializable to go into the bundle.
         */
        fun newInstance(userProfileData: UserProfileData): CountriesFragment {
            val countriesFragment = CountriesFragment()
            val bundle = Bundle()
            bundle.putSerializable("user profile", userProfileData)
            countriesFragment.arguments = bundle
            return countriesFragment
        }
    }

    @Inject
    lateinit var viewModel: HomeViewModel

    private var communicator: SplashFragment.FragmentCommunicator? = null

    var selectedCountry: String? = null

    private val compositeDisposable = CompositeDisposable()

    /**
     * Stays as seven empty strings when the fragment is created without arguments.
     */
    private var userData =
        UserProfileData("", "", "", "", "", "", "")

    @Inject
    lateinit var preferenceHelper: PreferenceHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // If arguments exist without this key, the cast of null throws, so callers should go
            // through newInstance.
            userData = it.getSerializable("user profile") as UserProfileData
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val arborApplication = activity?.application as ArborApplication
        // The host activity must implement FragmentCommunicator, or this cast throws
        // ClassCastException.
        communicator = activity as SplashFragment.FragmentCommunicator
        // Injection runs here, before onViewCreated, where viewModel is first used.
        arborApplication.component.inject(this)
        return inflater.inflate(R.layout.fragment_countries, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getCountries()

        setOnClickListeners()
    }

    private fun setOnClickListeners() {
        val saveButton =
            requireView().findViewById<TextView>(R.id.btn_save_country)
        saveButton.setOnClickListener {
            // A null or empty selection is ignored, so saving does nothing until a country has
            // been tapped.
            if (selectedCountry.isNullOrEmpty().not()) {
                userData.country = selectedCountry.toString()
                communicator?.launchFragment(
                    EditUserProfileFragment.newInstance(
                        userData
                    ), false
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        hideToolbarWithBackBtn()
        // Disposing stops a pending load from calling requireView after the view is gone.
        compositeDisposable.dispose()
        communicator?.removeFragment(
            EditUserProfileFragment(),
            getString(R.string.edit)
        )
    }

    private fun getCountries() {
        showProgressDialog()
        compositeDisposable.add(
            viewModel.getAllCountries()
                .subscribe({ countriesResponse ->
                    dismissProgressDialog()
                    // The layout manager and adapter are set only after a successful response, so
                    // the list stays empty while loading or after an error.
                    requireView().findViewById<RecyclerView>(R.id.rv_country_list).layoutManager =
                        LinearLayoutManager(
                            context,
                            LinearLayoutManager.VERTICAL,
                            false
                        )
                    requireView().findViewById<RecyclerView>(R.id.rv_country_list).adapter =
                        CountriesAdapter(context, countriesResponse) {
                            selectedCountry = it
                            // Calling notifyDataSetChanged while the RecyclerView is computing
                            // layout throws IllegalStateException, so the redraw is skipped in
                            // that case.
                            if (requireView().findViewById<RecyclerView>(R.id.rv_country_list).isComputingLayout.not()) {
                                requireView().findViewById<RecyclerView>(R.id.rv_country_list).adapter?.notifyDataSetChanged()
                            }
                        }
                }, { throwable ->
                    dismissProgressDialog()
                    if (throwable is HttpException) {
                        // A 401 response ends the session: stored preferences are cleared, the
                        // back stack is emptied and NoInfoFragment is shown.
                        if (throwable.response()?.code() == 401) {
                            preferenceHelper.clearData()
                            clearBackStack()
                            communicator?.launchFragment(NoInfoFragment(), false)
                        } else {
                            // Any other HTTP status shows the message parsed from the exception in
                            // a dialog with one OK button.
                            DialogMaker.makeDialog(
                                activity,
                                MyUtils.parseHttpException(throwable),
                                getString(R.string.ok),
                                null
                            ).show()
                        }
                    } else {
                        // Errors that are not HttpException, such as network failures, get only a
                        // generic toast.
                        Toast.makeText(
                            context,
                            getString(R.string.unknown_error),
                            Toast.LENGTH_LONG
                        )
                            .show()
                    }
                })
        )
    }
}
