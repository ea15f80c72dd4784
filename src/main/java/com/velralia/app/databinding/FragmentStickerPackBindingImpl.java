/*
 * Keeps the sticker pack name label in step with the view model's stickerPackNameLive value. Each
 * kind of change sets its own bit in mDirtyFlags and requests a rebind: setViewModel sets one bit,
 * a LiveData change reported through onFieldChange sets another, and invalidateAll sets a third.
 * executeBindings later takes and clears those bits, re-registers the observer on the current
 * LiveData and writes its value into textViewStickerPackName. The constructor maps the layout's
 * views into an array by index and runs invalidateAll so that the first pass binds everything.
 */
package com.velralia.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.velralia.app.R;
import com.velralia.app.fragments.main.stickerpacks.StickerPackViewModel;

public class FragmentStickerPackBindingImpl extends FragmentStickerPackBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps view ids to array slots 2 to 7. Slot 0 is the root ConstraintLayout, and slot 1,
        // the name label, is absent from this table; the constructor later clears its tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.stickerPackToolbar, 2);
        sViewsWithIds.put(R.id.layoutContainerImageMyself, 3);
        sViewsWithIds.put(R.id.imageViewFaceMyself, 4);
        sViewsWithIds.put(R.id.buttonStickerPackMenu, 5);
        sViewsWithIds.put(R.id.emojisView, 6);
        sViewsWithIds.put(R.id.buttonExportStickerPackToWhatsApp, 7);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentStickerPackBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the size of the bindings array, one slot for each index 0 to 7 that the private
        // constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentStickerPackBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 1 reserves one observed-field slot, id 0, which executeBindings uses for
        // stickerPackNameLive.
        super(bindingComponent, root, 1
            , (com.velralia.app.views.export_stickers.StickerpackExportButtonsView) bindings[7]
            , (android.widget.ImageView) bindings[5]
            , (com.velralia.app.views.main.emojis.EmojisView) bindings[6]
            , (com.velralia.core.view.MirrorCircleImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tags on the root and the name label once their views are held in fields.
        this.mboundView0.setTag(null);
        this.textViewStickerPackName.setTag(null);
        setRootTag(root);
        // Forces a full first bind; without it the label would not be filled until the view model
        // or its LiveData changes.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags with bit 2 (0x4) rather than ORing it in; this full-rebind
                // bit alone passes executeBindings' 0x7 mask.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means a rebind is pending; the lock is the same one taken by each
            // method that changes mDirtyFlags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 1 is accepted and routed to setViewModel. Any other id leaves the state
        // unchanged and returns false, and a value of the wrong type throws ClassCastException at
        // the cast.
        if (1 == variableId) {
            setViewModel((StickerPackViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable StickerPackViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 1 (0x2) marks the view model itself as replaced, so the next pass reads
            // stickerPackNameLive from the new model.
            mDirtyFlags |= 0x2L;
        }
        // Notifies property-change listeners on this binding with id 1 before scheduling the
        // rebind.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the LiveData registered by executeBindings; any other id is not
                // tracked here and returns false.
                return onChangeViewModelStickerPackNameLive((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelStickerPackNameLive(androidx.lifecycle.LiveData<java.lang.String> ViewModelStickerPackNameLive, int fieldId) {
        // Sets bit 0 (0x1) and returns true, which tells the base class that the change needs a
        // rebind.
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
        // Takes a snapshot of the flags and clears them under the lock, so a change arriving
        // during this pass sets fresh bits and gets its own later pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelStickerPackNameLiveGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelStickerPackNameLive = null;
        com.velralia.app.fragments.main.stickerpacks.StickerPackViewModel viewModel = mViewModel;

        // The 0x7 mask covers bits 0 to 2. For example, a LiveData update gives 0x1, a new model
        // gives 0x2 and the first pass gives 0x4, and each of them rereads the name.
        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.stickerPackNameLive
                    viewModelStickerPackNameLive = viewModel.getStickerPackNameLive();
                }
                // Re-registers slot 0 on the current LiveData; when the model or its LiveData is
                // null, null is passed and the earlier observer is dropped.
                updateLiveDataRegistration(0, viewModelStickerPackNameLive);


                if (viewModelStickerPackNameLive != null) {
                    // read viewModel.stickerPackNameLive.getValue()
                    viewModelStickerPackNameLiveGetValue = viewModelStickerPackNameLive.getValue();
                }
        }
        // Uses the same mask as the read block, so the label is written on every pass that read. A
        // null model or a null value passes null text to the adapter.
        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textViewStickerPackName, viewModelStickerPackNameLiveGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.stickerPackNameLive
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
