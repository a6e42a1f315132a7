/*
 * Hosts the app's screens as fragments swapped in and out of R.id.sub_content, and answers the
 * callbacks of the splash, card-scan and new-meeting fragments. Fragments navigate through
 * launchFragment and removeFragment, render and save a QR code for a user through generateQrCode,
 * and share one address between screens through the location methods. onCreate injects imageLoader
 * before showing the splash fragment, and onDestroy clears that loader's caches.
 */
package com.melnelix.arbor_android.activity

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.melnelix.arbor_android.ArborApplication
import com.melnelix.arbor_android.R
import com.melnelix.arbor_android.Util.MyUtils
import com.melnelix.arbor_android.fragment.ArborBaseFragment
import com.melnelix.arbor_android.fragment.CardScanOCRFragment
import com.melnelix.arbor_android.fragment.NewMeetingFragment
import com.melnelix.arbor_android.fragment.SplashFragment
import com.melnelix.arbor_android.model.UserAddress
import com.nostra13.universalimageloader.core.ImageLoader
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import javax.inject.Inject

class MainActivity : AppCompatActivity(), SplashFragment.FragmentCommunicator,
    CardScanOCRFragment.CardScanningInterface, NewMeetingFragment.LocationData {
    /**
     * Set by the application component in onCreate; being lateinit, reading it before that
     * injection throws.
     */
    @Inject
    lateinit var imageLoader: ImageLoader
    /**
     * Stays null until the first non-null setLocationData call; after that it is only replaced,
     * never reset to null.
     */
    private var locationData: UserAddress? = null


    val content = "bitcoin:3J98t1WpEZ73CNmQviecrnyiWrnqRhWNLy"
    val barcodeEncoder = BarcodeEncoder()
    /**
     * Encoded when the activity object is constructed, before onCreate runs, as a 512 by 512 QR
     * code of content.
     */
    val bitmap = barcodeEncoder.encodeBitmap(content, BarcodeFormat.QR_CODE, 512, 512)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        (application as ArborApplication).component.inject(this)


        launchFragment(SplashFragment.newInstance(intent.extras), true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow behaves like the back button; super still supplies the return
        // value.
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    override fun launchFragment(fragment: ArborBaseFragment, addToBackStack: Boolean, tag: String?) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        if (addToBackStack) {
            // The back stack entry carries the tag, so a later back press or popBackStack restores
            // what sub_content held before.
            fragmentTransaction.replace(R.id.sub_content, fragment, tag).addToBackStack(tag).commit()
        } else {
            fragmentTransaction.replace(R.id.sub_content, fragment).commit()
        }
    }

    override fun removeFragment(fragment: ArborBaseFragment, tag: String?) {
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        transaction.remove(fragment)
        transaction.commit()
        // Besides removing fragment, this also reverses the most recent back stack transaction.
        manager.popBackStack()
    }


    override fun generateQrCode(
        userId: Int,
        imgView: ImageView
    ): File {
        // For userId 42 the encoded text is the fixed prefix followed by 42.
        val text = "https://api.cardlink.example/redirection_app/"+userId.toString()
        val width = 512
        val height = 512
        val bitmap: Bitmap
        val qrWriter= QRCodeWriter()
        val bitMatrix =
            qrWriter.encode(text, BarcodeFormat.QR_CODE, width, height)
        // The bitmap takes the matrix's own size rather than the requested 512 by 512, so each
        // matrix cell maps to one pixel.
        val widthBitMatrix = bitMatrix.width
        val heightBitMatrix = bitMatrix.height
        bitmap = Bitmap.createBitmap(
            widthBitMatrix,
            heightBitMatrix,
            Bitmap.Config.RGB_565
        )
        // Each set cell becomes black and every other cell white, one setPixel call per cell.
        for (i in 0 until widthBitMatrix) {
            for (j in 0 until heightBitMatrix) {
                bitmap.setPixel(i, j, if (bitMatrix.get(i, j)) Color.BLACK else Color.WHITE)
            }
        }
        imgView.setImageBitmap(bitmap)

        /*Convert Bitmap to File*/
        val file = MyUtils.imgToFile(this)
        // The same pixels are saved as a JPEG at quality 100 into the file from MyUtils.imgToFile,
        // and the stream is closed before that file is returned.
        val bos = BufferedOutputStream(FileOutputStream(file))
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
        bos.close()
        return file

    }

    override fun setLocationData(location: UserAddress?) {
        // A null argument is ignored, so callers clear the address through clearAddressData.
        if (location != null) {
            locationData = location
        }
    }

    override fun getLocationData(): UserAddress? {

        return locationData
    }

    override fun clearAddressData()
    {
        // After clearing, getLocationData returns this blank address, with zero numbers and empty
        // strings, instead of null.
        locationData = UserAddress(0, "", "", 0.0, 0.0)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (imageLoader.isInited) {
            imageLoader.clearDiskCache()
            imageLoader.clearMemoryCache()
        }
    }

}
