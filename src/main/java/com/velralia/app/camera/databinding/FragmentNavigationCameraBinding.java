/*
 * Wraps the navigation-camera layout, whose root is itself the only view it exposes, so bind does
 * no child lookups and just checks the root for null and casts it.
 */
package com.velralia.app.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velralia.app.camera.R;

public final class FragmentNavigationCameraBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout fragmentNavigationCamera;

  private FragmentNavigationCameraBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fragmentNavigationCamera) {
    this.rootView = rootView;
    this.fragmentNavigationCamera = fragmentNavigationCamera;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNavigationCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNavigationCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_navigation_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNavigationCameraBinding bind(@NonNull View rootView) {
    // Explicit null check, because no lookup happens here that would otherwise fail on a null
    // root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The exposed field and rootView are the same object; a root that is not a FrameLayout throws
    // ClassCastException here.
    FrameLayout fragmentNavigationCamera = (FrameLayout) rootView;

    return new FragmentNavigationCameraBinding((FrameLayout) rootView, fragmentNavigationCamera);
  }
}
