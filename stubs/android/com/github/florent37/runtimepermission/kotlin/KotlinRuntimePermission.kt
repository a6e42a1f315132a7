// Stands in for com.github.florent37:runtime-permission-kotlin (served only by JitPack): askPermission
// on a Fragment requests the permissions not yet granted through a headless child fragment, then
// calls the accepted block, or the onDeclined block if any stays refused.
package com.github.florent37.runtimepermission.kotlin

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.github.florent37.runtimepermission.PermissionResult

fun Fragment.askPermission(vararg permissions: String, acceptedblock: (PermissionResult) -> Unit): KotlinRuntimePermission =
    KotlinRuntimePermission(this, acceptedblock).also { it.ask(permissions) }

class KotlinRuntimePermission(private val fragment: Fragment, private val accepted: (PermissionResult) -> Unit) {
    private var declined: ((PermissionResult) -> Unit)? = null

    fun onDeclined(block: (PermissionResult) -> Unit): KotlinRuntimePermission {
        declined = block
        return this
    }

    internal fun ask(permissions: Array<out String>) {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(fragment.requireContext(), it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            accepted(PermissionResult(fragment.requireActivity(), emptyList(), emptyList()))
            return
        }
        val request = PermissionRequestFragment()
        request.request = this
        request.permissions = missing.toTypedArray()
        fragment.childFragmentManager.beginTransaction().add(request, PermissionRequestFragment.TAG).commitAllowingStateLoss()
    }

    /** Reads the permissions' state afresh, so a cancelled request (empty results) counts as refused. */
    internal fun onResult(request: PermissionRequestFragment) {
        val activity = request.requireActivity()
        val refused = request.permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        val (denied, foreverDenied) = refused.partition { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }
        val result = PermissionResult(activity, denied, foreverDenied)
        if (result.isAccepted) accepted(result) else declined?.invoke(result)
    }
}

/** Headless fragment that asks the system for the permissions and receives the answer. */
class PermissionRequestFragment : Fragment() {
    internal var request: KotlinRuntimePermission? = null
    internal var permissions = arrayOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (request == null) {
            // Restored after the process or activity was recreated: nobody waits for the answer.
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        } else {
            @Suppress("DEPRECATION")
            requestPermissions(permissions, REQUEST_CODE)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode != REQUEST_CODE) return
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        request?.onResult(this)
    }

    companion object {
        const val TAG = "runtime_permission_request"
        const val REQUEST_CODE = 23
    }
}
