/*
 * Declares handles to the views of a card layout and one bindable User variable, plus static entry
 * points that inflate or bind that layout. The inflate and bind overloads without a component
 * argument supply DataBindingUtil.getDefaultComponent() and delegate to the deprecated overloads.
 * Those overloads pass this class's layout resource to the data binding library. A subclass
 * constructor passes the found views to the protected constructor, which stores them. The subclass
 * implements setObj, while getObj reads the shared mObj field directly.
 */
package com.melnelix.arbor_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melnelix.arbor_android.R;
import com.melnelix.arbor_android.model.User;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class LayoutMichaelWhiteCardBinding extends ViewDataBinding {
    /**
     * pLocalFieldCount goes to ViewDataBinding, which uses it to size its table of observed
     * fields.
     */
    protected LayoutMichaelWhiteCardBinding(Object pDataBindingComponent, View pRoot, int pLocalFieldCount, CardView pCardViewOne, CircleImageView pImgProfileTemplateOne, FrameLayout pLayoutFirstTemplate, TextView pTvUserCompanyTemplateOne, TextView pTvUserNameTemplateOne, TextView pTvUserTitleTemplateOne) {
        super(pDataBindingComponent, pRoot, pLocalFieldCount);

        this.cardViewOne = pCardViewOne;
        this.imgProfileTemplateOne = pImgProfileTemplateOne;
        this.layoutFirstTemplate = pLayoutFirstTemplate;
        this.tvUserCompanyTemplateOne = pTvUserCompanyTemplateOne;
        this.tvUserNameTemplateOne = pTvUserNameTemplateOne;
        this.tvUserTitleTemplateOne = pTvUserTitleTemplateOne;
    }

    //views
    public final CardView cardViewOne;
    /**
     * Together with cardViewOne above, these are final references to the card's views, set once in
     * the constructor.
     */
    public final CircleImageView imgProfileTemplateOne;
    public final FrameLayout layoutFirstTemplate;
    public final TextView tvUserCompanyTemplateOne;
    public final TextView tvUserNameTemplateOne;
    public final TextView tvUserTitleTemplateOne;
    //variables
    @Bindable
    protected User mObj;

    //methods
    public abstract void setObj(User pObj);
    /**
     * Returns whatever setObj last stored, or null if setObj was never called.
     */
    public User getObj() {
        return mObj;
    }
    public static LayoutMichaelWhiteCardBinding inflate(LayoutInflater pInflater, ViewGroup pContainer, boolean pAttachToParent) {
        // With pAttachToParent true the root is added to pContainer; with false, pContainer still
        // supplies layout parameters but the caller must add the view.
        return inflate(pInflater, pContainer, pAttachToParent, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static LayoutMichaelWhiteCardBinding inflate(LayoutInflater pInflater, ViewGroup pContainer, boolean pAttachToParent, Object pComponent) {
        // Inflates this card layout resource and wraps it in this binding type.
        return ViewDataBinding.<LayoutMichaelWhiteCardBinding>inflateInternal(pInflater, R.layout.layout_michael_white_card, pContainer, pAttachToParent, pComponent);
    }
    public static LayoutMichaelWhiteCardBinding inflate(LayoutInflater pInflater) {
        // Inflates with no parent, so the root is detached and has no container layout parameters.
        return inflate(pInflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static LayoutMichaelWhiteCardBinding inflate(LayoutInflater pInflater, Object pComponent) {
        return ViewDataBinding.<LayoutMichaelWhiteCardBinding>inflateInternal(pInflater, R.layout.layout_michael_white_card, null, false, pComponent);
    }
    public static LayoutMichaelWhiteCardBinding bind(View pView) {
        return bind(pView, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static LayoutMichaelWhiteCardBinding bind(View pView, Object pComponent) {
        // pView must be the root of a hierarchy inflated from this card layout; the binding found
        // for it is cast to this type.
        return (LayoutMichaelWhiteCardBinding)bind(pComponent, pView, R.layout.layout_michael_white_card);
    }
}
