/*
 * Concrete binding for the GDPR layout, in which the agree-with-terms checkbox and the submit
 * button carry click handlers. mapBindings places the views into eight slots: 0 is the root
 * ScrollView, 1 and 2 are the checkbox and the button, and 3 to 7 come from the id table. Both
 * click listeners are callback objects that route to _internalCallbackOnClick with ids 1 and 2.
 * The dirty flag uses bit 0x2 for the first full pass, which attaches the listeners, and bit 0x1
 * for viewModel changes. The submit click reads the current viewModel when it fires.
 */
package com.velralia.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velralia.app.R;

public class FragmentGdprBindingImpl extends FragmentGdprBinding implements com.velralia.app.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The table starts at slot 3 because slots 1 and 2 belong to the checkbox and the button,
        // which mapBindings finds by their binding tags rather than through this table.
        sViewsWithIds.put(R.id.fragment_gdpr_title, 3);
        sViewsWithIds.put(R.id.fragment_gdpr_text, 4);
        sViewsWithIds.put(R.id.fragment_gdpr_agree_with_terms_text, 5);
        sViewsWithIds.put(R.id.fragment_gdpr_check_give_permission_to_process_data, 6);
        sViewsWithIds.put(R.id.fragment_gdpr_check_give_permission_to_contact_me, 7);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public FragmentGdprBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots: the root, two tagged views and five id entries.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentGdprBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.velralia.app.views.MirrorTextView) bindings[5]
            , (com.velralia.app.views.MirrorButton) bindings[2]
            , (android.widget.CheckBox) bindings[1]
            , (android.widget.CheckBox) bindings[7]
            , (android.widget.CheckBox) bindings[6]
            , (com.velralia.app.views.MirrorTextView) bindings[4]
            , (com.velralia.app.views.MirrorTextView) bindings[3]
            );
        // Clears the binding tags on the two tagged views once mapping has used them.
        this.fragmentGdprButtonSubmit.setTag(null);
        this.fragmentGdprCheckAgreeWithTerms.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.velralia.app.generated.callback.OnClickListener(this, 1);
        mCallback2 = new com.velralia.app.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 requests the full pass. Because the constructor calls this, the first
                // executeBindings attaches both listeners.
                mDirtyFlags = 0x2L;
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
        // Id 1 is the viewModel variable, the same id setViewModel passes to
        // notifyPropertyChanged. Any other id is rejected with false.
        if (1 == variableId) {
            setViewModel((com.velralia.app.fragments.main.GdprViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.velralia.app.fragments.main.GdprViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Only bit 0x1 is set, which executeBindings does not test. A model change therefore
            // rebinds no views, and the new model is picked up at click time.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a change made during the pass
            // sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.velralia.app.fragments.main.GdprViewModel viewModel = mViewModel;
        // Example: after construction the flags are 0x2, so this branch runs once and sets the
        // listeners. After setViewModel alone the flags are 0x1, and the branch is skipped.
        if ((dirtyFlags & 0x2L) != 0) {
            this.fragmentGdprButtonSubmit.setOnClickListener(mCallback2);
            this.fragmentGdprCheckAgreeWithTerms.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            // A CheckBox toggles its checked state before its click listener runs, so isChecked
            // here is the new state. Clicking an unchecked box yields true and enables submit.
            case 1: {
                // the terms check box enables or disables the submit button
                if (fragmentGdprButtonSubmit != null && fragmentGdprCheckAgreeWithTerms != null) {
                    fragmentGdprCheckAgreeWithTerms.isChecked();
                    fragmentGdprButtonSubmit.setEnabled(fragmentGdprCheckAgreeWithTerms.isChecked());
                }
                break;
            }
            case 2: {
                // Reads the model at click time. With a null model the click is ignored.
                com.velralia.app.fragments.main.GdprViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.submit();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
