/*
 * Wraps a small selector layout with a faces view above a stickers view, both custom widgets from
 * elsewhere in the app. inflate creates the layout and calls bind. bind finds both children by id
 * and throws a NullPointerException naming the first one missing, so both fields are always set.
 */
package com.velralia.app.feature.zazzle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.feature.friendmoji.FriendmojiTopView;
import com.velralia.app.feature.zazzle.R;
import com.velralia.app.widgets.EmojisView;

public final class ViewZazzleFriendmojiStickerSelectorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FriendmojiTopView faces;

  @NonNull
  public final EmojisView stickers;

  private ViewZazzleFriendmojiStickerSelectorBinding(@NonNull ConstraintLayout rootView,
      @NonNull FriendmojiTopView faces, @NonNull EmojisView stickers) {
    this.rootView = rootView;
    this.faces = faces;
    this.stickers = stickers;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewZazzleFriendmojiStickerSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewZazzleFriendmojiStickerSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done here rather than by the inflater, so bind receives the inflated view
    // itself. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.view_zazzle_friendmoji_sticker_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewZazzleFriendmojiStickerSelectorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // faces is looked up before stickers. If faces is missing, id is R.id.faces, and stickers is
    // not searched at all.
    missingId: {
      id = R.id.faces;
      FriendmojiTopView faces = ViewBindings.findChildViewById(rootView, id);
      if (faces == null) {
        break missingId;
      }

      id = R.id.stickers;
      EmojisView stickers = ViewBindings.findChildViewById(rootView, id);
      if (stickers == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout, which throws if the layout's root is another type.
      return new ViewZazzleFriendmojiStickerSelectorBinding((ConstraintLayout) rootView, faces,
          stickers);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
