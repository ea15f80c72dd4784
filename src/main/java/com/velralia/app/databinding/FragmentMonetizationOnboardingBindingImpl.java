/*
 * Connects the monetization onboarding layout to a MonetizationOnboardingViewModel. It keeps
 * references to the layout's views, watches five LiveData<String> values of the view model, and
 * copies those values, plus three plain getter results, into text views and visibilities. A change
 * arrives in one of two ways: through setViewModel, or through onFieldChange when an observed
 * LiveData emits. Either way it sets a bit in mDirtyFlags and asks for a rebind. executeBindings
 * later takes and clears those bits under the object lock, re-reads only the parts whose bits are
 * set, and writes only the matching views. invalidateAll sets a catch-all bit so that the next
 * pass refreshes everything.
 */
package com.velralia.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velralia.app.R;

public class FragmentMonetizationOnboardingBindingImpl extends FragmentMonetizationOnboardingBinding  {

    /**
     * No other layout is included here, so mapBindings receives no include table.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each id gets a fixed slot from 9 to 21 in the array that mapBindings fills, so the
        // constructor can pick these views out by index; slots 0 to 8 are taken by the root and
        // the views the layout tags for binding.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.logoImage, 9);
        sViewsWithIds.put(R.id.title, 10);
        sViewsWithIds.put(R.id.hint, 11);
        sViewsWithIds.put(R.id.priceInWeekContainer, 12);
        sViewsWithIds.put(R.id.priceInWeekLayout, 13);
        sViewsWithIds.put(R.id.priceInWeekMarkImage, 14);
        sViewsWithIds.put(R.id.priceInMonthContainer, 15);
        sViewsWithIds.put(R.id.priceInMonthLayout, 16);
        sViewsWithIds.put(R.id.priceInMonthMarkImage, 17);
        sViewsWithIds.put(R.id.bestPriceLabel, 18);
        sViewsWithIds.put(R.id.priceInYearContainer, 19);
        sViewsWithIds.put(R.id.priceInYearLayout, 20);
        sViewsWithIds.put(R.id.priceInYearMarkImage, 21);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Held only by this class rather than the base class; executeBindings writes
     * getThirdProductText() into it.
     */
    private final android.widget.TextView mboundView5;

    public FragmentMonetizationOnboardingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree under root and fills a 22-slot array (indices 0 to 21),
        // which the private constructor then unpacks by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private FragmentMonetizationOnboardingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the number of observable local slots, one per LiveData; slots 0 to 4 are the
        // ids used by updateLiveDataRegistration and onFieldChange.
        super(bindingComponent, root, 5
            , (android.widget.TextView) bindings[18]
            , (android.widget.Button) bindings[8]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[6]
            , (android.widget.FrameLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.TextView) bindings[3]
            , (android.widget.FrameLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.TextView) bindings[2]
            , (android.widget.FrameLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[10]
            , (android.widget.Button) bindings[7]
            );
        // The layout marks bound views with binding tags; they are cleared once each view has been
        // captured.
        this.cancelButton.setTag(null);
        this.closeBtn.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.priceDescriptionText.setTag(null);
        this.priceInMonthText.setTag(null);
        this.priceInWeekText.setTag(null);
        this.priceInYearText.setTag(null);
        this.unlockStickers.setTag(null);
        // Attaches this binding to its root view so it can be found again from that view.
        setRootTag(root);
        // Schedules the first full bind; without it the views would keep the layout's defaults
        // until some value changed.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs. Bit 0x40 is part of every mask tested in executeBindings, so it
        // alone forces every block to run. mDirtyFlags starts with all bits set from its
        // initializer, and this call in the constructor narrows it to 0x40 right after that
        // initializer runs.
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports true from the moment a change sets a bit until the executeBindings pass that
        // clears all of them.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Generic setter keyed by binding variable id; 1 is the viewModel variable, the same id
        // that setViewModel passes to notifyPropertyChanged. Any other id is ignored and reported
        // with false.
        boolean variableSet = true;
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
            // Bit 0x20 makes the next pass re-read all eight view model values and point the five
            // LiveData slots at the new instance's LiveData objects.
            mDirtyFlags |= 0x20L;
        }
        // Tells listeners on this binding that its viewModel property changed; only after that is
        // a rebind requested.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 is the monthly price, 1
        // the payment button text, 2 the price description, 3 the weekly price, 4 the third
        // product price. Returning true requests a rebind; unknown slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelMonthlySubscriptionPriceLive((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelPaymentButtonTextLive((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelPriceDescriptionTextLive((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelWeeklySubscriptionPriceLive((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelThirdProductPriceLive((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelMonthlySubscriptionPriceLive(androidx.lifecycle.LiveData<java.lang.String> ViewModelMonthlySubscriptionPriceLive, int fieldId) {
        // fieldId 0 stands for a change of the whole value; only then is bit 0x1 set. The four
        // handlers below follow the same pattern with bits 0x2, 0x4, 0x8 and 0x10.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPaymentButtonTextLive(androidx.lifecycle.LiveData<java.lang.String> ViewModelPaymentButtonTextLive, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPriceDescriptionTextLive(androidx.lifecycle.LiveData<java.lang.String> ViewModelPriceDescriptionTextLive, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelWeeklySubscriptionPriceLive(androidx.lifecycle.LiveData<java.lang.String> ViewModelWeeklySubscriptionPriceLive, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelThirdProductPriceLive(androidx.lifecycle.LiveData<java.lang.String> ViewModelThirdProductPriceLive, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags under the lock means a change that arrives while the views
        // are being written sets fresh bits and leads to another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelMonthlySubscriptionPriceLiveGetValue = null;
        com.velralia.app.fragments.main.MonetizationOnboardingViewModel viewModel = mViewModel;
        java.lang.String viewModelPaymentButtonTextLiveGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelPaymentButtonTextLive = null;
        java.lang.String viewModelPriceDescriptionTextLiveGetValue = null;
        java.lang.String viewModelWeeklySubscriptionPriceLiveGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelThirdProductPriceLive = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelMonthlySubscriptionPriceLive = null;
        // Both visibility ints stay 0 when viewModel is null, and 0 is View.VISIBLE, so both
        // buttons show when no view model is bound; every string stays null.
        int viewModelCancelButtonUnderPayVisibility = 0;
        androidx.lifecycle.LiveData<java.lang.String> viewModelPriceDescriptionTextLive = null;
        java.lang.String viewModelThirdProductPriceLiveGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelWeeklySubscriptionPriceLive = null;
        java.lang.String viewModelThirdProductTextViewModel = null;
        int flag = 0;

        // Mask 0x61 combines bit 0x1 (the monthly LiveData emitted), 0x20 (a new view model) and
        // 0x40 (invalidateAll). For example, if only the monthly price LiveData posts a value,
        // dirtyFlags is 0x1, so this block and the priceInMonthText write run and the other four
        // LiveData blocks are skipped.
        if ((dirtyFlags & 0x61L) != 0) {



                if (viewModel != null) {
                    // read viewModel.monthlySubscriptionPriceLive
                    viewModelMonthlySubscriptionPriceLive = viewModel.getMonthlySubscriptionPriceLive();
                }
                // Points slot 0 at the current LiveData, or at null when there is no view model,
                // so that later emissions reach onFieldChange case 0; emissions are delivered only
                // while a lifecycle owner is set on the binding.
                updateLiveDataRegistration(0, viewModelMonthlySubscriptionPriceLive);


                if (viewModelMonthlySubscriptionPriceLive != null) {
                    // read viewModel.monthlySubscriptionPriceLive.getValue()
                    viewModelMonthlySubscriptionPriceLiveGetValue = viewModelMonthlySubscriptionPriceLive.getValue();
                }
        }
        // The same read-register-getValue pattern follows for the payment button text (bit 0x2,
        // slot 1), the price description (0x4, slot 2), the weekly price (0x8, slot 3) and the
        // third product price (0x10, slot 4).
        if ((dirtyFlags & 0x62L) != 0) {



                if (viewModel != null) {
                    // read viewModel.paymentButtonTextLive
                    viewModelPaymentButtonTextLive = viewModel.getPaymentButtonTextLive();
                }
                updateLiveDataRegistration(1, viewModelPaymentButtonTextLive);


                if (viewModelPaymentButtonTextLive != null) {
                    // read viewModel.paymentButtonTextLive.getValue()
                    viewModelPaymentButtonTextLiveGetValue = viewModelPaymentButtonTextLive.getValue();
                }
        }
        if ((dirtyFlags & 0x64L) != 0) {



                if (viewModel != null) {
                    // read viewModel.priceDescriptionTextLive
                    viewModelPriceDescriptionTextLive = viewModel.getPriceDescriptionTextLive();
                }
                updateLiveDataRegistration(2, viewModelPriceDescriptionTextLive);


                if (viewModelPriceDescriptionTextLive != null) {
                    // read viewModel.priceDescriptionTextLive.getValue()
                    viewModelPriceDescriptionTextLiveGetValue = viewModelPriceDescriptionTextLive.getValue();
                }
        }
        if ((dirtyFlags & 0x68L) != 0) {



                if (viewModel != null) {
                    // read viewModel.weeklySubscriptionPriceLive
                    viewModelWeeklySubscriptionPriceLive = viewModel.getWeeklySubscriptionPriceLive();
                }
                updateLiveDataRegistration(3, viewModelWeeklySubscriptionPriceLive);


                if (viewModelWeeklySubscriptionPriceLive != null) {
                    // read viewModel.weeklySubscriptionPriceLive.getValue()
                    viewModelWeeklySubscriptionPriceLiveGetValue = viewModelWeeklySubscriptionPriceLive.getValue();
                }
        }
        if ((dirtyFlags & 0x70L) != 0) {



                if (viewModel != null) {
                    // read viewModel.thirdProductPriceLive
                    viewModelThirdProductPriceLive = viewModel.getThirdProductPriceLive();
                }
                updateLiveDataRegistration(4, viewModelThirdProductPriceLive);


                if (viewModelThirdProductPriceLive != null) {
                    // read viewModel.thirdProductPriceLive.getValue()
                    viewModelThirdProductPriceLiveGetValue = viewModelThirdProductPriceLive.getValue();
                }
        }
        // These three are plain getters, not LiveData, so they have no slot and no bit of their
        // own. Mask 0x60 means they are re-read only on invalidateAll or setViewModel; a later
        // change inside the view model does not reach the views by itself.
        if ((dirtyFlags & 0x60L) != 0) {



                if (viewModel != null) {
                    // read viewModel.cancelButtonUnderPayVisibility
                    viewModelCancelButtonUnderPayVisibility = viewModel.getCancelButtonUnderPayVisibility();
                    // read viewModel.thirdProductText
                    viewModelThirdProductTextViewModel = viewModel.getThirdProductText();
                    // read viewModel.cancelButtonTopOfScreenVisibility
                    flag = viewModel.getCancelButtonTopOfScreenVisibility();
                }
        }

        if ((dirtyFlags & 0x60L) != 0) {

            // Both visibility ints go straight to setVisibility, so the getters must return View
            // constants such as VISIBLE, INVISIBLE or GONE.
            this.cancelButton.setVisibility(viewModelCancelButtonUnderPayVisibility);
            // closeBtn takes the top-of-screen visibility, held in the local named flag.
            this.closeBtn.setVisibility(flag);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, viewModelThirdProductTextViewModel);
        }
        // Each write below uses the same mask as the block that read its value, so a view is
        // written only when its value was re-read in this same pass.
        if ((dirtyFlags & 0x64L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.priceDescriptionText, viewModelPriceDescriptionTextLiveGetValue);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.priceInMonthText, viewModelMonthlySubscriptionPriceLiveGetValue);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.priceInWeekText, viewModelWeeklySubscriptionPriceLiveGetValue);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            // priceInYearText shows the third product price.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.priceInYearText, viewModelThirdProductPriceLiveGetValue);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            // The payment button text goes to unlockStickers, written last.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.unlockStickers, viewModelPaymentButtonTextLiveGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.monthlySubscriptionPriceLive
        flag 1 (0x2L): viewModel.paymentButtonTextLive
        flag 2 (0x4L): viewModel.priceDescriptionTextLive
        flag 3 (0x8L): viewModel.weeklySubscriptionPriceLive
        flag 4 (0x10L): viewModel.thirdProductPriceLive
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): null
    flag mapping end*/
}
