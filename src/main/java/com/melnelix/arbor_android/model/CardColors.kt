/*
 * Groups a card's background and text colors as plain strings.
 */
package com.melnelix.arbor_android.model

data class CardColors(
    var cardBackgroundColor: String,
    var cardTextColor: String
)
