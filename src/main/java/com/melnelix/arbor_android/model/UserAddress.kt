/*
 * Holds a named address with its details and coordinates; id defaults to 0.
 */
package com.melnelix.arbor_android.model

import java.io.Serializable

data class UserAddress(

    var id : Int = 0,

    var name : String,

    var details: String,

    var longitude: Double,

    var latitude: Double

) : Serializable
