/*
 * Maps snake_case JSON keys onto strings and a nested MeetingGeneralData read from meeting_today,
 * and only qrImg is declared nullable.
 */
package com.melnelix.arbor_android.model

import com.google.gson.annotations.SerializedName

data class HomeResponse(
  var name: String,
  var role: String,
  @SerializedName("company_name")
  var companyName: String,
  @SerializedName("profile_photo")
  var profilePic: String,
  @SerializedName("qr_code_image")
  var qrImg: String?,
  @SerializedName("meeting_today")
  var meetingDetails: MeetingGeneralData
)
