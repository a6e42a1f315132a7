package com.melnelix.arbor_android.systemHelper

import com.melnelix.arbor_android.model.User

/*  Checks whether a scanned user (card) is already among the participants (cards) assigned to the meeting.  */
class MeetingParticipantsManagementImpl : MeetingParticipantsManagement {
    override fun checkParticipantDuplication(scannedUser: User, meetingArborCardsParticipant: ArrayList<User>?): Boolean {
        var isDuplication = false
        // Matching is by userId only; the loop keeps going after a hit, so any number of matches
        // still gives true.
        meetingArborCardsParticipant?.forEach {
            if (it.userId == scannedUser.userId)
                isDuplication = true
        }
        return isDuplication
    }
}
