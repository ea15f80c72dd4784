/*
 * Binds a monetization onboarding view model to a bottom panel with three price cards, a payment
 * button and a "continue without subscription" text. Views are found once by mapBindings and
 * stored by the superclass. Setting a view model or a new value arriving from one of seven
 * LiveData sources sets a bit in mDirtyFlags and requests a rebind. executeBindings then takes and
 * clears those bits under the object lock, re-reads only the affected values, re-registers the
 * LiveData observers and pushes the values into the views. Bits 0 to 6 belong to the LiveData
 * sources, bit 7 to the view model and bit 8 to a full invalidation.
 */
package com.velralia.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.velralia.app.R;

public class ViewMonetizationOnboardingV2BottomBindingImpl extends ViewMonetizationOnboardingV2BottomBinding {

    /**
     * Null because the layout has no included layouts for mapBindings to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps layout ids to slots in the bindings array for views that carry an id but no binding
     * expression; the views with expressions (slots 1 to 5) are found by their tags instead, which
     * the constructor clears afterwards.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 6 to 8 hold the shadow images and 9 to 11 the check images; the private
        // constructor passes them to the superclass by these slot numbers.
        sViewsWithIds.put(R.id.viewShadowPriceCard1, 6);
        sViewsWithIds.put(R.id.viewShadowPriceCard2, 7);
        sViewsWithIds.put(R.id.viewShadowPriceCard3, 8);
        sViewsWithIds.put(R.id.viewCheckPriceCard1, 9);
        sViewsWithIds.put(R.id.viewCheckPriceCard2, 10);
        sViewsWithIds.put(R.id.viewCheckPriceCard3, 11);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    /**
     * The array size 12 covers slots 0 to 11: the root at 0, price cards 1 to 3, button 4, text 5
     * and the six images 6 to 11.
     */
    public ViewMonetizationOnboardingV2BottomBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private ViewMonetizationOnboardingV2BottomBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 7 is the number of observed local fields and matches the LiveData slots 0 to 6 used
        // by onFieldChange and updateLiveDataRegistration. Arguments must follow the superclass
        // constructor's order, which puts the check images (9 to 11) before the cards and the
        // shadows (6 to 8) last.
        super(bindingComponent, root, 7
            , (android.widget.TextView) bindings[5]
            , (android.widget.Button) bindings[4]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (com.velralia.app.monetization.views.MonetizationOnboardingPriceCardView) bindings[1]
            , (com.velralia.app.monetization.views.MonetizationOnboardingPriceCardView) bindings[2]
            , (com.velralia.app.monetization.views.MonetizationOnboardingPriceCardView) bindings[3]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tags that mapBindings used to locate these views, so the views do not keep
        // them.
        this.rootLayout.setTag(null);
        this.textViewContinueWithoutSubscription.setTag(null);
        this.unlockStickers.setTag(null);
        this.viewPriceCard1.setTag(null);
        this.viewPriceCard2.setTag(null);
        this.viewPriceCard3.setTag(null);
        // Attaches this binding to the root view so it can be looked up from that view later.
        setRootTag(root);
        // Sets bit 8 so the first executeBindings pass reads every value and registers every
        // LiveData.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR is enough because every mask tested in
                // executeBindings includes 0x100; for example 0x181 & 0x100 is non-zero, so all
                // blocks run.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Read under the lock because setViewModel and the LiveData observers write the flags from
        // their own calls.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stays false for any id other than 1, telling the caller this layout has no such
        // variable.
        boolean variableSet = true;
        // 1 is the id of the "viewModel" binding variable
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
        // The field is written before the flag is set, so the rebind that follows sees the new
        // view model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 7 is part of every mask in executeBindings, so a new view model refreshes all
            // views and moves all seven LiveData registrations to its sources.
            mDirtyFlags |= 0x80L;
        }
        // Tells listeners on this binding that the variable with id 1 changed.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration, and slot n sets bit 1 <<
        // n. A true return means a flag was set and the base class schedules a rebind; an unknown
        // slot returns false and changes nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelMonthlyPrice3Live((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelPrice3Live((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelPrice2Live((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelMonthlyPrice2Live((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelPaymentButtonV2TextLive((androidx.lifecycle.LiveData<android.text.SpannableString>) object, fieldId);
            case 5 :
                return onChangeViewModelPrice1Live((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeViewModelMonthlyPrice1Live((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelMonthlyPrice3Live(androidx.lifecycle.LiveData<java.lang.String> ViewModelMonthlyPrice3Live, int fieldId) {
        // A fieldId of 0 is the whole-value change a LiveData update reports; any other id is
        // ignored and returns false. The six handlers below follow the same pattern with their own
        // bit.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPrice3Live(androidx.lifecycle.LiveData<java.lang.String> ViewModelPrice3Live, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPrice2Live(androidx.lifecycle.LiveData<java.lang.String> ViewModelPrice2Live, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelMonthlyPrice2Live(androidx.lifecycle.LiveData<java.lang.String> ViewModelMonthlyPrice2Live, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPaymentButtonV2TextLive(androidx.lifecycle.LiveData<android.text.SpannableString> ViewModelPaymentButtonV2TextLive, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPrice1Live(androidx.lifecycle.LiveData<java.lang.String> ViewModelPrice1Live, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelMonthlyPrice1Live(androidx.lifecycle.LiveData<java.lang.String> ViewModelMonthlyPrice1Live, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshot and clear the flags together so a change that arrives during this pass sets
        // fresh bits and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<android.text.SpannableString> viewModelPaymentButtonV2TextLive = null;
        java.lang.String durationNumber1 = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelMonthlyPrice3Live = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelMonthlyPrice1Live = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelPrice3Live = null;
        java.lang.String durationTitle1 = null;
        android.text.SpannableString viewModelPaymentButtonV2TextLiveGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelPrice2Live = null;
        java.lang.String viewModelPrice2LiveGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelMonthlyPrice2Live = null;
        java.lang.String viewModelPrice3LiveGetValue = null;
        java.lang.String viewModelPrice1LiveGetValue = null;
        java.lang.String durationNumber3 = null;
        java.lang.String durationTitle3 = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelPrice1Live = null;
        java.lang.String viewModelMonthlyPrice1LiveGetValue = null;
        int textViewContinueWithoutSubscriptionVisibility = 0;
        java.lang.String viewModelMonthlyPrice3LiveGetValue = null;
        java.lang.String durationNumber2 = null;
        java.lang.String viewModelMonthlyPrice2LiveGetValue = null;
        java.lang.String durationTitle2 = null;
        // Read once so every block in this pass works from the same view model even if
        // setViewModel runs meanwhile.
        com.velralia.app.fragments.main.MonetizationOnboardingViewModel viewModel = mViewModel;

        // 0x1ff covers all nine bits; when none is set no value is read.
        if ((dirtyFlags & 0x1ffL) != 0) {


            // 0x180 is the view model bit or full invalidation. These plain getters are not
            // observed, so only those two bits refresh them. With a null view model the strings
            // stay null and the visibility stays 0, which is View.VISIBLE.
            if ((dirtyFlags & 0x180L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.durationNumber1
                        durationNumber1 = viewModel.getDurationNumber1();
                        // read viewModel.durationNumber3
                        durationNumber3 = viewModel.getDurationNumber3();
                        // read viewModel.durationNumber2
                        durationNumber2 = viewModel.getDurationNumber2();
                        // read viewModel.durationTitle3
                        durationTitle3 = viewModel.getDurationTitle3();
                        // read viewModel.durationTitle1
                        durationTitle1 = viewModel.getDurationTitle1();
                        // read viewModel.durationTitle2
                        durationTitle2 = viewModel.getDurationTitle2();
                        // read viewModel.continueWithoutSubscriptionVisibility
                        textViewContinueWithoutSubscriptionVisibility = viewModel.getContinueWithoutSubscriptionVisibility();
                    }
            }
            // 0x181 adds the monthlyPrice3 bit to bits 7 and 8. Example: after price3Live emits,
            // dirtyFlags is 0x2; 0x2 & 0x181 is 0 so this block is skipped, while 0x2 & 0x182 is
            // 0x2 so the next block runs.
            if ((dirtyFlags & 0x181L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.monthlyPrice3Live
                        viewModelMonthlyPrice3Live = viewModel.getMonthlyPrice3Live();
                    }
                    // Moves the slot 0 observer to the current LiveData, or removes it when the
                    // view model or its LiveData is null; this runs even with no view model, so
                    // old sources stop reporting.
                    updateLiveDataRegistration(0, viewModelMonthlyPrice3Live);


                    // getValue can still be null before anything is posted, in which case the card
                    // receives null.
                    if (viewModelMonthlyPrice3Live != null) {
                        // read viewModel.monthlyPrice3Live.getValue()
                        viewModelMonthlyPrice3LiveGetValue = viewModelMonthlyPrice3Live.getValue();
                    }
            }
            // Same steps for price3Live in slot 1, bit 0x2.
            if ((dirtyFlags & 0x182L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.price3Live
                        viewModelPrice3Live = viewModel.getPrice3Live();
                    }
                    updateLiveDataRegistration(1, viewModelPrice3Live);


                    if (viewModelPrice3Live != null) {
                        // read viewModel.price3Live.getValue()
                        viewModelPrice3LiveGetValue = viewModelPrice3Live.getValue();
                    }
            }
            // Same steps for price2Live in slot 2, bit 0x4.
            if ((dirtyFlags & 0x184L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.price2Live
                        viewModelPrice2Live = viewModel.getPrice2Live();
                    }
                    updateLiveDataRegistration(2, viewModelPrice2Live);


                    if (viewModelPrice2Live != null) {
                        // read viewModel.price2Live.getValue()
                        viewModelPrice2LiveGetValue = viewModelPrice2Live.getValue();
                    }
            }
            // Same steps for monthlyPrice2Live in slot 3, bit 0x8.
            if ((dirtyFlags & 0x188L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.monthlyPrice2Live
                        viewModelMonthlyPrice2Live = viewModel.getMonthlyPrice2Live();
                    }
                    updateLiveDataRegistration(3, viewModelMonthlyPrice2Live);


                    if (viewModelMonthlyPrice2Live != null) {
                        // read viewModel.monthlyPrice2Live.getValue()
                        viewModelMonthlyPrice2LiveGetValue = viewModelMonthlyPrice2Live.getValue();
                    }
            }
            // Same steps for paymentButtonV2TextLive in slot 4, bit 0x10; its value is a
            // SpannableString, so styled text reaches the button unchanged.
            if ((dirtyFlags & 0x190L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.paymentButtonV2TextLive
                        viewModelPaymentButtonV2TextLive = viewModel.getPaymentButtonV2TextLive();
                    }
                    updateLiveDataRegistration(4, viewModelPaymentButtonV2TextLive);


                    if (viewModelPaymentButtonV2TextLive != null) {
                        // read viewModel.paymentButtonV2TextLive.getValue()
                        viewModelPaymentButtonV2TextLiveGetValue = viewModelPaymentButtonV2TextLive.getValue();
                    }
            }
            // Same steps for price1Live in slot 5, bit 0x20.
            if ((dirtyFlags & 0x1a0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.price1Live
                        viewModelPrice1Live = viewModel.getPrice1Live();
                    }
                    updateLiveDataRegistration(5, viewModelPrice1Live);


                    if (viewModelPrice1Live != null) {
                        // read viewModel.price1Live.getValue()
                        viewModelPrice1LiveGetValue = viewModelPrice1Live.getValue();
                    }
            }
            // Same steps for monthlyPrice1Live in slot 6, bit 0x40.
            if ((dirtyFlags & 0x1c0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.monthlyPrice1Live
                        viewModelMonthlyPrice1Live = viewModel.getMonthlyPrice1Live();
                    }
                    updateLiveDataRegistration(6, viewModelMonthlyPrice1Live);


                    if (viewModelMonthlyPrice1Live != null) {
                        // read viewModel.monthlyPrice1Live.getValue()
                        viewModelMonthlyPrice1LiveGetValue = viewModelMonthlyPrice1Live.getValue();
                    }
            }
        }
        // Each view write uses the same mask as the read that feeds it. With a different mask a
        // view could receive a local that still holds its null default because its read block was
        // skipped.
        if ((dirtyFlags & 0x180L) != 0) {

            // The visibility int comes straight from the view model's getter, so it must be a View
            // visibility constant.
            this.textViewContinueWithoutSubscription.setVisibility(textViewContinueWithoutSubscriptionVisibility);
            this.viewPriceCard1.setDurationNumber(durationNumber1);
            this.viewPriceCard1.setDurationTitle(durationTitle1);
            this.viewPriceCard2.setDurationNumber(durationNumber2);
            this.viewPriceCard2.setDurationTitle(durationTitle2);
            this.viewPriceCard3.setDurationNumber(durationNumber3);
            this.viewPriceCard3.setDurationTitle(durationTitle3);
        }
        if ((dirtyFlags & 0x190L) != 0) {

            // Goes through the library's TextView adapter, which takes the SpannableString as a
            // CharSequence.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.unlockStickers, viewModelPaymentButtonV2TextLiveGetValue);
        }
        // Card 1 price follows bit 0x20 plus bits 7 and 8.
        if ((dirtyFlags & 0x1a0L) != 0) {

            this.viewPriceCard1.setPrice(viewModelPrice1LiveGetValue);
        }
        // Card 1 monthly price follows bit 0x40.
        if ((dirtyFlags & 0x1c0L) != 0) {

            this.viewPriceCard1.setPricePerMonth(viewModelMonthlyPrice1LiveGetValue);
        }
        // Card 2 price follows bit 0x4.
        if ((dirtyFlags & 0x184L) != 0) {

            this.viewPriceCard2.setPrice(viewModelPrice2LiveGetValue);
        }
        // Card 2 monthly price follows bit 0x8.
        if ((dirtyFlags & 0x188L) != 0) {

            this.viewPriceCard2.setPricePerMonth(viewModelMonthlyPrice2LiveGetValue);
        }
        // Card 3 price follows bit 0x2.
        if ((dirtyFlags & 0x182L) != 0) {

            this.viewPriceCard3.setPrice(viewModelPrice3LiveGetValue);
        }
        // Card 3 monthly price follows bit 0x1, the lowest slot.
        if ((dirtyFlags & 0x181L) != 0) {

            this.viewPriceCard3.setPricePerMonth(viewModelMonthlyPrice3LiveGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.monthlyPrice3Live
        flag 1 (0x2L): viewModel.price3Live
        flag 2 (0x4L): viewModel.price2Live
        flag 3 (0x8L): viewModel.monthlyPrice2Live
        flag 4 (0x10L): viewModel.paymentButtonV2TextLive
        flag 5 (0x20L): viewModel.price1Live
        flag 6 (0x40L): viewModel.monthlyPrice1Live
        flag 7 (0x80L): viewModel
        flag 8 (0x100L): null
    flag mapping end*/
}
