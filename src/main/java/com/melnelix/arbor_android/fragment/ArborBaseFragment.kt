/*
 * Base fragment that provides a blocking progress loader, action-bar setup, error styling for
 * input fields and an offline warning. The loader is created in onCreate and dismissed in
 * onDestroy. Before onCreate the loader field is null, so showing or dismissing it does nothing.
 * While the fragment is resumed, a network receiver sends connectivity changes to
 * handleInternetConnectionLoss, and onPause unregisters that receiver. The toolbar helpers cast
 * the host activity to AppCompatActivity.
 */
package com.melnelix.arbor_android.fragment

import android.app.ProgressDialog
import android.content.IntentFilter
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.melnelix.arbor_android.R
import com.melnelix.arbor_android.broadcastReceiver.NetworkBroadcastReceiver

open class ArborBaseFragment : Fragment() {

    private var networkBroadcastReceiver: NetworkBroadcastReceiver? = null
    private var progressDialog: ProgressDialog? = null
    /**
     * Assigned by initSnackBar on each onResume, so it must not be read before the first onResume.
     */
    private lateinit var snackbar: Snackbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //init progress dialog for loader
        progressDialog = ProgressDialog(context, R.style.ProgressDialogTheme)
        // The loader cannot be cancelled, so a back press or an outside tap leaves it up; only
        // dismissProgressDialog hides it.
        progressDialog!!.setCancelable(false)
    }

    protected fun showProgressDialog() {
        progressDialog?.let {
            if (!it.isShowing) it.show()
        }
    }

    protected fun dismissProgressDialog() {
        progressDialog?.let {
            it.dismiss()
        }

    }

    protected fun setToolbarWithBackBtn(title: String) {
        if ((activity as AppCompatActivity).supportActionBar != null) {
            setToolbar(true)
            (activity as AppCompatActivity).supportActionBar!!.setBackgroundDrawable(
                ColorDrawable(
                    resources.getColor(
                        R.color.transparent
                    )
                )
            )
            (activity as AppCompatActivity).supportActionBar!!.title = title

        }
    }

    protected fun setToolbarWithoutBackBtn(title: String) {
        if ((activity as AppCompatActivity).supportActionBar != null) {
            setToolbar(false)
            (activity as AppCompatActivity).supportActionBar!!.title = title
        }
    }

    protected fun hideToolbarWithBackBtn() {
        if ((activity as AppCompatActivity).supportActionBar != null) {
            (activity as AppCompatActivity).supportActionBar!!.hide()
        }
    }

    /**
     * The up arrow is enabled only when backButtonEnable is true, but the icon, title, white
     * background and visibility are applied either way. A null argument throws at the !!.
     */
    private fun setToolbar(backButtonEnable: Boolean?) {
        (activity as AppCompatActivity).supportActionBar!!.setDisplayHomeAsUpEnabled(
            backButtonEnable!!
        )
        (activity as AppCompatActivity).supportActionBar!!.setDisplayShowHomeEnabled(true)
        (activity as AppCompatActivity).supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_back)
        (activity as AppCompatActivity).supportActionBar!!.setDisplayShowTitleEnabled(true)
        val colorCodeWhite = ContextCompat.getColor(context!!, R.color.white)
        (activity as AppCompatActivity).supportActionBar!!.setBackgroundDrawable(
            ColorDrawable(
                colorCodeWhite
            )
        )
        (activity as AppCompatActivity).supportActionBar!!.show()
    }

    /**
     * errorMsg is cast to Int before getString, so it must be a string resource id. The field also
     * gets a red-stroke background, and a null layout leaves everything unchanged.
     */
    protected fun setLayoutError(layout: TextInputLayout?, errorMsg: Any) {
        if (layout != null) {
            layout.setError(getString(errorMsg as Int))
        }
        if (layout != null) {
            layout.editText?.setBackground(resources.getDrawable(R.drawable.background_error_red_stroke))
        }

    }

    private fun initSnackBar() {
        // The snackbar is anchored to the first child of the activity's content view.
        val parentLayout = activity?.findViewById<ViewGroup>(android.R.id.content) as ViewGroup
        snackbar = Snackbar
            .make(
                parentLayout.getChildAt(0) as ViewGroup,
                getString(R.string.internet_required),
                BaseTransientBottomBar.LENGTH_INDEFINITE
            )
    }

    override fun onResume() {
        super.onResume()
        initSnackBar()
        networkBroadcastReceiver = NetworkBroadcastReceiver(::handleInternetConnectionLoss)
        activity?.registerReceiver(networkBroadcastReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    private fun handleInternetConnectionLoss(isConnected: Boolean) {
        if (snackbar != null) {
            if (isConnected) {
                if (snackbar.isShown) {
                    // Restores touch input, which was blocked when the connection dropped, but
                    // only if the snackbar is currently showing.
                    activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    snackbar.dismiss()
                }
            } else {
                if (!isConnected) {
                    // FLAG_NOT_TOUCHABLE makes the window ignore touches, so the screen cannot be
                    // used until connectivity returns.
                    activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    snackbar.show()
                }

            }
        }
    }


    override fun onPause() {
        super.onPause()
        // Matches the registration made in onResume; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        activity?.unregisterReceiver(networkBroadcastReceiver)
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissProgressDialog()
    }

    /**
     * Reads the entry count once, then queues a popBackStack for each loop step. The pops are
     * asynchronous and run on the fragment manager's next pass.
     */
    protected fun clearBackStack() {
        val manager = activity?.supportFragmentManager
        val count = manager!!.backStackEntryCount
        for (i in 0..count) {
            manager.popBackStack()
        }
    }
}
