/*
 * Opens app settings when a permission result reports a permanent denial; a plain, non-permanent
 * denial leads to no action here.
 */
package com.melnelix.arbor_android.fragment

import com.github.florent37.runtimepermission.PermissionResult

object CheckScanCameraPermissionsResultHandler : (PermissionResult) -> Unit {
    override fun invoke(e: PermissionResult) {
        e.hasDenied()
        if (e.hasForeverDenied()) {
            e.goToSettings()
        }
    }

}
