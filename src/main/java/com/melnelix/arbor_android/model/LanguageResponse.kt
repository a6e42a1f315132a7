/*
 * Reads one boolean flag from the multiple_languages_interest JSON key.
 */
package com.melnelix.arbor_android.model

import com.google.gson.annotations.SerializedName

data class LanguageResponse(
  @SerializedName("multiple_languages_interest")
  val interestedInMultiLang: Boolean
)
