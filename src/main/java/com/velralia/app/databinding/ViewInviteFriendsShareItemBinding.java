/*
 * Wraps the share-item layout and holds typed references to its arrow icon, leading icon and
 * title, so callers reach those views without repeated lookups. Either inflate overload inflates
 * the layout and passes the new root to bind. bind resolves the three children by id and throws,
 * naming the first missing id. bind can also be called on a view that was inflated elsewhere, as
 * long as its root is a ConstraintLayout.
 */
package com.velralia.app.databinding;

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

import com.velralia.app.R;

public final class ViewInviteFriendsShareItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView viewInviteFriendsShareItemArrow;

  @NonNull
  public final ImageView viewInviteFriendsShareItemIcon;

  @NonNull
  public final TextView viewInviteFriendsShareItemTitle;

  private ViewInviteFriendsShareItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView viewInviteFriendsShareItemArrow,
      @NonNull ImageView viewInviteFriendsShareItemIcon,
      @NonNull TextView viewInviteFriendsShareItemTitle) {
    this.rootView = rootView;
    this.viewInviteFriendsShareItemArrow = viewInviteFriendsShareItemArrow;
    this.viewInviteFriendsShareItemIcon = viewInviteFriendsShareItemIcon;
    this.viewInviteFriendsShareItemTitle = viewInviteFriendsShareItemTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewInviteFriendsShareItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewInviteFriendsShareItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets parent supply the root's layout params, and
    // the view is added by hand below. If attachToParent is true, parent must be non-null, or the
    // addView call throws a NullPointerException.
    View root = inflater.inflate(R.layout.view_invite_friends_share_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewInviteFriendsShareItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id in id before searching, so a break from this block leaves id naming
    // the first view not found. No binding is built until all three views exist.
    missingId: {
      id = R.id.view_invite_friends_share_item_arrow;
      ImageView viewInviteFriendsShareItemArrow = ViewBindings.findChildViewById(rootView, id);
      if (viewInviteFriendsShareItemArrow == null) {
        break missingId;
      }

      id = R.id.view_invite_friends_share_item_icon;
      ImageView viewInviteFriendsShareItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (viewInviteFriendsShareItemIcon == null) {
        break missingId;
      }

      id = R.id.view_invite_friends_share_item_title;
      TextView viewInviteFriendsShareItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewInviteFriendsShareItemTitle == null) {
        break missingId;
      }

      return new ViewInviteFriendsShareItemBinding((ConstraintLayout) rootView,
          viewInviteFriendsShareItemArrow, viewInviteFriendsShareItemIcon,
          viewInviteFriendsShareItemTitle);
    }
    // getResourceName turns the numeric id into its full name in package:type/entry form, for
    // example package:id/view_invite_friends_share_item_title when only the title is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
