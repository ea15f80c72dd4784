/*
 * Binds the fragment_navigation_create_contact_face layout, whose root is itself the container
 * FrameLayout, so no child lookup is needed. bind casts the root once and stores that same object
 * in both the private root field and the public container field.
 */
package com.velralia.app.feature.friendmoji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velralia.app.feature.friendmoji.R;

public final class FragmentNavigationCreateContactFaceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout fragmentNavigationCreateContactFaceContainer;

  private FragmentNavigationCreateContactFaceBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fragmentNavigationCreateContactFaceContainer) {
    this.rootView = rootView;
    this.fragmentNavigationCreateContactFaceContainer = fragmentNavigationCreateContactFaceContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNavigationCreateContactFaceBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNavigationCreateContactFaceBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation does not attach; the explicit addView below does, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_navigation_create_contact_face, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNavigationCreateContactFaceBinding bind(@NonNull View rootView) {
    // Without this check a null argument would pass the casts and produce a binding holding null;
    // here it fails at once with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a FrameLayout fails here with a ClassCastException.
    FrameLayout fragmentNavigationCreateContactFaceContainer = (FrameLayout) rootView;

    return new FragmentNavigationCreateContactFaceBinding((FrameLayout) rootView,
        fragmentNavigationCreateContactFaceContainer);
  }
}
