/*
 * Wraps view_background_selector_header, whose root is a single TextView, so the binding's root
 * and its textViewHeader field are the same object. Inflating goes through bind, which does no
 * child lookup and only checks for null before casting.
 */
package com.velralia.feature.backgroundselector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velralia.feature.backgroundselector.R;

public final class ViewBackgroundSelectorHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView textViewHeader;

  private ViewBackgroundSelectorHeaderBinding(@NonNull TextView rootView,
      @NonNull TextView textViewHeader) {
    this.rootView = rootView;
    this.textViewHeader = textViewHeader;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBackgroundSelectorHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBackgroundSelectorHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached here. When attachToParent is set, the next step adds it, so
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.view_background_selector_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBackgroundSelectorHeaderBinding bind(@NonNull View rootView) {
    // No id lookup happens in this binding. Apart from a null root, the only failure is a
    // ClassCastException when rootView is not a TextView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView textViewHeader = (TextView) rootView;

    return new ViewBackgroundSelectorHeaderBinding((TextView) rootView, textViewHeader);
  }
}
