/*
 * Wraps the invite-friends banner layout, exposing only its FrameLayout root because no child
 * views are bound. Inflation goes through bind, which just null-checks and casts the root.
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

public final class ViewInviteFriendsBannerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ViewInviteFriendsBannerBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewInviteFriendsBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewInviteFriendsBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for LayoutParams only. The root is returned unattached unless the
    // branch below adds it.
    View root = inflater.inflate(R.layout.view_invite_friends_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewInviteFriendsBannerBinding bind(@NonNull View rootView) {
    // Casting null would succeed, so this check is the only thing that stops a binding being
    // created with a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast requires the root element to be a FrameLayout.
    return new ViewInviteFriendsBannerBinding((FrameLayout) rootView);
  }
}
