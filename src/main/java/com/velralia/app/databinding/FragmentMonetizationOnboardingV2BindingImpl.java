/*
 * Binds the V2 onboarding layout to a MonetizationOnboardingViewModel, mostly by handing it to an
 * included bottom-section binding. The parent tracks two dirty bits of its own, one for a new view
 * model and one for a full invalidation. On each pass it gives the view model to the child,
 * applies one close-button visibility to two views, and then runs the child's pending bindings.
 * invalidateAll, hasPendingBindings and setLifecycleOwner each reach the child as well, so parent
 * and child stay in step.
 */
package com.velralia.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velralia.app.R;

public class FragmentMonetizationOnboardingV2BindingImpl extends FragmentMonetizationOnboardingV2Binding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 15 slots in all. The include table says the root view, at index 0, holds one included
        // layout, view_monetization_onboarding_v2_bottom, whose binding goes in slot 3.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(15);
        sIncludes.setIncludes(0, 
            new String[] {"view_monetization_onboarding_v2_bottom"},
            new int[] {3},
            new int[] {com.velralia.app.R.layout.view_monetization_onboarding_v2_bottom});
        // Views found by id take slots 4 to 14; slots 0 to 3 are the root, two tagged views and
        // the include.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.topLayout, 4);
        sViewsWithIds.put(R.id.guidelineTopTextBegin, 5);
        sViewsWithIds.put(R.id.guidelineTopTextEnd, 6);
        sViewsWithIds.put(R.id.textViewHeader, 7);
        sViewsWithIds.put(R.id.textBlock, 8);
        sViewsWithIds.put(R.id.imageViewDiamondIcon, 9);
        sViewsWithIds.put(R.id.textViewUniqueStickers, 10);
        sViewsWithIds.put(R.id.imageViewWhatsAppIcon, 11);
        sViewsWithIds.put(R.id.textViewWhatsApp, 12);
        sViewsWithIds.put(R.id.imageViewVictoryIcon, 13);
        sViewsWithIds.put(R.id.textViewShareWithFriends, 14);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    private final android.widget.ImageView mboundView2;

    public FragmentMonetizationOnboardingV2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills the 15-slot array, including the child binding in slot 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private FragmentMonetizationOnboardingV2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local observable slot; slot 0 is handled by onFieldChange as the bottom layout.
        super(bindingComponent, root, 1
            , (com.velralia.app.databinding.ViewMonetizationOnboardingV2BottomBinding) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        // Binding tags on the captured views are cleared.
        this.viewClose.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 alone satisfies the 0x6 mask in executeBindings and forces a full
                // refresh; the child keeps separate flags, so it is invalidated too.
                mDirtyFlags = 0x4L;
        }
        bottomLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the child counts as pending work for the parent.
        if (bottomLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the viewModel variable; other ids are reported unset with false.
        if (1 == variableId) {
            setViewModel((com.velralia.app.fragments.main.MonetizationOnboardingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.velralia.app.fragments.main.MonetizationOnboardingViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 makes the next pass hand the new view model to the child and re-read the
            // close-button visibility.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The owner is forwarded because LiveData bound inside the child delivers updates only
        // while the child has a lifecycle owner.
        bottomLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only slot; a report from it with fieldId 0 sets bit 0x1.
        switch (localFieldId) {
            case 0 :
                return onChangeBottomLayout((com.velralia.app.databinding.ViewMonetizationOnboardingV2BottomBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBottomLayout(com.velralia.app.databinding.ViewMonetizationOnboardingV2BottomBinding BottomLayout, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock keeps changes that arrive mid-pass for the next
        // pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelCloseButtonVisibility = 0;
        com.velralia.app.fragments.main.MonetizationOnboardingViewModel viewModel = mViewModel;

        // Mask 0x6 covers a new view model (0x2) or invalidateAll (0x4). With no view model the
        // visibility stays 0, which is View.VISIBLE.
        if ((dirtyFlags & 0x6L) != 0) {



                if (viewModel != null) {
                    // read viewModel.closeButtonVisibility
                    viewModelCloseButtonVisibility = viewModel.getCloseButtonVisibility();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // The child receives the same view model, or null, and marks itself dirty through its
            // own setter.
            this.bottomLayout.setViewModel(viewModel);
            this.mboundView2.setVisibility(viewModelCloseButtonVisibility);
            // mboundView2 and viewClose receive the same value, so they appear and disappear
            // together.
            this.viewClose.setVisibility(viewModelCloseButtonVisibility);
        }
        // Runs outside the masked blocks, so the child's own dirty bits are processed on every
        // parent pass, including right after the view model handoff above.
        executeBindingsOn(bottomLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): bottomLayout
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
