/*
 * Connects the sticker pack selection layout's create button to two view models. The button's
 * text, text color and enabled state follow three LiveData values from
 * SelectStickerPackStickersNavHostViewModel, and a click calls createStickerPack on
 * CreateStickerPackViewModel. Setters and LiveData change callbacks each set a bit in mDirtyFlags
 * and request a rebind. executeBindings takes a snapshot of the bits, reads again only the
 * LiveData whose masks match, re-registers observers in local slots 0 to 2 and then writes the
 * button. The click listener is installed only on a full refresh, and the create-pack view model
 * is read at click time rather than during binding.
 */
package com.velralia.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Implementing Listener lets the click wrapper call back into _internalCallbackOnClick.
 */
public class FragmentNavHostSelectStickerPackStickersBindingImpl extends FragmentNavHostSelectStickerPackStickersBinding implements com.velralia.app.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // This layout has no included layouts.
        sIncludes = null;
        // Ids map to slots 2 to 6. Slot 0 (mainLayout) and slot 1 (the create button) carry
        // binding expressions and are found by tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.velralia.app.R.id.stickerPackToolbar, 2);
        sViewsWithIds.put(com.velralia.app.R.id.layoutContainerImageMyself, 3);
        sViewsWithIds.put(com.velralia.app.R.id.imageViewFaceMyself, 4);
        sViewsWithIds.put(com.velralia.app.R.id.stickerPackName, 5);
        sViewsWithIds.put(com.velralia.app.R.id.friendFacesList, 6);
    }
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    public FragmentNavHostSelectStickerPackStickersBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentNavHostSelectStickerPackStickersBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 3 gives one observer slot per LiveData: 0 for text color, 1 for
        // enabled and 2 for text.
        super(bindingComponent, root, 3
            , (android.widget.Button) bindings[1]
            , (com.velralia.app.views.export_stickers.CreateStickerPackFriendsListView) bindings[6]
            , (com.velralia.core.view.MirrorCircleImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.velralia.app.views.export_stickers.StickerPackNameView) bindings[5]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            );
        this.buttonCreateStickerPack.setTag(null);
        this.mainLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new com.velralia.app.generated.callback.OnClickListener(this, 1);
        // mCallback3 is created before this call because the first full pass attaches it to the
        // button.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is the refresh-all bit. It is contained in every mask used by
                // executeBindings (0x37, 0x31, 0x32, 0x34 and 0x20), so everything is rewritten.
                mDirtyFlags = 0x20L;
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
        boolean variableSet = true;
        // Id 2 is the create-pack view model and id 1 is the selection view model. Unknown ids
        // return false without changing state.
        if (2 == variableId) {
            setViewModelCreateStickerPack((com.velralia.app.fragments.main.stickerpacks.CreateStickerPackViewModel) variable);
        }
        else if (1 == variableId) {
            setViewModel((com.velralia.app.fragments.main.stickerpacks.SelectStickerPackStickersNavHostViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModelCreateStickerPack(@Nullable com.velralia.app.fragments.main.stickerpacks.CreateStickerPackViewModel ViewModelCreateStickerPack) {
        this.mViewModelCreateStickerPack = ViewModelCreateStickerPack;
        synchronized(this) {
            // Bit 0x8 lies outside every mask in executeBindings, so this setter changes no view.
            // The new value is only picked up when the button is clicked.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.velralia.app.fragments.main.stickerpacks.SelectStickerPackStickersNavHostViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x10 is in masks 0x31, 0x32 and 0x34, so a new view model causes all three
            // LiveData to be read again and their observers to be swapped.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the updateLiveDataRegistration calls in executeBindings. The
        // unchecked casts rely on each slot only ever holding the LiveData type registered for it.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelButtonCreateStickerPackTextColorLive((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeViewModelButtonEnabledLive((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelButtonCreateStickerPackTextLive((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelButtonCreateStickerPackTextColorLive(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelButtonCreateStickerPackTextColorLive, int fieldId) {
        // Only field id 0 sets the bit and returns true to request a rebind. Any other id is
        // ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelButtonEnabledLive(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelButtonEnabledLive, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelButtonCreateStickerPackTextLive(androidx.lifecycle.LiveData<java.lang.String> ViewModelButtonCreateStickerPackTextLive, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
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
            // Taking a snapshot and clearing under the lock lets a change that arrives mid-pass
            // set a new bit for the next pass.
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelButtonCreateStickerPackTextColorLive = null;
        // safeUnbox turns a null Integer into 0 and a null Boolean into false. With no view model
        // or value, the text color becomes 0 (fully transparent) and the button is disabled.
        int viewModelButtonCreateStickerPackTextColorLiveGetValueViewDataBindingSafeUnbox = 0;
        com.velralia.app.fragments.main.stickerpacks.CreateStickerPackViewModel viewModelCreateStickerPack = mViewModelCreateStickerPack;
        boolean viewModelButtonEnabledLiveGetValueViewDataBindingSafeUnboxViewModelButtonEnabledLiveGetValue = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelButtonEnabledLive = null;
        // Both view-model fields are read once into locals, so every read in this pass uses the
        // same objects even if a setter runs meanwhile.
        com.velralia.app.fragments.main.stickerpacks.SelectStickerPackStickersNavHostViewModel viewModel = mViewModel;
        androidx.lifecycle.LiveData<java.lang.String> viewModelButtonCreateStickerPackTextLive = null;
        java.lang.String viewModelButtonCreateStickerPackTextLiveGetValue = null;

        // 0x37 is the union of the three masks below. 0x8 is left out because the create-pack view
        // model feeds no view.
        if ((dirtyFlags & 0x37L) != 0) {


            // Example: a text-color emission sets 0x1. 0x1 & 0x31 is nonzero while 0x1 & 0x32 and
            // 0x1 & 0x34 are zero, so only the color is read and written again.
            if ((dirtyFlags & 0x31L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.buttonCreateStickerPackTextColorLive
                        viewModelButtonCreateStickerPackTextColorLive = viewModel.getButtonCreateStickerPackTextColorLive();
                    }
                    // Points observer slot 0 at the current LiveData, dropping the observer on a
                    // previous one. A null LiveData leaves the slot unobserved. Values only arrive
                    // while this binding has a lifecycle owner.
                    updateLiveDataRegistration(0, viewModelButtonCreateStickerPackTextColorLive);


                    // Without this null check, a view model that returns no LiveData would fail on
                    // getValue.
                    if (viewModelButtonCreateStickerPackTextColorLive != null) {
                        // read viewModel.buttonCreateStickerPackTextColorLive.getValue()
                        viewModelButtonCreateStickerPackTextColorLiveGetValueViewDataBindingSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(viewModelButtonCreateStickerPackTextColorLive.getValue());
                    }
            }
            if ((dirtyFlags & 0x32L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.buttonEnabledLive
                        viewModelButtonEnabledLive = viewModel.getButtonEnabledLive();
                    }
                    updateLiveDataRegistration(1, viewModelButtonEnabledLive);


                    if (viewModelButtonEnabledLive != null) {
                        // read viewModel.buttonEnabledLive.getValue()
                        viewModelButtonEnabledLiveGetValueViewDataBindingSafeUnboxViewModelButtonEnabledLiveGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelButtonEnabledLive.getValue());
                    }
            }
            if ((dirtyFlags & 0x34L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.buttonCreateStickerPackTextLive
                        viewModelButtonCreateStickerPackTextLive = viewModel.getButtonCreateStickerPackTextLive();
                    }
                    updateLiveDataRegistration(2, viewModelButtonCreateStickerPackTextLive);


                    // The text is passed on as it is, so a null LiveData or value reaches setText
                    // as null.
                    if (viewModelButtonCreateStickerPackTextLive != null) {
                        // read viewModel.buttonCreateStickerPackTextLive.getValue()
                        viewModelButtonCreateStickerPackTextLiveGetValue = viewModelButtonCreateStickerPackTextLive.getValue();
                    }
            }
        }
        if ((dirtyFlags & 0x34L) != 0) {

            // The adapter is used instead of calling setText directly, and it skips the update
            // when the text is unchanged.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.buttonCreateStickerPack, viewModelButtonCreateStickerPackTextLiveGetValue);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            this.buttonCreateStickerPack.setTextColor(viewModelButtonCreateStickerPackTextColorLiveGetValueViewDataBindingSafeUnbox);
        }
        // Set only on a full refresh. The listener object never changes, so later passes leave it
        // alone.
        if ((dirtyFlags & 0x20L) != 0) {

            this.buttonCreateStickerPack.setOnClickListener(mCallback3);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            this.buttonCreateStickerPack.setEnabled(viewModelButtonEnabledLiveGetValueViewDataBindingSafeUnboxViewModelButtonEnabledLiveGetValue);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModelCreateStickerPack != null
        boolean viewModelCreateStickerPackJavaLangObjectNull = false;
        // viewModelCreateStickerPack
        com.velralia.app.fragments.main.stickerpacks.CreateStickerPackViewModel viewModelCreateStickerPack = mViewModelCreateStickerPack;



        // The field is read once into a local, so the null check and the call use the same object.
        // With no create-pack view model set, the click does nothing. sourceId is not consulted
        // because mCallback3, created with id 1, is the only callback.
        viewModelCreateStickerPackJavaLangObjectNull = (viewModelCreateStickerPack) != (null);
        if (viewModelCreateStickerPackJavaLangObjectNull) {
            viewModelCreateStickerPack.createStickerPack();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.buttonCreateStickerPackTextColorLive
        flag 1 (0x2L): viewModel.buttonEnabledLive
        flag 2 (0x4L): viewModel.buttonCreateStickerPackTextLive
        flag 3 (0x8L): viewModelCreateStickerPack
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
    flag mapping end*/
}
