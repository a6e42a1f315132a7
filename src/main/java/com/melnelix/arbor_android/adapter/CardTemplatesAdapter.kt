/*
 * Shows one CardData as six alternative business-card designs in a RecyclerView, one design per
 * position. getItemViewType turns a position into a template ordinal. onCreateViewHolder inflates
 * the matching layout and holder for that ordinal, and onBindViewHolder hands the shared myData to
 * that holder's bind. Each holder fills the name, title, company and four contact buttons through
 * CardLayoutsUpdater, shows either a stored picture, initials on a light green circle, or a URL
 * image loaded by the shared ImageLoader, and then applies the card's text and background colours.
 * All six rows read the same myData, so they differ only in layout.
 */
package com.melnelix.arbor_android.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melnelix.arbor_android.R
import com.melnelix.arbor_android.Util.CardLayoutsUpdater
import com.melnelix.arbor_android.Util.CardTemplatesEnum
import com.melnelix.arbor_android.Util.MyUtils
import com.melnelix.arbor_android.model.CardData
import com.melnelix.arbor_android.model.SelectedColors
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageSize

import de.hdodenhof.circleimageview.CircleImageView

/**
 * context may be null, but every bind passes it to setUserData through ?: throw
 * NullPointerException(), so binding with a null context throws. myData is a var that is read at
 * bind time: assigning a new CardData affects only holders bound afterwards, and this class does
 * not itself ask for a rebind. isScrollable is read only by FirstTemplateViewHolder.
 */
class CardTemplatesAdapter(val context: Context?,
                           val imageLoader: ImageLoader,
                           var myData: CardData,
                           val userSelectedColors: SelectedColors,
                           val isScrollable: Boolean) :
        RecyclerView.Adapter<CardTemplatesAdapter.BaseViewHolder<*>>() {

    /**
     * The count comes from the enum, while getItemViewType handles only positions 0 to 5. The two
     * must stay in step: with a seventh constant, position 6 would reach the else branch and
     * throw.
     */
    override fun getItemCount(): Int =  CardTemplatesEnum.values().size

    /**
     * viewType is a value returned by getItemViewType, so it is always one of the six ordinals
     * below. Each branch inflates with attachToRoot false because RecyclerView attaches the item
     * view itself. Any other value throws IllegalArgumentException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        // here we return different view holders for different view types
        return when(viewType) {
            // The first ordinal pairs with layout_template1_bussines_card and
            // FirstTemplateViewHolder, and the other branches follow the same one-to-one pattern.
            // Adding a template therefore needs an enum constant, a branch here, a case in
            // getItemViewType and a holder class.
            CardTemplatesEnum.FIRST_TEMPLATE.ordinal -> {
                val itemTemplateOne = LayoutInflater.from(context).inflate(R.layout.layout_template1_bussines_card, parent, false)
                FirstTemplateViewHolder(itemTemplateOne)
            }
            CardTemplatesEnum.SECOND_TEMPLATE.ordinal -> {
                val itemTemplateTwo = LayoutInflater.from(context).inflate(R.layout.layout_template2_bussines_card, parent, false)
                SecondTemplateViewHolder(itemTemplateTwo)
            }
            CardTemplatesEnum.THIRD_TEMPLATE.ordinal -> {
                val itemTemplateThree = LayoutInflater.from(context).inflate(R.layout.layout_template3_bussines_card, parent, false)
                ThirdTemplateViewHolder(itemTemplateThree)
            }
            CardTemplatesEnum.FOURTH_TEMPLATE.ordinal -> {
                val itemTemplateFour = LayoutInflater.from(context).inflate(R.layout.layout_template4_bussines_card, parent, false)
                FourthTemplateViewHolder(itemTemplateFour)
            }
            CardTemplatesEnum.FIFTH_TEMPLATE.ordinal -> {
                val itemTemplateFive = LayoutInflater.from(context).inflate(R.layout.layout_template5_bussines_card, parent, false)
                FifthTemplateViewHolder(itemTemplateFive)
            }
            CardTemplatesEnum.SIXTH_TEMPLATE.ordinal -> {
                val itemTemplateSix= LayoutInflater.from(context).inflate(R.layout.layout_template6_bussines_card, parent, false)
                SixthTemplateViewHolder(itemTemplateSix)
            }
            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    /**
     * The position is not used to choose data, so every holder gets the same myData. The holder is
     * typed BaseViewHolder<*>, and with a star projection bind cannot accept a CardData. The when
     * therefore smart-casts to each concrete holder before calling bind.
     */
    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        // here we get our data and set it to our view holder
        val item = myData
        when (holder) {
            is FirstTemplateViewHolder -> holder.bind(item)
            is SecondTemplateViewHolder -> holder.bind(item)
            is ThirdTemplateViewHolder -> holder.bind(item)
            is FourthTemplateViewHolder -> holder.bind(item)
            is FifthTemplateViewHolder -> holder.bind(item)
            is SixthTemplateViewHolder -> holder.bind(item)
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * Example: position 2 returns THIRD_TEMPLATE.ordinal, which onCreateViewHolder maps to
     * layout_template3_bussines_card and ThirdTemplateViewHolder. Each position has its own view
     * type, so a recycled holder is only ever rebound to the same position.
     */
    override fun getItemViewType(position: Int): Int {
        // each position shows its own card template
        return when (position) {
            0 -> CardTemplatesEnum.FIRST_TEMPLATE.ordinal
            1 -> CardTemplatesEnum.SECOND_TEMPLATE.ordinal
            2 -> CardTemplatesEnum.THIRD_TEMPLATE.ordinal
            3 -> CardTemplatesEnum.FOURTH_TEMPLATE.ordinal
            4 -> CardTemplatesEnum.FIFTH_TEMPLATE.ordinal
            5 -> CardTemplatesEnum.SIXTH_TEMPLATE.ordinal
            else -> {
                throw IllegalArgumentException("Invalid type of data $position")
            }
        }
    }

    /**
     * Binds the first design. Unlike the other five holders, it sets the profile picture before
     * the company logo, and it hides the logo when isScrollable is false.
     */
    inner class FirstTemplateViewHolder(itemView: View) : BaseViewHolder<CardData>(itemView) {
        override fun bind(item: CardData) {
            // The name, title and company text views and the email, phone, website and address
            // buttons are passed together with the item. A null context throws
            // NullPointerException here, before any image work.
            CardLayoutsUpdater.setUserData(itemView.findViewById(R.id.tv_user_name_template_one),
                    itemView.findViewById(R.id.tv_user_title_template_one),
                    itemView.findViewById(R.id.tv_user_company_template_one),
                    itemView.findViewById(R.id.btn_email),
                    itemView.findViewById(R.id.btn_phone),
                    itemView.findViewById(R.id.btn_website),
                    itemView.findViewById(R.id.btn_address),
                    item, context ?: throw NullPointerException())

            // The picture and logo code reads myData rather than item; from onBindViewHolder the
            // two are the same object. The two checks on profilPicUrl are exact opposites, so
            // exactly one runs: a null or blank URL takes the stored profilePic path, and anything
            // else goes through the URL branch below.
            if (myData.profilPicUrl.isNullOrBlank()) {
                CardLayoutsUpdater.setUserImg(itemView.findViewById(R.id.img_profile_template_one), myData.profilePic, itemView.findViewById(R.id.txt_userInitials1))
            }

            if (!myData.profilPicUrl.isNullOrBlank()) {
                // Two URL cases get initials instead of a download: one exact fixed URL, and any
                // URL containing comprofile_pic. For example, a URL ending in /u/42.png matches
                // neither and is loaded by the else branch.
                if (myData.profilPicUrl == "https://cards.example/assets/default_profile_photo-6e14ce3acc9bedfaeb54a023b1e205e60b594129fefa8b875713544e46c7f174.png" || myData.profilPicUrl!!.contains("comprofile_pic")) {
                    // Clearing the drawable first keeps an image left from an earlier bind of this
                    // view from showing behind the initials. The light green circle background is
                    // what the initials are drawn on.
                    itemView.findViewById<CircleImageView>(R.id.img_profile_template_one).setImageDrawable(null)
                    itemView.findViewById<CircleImageView>(R.id.img_profile_template_one).setCircleBackgroundColorResource(R.color.colorLightGreen)
                    itemView.findViewById<TextView>(R.id.txt_userInitials1).text = MyUtils.getUserInitials(myData.name)
                } else {
                    // The initials are blanked before loading so that text set by an earlier bind
                    // does not overlay the downloaded photo. ImageSize(64, 64) is the target size
                    // the loader decodes for.
                    itemView.findViewById<TextView>(R.id.txt_userInitials1).text = ""
                    imageLoader.displayImage(myData.profilPicUrl, itemView.findViewById(R.id.img_profile_template_one),
                            ImageSize(64, 64))
                }
            }

            // setCompanyLogo runs first with the stored companyLogo. When companyLogoUrl is
            // non-blank, the loader then targets the same ImageView, so the URL image is what the
            // view ends with once loading finishes.
            CardLayoutsUpdater.setCompanyLogo(itemView.findViewById(R.id.img_companyLogoOne), myData.companyLogo)
            if(!myData.companyLogoUrl.isNullOrBlank()) {
                imageLoader.displayImage(myData.companyLogoUrl,itemView.findViewById(R.id.img_companyLogoOne), ImageSize(64, 64))
            }

            // The text colour is applied only to the name, title and company views; the contact
            // buttons are not passed to setSelectedTextColor.
            val cardTextSelectedColor = item.cardColors.cardTextColor
            CardLayoutsUpdater.setSelectedTextColor(cardTextSelectedColor, itemView.findViewById(R.id.tv_user_name_template_one), itemView.findViewById(R.id.tv_user_title_template_one), itemView.findViewById(R.id.tv_user_company_template_one), context)

            val cardBackgroundSelectedColor = item.cardColors.cardBackgroundColor
            // Unlike setUserData, this call receives context as it is, possibly null.
            CardLayoutsUpdater.setLayoutBackgroundColor(cardBackgroundSelectedColor, itemView.findViewById(R.id.card_view_one), context)

            // The logo is hidden after its image was requested, so the load is still issued but
            // the view takes no space in the layout.
            if (!isScrollable) {
                itemView.findViewById<ImageView>(R.id.img_companyLogoOne).visibility = View.GONE
            }
        }
    }

    /**
     * The second design uses the same data flow as the first, but sets the company logo before the
     * profile picture and never hides the logo.
     */
    inner class SecondTemplateViewHolder(itemView: View) : BaseViewHolder<CardData>(itemView) {
        override fun bind(item: CardData) {
            // These are the same seven views, using ids with the suffix 2. Here too a null context
            // throws NullPointerException.
            CardLayoutsUpdater.setUserData(itemView.findViewById(R.id.tv_user_name_template_two),
                    itemView.findViewById(R.id.tv_user_title_template_two),
                    itemView.findViewById(R.id.tv_user_company_template_two),
                    itemView.findViewById(R.id.btn_email2),
                    itemView.findViewById(R.id.btn_phone2),
                    itemView.findViewById(R.id.btn_website2),
                    itemView.findViewById(R.id.btn_address2),
                    item, context?: throw NullPointerException())

            // A null or blank profilPicUrl falls back to the stored profilePic, with
            // txt_userInitials2 handed to setUserImg alongside the image view.
            if (myData.profilPicUrl.isNullOrBlank()) {
                CardLayoutsUpdater.setUserImg(itemView.findViewById(R.id.img_profile_template_two), myData.profilePic, itemView.findViewById(R.id.txt_userInitials2))
            }

            // The logo is done before the picture here. The two steps touch different views, so
            // this order gives the same result as in the first holder.
            CardLayoutsUpdater.setCompanyLogo(itemView.findViewById(R.id.img_companyLogoTwo), myData.companyLogo)
            if(!myData.companyLogoUrl.isNullOrBlank()) {
                imageLoader.displayImage(myData.companyLogoUrl, itemView.findViewById(R.id.img_companyLogoTwo), ImageSize(64, 64))
            }

            // The rule is the same as in the first holder: the fixed URL or a comprofile_pic URL
            // shows initials on light green, and any other non-blank URL is loaded at 64 by 64
            // into img_profile_template_two.
            if (!myData.profilPicUrl.isNullOrBlank()) {
                if (myData.profilPicUrl == "https://cards.example/assets/default_profile_photo-6e14ce3acc9bedfaeb54a023b1e205e60b594129fefa8b875713544e46c7f174.png" || myData.profilPicUrl!!.contains("comprofile_pic")) {
                    itemView.findViewById<CircleImageView>(R.id.img_profile_template_two).setImageDrawable(null)
                    itemView.findViewById<CircleImageView>(R.id.img_profile_template_two).setCircleBackgroundColorResource(R.color.colorLightGreen)
                    itemView.findViewById<TextView>(R.id.txt_userInitials2).text = MyUtils.getUserInitials(myData.name)
                } else {
                    itemView.findViewById<TextView>(R.id.txt_userInitials2).text = ""
                    imageLoader.displayImage(myData.profilPicUrl, itemView.findViewById(R.id.img_profile_template_two),
                            ImageSize(64, 64))
                }
            }

            val cardTextColor = item.cardColors.cardTextColor
            CardLayoutsUpdater.setSelectedTextColor(cardTextColor, itemView.findViewById(R.id.tv_user_name_template_two), itemView.findViewById(R.id.tv_user_title_template_two), itemView.findViewById(R.id.tv_user_company_template_two), context)

            val cardBackgroundSelectedColor = item.cardColors.cardBackgroundColor
            // The background colour goes to card_view_two, and the text colour above goes to the
            // three text views of this layout.
            CardLayoutsUpdater.setLayoutBackgroundColor(cardBackgroundSelectedColor, itemView.findViewById(R.id.card_view_two), context)
        }
    }

    /**
     * The third design is bound exactly like the second apart from its template_three and suffix 3
     * ids. A change to the shared picture logic must therefore be repeated in all six holders.
     */
    inner class ThirdTemplateViewHolder(itemView: View) : BaseViewHolder<CardData>(itemView) {
        override fun bind(item: CardData) {
            CardLayoutsUpdater.setUserData(itemView.findViewById(R.id.tv_user_name_template_three),
                    itemView.findViewById(R.id.tv_user_title_template_three),
                    itemView.findViewById(R.id.tv_user_company_template_three),
                    itemView.findViewById(R.id.btn_email3),
                    itemView.findViewById(R.id.btn_phone3),
                    itemView.findViewById(R.id.btn_website3),
                    itemView.findViewById(R.id.btn_address3),
                    item, context ?: throw NullPointerException())

            // This branch and the one below split on the same profilPicUrl test, so the stored
            // picture and the URL paths never both run in one bind.
            if (myData.profilPicUrl.isNullOrBlank()) {
                CardLayoutsUpdater.setUserImg(itemView.findViewById(R.id.img_profile_template_three), myData.profilePic, itemView.findViewById(R.id.txt_userInitials3))
            }

            CardLayoutsUpdater.setCompanyLogo(itemView.findViewById(R.id.img_companyLogoThree), myData.companyLogo)
            if(!myData.companyLogoUrl.isNullOrBlank()) {
                // The URL load is issued after setCompanyLogo, so its image is the last one
                // written to img_companyLogoThree.
                imageLoader.displayImage(myData.companyLogoUrl,
                        itemView.findViewById(R.id.img_companyLogoThree), ImageSize(64, 64))
            }

            if (!myData.profilPicUrl.isNullOrBlank()) {
                // Only a non-blank URL reaches here. The exact fixed URL and any URL containing
                // comprofile_pic both lead to initials, and every other URL is downloaded.
                if (myData.profilPicUrl == "https://cards.example/assets/default_profile_photo-6e14ce3acc9bedfaeb54a023b1e205e60b594129fefa8b875713544e46c7f174.png" || myData.profilPicUrl!!.contains("comprofile_pic")) {
                    itemView.findViewById<CircleImageView>(R.id.img_profile_template_three).setImageDrawable(null)
                    itemView.findViewById<CircleImageView>(R.id.img_profile_template_three).setCircleBackgroundColorResource(R.color.colorLightGreen)
                    itemView.findViewById<TextView>(R.id.txt_userInitials3).text = MyUtils.getUserInitials(myData.name)
                } else {
                    itemView.findViewById<TextView>(R.id.txt_userInitials3).text = ""
                    imageLoader.displayImage(myData.profilPicUrl, itemView.findViewById(R.id.img_profile_template_three),
                            ImageSize(64, 64))
                }
            }

            val cardTextColor = item.cardColors.cardTextColor
            CardLayoutsUpdater.setSelectedTextColor(cardTextColor, itemView.findViewById(R.id.tv_user_name_template_three), itemView.findViewById(R.id.tv_user_title_template_three), itemView.findViewById(R.id.tv_user_company_template_three), context)

            val cardBackgroundSelectedColor = item.cardColors.cardBackgroundColor
            // The background colour is applied to card_view_three, passing context even when it is
            // null.
            CardLayoutsUpdater.setLayoutBackgroundColor(cardBackgroundSelectedColor, itemView.findViewById(R.id.card_view_three), context)
        }
    }

    /**
     * The fourth design uses the template_four names and the ids with suffix 4. Its step order
     * matches holders two and three.
     */
    inner class FourthTemplateViewHolder(itemView: View) : BaseViewHolder<CardData>(itemView) {
        override fun bind(item: CardData) {
            CardLayoutsUpdater.setUserData(itemView.findViewById(R.id.tv_user_name_template_four),
                    itemView.findViewById(R.id.tv_user_title_template_four),
                    itemView.findViewById(R.id.tv_user_company_template_four),
                    itemView.findViewById(R.id.btn_email4),
                    itemView.findViewById(R.id.btn_phone4),
                    itemView.findViewById(R.id.btn_website4),
                    itemView.findViewById(R.id.btn_address4),
                    item, context?: throw NullPointerException())

            // When no URL is set, setUserImg receives profilePic together with
            // img_profile_template_four and txt_userInitials4.
            if (myData.profilPicUrl.isNullOrBlank()) {
                CardLayoutsUpdater.setUserImg(itemView.findViewById(R.id.img_profile_template_four), myData.profilePic, itemView.findViewById(R.id.txt_userInitials4))
            }

            CardLayoutsUpdater.setCompanyLogo(itemView.findViewById(R.id.img_companyLogoFour), myData.companyLogo)
            if(!myData.companyLogoUrl.isNullOrBlank()) {
                imageLoader.displayImage(myData.companyLogoUrl, itemView.findViewById(R.id.img_companyLogoFour), ImageSize(64, 64))
            }

            if (!myData.profilPicUrl.isNullOrBlank()) {
                // Initials come from MyUtils.getUserInitials(myData.name) only in this branch; on
                // the blank-URL path, setUserImg receives the initials view instead.
                if (myData.profilPicUrl == "https://cards.example/assets/default_profile_photo-6e14ce3acc9bedfaeb54a023b1e205e60b594129fefa8b875713544e46c7f174.png" || myData.profilPicUrl!!.contains("comprofile_pic")) {
                    itemView.findViewById<CircleImageView>(R.id.img_profile_template_four).setImageDrawable(null)
                    itemView.findViewById<CircleImageView>(R.id.img_profile_template_four).setCircleBackgroundColorResource(R.color.colorLightGreen)
                    itemView.findViewById<TextView>(R.id.txt_userInitials4).text = MyUtils.getUserInitials(myData.name)
                } else {
                    // The initials are cleared before the download, so a photo never shares the
                    // circle with text from a previous bind.
                    itemView.findViewById<TextView>(R.id.txt_userInitials4).text = ""
                    imageLoader.displayImage(myData.profilPicUrl, itemView.findViewById(R.id.img_profile_template_four),
                            ImageSize(64, 64))
                }
            }

            val cardTextColor = item.cardColors.cardTextColor
            CardLayoutsUpdater.setSelectedTextColor(cardTextColor, itemView.findViewById(R.id.tv_user_name_template_four), itemView.findViewById(R.id.tv_user_title_template_four), itemView.findViewById(R.id.tv_user_company_template_four), context)

            val cardBackgroundSelectedColor = item.cardColors.cardBackgroundColor
            CardLayoutsUpdater.setLayoutBackgroundColor(cardBackgroundSelectedColor, itemView.findViewById(R.id.card_view_four), context)
        }
    }

    /**
     * The fifth design uses the template_five and suffix 5 ids, and its logo-then-picture order
     * matches holders two to four.
     */
    inner class FifthTemplateViewHolder(itemView: View) : BaseViewHolder<CardData>(itemView) {
        override fun bind(item: CardData) {
            CardLayoutsUpdater.setUserData(itemView.findViewById(R.id.tv_user_name_template_five),
                    itemView.findViewById(R.id.tv_user_title_template_five),
                    itemView.findViewById(R.id.tv_user_company_template_five),
                    itemView.findViewById(R.id.btn_email5),
                    itemView.findViewById(R.id.btn_phone5),
                    itemView.findViewById(R.id.btn_website5),
                    itemView.findViewById(R.id.btn_address5),
                    item, context?: throw NullPointerException())

            if (myData.profilPicUrl.isNullOrBlank()) {
                CardLayoutsUpdater.setUserImg(itemView.findViewById(R.id.img_profile_template_five), myData.profilePic, itemView.findViewById(R.id.txt_userInitials5))
            }

            // setCompanyLogo always runs with companyLogo, and the URL load below replaces its
            // result only when companyLogoUrl is non-blank.
            CardLayoutsUpdater.setCompanyLogo(itemView.findViewById(R.id.img_companyLogoFive), myData.companyLogo)
            if(!myData.companyLogoUrl.isNullOrBlank()){
                imageLoader.displayImage(myData.companyLogoUrl, itemView.findViewById(R.id.img_companyLogoFive), ImageSize(64, 64))
            }

            if (!myData.profilPicUrl.isNullOrBlank()) {
                // The two conditions are combined with ||, so either an exact match on the fixed
                // URL or the comprofile_pic substring alone is enough to show initials.
                if (myData.profilPicUrl == "https://cards.example/assets/default_profile_photo-6e14ce3acc9bedfaeb54a023b1e205e60b594129fefa8b875713544e46c7f174.png" || myData.profilPicUrl!!.contains("comprofile_pic")) {
                    itemView.findViewById<CircleImageView>(R.id.img_profile_template_five).setImageDrawable(null)
                    itemView.findViewById<CircleImageView>(R.id.img_profile_template_five).setCircleBackgroundColorResource(R.color.colorLightGreen)
                    itemView.findViewById<TextView>(R.id.txt_userInitials5).text = MyUtils.getUserInitials(myData.name)
                } else {
                    itemView.findViewById<TextView>(R.id.txt_userInitials5).text = ""
                    imageLoader.displayImage(myData.profilPicUrl, itemView.findViewById(R.id.img_profile_template_five),
                            ImageSize(64, 64))
                }
            }

            val cardTextColor = item.cardColors.cardTextColor
            CardLayoutsUpdater.setSelectedTextColor(cardTextColor, itemView.findViewById(R.id.tv_user_name_template_five), itemView.findViewById(R.id.tv_user_title_template_five), itemView.findViewById(R.id.tv_user_company_template_five), context)

            val cardBackgroundSelectedColor = item.cardColors.cardBackgroundColor
            // The text colour covers the three text views of this layout, and the background
            // colour is applied to card_view_five.
            CardLayoutsUpdater.setLayoutBackgroundColor(cardBackgroundSelectedColor, itemView.findViewById(R.id.card_view_five), context)
        }
    }

    /**
     * The sixth and last design is reached only from position 5 in getItemViewType, and it uses
     * the template_six and suffix 6 ids.
     */
    inner class SixthTemplateViewHolder(itemView: View) : BaseViewHolder<CardData>(itemView) {
        override fun bind(item: CardData) {
            CardLayoutsUpdater.setUserData(itemView.findViewById(R.id.tv_user_name_template_six),
                    itemView.findViewById(R.id.tv_user_title_template_six),
                    itemView.findViewById(R.id.tv_user_company_template_six),
                    itemView.findViewById(R.id.btn_email6),
                    itemView.findViewById(R.id.btn_phone6),
                    itemView.findViewById(R.id.btn_website6),
                    itemView.findViewById(R.id.btn_address6),
                    item, context?: throw NullPointerException())

            // The stored-picture path runs only when profilPicUrl is null or blank, the exact
            // opposite of the check further down.
            if (myData.profilPicUrl.isNullOrBlank()) {
                CardLayoutsUpdater.setUserImg(itemView.findViewById(R.id.img_profile_template_six), myData.profilePic, itemView.findViewById(R.id.txt_userInitials6))
            }

            CardLayoutsUpdater.setCompanyLogo(itemView.findViewById(R.id.img_companyLogoSix), myData.companyLogo)
            if(!myData.companyLogoUrl.isNullOrBlank()) {
                // The logo URL is loaded at the same 64 by 64 target size as the profile photos.
                imageLoader.displayImage(myData.companyLogoUrl, itemView.findViewById(R.id.img_companyLogoSix), ImageSize(64, 64))
            }

            if (!myData.profilPicUrl.isNullOrBlank()) {
                // The fixed URL or a URL containing comprofile_pic gives initials on a light green
                // circle, and any other URL is downloaded into img_profile_template_six.
                if (myData.profilPicUrl == "https://cards.example/assets/default_profile_photo-6e14ce3acc9bedfaeb54a023b1e205e60b594129fefa8b875713544e46c7f174.png" || myData.profilPicUrl!!.contains("comprofile_pic")) {
                    itemView.findViewById<CircleImageView>(R.id.img_profile_template_six).setImageDrawable(null)
                    itemView.findViewById<CircleImageView>(R.id.img_profile_template_six).setCircleBackgroundColorResource(R.color.colorLightGreen)
                    itemView.findViewById<TextView>(R.id.txt_userInitials6).text = MyUtils.getUserInitials(myData.name)
                } else {
                    itemView.findViewById<TextView>(R.id.txt_userInitials6).text = ""
                    imageLoader.displayImage(myData.profilPicUrl, itemView.findViewById(R.id.img_profile_template_six),
                            ImageSize(64, 64))
                }
            }

            val cardTextColor = item.cardColors.cardTextColor
            CardLayoutsUpdater.setSelectedTextColor(cardTextColor, itemView.findViewById(R.id.tv_user_name_template_six), itemView.findViewById(R.id.tv_user_title_template_six), itemView.findViewById(R.id.tv_user_company_template_six), context)

            val cardBackgroundSelectedColor = item.cardColors.cardBackgroundColor
            // The background colour is applied last, to card_view_six.
            CardLayoutsUpdater.setLayoutBackgroundColor(cardBackgroundSelectedColor, itemView.findViewById(R.id.card_view_six), context)
        }
    }

    // base view holder for other view holders which extend this one
    abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Every concrete holder fixes T to CardData, so through the base type bind can only be
         * called after a cast to the concrete holder, which is what onBindViewHolder does.
         */
        abstract fun bind(item: T)
    }

}
