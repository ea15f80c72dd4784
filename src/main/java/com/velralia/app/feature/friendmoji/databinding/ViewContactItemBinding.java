/*
 * Binds the view_contact_item layout: a MaterialCardView root holding eight named children (a
 * MaterialProgressBar, two ImageViews, two ShapeableImageViews, two TextViews and a
 * MaterialButton). Each child is exposed as a public final field so callers can update the row
 * without further lookups. bind resolves all eight in a fixed order and either returns a complete
 * binding or throws for the first absent view. No partially filled binding is ever built.
 */
package com.velralia.app.feature.friendmoji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.velralia.app.feature.friendmoji.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public final class ViewContactItemBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialProgressBar viewContactItemAddFriendProgress;

  @NonNull
  public final ImageView viewContactItemArrow;

  @NonNull
  public final ShapeableImageView viewContactItemContactImage;

  @NonNull
  public final TextView viewContactItemContactName;

  @NonNull
  public final ShapeableImageView viewContactItemDefaultImage;

  @NonNull
  public final ImageView viewContactItemEdit;

  @NonNull
  public final TextView viewContactItemMakeAvatarText;

  @NonNull
  public final MaterialButton viewContactItemSendBtn;

  /**
   * Private: instances come only from bind, which guarantees every argument is non-null.
   */
  private ViewContactItemBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialProgressBar viewContactItemAddFriendProgress,
      @NonNull ImageView viewContactItemArrow,
      @NonNull ShapeableImageView viewContactItemContactImage,
      @NonNull TextView viewContactItemContactName,
      @NonNull ShapeableImageView viewContactItemDefaultImage, @NonNull ImageView viewContactItemEdit,
      @NonNull TextView viewContactItemMakeAvatarText,
      @NonNull MaterialButton viewContactItemSendBtn) {
    this.rootView = rootView;
    this.viewContactItemAddFriendProgress = viewContactItemAddFriendProgress;
    this.viewContactItemArrow = viewContactItemArrow;
    this.viewContactItemContactImage = viewContactItemContactImage;
    this.viewContactItemContactName = viewContactItemContactName;
    this.viewContactItemDefaultImage = viewContactItemDefaultImage;
    this.viewContactItemEdit = viewContactItemEdit;
    this.viewContactItemMakeAvatarText = viewContactItemMakeAvatarText;
    this.viewContactItemSendBtn = viewContactItemSendBtn;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewContactItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewContactItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; the attachToParent branch below calls addView, so a null parent
    // is only allowed with false.
    View root = inflater.inflate(R.layout.view_contact_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewContactItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in constructor-argument order. id is set before each one, so a break leaves it
    // pointing at the failed view.
    missingId: {
      id = R.id.view_contact_item_add_friend_progress;
      // The generic lookup assigns without a type check, so a view of another class under this ID
      // throws ClassCastException rather than reaching the missing-view path.
      MaterialProgressBar viewContactItemAddFriendProgress = ViewBindings.findChildViewById(rootView, id);
      if (viewContactItemAddFriendProgress == null) {
        break missingId;
      }

      id = R.id.view_contact_item_arrow;
      ImageView viewContactItemArrow = ViewBindings.findChildViewById(rootView, id);
      if (viewContactItemArrow == null) {
        break missingId;
      }

      id = R.id.view_contact_item_contact_image;
      // The contact image and the default image are both ShapeableImageViews and separate required
      // children; if either is missing, the bind aborts.
      ShapeableImageView viewContactItemContactImage = ViewBindings.findChildViewById(rootView, id);
      if (viewContactItemContactImage == null) {
        break missingId;
      }

      id = R.id.view_contact_item_contact_name;
      TextView viewContactItemContactName = ViewBindings.findChildViewById(rootView, id);
      if (viewContactItemContactName == null) {
        break missingId;
      }

      id = R.id.view_contact_item_default_image;
      // Worked case: if the first four views resolve but view_contact_item_default_image is
      // absent, id holds that ID here and the break fires. The edit, text and send-button lookups
      // are then skipped.
      ShapeableImageView viewContactItemDefaultImage = ViewBindings.findChildViewById(rootView, id);
      if (viewContactItemDefaultImage == null) {
        break missingId;
      }

      id = R.id.view_contact_item_edit;
      ImageView viewContactItemEdit = ViewBindings.findChildViewById(rootView, id);
      if (viewContactItemEdit == null) {
        break missingId;
      }

      id = R.id.view_contact_item_make_avatar_text;
      TextView viewContactItemMakeAvatarText = ViewBindings.findChildViewById(rootView, id);
      if (viewContactItemMakeAvatarText == null) {
        break missingId;
      }

      id = R.id.view_contact_item_send_btn;
      MaterialButton viewContactItemSendBtn = ViewBindings.findChildViewById(rootView, id);
      if (viewContactItemSendBtn == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; the cast requires the root to be a
      // MaterialCardView.
      return new ViewContactItemBinding((MaterialCardView) rootView,
          viewContactItemAddFriendProgress, viewContactItemArrow, viewContactItemContactImage,
          viewContactItemContactName, viewContactItemDefaultImage, viewContactItemEdit,
          viewContactItemMakeAvatarText, viewContactItemSendBtn);
    }
    // Converts the failing ID to its full resource name, for example
    // package:id/view_contact_item_send_btn when only the send button is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
