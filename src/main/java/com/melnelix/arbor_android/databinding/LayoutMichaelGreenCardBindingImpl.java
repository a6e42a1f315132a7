/*
 * Concrete binding for the card layout; it holds no variables. The public constructor walks the
 * inflated tree with mapBindings, which puts each view whose ID is in sViewsWithIds into a fixed
 * slot of an array. The private constructor then casts those slots into the parent's view fields.
 * mDirtyFlags records pending work: invalidateAll sets it and schedules a rebind, executeBindings
 * clears it, and hasPendingBindings reports whether it is nonzero.
 */
package com.melnelix.arbor_android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melnelix.arbor_android.R;

public class LayoutMichaelGreenCardBindingImpl extends LayoutMichaelGreenCardBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Starts at -1, with every bit set, so the binding counts as having pending work even before
     * the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1;

    private final ConstraintLayout mboundView0;
    /**
     * Maps view IDs to array slots, with slot 0 kept for the root. For example, R.id.card_view_one
     * maps to 2, so the CardView lands in bindings[2] and is passed on as pCardViewOne.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_first_template, 1);
        sViewsWithIds.put(R.id.card_view_one, 2);
        sViewsWithIds.put(R.id.tv_user_name_template_one, 3);
        sViewsWithIds.put(R.id.tv_user_title_template_one, 4);
        sViewsWithIds.put(R.id.tv_user_company_template_one, 5);
        sViewsWithIds.put(R.id.imgProfileTemplateOne, 6);
    }

    public LayoutMichaelGreenCardBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The array has 7 slots: slot 0 for the root plus the six mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private LayoutMichaelGreenCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[2]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[6]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Drops the root's layout tag; setRootTag then stores this binding as the root's tag, so
        // the binding can be found from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The flags are written under the instance lock because hasPendingBindings and
        // executeBindings read or reset them under the same lock.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // This binding has no variables, so nothing is stored, yet the method reports true for
        // every variableId.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observed field exists that could report a change.
        return false;
    }

    @Override
    protected void executeBindings() {
        // No view is written from data here; the pass only resets the flags, after which
        // hasPendingBindings returns false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
