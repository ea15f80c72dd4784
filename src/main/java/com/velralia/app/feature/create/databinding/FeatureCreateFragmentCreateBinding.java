/*
 * Wraps the create-fragment layout, whose root must be a RecyclerView, so callers get a typed root
 * from getRoot. Both inflate overloads end in bind, which only null-checks the view and casts it.
 */
package com.velralia.app.feature.create.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.velralia.app.feature.create.R;

public final class FeatureCreateFragmentCreateBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  private FeatureCreateFragmentCreateBinding(@NonNull RecyclerView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FeatureCreateFragmentCreateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeatureCreateFragmentCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attach is false lets it supply layout params without attaching.
    // Attaching happens below only on request, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.feature_create_fragment_create, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeatureCreateFragmentCreateBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the only view held, so no child lookups are needed. A root of any other type
    // throws ClassCastException here.
    return new FeatureCreateFragmentCreateBinding((RecyclerView) rootView);
  }
}
