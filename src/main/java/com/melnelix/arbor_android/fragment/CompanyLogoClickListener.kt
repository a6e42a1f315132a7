/*
 * Applies the company logo already picked into the fragment's contentLogoURI when the view is
 * clicked. It shows the image, records the URI string in myData, and starts an asynchronous
 * conversion into a multipart part. CompanyImgConsumer writes that part back to the fragment, and
 * CompanyLogoErrorConsumer receives any error. The subscription is kept in the fragment's
 * compositeDisposable. The card template list is then refreshed and the logo picker layout hidden.
 */
package com.melnelix.arbor_android.fragment

import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.melnelix.arbor_android.R
import com.melnelix.arbor_android.Util.MyUtils

import de.hdodenhof.circleimageview.CircleImageView

class CompanyLogoClickListener(val fragment: FirstBussinesCardFragment):View.OnClickListener {
    override fun onClick(view: View?) {
        // Any exception is swallowed, for example from requireView when the fragment has no view
        // or from context!! when it is detached, so a click never crashes.
        try {
            // A null or blank URI makes the click do nothing, so companyLogo in myData is never
            // overwritten with an empty value.
            if (fragment.contentLogoURI != null && fragment.contentLogoURI.toString().isNotBlank()) {
                fragment.requireView().findViewById<CircleImageView>(R.id.img_companyLogo)
                    .setImageURI(fragment.contentLogoURI)
                fragment.myData.companyLogo =
                    fragment.contentLogoURI.toString()

                // Because this is a safe call, a null compositeDisposable skips evaluating the
                // argument, so the conversion is then never started and companyImgBody stays as it
                // was.
                fragment.compositeDisposable?.add(
                    MyUtils.convertImgToFile(
                        fragment.myData.companyLogo,
                        "company_logo",
                        fragment.context!!
                    )
                        .subscribe(
                            CompanyImgConsumer(this),
                            CompanyLogoErrorConsumer
                        )
                )
                // Forces the template list to rebind after the logo change; a missing adapter is
                // skipped.
                fragment.requireView().findViewById<RecyclerView>(R.id.rv_card_templates).adapter?.notifyDataSetChanged()

                fragment.requireView().findViewById<RelativeLayout>(R.id.layout_company_pic).visibility =
                    View.GONE
            }
        } catch (e: Exception) {
        }


    }
}
