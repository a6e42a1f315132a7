package com.melnelix.arbor_android.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/***
 * UserCompanyAttributes is  data class which holds user company attributes
 *
 * @param name, name of the company
 * @param logo, logo of the company
 * @param websiteUrl, url of the company
 *
 * */
data class UserCompanyAttributes(
    var name: String?,
    var logo: String?,
    @SerializedName("website")
    var websiteUrl: String?
) : Serializable
