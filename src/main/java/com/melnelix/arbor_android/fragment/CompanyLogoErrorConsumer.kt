/*
 * Discards any error from the logo conversion, so companyImgBody is not set by that attempt.
 */
package com.melnelix.arbor_android.fragment

import io.reactivex.functions.Consumer

object CompanyLogoErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable?) {
    }
}
