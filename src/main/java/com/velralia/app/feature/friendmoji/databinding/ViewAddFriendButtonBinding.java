/*
 * Binds the view_add_friend_button layout: a FrameLayout root holding one ImageView, exposed as
 * viewAddFriendButton. Inflate overloads route through bind, which either returns a binding with
 * both views or throws.
 */
package com.velralia.app.feature.friendmoji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.feature.friendmoji.R;

public final class ViewAddFriendButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView viewAddFriendButton;

  private ViewAddFriendButtonBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView viewAddFriendButton) {
    this.rootView = rootView;
    this.viewAddFriendButton = viewAddFriendButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAddFriendButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAddFriendButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attachment is done below by addView, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.view_add_friend_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAddFriendButtonBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block gives one exit path for a failed lookup: break skips the return and falls
    // through to the exception built from id.
    missingId: {
      id = R.id.view_add_friend_button;
      ImageView viewAddFriendButton = ViewBindings.findChildViewById(rootView, id);
      if (viewAddFriendButton == null) {
        break missingId;
      }

      // Requires the inflated root to be a FrameLayout; another root type throws
      // ClassCastException.
      return new ViewAddFriendButtonBinding((FrameLayout) rootView, viewAddFriendButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
