/*
 * Binds the view_promo_banner_3 layout and keeps only its ConstraintLayout root, since no child
 * view is bound. Each inflate overload reaches bind, which null-checks the root and casts it.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.velralia.app.R;

public final class ViewPromoBanner3Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ViewPromoBanner3Binding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPromoBanner3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPromoBanner3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that bind gets the inflated root itself. addView then attaches
    // it, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_promo_banner_3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPromoBanner3Binding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any non-null root other than a ConstraintLayout fails here with ClassCastException.
    return new ViewPromoBanner3Binding((ConstraintLayout) rootView);
  }
}
