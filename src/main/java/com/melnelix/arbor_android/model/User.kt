/*
 * Holds one user's profile as Gson maps it to and from JSON, with nested address, business card
 * and company objects and a list of follow-ups. It implements Serializable, so it can pass through
 * Java serialization.
 */
package com.melnelix.arbor_android.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import okhttp3.MultipartBody

/**
 * Several JSON keys differ from the property names: role fills title, phone_number fills
 * businessPhoneNumber, personal_phone_number fills phoneNumber and email fills businessEmail.
 * Properties with no annotation use their own names as keys. Only connectionNotes and
 * tempConnectionPic have defaults, so callers may leave them out.
 */
data class User(

    @SerializedName("id")
    var userId: Int,

    @SerializedName("personal_address_attributes")
    var userAddress: UserAddress?,

    @SerializedName("business_card_attributes")
    var userBusinessCardAttributes: UserBusinessCardAttributes?,

    @SerializedName("company_attributes")
    var userCompanyAttributes: UserCompanyAttributes?,

    @SerializedName("fcm_token")
    var fcmToken: String?,

    var name: String,

    @SerializedName("role")
    var title: String,

    @SerializedName("phone_number")
    var businessPhoneNumber: String,

    @SerializedName("personal_phone_number")
    var phoneNumber: String?,

    @SerializedName("email")
    var businessEmail: String,

    @SerializedName("person_email")
    var personalEmail: String?,

    var password: String?,

    var country: String,

    @SerializedName("profile_photo")
    var profileImg: String?,

    @SerializedName("paper_card_image")
    var paperCardImg: String?,

    @SerializedName("arbor_card_image")
    var myArborImg: String?,

    @SerializedName("qr_code_image")
    var qrCodeImg: String?,

    @SerializedName("save_as_draft")
    var saveAsDraft :Boolean,

    @SerializedName("follow_ups")
    var connectionFollowUps: ArrayList<FollowUps>,

    var connectionType: String?,

    @SerializedName("notes")
    var connectionNotes :String = "",

    var tempConnectionPic : MultipartBody.Part? = null

) : Serializable
