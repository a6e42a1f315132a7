/*
 * A callback that, when invoked, makes the listener's fragment run checkPermissions.
 */
package com.melnelix.arbor_android.fragment

class ShowGalleryPermissionCallback(private val listener: PictureDialogClickListener) :
    () -> Unit {
    override fun invoke() {
        listener.fragment.checkPermissions()
    }
}
