/*
 * Declares a check for whether a scanned user already joined a meeting.
 */
package com.melnelix.arbor_android.systemHelper

import com.melnelix.arbor_android.model.User

interface MeetingParticipantsManagement {
    fun checkParticipantDuplication(scannedUser: User, meetingArborCardsParticipant: ArrayList<User>?): Boolean
}
