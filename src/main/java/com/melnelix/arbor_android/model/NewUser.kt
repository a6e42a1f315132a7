/*
 * Carries a user's profile and credentials, mapped by Gson to snake_case keys, with nested
 * address, business card and company objects under "_attributes" keys.
 */
package com.melnelix.arbor_android.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Kotlin names differ from the wire names ("role" fills title, "phone_number" fills
 * businessPhoneNumber). Gson can still leave non-null fields null when their key is missing.
 */
data class NewUser(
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
    var password: String,
    var country: String,
    @SerializedName("qr_code_image")
    var qrCodeImg: String?,
    @SerializedName("save_as_draft")
    var saveAsDraft: Boolean
) : Serializable
