/*
 * Opens the app settings screen only when a permission result reports a permanent denial; every
 * other outcome is ignored.
 */
package com.melnelix.arbor_android.fragment

import com.github.florent37.runtimepermission.PermissionResult

object CheckCameraPermissionsResultHandler : (PermissionResult) -> Unit {
    override fun invoke(e: PermissionResult) {
        if (e.hasForeverDenied()) {
            e.goToSettings()
        }
    }
}
