/*
 * Holds two Gson-mapped User lists, read from the JSON keys "users" and "paper_card_users".
 */
package com.melnelix.arbor_android.model

import com.google.gson.annotations.SerializedName

data class MeetingParticipants(@SerializedName("users") var arborUser: ArrayList<User>, @SerializedName("paper_card_users") var paperCardUsers :ArrayList<User>)
