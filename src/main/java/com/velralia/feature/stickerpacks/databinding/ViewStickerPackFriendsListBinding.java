/*
 * Binds a layout that consists only of a RecyclerView, so the root view and the single exposed
 * list are the same object. inflate creates the view without attaching it, adds it to parent only
 * when asked, and bind wraps it after a null check.
 */
package com.velralia.feature.stickerpacks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.velralia.feature.stickerpacks.R;

public final class ViewStickerPackFriendsListBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView viewStickerPackFriendsList;

  private ViewStickerPackFriendsListBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView viewStickerPackFriendsList) {
    this.rootView = rootView;
    this.viewStickerPackFriendsList = viewStickerPackFriendsList;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStickerPackFriendsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewStickerPackFriendsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_sticker_pack_friends_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewStickerPackFriendsListBinding bind(@NonNull View rootView) {
    // No child lookups happen here, so a null root is the only failure checked; a root that is not
    // a RecyclerView throws ClassCastException at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RecyclerView viewStickerPackFriendsList = (RecyclerView) rootView;

    // Both constructor arguments are the same instance, so viewStickerPackFriendsList and
    // getRoot() return one view.
    return new ViewStickerPackFriendsListBinding((RecyclerView) rootView,
        viewStickerPackFriendsList);
  }
}
