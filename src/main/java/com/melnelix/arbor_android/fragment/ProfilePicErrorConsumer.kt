/*
 * Ignores any error from the profile photo conversion, so profileImgBody is not set by that
 * attempt.
 */
package com.melnelix.arbor_android.fragment

import io.reactivex.functions.Consumer

object ProfilePicErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable?) {
    }
}
