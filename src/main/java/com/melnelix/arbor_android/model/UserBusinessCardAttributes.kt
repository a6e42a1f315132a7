package com.melnelix.arbor_android.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/***
 *
 * UserBusinessCardAttributes is a data class which holds user business card attributes
 * @param templateId , is the id of selected template card
 * @param backgroundColor, color of the card background
 * @param textColor , color of the card text
 *
 * */
data class UserBusinessCardAttributes(
    @SerializedName(value = "template_id")
    var templateId: Int = 1,
    @SerializedName(value = "background_color")
    var backgroundColor: String = "#FFFFFF",
    @SerializedName(value = "text_color")
    var textColor: String = "#000000",
) : Serializable
