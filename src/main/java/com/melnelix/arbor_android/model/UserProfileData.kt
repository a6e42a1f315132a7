package com.melnelix.arbor_android.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/***
 * UserProfileData is data class to hold all profile details
 * @param name, name of the user
 * @param role, role of the user
 * @param phoneNumber, user phone number
 * @param email, user email
 * @param country, user country
 * @param companyName, company name of the user
 * @param profilePhoto, profile photo of the user
 *
 * */
data class UserProfileData(
    var name: String?,
    var role: String?,


    @SerializedName("company_name")
    var companyName: String?,

    @SerializedName("profile_photo")
    var profilePhoto: String?,

    var email: String?,
    var country: String?,

    @SerializedName("phone_number")
    var phoneNumber: String?,

    ) : Serializable
