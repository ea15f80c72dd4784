/*
 * Binds the fragment_navigation_friendmoji_creation layout, a single FrameLayout that is both the
 * root and the named child container. The inflate overloads inflate the layout and delegate to
 * bind, which only checks for null and casts, so both fields refer to one view.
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

public final class FragmentNavigationFriendmojiCreationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This field is identical to rootView, so anything added to this container is added directly to
   * the root.
   */
  @NonNull
  public final FrameLayout fragmentNavigationFriendmojiCreationChildContainer;

  private FragmentNavigationFriendmojiCreationBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fragmentNavigationFriendmojiCreationChildContainer) {
    this.rootView = rootView;
    this.fragmentNavigationFriendmojiCreationChildContainer = fragmentNavigationFriendmojiCreationChildContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNavigationFriendmojiCreationBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNavigationFriendmojiCreationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, and the root is attached by hand only when asked, so
    // parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_navigation_friendmoji_creation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNavigationFriendmojiCreationBinding bind(@NonNull View rootView) {
    // This guard turns a null argument into an immediate NullPointerException instead of a binding
    // whose fields are null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast assumes the layout's root is a FrameLayout and throws ClassCastException for any
    // other view.
    FrameLayout fragmentNavigationFriendmojiCreationChildContainer = (FrameLayout) rootView;

    return new FragmentNavigationFriendmojiCreationBinding((FrameLayout) rootView,
        fragmentNavigationFriendmojiCreationChildContainer);
  }
}
