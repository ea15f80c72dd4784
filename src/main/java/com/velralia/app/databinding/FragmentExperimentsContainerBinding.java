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
 * Binds a layout whose root FrameLayout is also its single exposed view,
 * fragmentExperimentsContainer, so both fields refer to the same instance. bind performs no id
 * lookups; it rejects null and casts the root.
 */
public final class FragmentExperimentsContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout fragmentExperimentsContainer;

  private FragmentExperimentsContainerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fragmentExperimentsContainer) {
    this.rootView = rootView;
    this.fragmentExperimentsContainer = fragmentExperimentsContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExperimentsContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no container's layout params are applied to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExperimentsContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated unattached so that bind receives the layout's root. Adding it to
    // parent needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_experiments_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExperimentsContainerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type fails this cast.
    FrameLayout fragmentExperimentsContainer = (FrameLayout) rootView;

    return new FragmentExperimentsContainerBinding((FrameLayout) rootView,
        fragmentExperimentsContainer);
  }
}
