/*
 * Binds the fragment_navigation_main layout, whose root FrameLayout is also exposed as
 * fragmentNavigationMainChildContainer. Both inflate paths pass the inflated root to bind, which
 * returns a binding with both fields set to that one view.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velralia.app.R;

public final class FragmentNavigationMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This field holds the same view as rootView, because no child lookup is made.
   */
  @NonNull
  public final FrameLayout fragmentNavigationMainChildContainer;

  private FragmentNavigationMainBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fragmentNavigationMainChildContainer) {
    this.rootView = rootView;
    this.fragmentNavigationMainChildContainer = fragmentNavigationMainChildContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNavigationMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNavigationMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to parent only when attachToParent is true, and parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.fragment_navigation_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNavigationMainBinding bind(@NonNull View rootView) {
    // A null root throws here with the message "rootView" and never reaches the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a FrameLayout throws ClassCastException.
    FrameLayout fragmentNavigationMainChildContainer = (FrameLayout) rootView;

    return new FragmentNavigationMainBinding((FrameLayout) rootView,
        fragmentNavigationMainChildContainer);
  }
}
