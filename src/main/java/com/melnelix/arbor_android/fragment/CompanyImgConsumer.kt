/*
 * Stores each emitted multipart image part on the listener's fragment as companyImgBody, replacing
 * any earlier value.
 */
package com.melnelix.arbor_android.fragment

import io.reactivex.functions.Consumer

import okhttp3.MultipartBody

class CompanyImgConsumer(val listener: CompanyLogoClickListener):Consumer<MultipartBody.Part> {
    override fun accept(part: MultipartBody.Part?) {
        listener.fragment.companyImgBody = part
    }
}
