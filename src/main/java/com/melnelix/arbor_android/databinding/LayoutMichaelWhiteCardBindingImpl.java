/*
 * Concrete binding for the card layout, with an obj variable of type User. mapBindings fills a
 * seven-slot array by matching view IDs against sViewsWithIds, and the private constructor casts
 * the slots into the parent's view fields. setVariable routes the BR.obj id to setObj, which
 * stores the User for getObj to return. mDirtyFlags carries pending work from invalidateAll to
 * executeBindings, and hasPendingBindings reads it.
 */
package com.melnelix.arbor_android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melnelix.arbor_android.BR;
import com.melnelix.arbor_android.R;

public class LayoutMichaelWhiteCardBindingImpl extends LayoutMichaelWhiteCardBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * -1 sets every bit, so work is pending from construction; the constructor then replaces this
     * value through invalidateAll.
     */
    private long mDirtyFlags = -1;
    private final ConstraintLayout mboundView0;
    /**
     * Gives each view ID its slot, with slot 0 reserved for the root. For example,
     * R.id.tv_user_name_template_one maps to 3, so bindings[3] becomes pTvUserNameTemplateOne.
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

    public LayoutMichaelWhiteCardBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The array has seven slots: the root plus six mapped IDs.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private LayoutMichaelWhiteCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[2]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[6]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Drops the root's layout tag before setRootTag attaches this binding to the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value makes hasPendingBindings return true until executeBindings
                // runs.
                mDirtyFlags = 0x2L;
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
        // Returns true only when variableId is BR.obj; any other id gets false and nothing is
        // stored. A value of the wrong type for BR.obj throws ClassCastException at the cast.
        boolean variableSet = true;
        // 2 is the generated id of the "obj" variable
        if (BR.obj == variableId) {
            setObj((com.melnelix.arbor_android.model.User) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setObj(com.melnelix.arbor_android.model.User Obj) {
        // Stores the reference, null included, which getObj then returns.
        this.mObj = Obj;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resets the flags without writing to any view.
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed because the local field count is 0, so no change is ever reported.
        return false;
    }
}
