/*
 * A zero-argument callback that makes the listener's fragment run checkCameraPermissions when
 * invoked.
 */
package com.melnelix.arbor_android.fragment

class ShowCameraPermissionCallback(private val listener: PictureDialogClickListener) :
    () -> Unit {
    override fun invoke() {
        listener.fragment.checkCameraPermissions()
    }
}
