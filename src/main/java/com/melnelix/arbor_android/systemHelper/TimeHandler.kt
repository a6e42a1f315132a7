/*
 * Declares a single call that returns the current time as text.
 */
package com.melnelix.arbor_android.systemHelper

interface TimeHandler {
    fun getCurrentTime(): String
}
