/*
 * Holds the inflated view_keyboard_error layout as a bare ConstraintLayout root with no child
 * references, created through inflate or directly through bind.
 */
package com.velralia.feature.keyboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.velralia.feature.keyboard.R;

public final class ViewKeyboardErrorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ViewKeyboardErrorBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewKeyboardErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewKeyboardErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_keyboard_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewKeyboardErrorBinding bind(@NonNull View rootView) {
    // bind does no child lookups here, so the explicit null check is the only validation before
    // the root is wrapped.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast assumes the root element is a ConstraintLayout; any other class throws
    // ClassCastException here.
    return new ViewKeyboardErrorBinding((ConstraintLayout) rootView);
  }
}
