/*
 * Reacts to a permission result by opening app settings only after a permanent denial, and
 * otherwise does nothing.
 */
package com.melnelix.arbor_android.fragment

import com.github.florent37.runtimepermission.PermissionResult

object CheckPermissionsResultHandler : (PermissionResult) -> Unit {
    override fun invoke(e: PermissionResult) {
        if (e.hasForeverDenied()) {
            e.goToSettings()
        }

    }
}
