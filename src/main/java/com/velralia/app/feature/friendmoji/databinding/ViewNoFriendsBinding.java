/*
 * Wraps the view_no_friends layout, whose root must be a FrameLayout. The binding exposes no child
 * views, only the root through getRoot.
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

public final class ViewNoFriendsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ViewNoFriendsBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewNoFriendsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNoFriendsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_no_friends, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNoFriendsBinding bind(@NonNull View rootView) {
    // This is the only check bind makes, since there are no child ids to verify. A null root fails
    // fast with an NPE naming rootView, and any non-null FrameLayout is accepted.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException when the supplied or inflated root is not a FrameLayout.
    return new ViewNoFriendsBinding((FrameLayout) rootView);
  }
}
