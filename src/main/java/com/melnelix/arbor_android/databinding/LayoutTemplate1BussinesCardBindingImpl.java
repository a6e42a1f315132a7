/*
 * Concrete binding for the business card layout, with a user variable of type User. mapBindings
 * walks the inflated tree and fills a fourteen-slot array, placing the root at slot 0 and each
 * view whose ID appears in sViewsWithIds at that ID's slot. The private constructor then casts the
 * slots into the parent's thirteen view fields. setVariable routes BR.user to setUser, which
 * stores the User that getUser reads back. mDirtyFlags links invalidateAll, executeBindings and
 * hasPendingBindings under the instance lock.
 */
package com.melnelix.arbor_android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melnelix.arbor_android.BR;
import com.melnelix.arbor_android.R;

public class LayoutTemplate1BussinesCardBindingImpl extends LayoutTemplate1BussinesCardBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Begins at -1, with every bit set, so pending work is reported from the start.
     */
    private long mDirtyFlags = -1;
    private final ConstraintLayout mboundView0;
    /**
     * Gives each view ID a slot from 1 to 13, with slot 0 being the root. Changing a number here
     * means changing the matching cast in the private constructor.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_first_template, 1);
        sViewsWithIds.put(R.id.card_view_one, 2);
        sViewsWithIds.put(R.id.imgCompanyLogoOne, 3);
        sViewsWithIds.put(R.id.tv_user_name_template_one, 4);
        sViewsWithIds.put(R.id.tv_user_title_template_one, 5);
        sViewsWithIds.put(R.id.tv_user_company_template_one, 6);
        sViewsWithIds.put(R.id.btn_phone, 7);
        sViewsWithIds.put(R.id.btn_email, 8);
        sViewsWithIds.put(R.id.btn_website, 9);
        sViewsWithIds.put(R.id.btn_address, 10);
        sViewsWithIds.put(R.id.layout_initials, 11);
        sViewsWithIds.put(R.id.imgProfileTemplateOne, 12);
        sViewsWithIds.put(R.id.txtUserInitials1, 13);
    }

    public LayoutTemplate1BussinesCardBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The array has fourteen slots: the root plus thirteen mapped IDs.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private LayoutTemplate1BussinesCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are read out of order to fit the parent's parameter order. R.id.btn_address maps
        // to 10, so bindings[10] is passed first as pBtnAddress, while R.id.btn_phone maps to 7
        // and goes third as pBtnPhone.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (androidx.cardview.widget.CardView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[12]
            , (android.widget.FrameLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[13]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Drops the root's layout tag; setRootTag then stores this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The value is nonzero, so hasPendingBindings answers true until the next
                // executeBindings.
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
        // Reports true only for BR.user; other ids give false and leave mUser unchanged. A
        // non-User value passed for BR.user throws ClassCastException.
        boolean variableSet = true;
        // 3 is the generated id of the "user" variable
        if (BR.user == variableId) {
            setUser((com.melnelix.arbor_android.model.User) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUser(com.melnelix.arbor_android.model.User User) {
        // Stores the reference, null included, for getUser to return.
        this.mUser = User;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears the flags; no view is written in this pass.
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0 nothing is observed, so every call returns false.
        return false;
    }
}
