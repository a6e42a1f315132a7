// Stands in for com.github.florent37:runtime-permission's PermissionResult (served only by JitPack):
// the outcome of askPermission. A refused permission is "forever denied" when the system would no
// longer show its rationale (the user chose not to be asked again), otherwise "denied".
package com.github.florent37.runtimepermission

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

class PermissionResult(private val activity: Activity, private val denied: List<String>, private val foreverDenied: List<String>) {

    val isAccepted: Boolean
        get() = denied.isEmpty() && foreverDenied.isEmpty()

    fun hasDenied() = denied.isNotEmpty()

    fun hasForeverDenied() = foreverDenied.isNotEmpty()

    /** Opens this app's page in the system settings, where the user can grant the permissions. */
    fun goToSettings() {
        activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)))
    }
}
