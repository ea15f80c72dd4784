/*
 * Binds the fragment_navigation_emojis_view_pager_friendmoji layout, whose root is a FrameLayout
 * that is also its only named view. inflate builds the view tree and hands it to bind, which does
 * no id lookup, so the private root and the public container field point at the same FrameLayout.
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

public final class FragmentNavigationEmojisViewPagerFriendmojiBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is the same object as rootView because the container id sits on the root itself, so no
   * child search is made.
   */
  @NonNull
  public final FrameLayout fragmentNavigationEmojisViewPagerFriendmojiContainer;

  private FragmentNavigationEmojisViewPagerFriendmojiBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fragmentNavigationEmojisViewPagerFriendmojiContainer) {
    this.rootView = rootView;
    this.fragmentNavigationEmojisViewPagerFriendmojiContainer = fragmentNavigationEmojisViewPagerFriendmojiContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNavigationEmojisViewPagerFriendmojiBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNavigationEmojisViewPagerFriendmojiBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_navigation_emojis_view_pager_friendmoji, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNavigationEmojisViewPagerFriendmojiBinding bind(@NonNull View rootView) {
    // Without this check, casting null would succeed and the binding would hold two null fields.
    // With it, a null root fails at once with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any type other than FrameLayout throws ClassCastException here.
    FrameLayout fragmentNavigationEmojisViewPagerFriendmojiContainer = (FrameLayout) rootView;

    return new FragmentNavigationEmojisViewPagerFriendmojiBinding((FrameLayout) rootView,
        fragmentNavigationEmojisViewPagerFriendmojiContainer);
  }
}
