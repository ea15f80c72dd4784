/*
 * Holds the inflated view_keyboard_loading layout as a bare ConstraintLayout root; callers use
 * getRoot() since no child views are bound.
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

public final class ViewKeyboardLoadingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ViewKeyboardLoadingBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewKeyboardLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewKeyboardLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_keyboard_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewKeyboardLoadingBinding bind(@NonNull View rootView) {
    // A null root fails here with the message rootView rather than at the cast below, because bind
    // has no child lookups that would catch it.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root element must be a ConstraintLayout, or this cast throws ClassCastException.
    return new ViewKeyboardLoadingBinding((ConstraintLayout) rootView);
  }
}
