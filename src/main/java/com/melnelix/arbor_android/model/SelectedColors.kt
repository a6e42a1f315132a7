package com.melnelix.arbor_android.model

//Helper class to handle background and text color strings
data class SelectedColors (
    var cardBackgroundColorStr: String? = null,
    var cardTextColorStr: String? = null
)
