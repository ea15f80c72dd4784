/*
 * Collects the taking-photo layout's views in one walk of the inflated tree into an array indexed
 * by the slots in a static ID map, and passes them to the parent constructor. The layout has no
 * variables or expressions, so the rebind cycle only sets and clears one dirty bit.
 */
package com.velralia.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velralia.app.R;

public class FragmentTakingPhotoBindingImpl extends FragmentTakingPhotoBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each view ID maps to its index in the bindings array. Index 0 is the root
        // ConstraintLayout, so the IDs take slots 1 to 12 and mapBindings below is asked for 13
        // slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.imageButtonBack, 1);
        sViewsWithIds.put(R.id.buttonMoveToLogin, 2);
        sViewsWithIds.put(R.id.cameraLayout, 3);
        sViewsWithIds.put(R.id.cameraView, 4);
        sViewsWithIds.put(R.id.fragment_take_photo_imageview_emoji_mask_guidline_left, 5);
        sViewsWithIds.put(R.id.fragment_take_photo_imageview_emoji_mask_guidline_right, 6);
        sViewsWithIds.put(R.id.emotionHint, 7);
        sViewsWithIds.put(R.id.buttonTakePhotoFromGallery, 8);
        sViewsWithIds.put(R.id.imageButtonTakePhoto, 9);
        sViewsWithIds.put(R.id.view_button_take_photo_camera_icon, 10);
        sViewsWithIds.put(R.id.buttonChangeCameraFacing, 11);
        sViewsWithIds.put(R.id.frontCameraFlashLayout, 12);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentTakingPhotoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns an Object array in which each view sits at its slot from
        // sViewsWithIds, and the private constructor casts each entry by that index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentTakingPhotoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, not the slot numbers;
        // buttonChangeCameraFacing is slot 11 but comes first. The 0 means no observable fields.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[11]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageButton) bindings[8]
            , (com.velralia.app.views.MaskableFrameLayout) bindings[3]
            , (com.velralia.app.views.camera.CameraView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (android.widget.FrameLayout) bindings[12]
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.ImageView) bindings[10]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root's tag is cleared, and setRootTag then stores this binding on the root view so
        // that a later lookup on the same view finds this instance.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the initial dirty bit and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag this layout has, so it stands for "everything".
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is registered for observation, so no change can mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The pass only clears the flags, because no view takes a bound value.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
