/*
 * Shows the current user's card with name, title, company, profile picture and QR code, and shares
 * it as an image. The user is taken from the AppDataHolder singleton when the fragment is
 * constructed. onCreateView builds a SystemHelper for the activity and injects the image loader
 * before onViewCreated fills the views. The share button draws the card layout into a bitmap and
 * writes it as a JPEG into the app's pictures folder. It then passes a FileProvider content URI
 * string and the user id to the system helper.
 */
package com.melnelix.arbor_android.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import com.melnelix.arbor_android.ArborApplication
import com.melnelix.arbor_android.R
import com.melnelix.arbor_android.Util.AppDataHolder
import com.melnelix.arbor_android.model.User
import com.melnelix.arbor_android.systemHelper.SystemHelper
import com.melnelix.arbor_android.systemHelper.SystemHelperImpl
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageSize
import de.hdodenhof.circleimageview.CircleImageView
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import javax.inject.Inject

class ShareCardFragment: ArborBaseFragment() {

    /**
     * Captured once when the fragment is constructed, so the fields shown come from that moment;
     * the share file name reads the holder again at share time.
     */
    private var user: User = AppDataHolder.getInstance().user
    private var systemHelper : SystemHelper? = null

    @Inject
    lateinit var imageLoader: ImageLoader
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast throws if the hosting activity is not an AppCompatActivity.
        systemHelper = SystemHelperImpl(activity as AppCompatActivity)
        (activity?.application as ArborApplication).component.inject(this)
        return inflater.inflate(R.layout.fragment_share_card, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolbarWithBackBtn("")
        setUserData()
        setClickListeners()
    }


    private fun setClickListeners(){
        requireView().findViewById<ImageView>(R.id.btn_share_my_card).setOnClickListener {
           shareUserCard()
        }
    }

    private fun setUserData(){
        requireView().findViewById<TextView>(R.id.tv_user_name_template_one).text = user.name
        requireView().findViewById<TextView>(R.id.tv_user_title_template_one).text = user.title
        requireView().findViewById<TextView>(R.id.tv_user_company_template_one).text = user.userCompanyAttributes?.name
        // The profile image is decoded for a 64 by 64 target; the QR code is loaded at the view's
        // own size.
        imageLoader.displayImage(user.profileImg,requireView().findViewById<CircleImageView>(R.id.img_profile),ImageSize(64,64))
        imageLoader.displayImage(user.qrCodeImg,requireView().findViewById<ImageView>(R.id.img_connectionLogo))
    }

    private fun shareUserCard(){
        val withBackgroundLayout = requireView().findViewById<ConstraintLayout>(R.id.layout_my_card)
        // The layout is measured with 0 and UNSPECIFIED so it reports its unconstrained size
        // before its drawing cache is read.
        withBackgroundLayout.isDrawingCacheEnabled = true
        withBackgroundLayout.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // Copies the cached drawing into a new Bitmap.
        val bitmap = Bitmap.createBitmap(withBackgroundLayout.getDrawingCache())
        val bytes = ByteArrayOutputStream()
        // Quality 100 keeps the most detail, and the whole JPEG is held in memory before it is
        // written.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes)

        // The name comes from the user's name: a user named "Ann" gives "Ann.jpg", so each share
        // overwrites the same file.
        val file =  File(context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "${AppDataHolder.getInstance().user.name}.jpg")
        try {
            file.createNewFile()
            val outputStream = FileOutputStream(file)
            // use closes the stream even when the write throws.
            outputStream.use { it.write(bytes.toByteArray()) }

        } catch (e: IOException) {
            // On failure a toast is shown and the method returns, so nothing is shared.
            e.printStackTrace()
            Toast.makeText(context, getString(R.string.unknown_error), Toast.LENGTH_LONG).show()
            return
        }
       // The authority must match a FileProvider declared for the app, and getUriForFile throws if
       // the file lies outside that provider's paths; context!! throws if the fragment is
       // detached.
       systemHelper?.shareCardImg(FileProvider.getUriForFile(
                context!!,
                "com.melnelix.arbor_android.profilePic",
                file).toString(),user.userId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the toolbar needs resetting here, because this fragment keeps no subscriptions.
        hideToolbarWithBackBtn()

    }


}
