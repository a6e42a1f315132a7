/*
 * Maps a card template's snake_case JSON keys to an integer id and two color strings.
 */
package com.melnelix.arbor_android.model

import com.google.gson.annotations.SerializedName

data class BusinessCardTemplateData(
    @SerializedName("template_id") var templateId: Int,
    @SerializedName("background_color") var backgroundColor: String,
    @SerializedName("text_color") var textColor: String
)
