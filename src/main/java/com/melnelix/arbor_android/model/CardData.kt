/*
 * Gathers what a business card shows, with its colors nested in CardColors; only the last four
 * fields may be null.
 */
package com.melnelix.arbor_android.model

data class CardData(
    var name: String,
    var phone: String,
    var title: String,
    var profilePic: String,
    var companyName: String,
    var companyLogo: String,
    var email: String,
    var cardColors: CardColors,
    var companyLogoUrl: String?,
    var profilPicUrl: String?,
    var companyWebsite: String?,
    var userAddress: String?
)
