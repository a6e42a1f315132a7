/*
 * Stores each emitted multipart image part on the listener's fragment as profileImgBody,
 * overwriting any earlier value.
 */
package com.melnelix.arbor_android.fragment

import io.reactivex.functions.Consumer

import okhttp3.MultipartBody

class ProfileImgConsumer(val listener: ProfilePicClickListener):Consumer<MultipartBody.Part> {
    override fun accept(part: MultipartBody.Part?) {
        listener.fragment.profileImgBody = part
    }
}
