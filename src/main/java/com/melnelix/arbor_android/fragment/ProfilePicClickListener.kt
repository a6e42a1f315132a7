/*
 * Applies the profile photo already picked into the fragment's contentProfilePicURI when the view
 * is clicked. It shows the image, saves the URI string in myData.profilePic, and converts it
 * asynchronously into a multipart part. ProfileImgConsumer stores that part on the fragment, and
 * ProfilePicErrorConsumer takes any error. The template list is refreshed and the photo picker
 * layout hidden. Unlike the logo listener, this handler has no try/catch, so exceptions from
 * requireView or context!! reach the caller.
 */
package com.melnelix.arbor_android.fragment

import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.melnelix.arbor_android.R
import com.melnelix.arbor_android.Util.MyUtils

import de.hdodenhof.circleimageview.CircleImageView

class ProfilePicClickListener(val fragment: FirstBussinesCardFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        // A null or blank URI leaves everything untouched, including the existing profilePic
        // value.
        if (fragment.contentProfilePicURI != null && fragment.contentProfilePicURI.toString().isNotBlank()) {
            fragment.requireView().findViewById<CircleImageView>(R.id.img_user_profile_pic)
                .setImageURI(fragment.contentProfilePicURI)
            fragment.myData.profilePic =
                fragment.contentProfilePicURI.toString()

            // Because this is a safe call, a null compositeDisposable means the conversion is
            // never started and profileImgBody keeps its previous value.
            fragment.compositeDisposable?.add(
                MyUtils.convertImgToFile(
                    fragment.myData.profilePic,
                    "profile_photo",
                    fragment.context!!
                )
                    .subscribe(
                        ProfileImgConsumer(this),
                        ProfilePicErrorConsumer
                    )
            )
            // Rebinds the template list after the photo change; a missing adapter is skipped.
            fragment.requireView().findViewById<RecyclerView>(R.id.rv_card_templates).adapter?.notifyDataSetChanged()

            fragment.requireView().findViewById<RelativeLayout>(R.id.layout_profile_pic).visibility =
                View.GONE
        }
    }
}
