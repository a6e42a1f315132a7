package com.melnelix.arbor_android.model

import com.google.gson.annotations.SerializedName
import okhttp3.MultipartBody

/***
 * UserProfile is a data model holding the user profile details and image
 *  @param userProfileData , has all the profiles details
 *  @param profileImg, image file of user profile
 *
 * */
data class UserProfile(
    var profileImg: MultipartBody.Part?,
    @SerializedName("user")
    var userProfileData: UserProfileData
)
