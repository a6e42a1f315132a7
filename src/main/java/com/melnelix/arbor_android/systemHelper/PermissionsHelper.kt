/*
 * Declares prompts for the camera, gallery, calendar and push-notification permissions. Each takes
 * a Context and callbacks, and only the notification request also takes a rejection callback.
 */
package com.melnelix.arbor_android.systemHelper

import android.content.Context

interface PermissionsHelper {
    fun showCameraPermissionsFirstPopup(context: Context, allowNotifications: () -> Unit)
    fun showGalleryPermissionsFirstPopUp(context: Context, allowNotifications: () -> Unit)
    fun requestCameraPermissionToScan(context: Context, checkCameraPermissions: () -> Unit)
    fun requestCalendarPermission(context: Context, allowNotifications: () -> Unit)
    fun requestPushNotificationsPermissions(context: Context, allowNotifications: () -> Unit, rejectNotifications: () -> Unit)
}
