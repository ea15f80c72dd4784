/*
 * Binds a layout that holds a list and a toolbar. The views are found by id once, at construction,
 * and exposed through the base class. Since the layout declares no variable, executing bindings
 * only clears the pending flag.
 */
package com.velralia.app.decidewheel.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.velralia.app.decidewheel.R;

/**
 * Written by hand in the style of FragmentDecideWheelBindingImpl. The layout declares no variable,
 * so this only finds the two views by id; there is nothing to bind.
 */
public class FragmentDecideWheelQuestionsBindingImpl extends FragmentDecideWheelQuestionsBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Slot 0 is the root.
    sViewsWithIds = new SparseIntArray();
    // The list fills slot 1 and the toolbar slot 2, the positions the private constructor casts
    // from; the slot count of 3 passed to mapBindings covers them plus the root.
    sViewsWithIds.put(R.id.recyclerView, 1);
    sViewsWithIds.put(R.id.toolbar, 2);
  }
  // status bit flags
  private long mDirtyFlags = -1L;

  public FragmentDecideWheelQuestionsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private FragmentDecideWheelQuestionsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.recyclerview.widget.RecyclerView) bindings[1]
        , (androidx.appcompat.widget.Toolbar) bindings[2]
        );
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Setting the one flag and requesting a rebind makes hasPendingBindings true until
      // executeBindings clears it.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // No variable is declared, so every id is refused.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
