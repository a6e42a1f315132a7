/*
 * Shows explanatory dialogs before camera-scan, push-notification, calendar, camera and gallery
 * permission requests, each built by PermissionsHandler.makePermissionDialog from a title, body,
 * icon, allow label and action, and decline label and action, then shown at once. This class does
 * not ask the system for permissions itself; it runs the caller's lambda when the user taps allow.
 * In every flow except calendar, declining the first dialog opens a second dialog with different
 * text as another chance to allow. Dialogs are created lazily inside click handlers, so the second
 * one exists only after the first is declined.
 */
package com.melnelix.arbor_android.systemHelper

import android.content.Context
import android.util.Log
import com.melnelix.arbor_android.R
import com.melnelix.arbor_android.Util.PermissionsHandler

class PermissionsHelperImpl: PermissionsHelper {
    /**
     * One handler per helper instance, shared by every dialog here, including the nested ones
     * built later inside click lambdas.
     */
    private val permissionsHandler = PermissionsHandler()

    /**
     * Either dialog's allow button runs checkCameraPermissions. Declining both dialogs runs no
     * callback, so the caller gets no signal for that outcome.
     */
    override fun requestCameraPermissionToScan(context: Context, checkCameraPermissions: () -> Unit) {
        // The log text assumes the caller has already found the camera permission not granted.
        Log.w("Arbor","Camera permission is not granted. Requesting permission")
        permissionsHandler.makePermissionDialog(
            context,
            context.resources.getString(R.string.camera_permission_scan_title),
            context.resources.getString(R.string.camera_permission_scan_details),
            R.drawable.ic_scan_paper_card_permission,
            context.resources.getString(R.string.allow),
            {_ -> checkCameraPermissions()},
            context.resources.getString(R.string.remind_me_later),
            {_ ->
                permissionsHandler.makePermissionDialog(
                    context,
                    context.resources.getString(R.string.cant_scan_card),
                    context.resources.getString(R.string.cant_scan_body),
                    R.drawable.ic_scan_paper_card_permission,
                    context.resources.getString(R.string.allow),
                    {_ -> checkCameraPermissions()},
                    context.resources.getString(R.string.remind_me_later),
                    {_ ->}
                ).show()
            }
        ).show()
    }

    /**
     * Allowing in the second dialog calls this method again, which shows the first dialog afresh
     * with new dialog objects. The flow can therefore loop until the user allows in the first
     * dialog, which runs allowNotifications, or picks forget in the second, which runs
     * rejectNotifications. Exactly one of the two callbacks runs per completed flow, and neither
     * runs if a dialog is dismissed some other way.
     */
    override fun requestPushNotificationsPermissions(
        context: Context,
        allowNotifications: () -> Unit,
        rejectNotifications: () -> Unit
    ) {

        permissionsHandler.makePermissionDialog(
            context,
            context.resources.getString(R.string.follow_up_permission_title),
            context.resources.getString(R.string.follow_up_permission_body),
            R.drawable.ic_followup_permission,
            context.resources.getString(R.string.allow),
            {_ -> allowNotifications()},
            context.resources.getString(R.string.remind_me_later),
            {_ ->
                // Second chance: allowing starts the whole request over, declining rejects notifications
                permissionsHandler.makePermissionDialog(
                    context,
                    context.resources.getString(R.string.follow_up_permission_title_second),
                    context.resources.getString(R.string.follow_up_permission_body_second),
                    R.drawable.ic_followup_permission,
                    context.resources.getString(R.string.allow),
                    {_ ->
                        requestPushNotificationsPermissions(context, allowNotifications, rejectNotifications)
                    },
                    context.resources.getString(R.string.forget_followup),
                    {_ ->rejectNotifications()}
                ).show()
            }
        ).show()
    }

    /**
     * Only one dialog is shown, with no second chance. Declining uses an empty handler, so the
     * lambda runs only on allow, despite its notification-style name.
     */
    override fun requestCalendarPermission(context: Context, allowNotifications: () -> Unit) {
        permissionsHandler.makePermissionDialog(
            context,
            context.resources.getString(R.string.calendar_permission_title),
            context.resources.getString(R.string.calendar_permission_body),
            R.drawable.ic_calendar_permission,
            context.resources.getString(R.string.allow),
            {_ -> allowNotifications()},
            context.resources.getString(R.string.remind_me_later),
            {_ ->}
        ).show()
    }

    /**
     * Uses the same first-dialog strings and gallery icon as showGalleryPermissionsFirstPopUp, but
     * the second dialog uses the camera icon. Its dont_finish button does nothing.
     */
    override fun showCameraPermissionsFirstPopup(context: Context, allowNotifications: () -> Unit) {
        permissionsHandler.makePermissionDialog(
            context,
            context.getString(R.string.camera_permission_title),
            context.getString(R.string.camera_permission_details),
            R.drawable.ic_gallery_permission,
            context.getString(R.string.allow),
            {_ -> allowNotifications()},
            context.getString(R.string.remind_me_later),
            {_ ->
                permissionsHandler.makePermissionDialog(
                    context,
                    context.getString(R.string.cant_personalize_card_title),
                    context.getString(R.string.cant_personalize_card_body),
                    R.drawable.ic_camera_permission,
                    context.getString(R.string.allow),
                    {_ -> allowNotifications()},
                    context.getString(R.string.dont_finish),
                    {_ ->}
                ).show()
            }
        ).show()

    }

    /**
     * Matches showCameraPermissionsFirstPopup in every step except the second dialog's icon, which
     * here is ic_gallery_permission. A text change meant for both flows has to be made in both
     * methods.
     */
    override fun showGalleryPermissionsFirstPopUp(context: Context, allowNotifications: () -> Unit) {
        permissionsHandler.makePermissionDialog(
            context,
            context.getString(R.string.camera_permission_title),
            context.getString(R.string.camera_permission_details),
            R.drawable.ic_gallery_permission,
            context.getString(R.string.allow),
            {_ -> allowNotifications()},
            context.getString(R.string.remind_me_later),
            {_ ->
                permissionsHandler.makePermissionDialog(
                    context,
                    context.getString(R.string.cant_personalize_card_title),
                    context.getString(R.string.cant_personalize_card_body),
                    R.drawable.ic_gallery_permission,
                    context.getString(R.string.allow),
                    {_ -> allowNotifications()},
                    context.getString(R.string.dont_finish),
                    {_ ->}
                ).show()
            }
        ).show()
    }
}
