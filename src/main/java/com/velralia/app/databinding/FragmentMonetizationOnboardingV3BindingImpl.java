/*
 * Binds the monetization onboarding fragment layout to a MonetizationOnboardingViewModel and
 * drives an included bottom-section binding. The constructor maps the inflated views into an
 * eight-slot array, passes the typed views to the superclass and schedules a full first pass.
 * setViewModel and change reports from the included binding set bits in mDirtyFlags.
 * executeBindings consumes those bits to copy the view model's close-button visibility onto two
 * views and to hand the view model to the included binding. The included binding shares this
 * binding's lifecycle owner and invalidation, and its pending work counts as this binding's
 * pending work.
 */
package com.velralia.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentMonetizationOnboardingV3BindingImpl extends FragmentMonetizationOnboardingV3Binding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Eight slots: index 0 is the root, 1 and 2 are views found by their binding tags rather
        // than by id, 3 is the included bottom layout and 4 to 7 are the id-only views listed
        // below.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(8);
        // The include sits under the root (index 0), and its binding object lands in slot 3, which
        // the constructor passes to the superclass as the bottom layout binding.
        sIncludes.setIncludes(0, 
            new String[] {"view_monetization_onboarding_v2_bottom"},
            new int[] {3},
            new int[] {com.velralia.app.R.layout.view_monetization_onboarding_v2_bottom});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.velralia.app.R.id.topLayout, 4);
        sViewsWithIds.put(com.velralia.app.R.id.textViewHeader, 5);
        sViewsWithIds.put(com.velralia.app.R.id.viewPagerBanners, 6);
        sViewsWithIds.put(com.velralia.app.R.id.viewPageIndicator, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView2;

    public FragmentMonetizationOnboardingV3BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentMonetizationOnboardingV3BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves observer slot 0 for the included binding, which
        // onFieldChange handles as localFieldId 0.
        super(bindingComponent, root, 1
            , (com.velralia.app.databinding.ViewMonetizationOnboardingV2BottomBinding) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[1]
            , (com.velralia.app.views.main.emojis.CirclePagerIndicatorView) bindings[7]
            , (androidx.viewpager2.widget.ViewPager2) bindings[6]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // mapBindings located these views by their tags, so the tags are cleared once the views
        // are held in fields.
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.viewClose.setTag(null);
        setRootTag(root);
        // Sets the refresh-all bit so the first executeBindings writes every bound view, with a
        // null view model until one is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the refresh-all bit. Assigning rather than OR-ing drops other bits, which
                // changes nothing because 0x4 alone already passes the 0x6 test in
                // executeBindings.
                mDirtyFlags = 0x4L;
        }
        // The included binding is invalidated too, so it also rewrites all of its own views on the
        // next pass.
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
        // The included binding's pending work counts here because executeBindings runs it through
        // executeBindingsOn.
        if (bottomLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 1 is the view model. Any other id leaves state untouched and returns false,
        // which tells the caller the variable does not belong to this layout.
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
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarding the owner lets the included binding's LiveData expressions observe under the
        // same lifecycle.
        bottomLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeBottomLayout((com.velralia.app.databinding.ViewMonetizationOnboardingV2BottomBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBottomLayout(com.velralia.app.databinding.ViewMonetizationOnboardingV2BottomBinding BottomLayout, int fieldId) {
        // Field id 0 marks the whole included binding as changed. Bit 0x1 lies outside the 0x6
        // mask, so it only leads to the unconditional executeBindingsOn at the end of
        // executeBindings.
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking a snapshot and clearing it under the lock means a change that arrives during
            // binding sets a fresh bit for the next pass instead of being lost.
            mDirtyFlags = 0;
        }
        // Stays 0 when the view model is null. 0 equals View.VISIBLE, so both close views are
        // shown by default.
        int androidxDatabindingViewDataBindingSafeUnboxViewModelGetCloseButtonVisibility = 0;
        com.velralia.app.fragments.main.MonetizationOnboardingViewModel viewModel = mViewModel;

        // 0x6 covers the view-model bit and the refresh-all bit. After setViewModel the flags are
        // 0x2, and 0x2 & 0x6 = 0x2, so visibility is read again. After a change in the bottom
        // layout alone the flags are 0x1, and this block is skipped.
        if ((dirtyFlags & 0x6L) != 0) {



                if (viewModel != null) {
                    // read viewModel.getCloseButtonVisibility()
                    androidxDatabindingViewDataBindingSafeUnboxViewModelGetCloseButtonVisibility = viewModel.getCloseButtonVisibility();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.bottomLayout.setViewModel(viewModel);
            this.mboundView2.setVisibility(androidxDatabindingViewDataBindingSafeUnboxViewModelGetCloseButtonVisibility);
            this.viewClose.setVisibility(androidxDatabindingViewDataBindingSafeUnboxViewModelGetCloseButtonVisibility);
        }
        // Runs on every pass, after the view model has been handed down, so the include applies
        // its own pending changes with the current view model.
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
