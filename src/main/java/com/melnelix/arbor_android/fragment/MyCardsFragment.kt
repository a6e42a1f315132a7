/*
 * Shows the signed-in user's business card in one of six template layouts and lets the user edit
 * the card or toggle an interest flag on the server. When the view is created it reads the user
 * from AppDataHolder, packs the contact fields into a CardData, fills and colours the matching
 * template, then asks HomeViewModel for the user's card. The edit and interest buttons are wired
 * only after that card request succeeds, and each successful interest call wires them again. All
 * Rx subscriptions share one CompositeDisposable that is cleared with the view and disposed with
 * the fragment. A 401 on the card request wipes stored preferences and switches to NoInfoFragment.
 */
package com.melnelix.arbor_android.fragment

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView

import com.google.firebase.analytics.FirebaseAnalytics
import com.melnelix.arbor_android.ArborApplication
import com.melnelix.arbor_android.R
import com.melnelix.arbor_android.Util.AppDataHolder
import com.melnelix.arbor_android.Util.CardLayoutsUpdater
import com.melnelix.arbor_android.Util.CardTemplatesEnum
import com.melnelix.arbor_android.Util.DialogMaker
import com.melnelix.arbor_android.Util.FirstScreenStateEnum
import com.melnelix.arbor_android.Util.MyUtils
import com.melnelix.arbor_android.Util.PreferenceHelper
import com.melnelix.arbor_android.firebaseAnalytics.FirebaseAnalyticsImpl
import com.melnelix.arbor_android.firebaseAnalytics.FirebaseAppAnalytics
import com.melnelix.arbor_android.model.CardColors
import com.melnelix.arbor_android.model.CardData
import com.melnelix.arbor_android.model.User
import com.melnelix.arbor_android.viewModel.HomeViewModel
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageSize

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

import retrofit2.HttpException

/**
 * Needs a host activity that implements SplashFragment.FragmentCommunicator and an application of
 * type ArborApplication, because onCreateView casts both with a plain "as", which throws if either
 * type is wrong.
 */
class MyCardsFragment: ArborBaseFragment() {

    /**
     * Loads the profile image and the company logo into the image views of whichever template is
     * shown.
     */
    @Inject
    lateinit var imageLoader: ImageLoader
    /**
     * Set only in onViewCreated from AppDataHolder, and every later method reads it, so none of
     * them may run after onViewCreated returned early.
     */
    private lateinit var user:User
    /**
     * Mirrors the label on btn_interested. When true, the next tap asks the server to drop
     * interest; when false, the next tap asks it to record interest.
     */
    private var isInterested: Boolean = false
    /**
     * Built once in onViewCreated and passed unchanged to CardLayoutsUpdater for whichever
     * template is drawn.
     */
    private lateinit var myData: CardData
    /**
     * The host activity, used to push the card editor or NoInfoFragment after a 401.
     */
    private var communicator: SplashFragment.FragmentCommunicator? = null
    /**
     * Holds every request subscription; onDestroyView clears it and onDestroy disposes it.
     */
    private val compositeDisposable = CompositeDisposable()
    @Inject lateinit var viewModel: HomeViewModel
    /**
     * Stays null until onCreateView runs; the safe calls in the click listeners allow for that.
     */
    private var firebaseAppAnalytics: FirebaseAppAnalytics? = null
    @Inject lateinit var firebaseAnalytics: FirebaseAnalytics
    @Inject lateinit var preferenceHelper: PreferenceHelper

    /**
     * Injection has to happen here, before onViewCreated, because the lateinit injected fields are
     * read there and in the listeners. The inflated layout must contain the views of all six
     * templates, since viewUserData looks them up in it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val app = this.activity?.application as ArborApplication
        app.component.inject(this)
        communicator = activity as SplashFragment.FragmentCommunicator
        // Both click listeners hand the injected firebaseAnalytics and the stored email to this
        // object's trackUserEvents.
        firebaseAppAnalytics = FirebaseAnalyticsImpl()
        return inflater.inflate(R.layout.fragment_my_cards, container, false)
    }
    /**
     * Builds the card from the cached user, draws it, then starts the card request. This order
     * matters because viewUserData reads myData and user, and both are set here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Shows the back-button toolbar; onDestroy hides it again.
        setToolbarWithBackBtn("")
        //getting current user data
        if(AppDataHolder.getInstance().user != null){
            // Keeping a non-null copy in the field lets the other methods use user without null
            // checks.
            user = AppDataHolder.getInstance().user!!
            val name =  user.name
            val businessPhoneNumber = user.businessPhoneNumber
            val title      = user.title
            // A missing company shows as empty.
            val companyName   = user.userCompanyAttributes?.name.orEmpty()
            // Company phone and company type are not taken from the user, so the card gets empty
            // strings for both.
            val companyPhone    = ""
            val companyType = ""
            val email       = user.businessEmail
            // This fixed pair goes into CardData, but viewUserData separately sets the text and
            // background colours from userBusinessCardAttributes after CardLayoutsUpdater has run.
            val cardColors  = CardColors("#ffffff", "#000000")
            val logo        = user.userCompanyAttributes?.logo
            val profileImg  = user.profileImg
            val website= user.userCompanyAttributes?.websiteUrl
            val address = user.userAddress?.name
            // The arguments are positional and must match the CardData constructor order; note
            // that company phone comes before company name here.
            myData  = CardData(name, businessPhoneNumber, title, companyPhone, companyName, companyType, email, cardColors, logo, profileImg,website, address)
        } else return

        // With no user in AppDataHolder there is no card to draw, so the screen stays empty. The
        // user's card attributes must be set.
        val templateId = user.userBusinessCardAttributes!!.templateId
        // Draws the card right away from cached data, without waiting for the network.
        viewUserData(templateId)
        // The buttons get listeners only from this request's success handler, so taps before it
        // succeeds do nothing.
        subscribeToGetUserCard()

    }

    /**
     * Wires the edit and interest buttons. setOnClickListener replaces any earlier listener, so
     * calling this again after each successful request does not stack handlers.
     */
    private fun setClickListener() {

        // Logs an analytics event, then opens FirstBussinesCardFragment with the current user
        // object and the EDIT_YOUR_CARD state.
        requireView().findViewById<AppCompatButton>(R.id.btn_edit).setOnClickListener {
            //Analytics
            val email = preferenceHelper.email
            firebaseAppAnalytics?.trackUserEvents("Edit_my_card", email, firebaseAnalytics)
            // With no communicator, the tap still logs analytics but opens nothing.
            if (communicator != null) {
                communicator?.launchFragment(
                    FirstBussinesCardFragment.newInstance(
                        user,
                        FirstScreenStateEnum.EDIT_YOUR_CARD.firstScreenState
                    )
                    , false)
            }
        }

        // Each tap sends the request opposite to the current flag. For example, with isInterested
        // false, a tap calls subscribeToLangInterested, shows changed_my_mind in black and sets
        // the flag to true.
        requireView().findViewById<TextView>(R.id.btn_interested).setOnClickListener {
            //Analytics
            val email = preferenceHelper.email
            firebaseAppAnalytics?.trackUserEvents("Im_Interested", email, firebaseAnalytics)

            // The label, colour and isInterested flag flip at once, before the request finishes,
            // and the error handlers set them back.
            if (!isInterested) {
                subscribeToLangInterested()
                requireView().findViewById<TextView>(R.id.btn_interested).setText(R.string.changed_my_mind)
                requireView().findViewById<TextView>(R.id.btn_interested).setTextColor(resources.getColor(R.color.black))
                isInterested = true
            } else {
                subscribeToLangNotInterested()
                requireView().findViewById<TextView>(R.id.btn_interested).setText(R.string.interested)
                requireView().findViewById<TextView>(R.id.btn_interested).setTextColor(resources.getColor(R.color.colorPrimary))
                isInterested = false
            }
        }
    }

    /**
     * Asks the server to clear the interest flag behind a progress dialog. On failure it restores
     * the changed_my_mind label in black and sets isInterested back to true. It then shows the
     * parsed server message for HTTP errors, or a generic toast for anything else.
     */
    private fun subscribeToLangNotInterested() {
        showProgressDialog()
        // Success only dismisses the dialog and rewires the buttons; the label the click handler
        // set stays as it is.
        compositeDisposable?.add(viewModel.notInterestedInMultiLang().subscribe({

            dismissProgressDialog()
            setClickListener()
        }, {
            dismissProgressDialog()
            requireView().findViewById<TextView>(R.id.btn_interested).apply { setText(R.string.changed_my_mind); setTextColor(resources.getColor(R.color.black)) }
            isInterested = true
            // An HttpException carries a server response, which MyUtils.parseHttpException turns
            // into the dialog text. Any other throwable gets the unknown_error toast instead.
            if (it is HttpException) {
                val errorMessage = MyUtils.parseHttpException(it)
                DialogMaker.makeDialog(activity, errorMessage, getString(R.string.ok), null).show()
            } else{
                Toast.makeText(context, getString(R.string.unknown_error), Toast.LENGTH_LONG).show()
            }
        }))
    }

    /**
     * Mirror of subscribeToLangNotInterested: it records interest, and on failure puts back the
     * interested label in colorPrimary with isInterested false.
     */
    private fun subscribeToLangInterested() {
        showProgressDialog()
        compositeDisposable?.add(viewModel.interestedInMultiLang().subscribe({

            dismissProgressDialog()
            setClickListener()

        }, {
            dismissProgressDialog()
            // Undoes exactly what the first branch of the click handler set, so the label and the
            // flag agree again.
            requireView().findViewById<TextView>(R.id.btn_interested).apply { setText(R.string.interested); setTextColor(resources.getColor(R.color.colorPrimary)) }
            isInterested = false
            if (it is HttpException) {
                val errorMessage = MyUtils.parseHttpException(it)
                DialogMaker.makeDialog(activity, errorMessage, getString(R.string.ok), null).show()
            } else{
                Toast.makeText(context, getString(R.string.unknown_error), Toast.LENGTH_LONG).show()
            }
        }))
    }

    /**
     * Fetches the user's card from the view model. Success syncs the interest label and wires the
     * buttons; failure either signs the user out or shows an error.
     */
    private fun subscribeToGetUserCard() {
       showProgressDialog()
       compositeDisposable?.add(viewModel.userCard.subscribe({
           dismissProgressDialog()
           // The label starts from the interest flag the server keeps.
           isInterested = it.interestedInMultiLang
           // Only the true case changes the label. When the server returns false, the label keeps
           // whatever text and colour it already has.
           if (isInterested) requireView().findViewById<TextView>(R.id.btn_interested).apply { setText(R.string.changed_my_mind); setTextColor(resources.getColor(R.color.black)) }
           setClickListener()
       }, {
           dismissProgressDialog()
           when (it) {
               is HttpException -> {
                   // On a 401 (unauthorized), stored preferences are wiped, the back stack is
                   // emptied and NoInfoFragment is shown. response() can be null; the safe call
                   // then yields null, not 401, so that case goes to the error dialog.
                   if (it.response()?.code() == 401) {
                       preferenceHelper.clearData()
                       clearBackStack()
                       communicator?.launchFragment(NoInfoFragment(), false)
                   } else {
                       val errorMessage = MyUtils.parseHttpException(it)
                       DialogMaker.makeDialog(activity, errorMessage, getString(R.string.ok), null).show()
                   }
               }
               else -> {
                   Toast.makeText(context, getString(R.string.unknown_error), Toast.LENGTH_LONG).show()
               }
           }
       }))
    }

    /**
     * Picks the template whose enum id equals templateId, makes its container visible and fills
     * it; an id that matches none of the six leaves every template untouched. Each branch repeats
     * the same steps on its own view ids: text through CardLayoutsUpdater, then name, title and
     * company colour from textColor, the card background from backgroundColor, and finally the two
     * images.
     */
    private fun viewUserData(templateId: Int) {
        // The branches compare against the enum's templateId values, so the stored id has to use
        // the same numbering as CardTemplatesEnum.
        if (templateId == CardTemplatesEnum.FIRST_TEMPLATE.templateId) {
            //setup template 1 view
            requireView().findViewById<View>(R.id.layout_card_template1).visibility = View.VISIBLE

            val tvName = requireView().findViewById<TextView>(R.id.tv_user_name_template_one)
            val tvTitle = requireView().findViewById<TextView>(R.id.tv_user_title_template_one)
            val tvCompanyName = requireView().findViewById<TextView>(R.id.tv_user_company_template_one)

            val btnUserMail = requireView().findViewById<TextView>(R.id.btn_email)
            val btnUserPhone = requireView().findViewById<TextView>(R.id.btn_phone)
            val btnUserSite = requireView().findViewById<TextView>(R.id.btn_website)
            val btnUserAddress = requireView().findViewById<TextView>(R.id.btn_address)

            // Fills name, title, company and the four contact buttons from myData. The colour
            // calls below run after it, so they override any text colour it sets on those three
            // views.
            CardLayoutsUpdater.setUserData(tvName, tvTitle, tvCompanyName, btnUserMail, btnUserPhone, btnUserSite, btnUserAddress, myData, requireContext())

            // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB"; "#1A2B3C" becomes
            // the opaque colour 0xFF1A2B3C. A string it cannot read throws
            // IllegalArgumentException.
            requireView().findViewById<TextView>(R.id.tv_user_name_template_one).setTextColor(Color.parseColor(user.userBusinessCardAttributes?.textColor))
            requireView().findViewById<TextView>(R.id.tv_user_title_template_one).setTextColor(Color.parseColor(user.userBusinessCardAttributes?.textColor))
            requireView().findViewById<TextView>(R.id.tv_user_company_template_one).setTextColor(Color.parseColor(user.userBusinessCardAttributes?.textColor))

            // The background colour goes on the CardView itself. The !! means a user without card
            // attributes throws here.
            requireView().findViewById<CardView>(R.id.card_view_one).setBackgroundColor(Color.parseColor(user.userBusinessCardAttributes!!.backgroundColor))

            // ImageSize asks the loader to decode the profile picture for a 64 by 64 target and
            // the logo for 88 by 60, which keeps the bitmaps close to the size of their views.
            imageLoader.displayImage(user. profileImg, requireView().findViewById<CircleImageView>(R.id.img_profile_template_one), ImageSize(64, 64))
            imageLoader.displayImage(user.userCompanyAttributes?.logo, requireView().findViewById<ImageView>(R.id.img_companyLogoOne), ImageSize(88, 60))

        } else if (templateId == CardTemplatesEnum.SECOND_TEMPLATE.templateId) {
            //setup template 2 view
            requireView().findViewById<View>(R.id.layout_card_template2).visibility = View.VISIBLE
            val tvName = requireView().findViewById<TextView>(R.id.tv_user_name_template_two)
            val tvTitle = requireView().findViewById<TextView>(R.id.tv_user_title_template_two)
            val tvCompanyName   = requireView().findViewById<TextView>(R.id.tv_user_company_template_two)

            val btnUserMail = requireView().findViewById<TextView>(R.id.btn_email2)
            val btnUserPhone = requireView().findViewById<TextView>(R.id.btn_phone2)
            val btnUserSite = requireView().findViewById<TextView>(R.id.btn_website2)
            val btnUserAddress = requireView().findViewById<TextView>(R.id.btn_address2)

            CardLayoutsUpdater.setUserData(tvName, tvTitle, tvCompanyName, btnUserMail, btnUserPhone, btnUserSite, btnUserAddress, myData, requireContext())

            requireView().findViewById<TextView>(R.id.tv_user_name_template_two).setTextColor(Color.parseColor(user.userBusinessCardAttributes?.textColor))
            requireView().findViewById<TextView>(R.id.tv_user_title_template_two).setTextColor(Color.parseColor(user.userBusinessCardAttributes?.textColor))
            requireView().findViewById<TextView>(R.id.tv_user_company_template_two).setTextColor(Color.parseColor(user.userBusinessCardAttributes?.textColor))

            // removeSurrounding strips a quote only when the string both starts and ends with one,
            // so "\"#ffffff\"" logs as #ffffff. The parse on the next line still receives the
            // unstripped value.
            Log.d("my color", user.userBusinessCardAttributes!!.backgroundColor.removeSurrounding("\""));
            requireView().findViewById<CardView>(R.id.card_view_two).setBackgroundColor(Color.parseColor(user.userBusinessCardAttributes!!.backgroundColor))
            imageLoader.displayImage(user.profileImg, requireView().findViewById<CircleImageView>(R.id.img_profile_template_two), ImageSize(64, 64))
            imageLoader.displayImage(user.userCompanyAttributes?.logo, requireView().findViewById<ImageView>(R.id.img_companyLogoTwo), ImageSize(88, 60))

        } else if (templateId == CardTemplatesEnum.THIRD_TEMPLATE.templateId) {
            //setup template 3 view
            requireView().findViewById<View>(R.id.layout_card_template3).visibility = View.VISIBLE

            val tvName = requireView().findViewById<TextView>(R.id.tv_user_name_template_three)
            val tvTitle = requireView().findViewById<TextView>(R.id.tv_user_title_template_three)
            val tvCompanyName = requireView().findViewById<TextView>(R.id.tv_user_company_template_three)

            val btnUserMail = requireView().findViewById<TextView>(R.id.btn_email3)
            val btnUserPhone = requireView().findViewById<TextView>(R.id.btn_phone3)
            val btnUserSite = requireView().findViewById<TextView>(R.id.btn_website3)
            val btnUserAddress = requireView().findViewById<TextView>(R.id.btn_address3)

            CardLayoutsUpdater.setUserData(tvName, tvTitle, tvCompanyName, btnUserMail, btnUserPhone, btnUserSite, btnUserAddress, myData, requireContext())

            requireView().findViewById<TextView>(R.id.tv_user_name_template_three).setTextColor(Color.parseColor(user.userBusinessCardAttributes?.textColor))
            requireView().findViewById<TextView>(R.id.tv_user_title_template_three).setTextColor(Color.parseColor(user.userBusinessCardAttributes?.textColor))
            requireView().findViewById<TextView>(R.id.tv_user_company_template_three).setTextColor(Color.parseColor(user.userBusinessCardAttributes?.textColor))

            requireView().findViewById<CardView>(R.id.card_view_three).setBackgroundColor(Color.parseColor(user.userBusinessCardAttributes!!.backgroundColor))

            imageLoader.displayImage(user.profileImg, requireView().findViewById<CircleImageView>(R.id.img_profile_template_three), ImageSize(64, 64))
            imageLoader.displayImage(user.userCompanyAttributes?.logo, requireView().findViewById<ImageView>(R.id.img_companyLogoThree), ImageSize(88, 60))
        }
        else if (templateId == CardTemplatesEnum.FOURTH_TEMPLATE.templateId) {
            //setup template 4 view
            requireView().findViewById<View>(R.id.layout_card_template4).visibility = View.VISIBLE
            val tvName = requireView().findViewById<TextView>(R.id.tv_user_name_template_four)
            val tvTitle = requireView().findViewById<TextView>(R.id.tv_user_title_template_four)
            val tvCompanyName   = requireView().findViewById<TextView>(R.id.tv_user_company_template_four)

            val btnUserMail = requireView().findViewById<TextView>(R.id.btn_email4)
            val btnUserPhone = requireView().findViewById<TextView>(R.id.btn_phone4)
            val btnUserSite = requireView().findViewById<TextView>(R.id.btn_website4)
            val btnUserAddress = requireView().findViewById<TextView>(R.id.btn_address4)

            CardLayoutsUpdater.setUserData(tvName, tvTitle, tvCompanyName, btnUserMail, btnUserPhone, btnUserSite, btnUserAddress, myData, requireContext())

            requireView().findViewById<TextView>(R.id.tv_user_name_template_four).setTextColor(Color.parseColor(user.userBusinessCardAttributes?.textColor))
            requireView().findViewById<TextView>(R.id.tv_user_title_template_four).setTextColor(Color.parseColor(user.userBusinessCardAttributes?.textColor))
            requireView().findViewById<TextView>(R.id.tv_user_company_template_four).setTextColor(Color.parseColor(user.userBusinessCardAttributes?.textColor))

            requireView().findViewById<CardView>(R.id.card_view_four).setBackgroundColor(Color.parseColor(user.userBusinessCardAttributes!!.backgroundColor))

            imageLoader.displayImage(user.profileImg, requireView().findViewById<CircleImageView>(R.id.img_profile_template_four), ImageSize(64, 64))
            imageLoader.displayImage(user.userCompanyAttributes?.logo, requireView().findViewById<ImageView>(R.id.img_companyLogoFour), ImageSize(88, 60))

        }
        else if (templateId == CardTemplatesEnum.FIFTH_TEMPLATE.templateId) {
            //setup template 5 view
            requireView().findViewById<View>(R.id.layout_card_template5).visibility = View.VISIBLE

            val tvName = requireView().findViewById<TextView>(R.id.tv_user_name_template_five)
            val tvTitle = requireView().findViewById<TextView>(R.id.tv_user_title_template_five)
            val tvCompanyName   = requireView().findViewById<TextView>(R.id.tv_user_company_template_five)

            val btnUserMail = requireView().findViewById<TextView>(R.id.btn_email5)
            val btnUserPhone = requireView().findViewById<TextView>(R.id.btn_phone5)
            val btnUserSite = requireView().findViewById<TextView>(R.id.btn_website5)
            val btnUserAddress = requireView().findViewById<TextView>(R.id.btn_address5)

            CardLayoutsUpdater.setUserData(tvName, tvTitle, tvCompanyName, btnUserMail, btnUserPhone, btnUserSite, btnUserAddress, myData, requireContext())

            requireView().findViewById<TextView>(R.id.tv_user_name_template_five).setTextColor(Color.parseColor(user.userBusinessCardAttributes?.textColor))
            requireView().findViewById<TextView>(R.id.tv_user_title_template_five).setTextColor(Color.parseColor(user.userBusinessCardAttributes?.textColor))
            requireView().findViewById<TextView>(R.id.tv_user_company_template_five).setTextColor(Color.parseColor(user.userBusinessCardAttributes?.textColor))

            requireView().findViewById<CardView>(R.id.card_view_five).setBackgroundColor(Color.parseColor(user.userBusinessCardAttributes!!.backgroundColor))

            imageLoader.displayImage(user.profileImg, requireView().findViewById<CircleImageView>(R.id.img_profile_template_five), ImageSize(64, 64))
            imageLoader.displayImage(user.userCompanyAttributes?.logo, requireView().findViewById<ImageView>(R.id.img_companyLogoFive), ImageSize(88, 60))
        }
        else if (templateId == CardTemplatesEnum.SIXTH_TEMPLATE.templateId) {
            //setup template 6 view
            requireView().findViewById<View>(R.id.layout_card_template6).visibility = View.VISIBLE

            val tvName = requireView().findViewById<TextView>(R.id.tv_user_name_template_six)
            val tvTitle = requireView().findViewById<TextView>(R.id.tv_user_title_template_six)
            val tvCompanyName   = requireView().findViewById<TextView>(R.id.tv_user_company_template_six)

            val btnUserMail = requireView().findViewById<TextView>(R.id.btn_email6)
            val btnUserPhone = requireView().findViewById<TextView>(R.id.btn_phone6)
            val btnUserSite = requireView().findViewById<TextView>(R.id.btn_website6)
            val btnUserAddress = requireView().findViewById<TextView>(R.id.btn_address6)

            CardLayoutsUpdater.setUserData(tvName, tvTitle, tvCompanyName, btnUserMail, btnUserPhone, btnUserSite, btnUserAddress, myData, requireContext())

            requireView().findViewById<TextView>(R.id.tv_user_name_template_six).setTextColor(Color.parseColor(user.userBusinessCardAttributes?.textColor))
            requireView().findViewById<TextView>(R.id.tv_user_title_template_six).setTextColor(Color.parseColor(user.userBusinessCardAttributes?.textColor))
            requireView().findViewById<TextView>(R.id.tv_user_company_template_six).setTextColor(Color.parseColor(user.userBusinessCardAttributes?.textColor))

            requireView().findViewById<CardView>(R.id.card_view_six).setBackgroundColor(Color.parseColor(user.userBusinessCardAttributes!!.backgroundColor))

            imageLoader.displayImage(user.profileImg, requireView().findViewById<CircleImageView>(R.id.img_profile_template_six), ImageSize(64, 64))
            imageLoader.displayImage(user.userCompanyAttributes?.logo, requireView().findViewById<ImageView>(R.id.img_companyLogoSix), ImageSize(88, 60))
        }

    }

    /**
     * Runs when the view goes away while the fragment may come back. Calling clear() rather than
     * dispose() keeps compositeDisposable usable for the requests that the next onViewCreated
     * starts.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing cancels any pending card or interest request so its callbacks cannot touch the
        // view once it is gone; onViewCreated asks for the card again when the view returns.
        compositeDisposable?.clear()
    }

    /**
     * Last lifecycle callback of the fragment: it hides the back-button toolbar shown in
     * onViewCreated and shuts the disposable for good.
     */
    override fun onDestroy() {
        super.onDestroy()
        hideToolbarWithBackBtn()
        // A CompositeDisposable that has been disposed also disposes anything added to it later.
        compositeDisposable?.dispose()
    }
}
