/*
 * Binds the settings screen's views to a SettingsViewModel. Eight menu items and eight plain views
 * take their visibility from the model, the sign-up and log-out views do too, and the watermark
 * item takes a checked state. The constructor finds every view once into an array and then starts
 * a full first bind. The model arrives through setVariable or setViewModel, and each of its ten
 * LiveData values is observed in its own slot. A change in a slot, a new model or invalidateAll
 * sets a bit in the shared mDirtyFlags mask. executeBindings takes and clears that mask under the
 * instance lock, re-reads only the values whose bits are set and writes them to the views.
 */
package com.velralia.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.velralia.app.R;

/**
 * Every method that reads or writes mDirtyFlags does so inside synchronized(this). So the observer
 * handlers, setViewModel and the binding pass can run on different threads without losing bits.
 */
public class FragmentSettingsBindingImpl extends FragmentSettingsBinding  {

    /**
     * Null tells mapBindings that this layout has no included layouts to map.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views looked up by resource id get array slots 21–26, after the slots 0–20 that
        // mapBindings fills from view tags. That is why the array passed to mapBindings has 27
        // slots. None of these six views is touched by executeBindings; they are only handed to
        // the base constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.viewBanners, 21);
        sViewsWithIds.put(R.id.menuItemChangeStyle, 22);
        sViewsWithIds.put(R.id.menuItemChangeStyleLine, 23);
        sViewsWithIds.put(R.id.menuItemChangeLanguage, 24);
        sViewsWithIds.put(R.id.menuItemShareApp, 25);
        sViewsWithIds.put(R.id.menuItemDeleteAccount, 26);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    /**
     * These plain views are kept only so that executeBindings can give each one the same
     * visibility as one menu item. For example, mboundView11 follows the Instagram-story item and
     * mboundView3 follows the unlock-stickers item, so each pair always shows or hides together.
     */
    @NonNull
    private final android.view.View mboundView11;
    @NonNull
    private final android.view.View mboundView13;
    @NonNull
    private final android.view.View mboundView15;
    @NonNull
    private final android.view.View mboundView17;
    @NonNull
    private final android.view.View mboundView3;
    @NonNull
    private final android.view.View mboundView5;
    @NonNull
    private final android.view.View mboundView7;
    @NonNull
    private final android.view.View mboundView9;

    /**
     * mapBindings walks the root's view tree once and fills the 27-slot array, with each tagged
     * view at its tag index and each id-listed view at its slot from sViewsWithIds.
     */
    public FragmentSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private FragmentSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 10 is the number of observer slots, 0–9, one per LiveData. The same numbers serve as the
        // updateLiveDataRegistration ids, the onFieldChange cases and the low ten dirty bits, so
        // all four must stay in step. Each cast assumes the layout's view type, and a mismatch
        // throws ClassCastException here.
        super(bindingComponent, root, 10
            , (android.widget.LinearLayout) bindings[1]
            , (com.velralia.app.views.main.settings.SettingsMenuItemView) bindings[24]
            , (com.velralia.app.views.main.settings.SettingsMenuItemView) bindings[22]
            , (android.view.View) bindings[23]
            , (com.velralia.app.views.main.settings.SettingsMenuItemView) bindings[26]
            , (com.velralia.app.views.main.settings.SettingsMenuItemView) bindings[10]
            , (com.velralia.app.views.main.settings.SettingsMenuItemView) bindings[12]
            , (com.velralia.app.views.main.settings.SettingsMenuItemView) bindings[14]
            , (com.velralia.app.views.main.settings.SettingsMenuItemView) bindings[6]
            , (com.velralia.app.views.main.settings.SettingsMenuItemView) bindings[16]
            , (com.velralia.app.views.main.settings.SettingsMenuItemView) bindings[25]
            , (com.velralia.app.views.main.settings.SettingsMenuItemView) bindings[4]
            , (com.velralia.app.views.main.settings.SettingsMenuItemView) bindings[8]
            , (com.velralia.app.views.main.settings.SettingsMenuItemView) bindings[2]
            , (com.velralia.app.views.main.settings.SettingsMenuItemView) bindings[18]
            , (com.velralia.app.views.BannersView) bindings[21]
            , (com.velralia.app.views.main.settings.SettingsLogOutView) bindings[20]
            , (com.velralia.app.views.main.settings.SettingsSignUpView) bindings[19]
            );
        // These calls clear the tags by which mapBindings located the views, so no binding markers
        // remain on them once construction ends.
        this.fragmentSettingsLinearLayout.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView11 = (android.view.View) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView13 = (android.view.View) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView15 = (android.view.View) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView17 = (android.view.View) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView3 = (android.view.View) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (android.view.View) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView7 = (android.view.View) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView9 = (android.view.View) bindings[9];
        this.mboundView9.setTag(null);
        this.menuItemInstagramStoryManual.setTag(null);
        this.menuItemInstallKeyboard.setTag(null);
        this.menuItemKeyboardSettings.setTag(null);
        this.menuItemPairedStickersManual.setTag(null);
        this.menuItemSendFeedback.setTag(null);
        this.menuItemShowRateDialog.setTag(null);
        this.menuItemStickerPackExportManual.setTag(null);
        this.menuItemUnlockStickers.setTag(null);
        this.menuItemWatermark.setTag(null);
        this.viewLogOut.setTag(null);
        this.viewSignUp.setTag(null);
        // setRootTag links the root view to this binding. invalidateAll then sets bit 0x800, which
        // every read and write mask in executeBindings includes, so the first pass reads and
        // applies every value.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * The mask is assigned rather than ORed, because 0x800 alone already forces every value to be
     * re-read, so any pending bits add nothing. requestRebind asks the base class to schedule
     * executeBindings rather than running it here.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x800L;
        }
        requestRebind();
    }

    /**
     * Any set bit counts as pending, from a change or invalidation until executeBindings takes its
     * snapshot and clears the mask.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Variable id 1 routes to setViewModel. Null is accepted and clears the model, while an object
     * of another type throws ClassCastException. Any other id leaves state untouched and returns
     * false, telling the caller that this binding has no such variable.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // variable id 1 is the view model
        if (1 == variableId) {
            setViewModel((com.velralia.app.fragments.main.SettingsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x400 is in every read mask, so a new model makes the next pass re-read all ten LiveData
     * and the send-feedback getter. That pass also moves each observer slot onto the new model's
     * LiveData. notifyPropertyChanged(1) reports the change of variable 1 to callbacks registered
     * on this binding.
     */
    @Override
    public void setViewModel(@Nullable com.velralia.app.fragments.main.SettingsViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * The base class calls this when observer slot localFieldId reports a change. Each of the ten
     * slots routes to the handler that owns its dirty bit, and any other slot returns false. A
     * true result makes the base class request a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelUnlockStickersMenuItemVisibilityLive((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeViewModelKeyboardSettingsMenuItemVisibilityLive((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeViewModelSignUpViewVisibilityLive((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeViewModelInstagramStoryManualMenuItemVisibilityLive((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 4 :
                return onChangeViewModelStickerPackExportManualMenuItemVisibilityLive((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 5 :
                return onChangeViewModelPairedStickersManualMenuItemVisibilityLive((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 6 :
                return onChangeViewModelLogOutViewVisibilityLive((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 7 :
                return onChangeViewModelInstallKeyboardMenuItemVisibilityLive((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 8 :
                return onChangeViewModelMenuItemWatermarkCheckedLive((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 9 :
                return onChangeViewModelRateDialogMenuItemVisibilityLive((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 means the LiveData's value itself changed, and only then is bit 0x1 set and true
     * returned. The nine handlers below follow the same pattern: slot n sets bit 1 << n, for
     * example slot 9 sets 0x200.
     */
    private boolean onChangeViewModelUnlockStickersMenuItemVisibilityLive(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelUnlockStickersMenuItemVisibilityLive, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelKeyboardSettingsMenuItemVisibilityLive(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelKeyboardSettingsMenuItemVisibilityLive, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSignUpViewVisibilityLive(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelSignUpViewVisibilityLive, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelInstagramStoryManualMenuItemVisibilityLive(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelInstagramStoryManualMenuItemVisibilityLive, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelStickerPackExportManualMenuItemVisibilityLive(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelStickerPackExportManualMenuItemVisibilityLive, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPairedStickersManualMenuItemVisibilityLive(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelPairedStickersManualMenuItemVisibilityLive, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLogOutViewVisibilityLive(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelLogOutViewVisibilityLive, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelInstallKeyboardMenuItemVisibilityLive(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelInstallKeyboardMenuItemVisibilityLive, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelMenuItemWatermarkCheckedLive(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelMenuItemWatermarkCheckedLive, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelRateDialogMenuItemVisibilityLive(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelRateDialogMenuItemVisibilityLive, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * The mask is copied and zeroed under the lock, so a change that arrives while the views are
     * being updated sets a fresh bit for the next pass instead of being lost. Locals start at 0
     * and false. A null model, a null LiveData or a null value therefore makes each visibility 0,
     * which is View.VISIBLE, and leaves the watermark unchecked.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelUnlockStickersMenuItemVisibility = 0;
        int viewModelKeyboardSettingsMenuItemVisibility = 0;
        int viewModelSignUpViewVisibility = 0;
        int viewModelInstagramStoryManualMenuItemVisibility = 0;
        int viewModelStickerPackExportManualMenuItemVisibility = 0;
        int viewModelPairedStickersManualMenuItemVisibility = 0;
        int viewModelLogOutViewVisibility = 0;
        int viewModelInstallKeyboardMenuItemVisibility = 0;
        int viewModelMenuItemSendFeedbackVisibility = 0;
        boolean viewModelMenuItemWatermarkChecked = false;
        int viewModelRateDialogMenuItemVisibility = 0;
        // The field is read once, so every getter in this pass uses the same model even if
        // setViewModel runs while the pass is in progress.
        com.velralia.app.fragments.main.SettingsViewModel viewModel = mViewModel;
        if ((dirtyFlags & 0xfffL) != 0) {
            // Each block's mask is its own bit plus 0x400 (new model) and 0x800 (invalidate all).
            // For example, if the unlock-stickers LiveData posts 8 (View.GONE), its handler sets
            // 0x1 and dirtyFlags is 0x1. Then 0x1 & 0xc01 is non-zero, 8 is read here, and every
            // other read block is skipped.
            if ((dirtyFlags & 0xc01L) != 0) {
                androidx.lifecycle.LiveData<java.lang.Integer> viewModelUnlockStickersMenuItemVisibilityLive = null;
                if (viewModel != null) {
                    // read viewModel.unlockStickersMenuItemVisibilityLive
                    viewModelUnlockStickersMenuItemVisibilityLive = viewModel.getUnlockStickersMenuItemVisibilityLive();
                }
                // Slot 0 is pointed at the current LiveData, or at null when there is no model,
                // which drops the observer on any earlier LiveData. A replaced model therefore
                // stops triggering rebinds, and observation begins only after a pass has run.
                updateLiveDataRegistration(0, viewModelUnlockStickersMenuItemVisibilityLive);
                // read viewModel.unlockStickersMenuItemVisibilityLive.getValue()
                viewModelUnlockStickersMenuItemVisibility = androidx.databinding.ViewDataBinding.safeUnbox(viewModelUnlockStickersMenuItemVisibilityLive != null
                        ? viewModelUnlockStickersMenuItemVisibilityLive.getValue() : null);
            }
            if ((dirtyFlags & 0xc02L) != 0) {
                androidx.lifecycle.LiveData<java.lang.Integer> viewModelKeyboardSettingsMenuItemVisibilityLive = null;
                if (viewModel != null) {
                    // read viewModel.keyboardSettingsMenuItemVisibilityLive
                    viewModelKeyboardSettingsMenuItemVisibilityLive = viewModel.getKeyboardSettingsMenuItemVisibilityLive();
                }
                updateLiveDataRegistration(1, viewModelKeyboardSettingsMenuItemVisibilityLive);
                // read viewModel.keyboardSettingsMenuItemVisibilityLive.getValue()
                viewModelKeyboardSettingsMenuItemVisibility = androidx.databinding.ViewDataBinding.safeUnbox(viewModelKeyboardSettingsMenuItemVisibilityLive != null
                        ? viewModelKeyboardSettingsMenuItemVisibilityLive.getValue() : null);
            }
            if ((dirtyFlags & 0xc04L) != 0) {
                androidx.lifecycle.LiveData<java.lang.Integer> viewModelSignUpViewVisibilityLive = null;
                if (viewModel != null) {
                    // read viewModel.signUpViewVisibilityLive
                    viewModelSignUpViewVisibilityLive = viewModel.getSignUpViewVisibilityLive();
                }
                updateLiveDataRegistration(2, viewModelSignUpViewVisibilityLive);
                // read viewModel.signUpViewVisibilityLive.getValue()
                viewModelSignUpViewVisibility = androidx.databinding.ViewDataBinding.safeUnbox(viewModelSignUpViewVisibilityLive != null
                        ? viewModelSignUpViewVisibilityLive.getValue() : null);
            }
            if ((dirtyFlags & 0xc08L) != 0) {
                androidx.lifecycle.LiveData<java.lang.Integer> viewModelInstagramStoryManualMenuItemVisibilityLive = null;
                if (viewModel != null) {
                    // read viewModel.instagramStoryManualMenuItemVisibilityLive
                    viewModelInstagramStoryManualMenuItemVisibilityLive = viewModel.getInstagramStoryManualMenuItemVisibilityLive();
                }
                updateLiveDataRegistration(3, viewModelInstagramStoryManualMenuItemVisibilityLive);
                // read viewModel.instagramStoryManualMenuItemVisibilityLive.getValue()
                viewModelInstagramStoryManualMenuItemVisibility = androidx.databinding.ViewDataBinding.safeUnbox(viewModelInstagramStoryManualMenuItemVisibilityLive != null
                        ? viewModelInstagramStoryManualMenuItemVisibilityLive.getValue() : null);
            }
            if ((dirtyFlags & 0xc10L) != 0) {
                androidx.lifecycle.LiveData<java.lang.Integer> viewModelStickerPackExportManualMenuItemVisibilityLive = null;
                if (viewModel != null) {
                    // read viewModel.stickerPackExportManualMenuItemVisibilityLive
                    viewModelStickerPackExportManualMenuItemVisibilityLive = viewModel.getStickerPackExportManualMenuItemVisibilityLive();
                }
                updateLiveDataRegistration(4, viewModelStickerPackExportManualMenuItemVisibilityLive);
                // read viewModel.stickerPackExportManualMenuItemVisibilityLive.getValue()
                viewModelStickerPackExportManualMenuItemVisibility = androidx.databinding.ViewDataBinding.safeUnbox(viewModelStickerPackExportManualMenuItemVisibilityLive != null
                        ? viewModelStickerPackExportManualMenuItemVisibilityLive.getValue() : null);
            }
            if ((dirtyFlags & 0xc20L) != 0) {
                androidx.lifecycle.LiveData<java.lang.Integer> viewModelPairedStickersManualMenuItemVisibilityLive = null;
                if (viewModel != null) {
                    // read viewModel.pairedStickersManualMenuItemVisibilityLive
                    viewModelPairedStickersManualMenuItemVisibilityLive = viewModel.getPairedStickersManualMenuItemVisibilityLive();
                }
                updateLiveDataRegistration(5, viewModelPairedStickersManualMenuItemVisibilityLive);
                // read viewModel.pairedStickersManualMenuItemVisibilityLive.getValue()
                viewModelPairedStickersManualMenuItemVisibility = androidx.databinding.ViewDataBinding.safeUnbox(viewModelPairedStickersManualMenuItemVisibilityLive != null
                        ? viewModelPairedStickersManualMenuItemVisibilityLive.getValue() : null);
            }
            if ((dirtyFlags & 0xc40L) != 0) {
                androidx.lifecycle.LiveData<java.lang.Integer> viewModelLogOutViewVisibilityLive = null;
                if (viewModel != null) {
                    // read viewModel.logOutViewVisibilityLive
                    viewModelLogOutViewVisibilityLive = viewModel.getLogOutViewVisibilityLive();
                }
                updateLiveDataRegistration(6, viewModelLogOutViewVisibilityLive);
                // read viewModel.logOutViewVisibilityLive.getValue()
                viewModelLogOutViewVisibility = androidx.databinding.ViewDataBinding.safeUnbox(viewModelLogOutViewVisibilityLive != null
                        ? viewModelLogOutViewVisibilityLive.getValue() : null);
            }
            if ((dirtyFlags & 0xc80L) != 0) {
                androidx.lifecycle.LiveData<java.lang.Integer> viewModelInstallKeyboardMenuItemVisibilityLive = null;
                if (viewModel != null) {
                    // read viewModel.installKeyboardMenuItemVisibilityLive
                    viewModelInstallKeyboardMenuItemVisibilityLive = viewModel.getInstallKeyboardMenuItemVisibilityLive();
                }
                updateLiveDataRegistration(7, viewModelInstallKeyboardMenuItemVisibilityLive);
                // read viewModel.installKeyboardMenuItemVisibilityLive.getValue()
                viewModelInstallKeyboardMenuItemVisibility = androidx.databinding.ViewDataBinding.safeUnbox(viewModelInstallKeyboardMenuItemVisibilityLive != null
                        ? viewModelInstallKeyboardMenuItemVisibilityLive.getValue() : null);
            }
            // Send-feedback visibility comes from a plain getter, not a LiveData, so it has no
            // slot and no bit of its own. It is re-read only when the model is replaced or
            // everything is invalidated, so a later change inside the model stays unseen until one
            // of those happens.
            if ((dirtyFlags & 0xc00L) != 0 && viewModel != null) {
                // read viewModel.menuItemSendFeedbackVisibility
                viewModelMenuItemSendFeedbackVisibility = viewModel.getMenuItemSendFeedbackVisibility();
            }
            // 0xd00 and 0xe00 follow the same scheme: bit 8 or bit 9 plus the shared 0x400 and
            // 0x800 bits.
            if ((dirtyFlags & 0xd00L) != 0) {
                androidx.lifecycle.LiveData<java.lang.Boolean> viewModelMenuItemWatermarkCheckedLive = null;
                if (viewModel != null) {
                    // read viewModel.menuItemWatermarkCheckedLive
                    viewModelMenuItemWatermarkCheckedLive = viewModel.getMenuItemWatermarkCheckedLive();
                }
                updateLiveDataRegistration(8, viewModelMenuItemWatermarkCheckedLive);
                // read viewModel.menuItemWatermarkCheckedLive.getValue()
                viewModelMenuItemWatermarkChecked = androidx.databinding.ViewDataBinding.safeUnbox(viewModelMenuItemWatermarkCheckedLive != null
                        ? viewModelMenuItemWatermarkCheckedLive.getValue() : null);
            }
            if ((dirtyFlags & 0xe00L) != 0) {
                androidx.lifecycle.LiveData<java.lang.Integer> viewModelRateDialogMenuItemVisibilityLive = null;
                if (viewModel != null) {
                    // read viewModel.rateDialogMenuItemVisibilityLive
                    viewModelRateDialogMenuItemVisibilityLive = viewModel.getRateDialogMenuItemVisibilityLive();
                }
                updateLiveDataRegistration(9, viewModelRateDialogMenuItemVisibilityLive);
                // read viewModel.rateDialogMenuItemVisibilityLive.getValue()
                viewModelRateDialogMenuItemVisibility = androidx.databinding.ViewDataBinding.safeUnbox(viewModelRateDialogMenuItemVisibilityLive != null
                        ? viewModelRateDialogMenuItemVisibilityLive.getValue() : null);
            }
        }
        // The write phase reuses each read mask, so every value written here was read in this same
        // pass, and views whose bits are clear keep their current state. In the example above,
        // mask 0xc01 is the only write block that runs, setting visibility 8 on the
        // unlock-stickers item and mboundView3.
        if ((dirtyFlags & 0xc08L) != 0) {
            this.mboundView11.setVisibility(viewModelInstagramStoryManualMenuItemVisibility);
            this.menuItemInstagramStoryManual.setVisibility(viewModelInstagramStoryManualMenuItemVisibility);
        }
        if ((dirtyFlags & 0xc80L) != 0) {
            this.mboundView13.setVisibility(viewModelInstallKeyboardMenuItemVisibility);
            this.menuItemInstallKeyboard.setVisibility(viewModelInstallKeyboardMenuItemVisibility);
        }
        if ((dirtyFlags & 0xc02L) != 0) {
            this.mboundView15.setVisibility(viewModelKeyboardSettingsMenuItemVisibility);
            this.menuItemKeyboardSettings.setVisibility(viewModelKeyboardSettingsMenuItemVisibility);
        }
        // With no LiveData bit, this pair is rewritten only when the model is replaced or
        // everything is invalidated.
        if ((dirtyFlags & 0xc00L) != 0) {
            this.mboundView17.setVisibility(viewModelMenuItemSendFeedbackVisibility);
            this.menuItemSendFeedback.setVisibility(viewModelMenuItemSendFeedbackVisibility);
        }
        if ((dirtyFlags & 0xc01L) != 0) {
            this.mboundView3.setVisibility(viewModelUnlockStickersMenuItemVisibility);
            this.menuItemUnlockStickers.setVisibility(viewModelUnlockStickersMenuItemVisibility);
        }
        if ((dirtyFlags & 0xe00L) != 0) {
            this.mboundView5.setVisibility(viewModelRateDialogMenuItemVisibility);
            this.menuItemShowRateDialog.setVisibility(viewModelRateDialogMenuItemVisibility);
        }
        if ((dirtyFlags & 0xc20L) != 0) {
            this.mboundView7.setVisibility(viewModelPairedStickersManualMenuItemVisibility);
            this.menuItemPairedStickersManual.setVisibility(viewModelPairedStickersManualMenuItemVisibility);
        }
        if ((dirtyFlags & 0xc10L) != 0) {
            this.mboundView9.setVisibility(viewModelStickerPackExportManualMenuItemVisibility);
            this.menuItemStickerPackExportManual.setVisibility(viewModelStickerPackExportManualMenuItemVisibility);
        }
        if ((dirtyFlags & 0xd00L) != 0) {
            // bindSwitchChecked receives the watermark item and the unboxed flag, and a null in
            // the model's LiveData arrives as false.
            com.velralia.app.views.main.settings.SettingsMenuItemViewKt.bindSwitchChecked(this.menuItemWatermark, viewModelMenuItemWatermarkChecked);
        }
        // The log-out and sign-up views have no companion plain view, so each of these blocks
        // writes a single view.
        if ((dirtyFlags & 0xc40L) != 0) {
            this.viewLogOut.setVisibility(viewModelLogOutViewVisibility);
        }
        if ((dirtyFlags & 0xc04L) != 0) {
            this.viewSignUp.setVisibility(viewModelSignUpViewVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.unlockStickersMenuItemVisibilityLive
        flag 1 (0x2L): viewModel.keyboardSettingsMenuItemVisibilityLive
        flag 2 (0x4L): viewModel.signUpViewVisibilityLive
        flag 3 (0x8L): viewModel.instagramStoryManualMenuItemVisibilityLive
        flag 4 (0x10L): viewModel.stickerPackExportManualMenuItemVisibilityLive
        flag 5 (0x20L): viewModel.pairedStickersManualMenuItemVisibilityLive
        flag 6 (0x40L): viewModel.logOutViewVisibilityLive
        flag 7 (0x80L): viewModel.installKeyboardMenuItemVisibilityLive
        flag 8 (0x100L): viewModel.menuItemWatermarkCheckedLive
        flag 9 (0x200L): viewModel.rateDialogMenuItemVisibilityLive
        flag 10 (0x400L): viewModel
        flag 11 (0x800L): null
    flag mapping end*/
}
