/*
 * Drives the send-feedback button from two LiveData values on the view model, one for whether the
 * button is enabled and one for its text color. Each source sets its own bit in mDirtyFlags: a
 * change to either LiveData arrives through onFieldChange and sets 0x1 or 0x2, setViewModel sets
 * 0x4, and invalidateAll sets 0x8. executeBindings takes those bits, re-registers the observers
 * and reads only the values whose masks match. It then applies them to buttonSendFeedback.
 */
package com.velralia.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.velralia.app.R;
import com.velralia.app.fragments.main.StickerShareFeedbackViewModel;

public class FragmentStickerShareFeedbackBindingImpl extends FragmentStickerShareFeedbackBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 2 to 5 map to ids here. Slot 0 is the root ScrollView, and slot 1, the send
        // button, is absent from this table; the constructor clears its tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.backButton, 2);
        sViewsWithIds.put(R.id.feedbackSticker, 3);
        sViewsWithIds.put(R.id.recyclerViewFeedbackOptions, 4);
        sViewsWithIds.put(R.id.editTextFeedbackComment, 5);
    }
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public FragmentStickerShareFeedbackBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 sizes the bindings array for indexes 0 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentStickerShareFeedbackBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 observed-field slots: id 0 for the enabled LiveData and id 1 for the text color
        // LiveData.
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[2]
            , (android.widget.Button) bindings[1]
            , (android.widget.EditText) bindings[5]
            , (com.velralia.app.views.main.emojis.StickerView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            );
        this.buttonSendFeedback.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules the first full bind of both button properties.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the flags with bit 3 (0x8), which both the 0xd and 0xe masks include,
                // so both properties are rebound.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any nonzero bit means a rebind is waiting.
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
        // Only variable id 1 is accepted and routed to setViewModel. Any other id returns false,
        // and a value of another type throws ClassCastException.
        if (1 == variableId) {
            setViewModel((StickerShareFeedbackViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable StickerShareFeedbackViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 2 (0x4) lies in both masks, so a new model makes the pass reread and re-observe
            // both LiveData values.
            mDirtyFlags |= 0x4L;
        }
        // Notifies this binding's property listeners with id 1 before the rebind request.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The ids match the slots passed to updateLiveDataRegistration in executeBindings; any
        // other id is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelButtonEnabledLive((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelButtonSendFeedbackTextColorLive((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelButtonEnabledLive(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelButtonEnabledLive, int fieldId) {
        // Sets bit 0 (0x1) and returns true, so the base class schedules a rebind that touches
        // only the enabled state.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelButtonSendFeedbackTextColorLive(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelButtonSendFeedbackTextColorLive, int fieldId) {
        // Sets bit 1 (0x2) and returns true, which limits the next pass to the text color.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes a snapshot of the flags and clears them under the lock; a change during the pass
        // sets new bits for a later pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean viewModelButtonEnabledLiveGetValue = null;
        java.lang.Integer viewModelButtonSendFeedbackTextColorLiveGetValue = null;
        int viewModelButtonSendFeedbackTextColorLiveGetValueUnbox = 0;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelButtonSendFeedbackTextColorLive = null;
        boolean viewModelButtonEnabledLiveGetValueUnbox = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelButtonEnabledLive = null;
        com.velralia.app.fragments.main.StickerShareFeedbackViewModel viewModel = mViewModel;

        // 0xf covers all four bits, so any pending change enters the read phase.
        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is bits 0, 2 and 3. For example, an enabled-only update gives 0x1: 0x1 & 0xd =
            // 0x1 runs this block, while 0x1 & 0xe = 0 skips the color.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.buttonEnabledLive
                        viewModelButtonEnabledLive = viewModel.getButtonEnabledLive();
                    }
                    // Observes the current enabled LiveData in slot 0, or drops that slot's
                    // observer when null is passed.
                    updateLiveDataRegistration(0, viewModelButtonEnabledLive);


                    if (viewModelButtonEnabledLive != null) {
                        // read viewModel.buttonEnabledLive.getValue()
                        viewModelButtonEnabledLiveGetValue = viewModelButtonEnabledLive.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.buttonEnabledLive.getValue())
                    viewModelButtonEnabledLiveGetValueUnbox = androidx.databinding.ViewDataBinding.safeUnbox(viewModelButtonEnabledLiveGetValue);
            }
            // 0xe is bits 1, 2 and 3, so only a color change, a new model or a full rebind reaches
            // this block.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.buttonSendFeedbackTextColorLive
                        viewModelButtonSendFeedbackTextColorLive = viewModel.getButtonSendFeedbackTextColorLive();
                    }
                    // Observes the current color LiveData in slot 1, or drops that slot's observer
                    // when null is passed.
                    updateLiveDataRegistration(1, viewModelButtonSendFeedbackTextColorLive);


                    if (viewModelButtonSendFeedbackTextColorLive != null) {
                        // read viewModel.buttonSendFeedbackTextColorLive.getValue()
                        viewModelButtonSendFeedbackTextColorLiveGetValue = viewModelButtonSendFeedbackTextColorLive.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.buttonSendFeedbackTextColorLive.getValue())
                    viewModelButtonSendFeedbackTextColorLiveGetValueUnbox = androidx.databinding.ViewDataBinding.safeUnbox(viewModelButtonSendFeedbackTextColorLiveGetValue);
            }
        }
        // The color is written under the same 0xe mask it was read under, so the unread default of
        // 0 is never applied on a pass where only the enabled bit was set.
        if ((dirtyFlags & 0xeL) != 0) {

            this.buttonSendFeedback.setTextColor(viewModelButtonSendFeedbackTextColorLiveGetValueUnbox);
        }
        // Uses 0xd to match the read block, leaving the enabled state untouched on a color-only
        // pass.
        if ((dirtyFlags & 0xdL) != 0) {

            this.buttonSendFeedback.setEnabled(viewModelButtonEnabledLiveGetValueUnbox);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.buttonEnabledLive
        flag 1 (0x2L): viewModel.buttonSendFeedbackTextColorLive
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
