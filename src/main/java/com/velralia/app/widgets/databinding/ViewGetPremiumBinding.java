/*
 * Wraps the view_get_premium layout and exposes only its FrameLayout root. Both inflate overloads
 * end in bind, which checks for null and casts.
 */
package com.velralia.app.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velralia.app.widgets.R;

public final class ViewGetPremiumBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ViewGetPremiumBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGetPremiumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGetPremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created detached and added to parent afterwards only if requested, so bind
    // always gets this layout's own view.
    View root = inflater.inflate(R.layout.view_get_premium, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGetPremiumBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if given a view that is not a FrameLayout.
    return new ViewGetPremiumBinding((FrameLayout) rootView);
  }
}
