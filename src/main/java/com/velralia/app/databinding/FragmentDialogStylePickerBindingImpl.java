/*
 * Concrete binding for the style-picker dialog layout, which has no variables and no expressions.
 * mapBindings fills a nine-slot array using the static id table, with slot 0 holding the root
 * RelativeLayout. The private constructor casts each slot to the type the superclass expects.
 * invalidateAll, executeBindings and hasPendingBindings share only mDirtyFlags, guarded by
 * synchronized(this). The flag goes to 0x1 when invalidated and back to 0 after a pass, and no
 * views change.
 */
package com.velralia.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velralia.app.R;

public class FragmentDialogStylePickerBindingImpl extends FragmentDialogStylePickerBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers here decide the casts below. For example, R.id.changeStyleButton is slot 8
        // and is cast to Button for the changeStyleButton parameter.
        sViewsWithIds.put(R.id.dividerImage, 1);
        sViewsWithIds.put(R.id.avatarView, 2);
        sViewsWithIds.put(R.id.faceStyleDefaultView, 3);
        sViewsWithIds.put(R.id.faceStyleAnimeView, 4);
        sViewsWithIds.put(R.id.faceStyleDefaultNameView, 5);
        sViewsWithIds.put(R.id.faceStyleAnimeNameView, 6);
        sViewsWithIds.put(R.id.description, 7);
        sViewsWithIds.put(R.id.changeStyleButton, 8);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public FragmentDialogStylePickerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 9 is slot 0 for the root plus the eight ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentDialogStylePickerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.velralia.app.views.constructor.FaceView) bindings[2]
            , (android.widget.Button) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (com.velralia.app.views.constructor.FaceView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (com.velralia.app.views.constructor.FaceView) bindings[3]
            );
        // Slot 0 is the layout's root, which has no id entry in the table.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // After mapping, the root's layout tag is cleared and setRootTag links the root to this
        // binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Overwrites the all-ones initial flag with 0x1 and requests the first pass.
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
        // No variable field exists here, so nothing is stored. Any id is reported as accepted.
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
            // The only work in a pass is clearing the flag, which makes hasPendingBindings return
            // false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
