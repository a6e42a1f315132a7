/*
 * Declares handles to the views of a business card layout, plus a bindable User variable and
 * static entry points. The views include four TextView buttons, a company logo, a circular profile
 * image and an initials layout with its text. The inflate and bind overloads without a component
 * argument supply DataBindingUtil.getDefaultComponent() and forward to deprecated overloads, which
 * hand this class's layout resource to the data binding library. A subclass constructor passes the
 * found views to the protected constructor, which assigns the thirteen final fields. The subclass
 * implements setUser, and getUser reads the shared mUser field.
 */
package com.melnelix.arbor_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melnelix.arbor_android.R;
import com.melnelix.arbor_android.model.User;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class LayoutTemplate1BussinesCardBinding extends ViewDataBinding {
    /**
     * The parameters follow field-name order, not the order of views in the layout, so each
     * argument must be matched to its name. pLocalFieldCount is forwarded to size
     * ViewDataBinding's table of observed fields.
     */
    protected LayoutTemplate1BussinesCardBinding(Object pDataBindingComponent, View pRoot, int pLocalFieldCount, TextView pBtnAddress, TextView pBtnEmail, TextView pBtnPhone, TextView pBtnWebsite, CardView pCardViewOne, ImageView pImgCompanyLogoOne, CircleImageView pImgProfileTemplateOne, FrameLayout pLayoutFirstTemplate, ConstraintLayout pLayoutInitials, TextView pTvUserCompanyTemplateOne, TextView pTvUserNameTemplateOne, TextView pTvUserTitleTemplateOne, TextView pTxtUserInitials1) {
        super(pDataBindingComponent, pRoot, pLocalFieldCount);

        this.btnAddress = pBtnAddress;
        this.btnEmail = pBtnEmail;
        this.btnPhone = pBtnPhone;
        this.btnWebsite = pBtnWebsite;
        this.cardViewOne = pCardViewOne;
        this.imgCompanyLogoOne = pImgCompanyLogoOne;
        this.imgProfileTemplateOne = pImgProfileTemplateOne;
        this.layoutFirstTemplate = pLayoutFirstTemplate;
        this.layoutInitials = pLayoutInitials;
        this.tvUserCompanyTemplateOne = pTvUserCompanyTemplateOne;
        this.tvUserNameTemplateOne = pTvUserNameTemplateOne;
        this.tvUserTitleTemplateOne = pTvUserTitleTemplateOne;
        this.txtUserInitials1 = pTxtUserInitials1;
    }

    //views
    public final TextView btnAddress;
    /**
     * Together with btnAddress above, these are final references to the card's views, assigned
     * once in the constructor and never reassigned.
     */
    public final TextView btnEmail;
    public final TextView btnPhone;
    public final TextView btnWebsite;
    public final CardView cardViewOne;
    public final ImageView imgCompanyLogoOne;
    public final CircleImageView imgProfileTemplateOne;
    public final FrameLayout layoutFirstTemplate;
    public final ConstraintLayout layoutInitials;
    public final TextView tvUserCompanyTemplateOne;
    public final TextView tvUserNameTemplateOne;
    public final TextView tvUserTitleTemplateOne;
    public final TextView txtUserInitials1;
    //variables
    @Bindable
    protected User mUser;

    //methods
    public abstract void setUser(User pUser);
    /**
     * Returns the User last passed to setUser, or null before any call.
     */
    public User getUser() {
        return mUser;
    }
    public static LayoutTemplate1BussinesCardBinding inflate(LayoutInflater pInflater, ViewGroup pContainer, boolean pAttachToParent) {
        // Uses the default component. With pAttachToParent true the root is added to pContainer;
        // with false, pContainer only lends its layout parameters.
        return inflate(pInflater, pContainer, pAttachToParent, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static LayoutTemplate1BussinesCardBinding inflate(LayoutInflater pInflater, ViewGroup pContainer, boolean pAttachToParent, Object pComponent) {
        // inflateInternal inflates the business card resource and returns its binding, cast to
        // this type.
        return ViewDataBinding.<LayoutTemplate1BussinesCardBinding>inflateInternal(pInflater, R.layout.layout_template1_bussines_card, pContainer, pAttachToParent, pComponent);
    }
    public static LayoutTemplate1BussinesCardBinding inflate(LayoutInflater pInflater) {
        // Inflates detached, with no parent and no container layout parameters.
        return inflate(pInflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static LayoutTemplate1BussinesCardBinding inflate(LayoutInflater pInflater, Object pComponent) {
        return ViewDataBinding.<LayoutTemplate1BussinesCardBinding>inflateInternal(pInflater, R.layout.layout_template1_bussines_card, null, false, pComponent);
    }
    public static LayoutTemplate1BussinesCardBinding bind(View pView) {
        return bind(pView, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static LayoutTemplate1BussinesCardBinding bind(View pView, Object pComponent) {
        // The view must be the root of a hierarchy inflated from this business card layout; the
        // binding found for it is cast to this type.
        return (LayoutTemplate1BussinesCardBinding)bind(pComponent, pView, R.layout.layout_template1_bussines_card);
    }
}
