/*
 * Wraps a recycler-item layout that is inflated directly into a caller's container, exposing a
 * hashtag TextView and a MaskableFrameLayout. As with other attach-only layouts, the container
 * passed to inflate becomes the root that getRoot returns. bind resolves the TextView first, then
 * the background layout, and throws naming whichever is found missing first.
 */
package com.velralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velralia.app.R;
import com.velralia.app.views.MaskableFrameLayout;

public final class ViewEmojiTagRecyclerItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView textViewHashtag;

  /**
   * MaskableFrameLayout is an app view class, so the layout must declare that class under this ID.
   */
  @NonNull
  public final MaskableFrameLayout viewEmojiTagRecyclerItemBackground;

  private ViewEmojiTagRecyclerItemBinding(@NonNull View rootView,
      @NonNull TextView textViewHashtag,
      @NonNull MaskableFrameLayout viewEmojiTagRecyclerItemBackground) {
    this.rootView = rootView;
    this.textViewHashtag = textViewHashtag;
    this.viewEmojiTagRecyclerItemBackground = viewEmojiTagRecyclerItemBackground;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEmojiTagRecyclerItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected even though it is annotated @NonNull, since the annotation does
    // not stop null at runtime.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This overload attaches the inflated views to parent, so the method binds parent rather than
    // a separate layout root.
    inflater.inflate(R.layout.view_emoji_tag_recycler_item, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewEmojiTagRecyclerItemBinding bind(@NonNull View rootView) {
    // Holds textViewHashtag's ID during the first lookup and the background's ID during the
    // second. If both are missing, the message names textViewHashtag.
    int id;
    missingId: {
      id = R.id.textViewHashtag;
      TextView textViewHashtag = ViewBindings.findChildViewById(rootView, id);
      if (textViewHashtag == null) {
        break missingId;
      }

      id = R.id.view_emoji_tag_recycler_item_background;
      MaskableFrameLayout viewEmojiTagRecyclerItemBackground = ViewBindings.findChildViewById(rootView, id);
      if (viewEmojiTagRecyclerItemBackground == null) {
        break missingId;
      }

      // The root is kept as a plain View, so no cast is needed and any container type works.
      return new ViewEmojiTagRecyclerItemBinding(rootView, textViewHashtag,
          viewEmojiTagRecyclerItemBackground);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
