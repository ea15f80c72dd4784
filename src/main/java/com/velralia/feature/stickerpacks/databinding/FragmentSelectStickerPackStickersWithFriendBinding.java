/*
 * Binds the select-stickers-with-friend layout, a ConstraintLayout root containing a back button
 * container, a FrameLayout for an emoji grid, a back image and a title text. Either inflate
 * overload creates the view tree detached, attaches it to the parent only on request, and then
 * hands it to bind. bind resolves the four ids in order and throws an exception naming the first
 * one that is absent.
 */
package com.velralia.feature.stickerpacks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.feature.stickerpacks.R;

public final class FragmentSelectStickerPackStickersWithFriendBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout backButtonContainer;

  @NonNull
  public final FrameLayout fragmentEmojisGrid;

  @NonNull
  public final ImageView imageBackBtn;

  @NonNull
  public final TextView titleBackToList;

  private FragmentSelectStickerPackStickersWithFriendBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout backButtonContainer, @NonNull FrameLayout fragmentEmojisGrid,
      @NonNull ImageView imageBackBtn, @NonNull TextView titleBackToList) {
    this.rootView = rootView;
    this.backButtonContainer = backButtonContainer;
    this.fragmentEmojisGrid = fragmentEmojisGrid;
    this.imageBackBtn = imageBackBtn;
    this.titleBackToList = titleBackToList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectStickerPackStickersWithFriendBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectStickerPackStickersWithFriendBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets parent supply layout params for the root,
    // which is why parent is passed here even though it is not attached at this point.
    View root = inflater.inflate(R.layout.fragment_select_sticker_pack_stickers_with_friend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectStickerPackStickersWithFriendBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in the order backButtonContainer, fragmentEmojisGrid, imageBackBtn,
    // titleBackToList. If imageBackBtn is absent, id holds R.id.imageBackBtn at the break, and the
    // exception names that entry even if titleBackToList is also missing.
    missingId: {
      id = R.id.backButtonContainer;
      ConstraintLayout backButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (backButtonContainer == null) {
        break missingId;
      }

      id = R.id.fragmentEmojisGrid;
      FrameLayout fragmentEmojisGrid = ViewBindings.findChildViewById(rootView, id);
      if (fragmentEmojisGrid == null) {
        break missingId;
      }

      id = R.id.imageBackBtn;
      ImageView imageBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (imageBackBtn == null) {
        break missingId;
      }

      id = R.id.titleBackToList;
      TextView titleBackToList = ViewBindings.findChildViewById(rootView, id);
      if (titleBackToList == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type fails here with a
      // ClassCastException, after all four children were found.
      return new FragmentSelectStickerPackStickersWithFriendBinding((ConstraintLayout) rootView,
          backButtonContainer, fragmentEmojisGrid, imageBackBtn, titleBackToList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
