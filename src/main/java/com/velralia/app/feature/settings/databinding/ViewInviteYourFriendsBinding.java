/*
 * Binds the invite-your-friends layout: a ConstraintLayout root with one ImageView and one
 * TextView. Both inflate overloads build the tree and delegate to bind. bind finds the image and
 * then the title by id, and returns an immutable binding only when both are present.
 */
package com.velralia.app.feature.settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.feature.settings.R;

public final class ViewInviteYourFriendsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Set once through the private constructor, so a binding cannot be created without both children
   * resolved.
   */
  @NonNull
  public final ImageView viewInviteYourFriendsImage;

  @NonNull
  public final TextView viewInviteYourFriendsTitle;

  private ViewInviteYourFriendsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView viewInviteYourFriendsImage, @NonNull TextView viewInviteYourFriendsTitle) {
    this.rootView = rootView;
    this.viewInviteYourFriendsImage = viewInviteYourFriendsImage;
    this.viewInviteYourFriendsTitle = viewInviteYourFriendsTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewInviteYourFriendsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewInviteYourFriendsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. Attachment happens below, at most once, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.view_invite_your_friends, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewInviteYourFriendsBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    // The image is searched first. If it is missing, the title is never searched and the error
    // names the image id.
    missingId: {
      id = R.id.view_invite_your_friends_image;
      ImageView viewInviteYourFriendsImage = ViewBindings.findChildViewById(rootView, id);
      if (viewInviteYourFriendsImage == null) {
        break missingId;
      }

      id = R.id.view_invite_your_friends_title;
      TextView viewInviteYourFriendsTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewInviteYourFriendsTitle == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a ConstraintLayout, otherwise it throws
      // ClassCastException.
      return new ViewInviteYourFriendsBinding((ConstraintLayout) rootView,
          viewInviteYourFriendsImage, viewInviteYourFriendsTitle);
    }
    // For example, with the image present and the title absent, id is
    // view_invite_your_friends_title, and its resource name completes the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
