/*
 * Binds the fragment_navigation_create_first_face layout, whose root FrameLayout is itself the one
 * named container, fragmentNavigationEmojiStartupChildContainer. bind performs no child lookup, so
 * it cannot fail with a missing-view error; it only rejects a null root and casts it.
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

public final class FragmentNavigationCreateFirstFaceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Refers to the same object as rootView, so getRoot() and this field give the same FrameLayout.
   */
  @NonNull
  public final FrameLayout fragmentNavigationEmojiStartupChildContainer;

  private FragmentNavigationCreateFirstFaceBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fragmentNavigationEmojiStartupChildContainer) {
    this.rootView = rootView;
    this.fragmentNavigationEmojiStartupChildContainer = fragmentNavigationEmojiStartupChildContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNavigationCreateFirstFaceBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNavigationCreateFirstFaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_navigation_create_first_face, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNavigationCreateFirstFaceBinding bind(@NonNull View rootView) {
    // An explicit runtime check, since @NonNull does not stop a null argument; the message is just
    // "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The same view is passed twice, as root and as container; the cast throws ClassCastException
    // if it is not a FrameLayout.
    return new FragmentNavigationCreateFirstFaceBinding((FrameLayout) rootView,
        (FrameLayout) rootView);
  }
}
