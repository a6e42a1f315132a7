/*
 * Holds one mutable ArrayList of strings under the countries property.
 */
package com.melnelix.arbor_android.model

data class CountriesResponse (
  var countries: ArrayList<String>
)
