/*
 * Binds the monetization onboarding layout so that priceText shows the current value of the view
 * model's monthly subscription price LiveData. Three dirty bits track what changed: the LiveData
 * value (0x1), the view model reference (0x2) and a full invalidation (0x4). setViewModel and the
 * LiveData change callback set these bits and request a rebind. executeBindings takes and clears
 * the bits under the lock, re-registers the observer for the current model's LiveData, and writes
 * its value into priceText.
 */
package com.velralia.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velralia.app.R;

public class FragmentWhatsAppMonetizationOnboardingBindingImpl extends FragmentWhatsAppMonetizationOnboardingBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots start at 2 because slot 0 is the root and slot 1 is priceText, which has no entry
        // here; that gives the 8 slots requested below.
        sViewsWithIds.put(R.id.cancelButton, 2);
        sViewsWithIds.put(R.id.onboardingImage, 3);
        sViewsWithIds.put(R.id.title, 4);
        sViewsWithIds.put(R.id.hint, 5);
        sViewsWithIds.put(R.id.priceDescriptionText, 6);
        sViewsWithIds.put(R.id.unlockStickersButton, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentWhatsAppMonetizationOnboardingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentWhatsAppMonetizationOnboardingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves a single observed-object slot, index 0, which executeBindings fills with
        // the price LiveData.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.Button) bindings[7]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Both tagged views have their tags cleared before setRootTag stores this binding on the
        // root.
        this.priceText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the invalidate-all bit, and the 0x7 mask in executeBindings includes it.
                mDirtyFlags = 0x4L;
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
        // 1 is the binding id of the viewModel variable
        if (1 == variableId) {
            setViewModel((com.velralia.app.monetization.MonetizationOnboardingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.velralia.app.monetization.MonetizationOnboardingViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x2 records that the model was replaced, so the next pass re-reads its LiveData.
            // notifyPropertyChanged(1) tells listeners about property id 1, the viewModel
            // variable.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the LiveData that executeBindings registered with
                // updateLiveDataRegistration(0, ...).
                return onChangeViewModelMonthlySubscriptionPriceLive((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelMonthlySubscriptionPriceLive(androidx.lifecycle.LiveData<java.lang.String> ViewModelMonthlySubscriptionPriceLive, int fieldId) {
        // Only fieldId 0, the change of the whole object, sets 0x1 and returns true, which lets
        // the base class schedule a rebind. Any other id returns false.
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
            // The flags are copied and cleared while the lock is held, so a change that arrives
            // during the view update sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.String> viewModelMonthlySubscriptionPriceLive = null;
        com.velralia.app.monetization.MonetizationOnboardingViewModel viewModel = mViewModel;
        java.lang.String viewModelMonthlySubscriptionPriceLivePriceJavaLangStringNull = null;

        // Any of the three bits re-reads the price. If only the value changed, the flags are 0x1,
        // and 0x1 & 0x7 = 1, so this block runs.
        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.monthlySubscriptionPriceLive
                    viewModelMonthlySubscriptionPriceLive = viewModel.getMonthlySubscriptionPriceLive();
                }
                // Registering a null LiveData drops the old observer, so replacing or clearing the
                // model moves observation to the new LiveData. LiveData is only observed while a
                // lifecycle owner is set on the binding.
                updateLiveDataRegistration(0, viewModelMonthlySubscriptionPriceLive);


                if (viewModelMonthlySubscriptionPriceLive != null) {
                    // read viewModel.monthlySubscriptionPriceLive.getValue()
                    viewModelMonthlySubscriptionPriceLivePriceJavaLangStringNull = viewModelMonthlySubscriptionPriceLive.getValue();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // TextViewBindingAdapter.setText returns early when the new text equals the text
            // already shown, so a rebind with an unchanged price does not reset the view.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.priceText, viewModelMonthlySubscriptionPriceLivePriceJavaLangStringNull);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.monthlySubscriptionPriceLive
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
