/*
 * Binds the fragment_navigation_emoji_update layout, where the root FrameLayout doubles as
 * fragmentNavigationEmojiUpdateChildContainer. inflate goes through bind, and bind does no ID
 * lookup: it only rejects a null root and casts it, so no missing-view exception can arise.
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

public final class FragmentNavigationEmojiUpdateBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Points at the root view itself, so it and getRoot() return one and the same FrameLayout.
   */
  @NonNull
  public final FrameLayout fragmentNavigationEmojiUpdateChildContainer;

  private FragmentNavigationEmojiUpdateBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fragmentNavigationEmojiUpdateChildContainer) {
    this.rootView = rootView;
    this.fragmentNavigationEmojiUpdateChildContainer = fragmentNavigationEmojiUpdateChildContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNavigationEmojiUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNavigationEmojiUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_navigation_emoji_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNavigationEmojiUpdateBinding bind(@NonNull View rootView) {
    // Checked at runtime because the @NonNull annotation alone does not block a null argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Root and container receive the same object; a root that is not a FrameLayout throws
    // ClassCastException here.
    return new FragmentNavigationEmojiUpdateBinding((FrameLayout) rootView,
        (FrameLayout) rootView);
  }
}
