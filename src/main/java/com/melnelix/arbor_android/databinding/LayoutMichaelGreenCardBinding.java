/*
 * Declares typed handles to the views of a card layout, plus static entry points that inflate or
 * bind that layout. Each inflate or bind overload without a component argument fills in
 * DataBindingUtil.getDefaultComponent() and delegates to a deprecated overload, which hands this
 * class's layout resource to the data binding library. A subclass constructor supplies the found
 * views, already cast, to the protected constructor, which stores them once in the final fields.
 */
package com.melnelix.arbor_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melnelix.arbor_android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class LayoutMichaelGreenCardBinding extends ViewDataBinding {
    /**
     * pLocalFieldCount is forwarded to ViewDataBinding, which uses it to size its table of
     * observed fields; the subclass shown passes 0.
     */
    protected LayoutMichaelGreenCardBinding(Object pDataBindingComponent, View pRoot, int pLocalFieldCount, CardView pCardViewOne, CircleImageView pImgProfileTemplateOne, FrameLayout pLayoutFirstTemplate, TextView pTvUserCompanyTemplateOne, TextView pTvUserNameTemplateOne, TextView pTvUserTitleTemplateOne) {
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
     * Together with cardViewOne above, these are final references to the inflated card's views,
     * assigned once in the constructor so callers reach them without findViewById.
     */
    public final CircleImageView imgProfileTemplateOne;
    public final FrameLayout layoutFirstTemplate;
    public final TextView tvUserCompanyTemplateOne;
    public final TextView tvUserNameTemplateOne;
    public final TextView tvUserTitleTemplateOne;

    //methods
    public static LayoutMichaelGreenCardBinding inflate(LayoutInflater pInflater, ViewGroup pContainer, boolean pAttachToParent) {
        // With pAttachToParent true the inflated root is added to pContainer; with false,
        // pContainer only supplies layout parameters and the caller adds the view.
        return inflate(pInflater, pContainer, pAttachToParent, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static LayoutMichaelGreenCardBinding inflate(LayoutInflater pInflater, ViewGroup pContainer, boolean pAttachToParent, Object pComponent) {
        // inflateInternal inflates this card layout resource and returns its binding, cast to this
        // type.
        return ViewDataBinding.<LayoutMichaelGreenCardBinding>inflateInternal(pInflater, R.layout.layout_michael_green_card, pContainer, pAttachToParent, pComponent);
    }
    public static LayoutMichaelGreenCardBinding inflate(LayoutInflater pInflater) {
        // No parent is given, so the root is inflated detached and takes no layout parameters from
        // a container.
        return inflate(pInflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static LayoutMichaelGreenCardBinding inflate(LayoutInflater pInflater, Object pComponent) {
        return ViewDataBinding.<LayoutMichaelGreenCardBinding>inflateInternal(pInflater, R.layout.layout_michael_green_card, null, false, pComponent);
    }
    public static LayoutMichaelGreenCardBinding bind(View pView) {
        return bind(pView, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static LayoutMichaelGreenCardBinding bind(View pView, Object pComponent) {
        // pView must be the root of a hierarchy inflated from this card layout; the binding found
        // for it is cast to this type.
        return (LayoutMichaelGreenCardBinding)bind(pComponent, pView, R.layout.layout_michael_green_card);
    }
}
