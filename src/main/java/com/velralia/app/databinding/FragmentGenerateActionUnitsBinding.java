package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velralia.app.R;

/**
 * Wraps the generate action units layout, whose root FrameLayout doubles as its only named view,
 * fragmentGenerateActionUnits. inflate loads the layout unattached and hands the root to bind,
 * which checks for null and casts without searching for children.
 */
public final class FragmentGenerateActionUnitsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout fragmentGenerateActionUnits;

  private FragmentGenerateActionUnitsBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fragmentGenerateActionUnits) {
    this.rootView = rootView;
    this.fragmentGenerateActionUnits = fragmentGenerateActionUnits;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGenerateActionUnitsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGenerateActionUnitsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent only controls the later addView call. Passing true with a null parent throws
    // there.
    View root = inflater.inflate(R.layout.fragment_generate_action_units, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGenerateActionUnitsBinding bind(@NonNull View rootView) {
    // Runtime guard for callers that ignore the @NonNull annotation.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // This is the same reference as rootView, so getRoot and this field are interchangeable.
    FrameLayout fragmentGenerateActionUnits = (FrameLayout) rootView;

    return new FragmentGenerateActionUnitsBinding((FrameLayout) rootView,
        fragmentGenerateActionUnits);
  }
}
