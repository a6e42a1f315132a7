/*
 * Handles a choice in the picture source dialog, where index 0 selects the camera and 1 the
 * gallery. Each branch checks the matching runtime permission. If it is granted, the branch calls
 * the fragment's camera or gallery method at once. Otherwise it shows the fragment's permission
 * popup with a callback that later runs the fragment's own permission request. Any other index
 * does nothing.
 */
package com.melnelix.arbor_android.fragment

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat

class PictureDialogClickListener(val fragment: FirstBussinesCardFragment) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (which) {
            (0) -> {
                // context!! throws if the fragment is no longer attached when the dialog item is
                // tapped.
                if (ContextCompat.checkSelfPermission(
                        fragment.context!!,
                        Manifest.permission.CAMERA
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    fragment.takePhotoFromCamera()
                } else {
                    // The callback, when invoked, calls checkCameraPermissions on the fragment, so
                    // the actual request is made after this listener has returned.
                    fragment.permissionsHelper.showCameraPermissionsFirstPopup(
                        fragment.context!!,
                        ShowCameraPermissionCallback(this)
                    )
                }

            }
            (1) -> {
                // The gallery branch is gated on READ_EXTERNAL_STORAGE rather than CAMERA.
                if (ContextCompat.checkSelfPermission(
                        fragment.context!!,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    fragment.choosePhotoFromGallery()
                } else {
                    // The callback, when invoked, calls the fragment's checkPermissions to request
                    // storage access.
                    fragment.permissionsHelper.showGalleryPermissionsFirstPopUp(
                        fragment.context!!,
                        ShowGalleryPermissionCallback(this)
                    )
                }
            }
        }

    }
}
