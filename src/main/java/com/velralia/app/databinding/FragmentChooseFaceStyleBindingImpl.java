/*
 * Concrete binding for the choose-face-style layout, which has no variables and no expressions. A
 * static id table tells mapBindings which slot of an eight-slot array each id-bearing view fills,
 * with slot 0 holding the root ConstraintLayout. The private constructor casts those slots into
 * the superclass fields. After construction the dirty flag only moves between 0x1, set by
 * invalidateAll, and 0, set by executeBindings, so a binding pass never changes a view.
 */
package com.velralia.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velralia.app.R;

public class FragmentChooseFaceStyleBindingImpl extends FragmentChooseFaceStyleBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Values are array slots, not field order. For example, R.id.container maps to slot 3,
        // which the private constructor passes as the container argument.
        sViewsWithIds.put(R.id.avatarView, 1);
        sViewsWithIds.put(R.id.hint, 2);
        sViewsWithIds.put(R.id.container, 3);
        sViewsWithIds.put(R.id.description, 4);
        sViewsWithIds.put(R.id.faceStyleDefaultView, 5);
        sViewsWithIds.put(R.id.faceStyleAnimeView, 6);
        sViewsWithIds.put(R.id.continueButton, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentChooseFaceStyleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 8 covers slot 0 for the root plus the seven ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentChooseFaceStyleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 tells the superclass this binding observes no fields, which matches onFieldChange
        // always returning false.
        super(bindingComponent, root, 0
            , (com.velralia.app.views.constructor.FaceView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.Button) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (com.velralia.app.views.constructor.FaceView) bindings[6]
            , (com.velralia.app.views.constructor.FaceView) bindings[5]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Once mapping has used the root's layout tag, the tag is cleared. setRootTag then links
        // the root view to this binding, so a later bind on the same view can find it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flag with 0x1 and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // This binding has no variable field, so nothing is stored. The method reports true for
        // whatever id it is given.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no expressions to evaluate, the pass only resets the flag. hasPendingBindings
            // then returns false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
