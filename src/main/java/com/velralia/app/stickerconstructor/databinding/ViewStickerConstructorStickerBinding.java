/*
 * Binds a single sticker item: a ShapeableImageView with id
 * view_constructor_sticker_emoji_item_image and a FrameLayout with id
 * view_constructor_sticker_emoji_progress. inflate adds R.layout.view_sticker_constructor_sticker
 * to a required parent and binds that parent, so getRoot is the parent itself. bind checks the
 * image first and the frame second and throws NullPointerException naming the first id it cannot
 * find, so any returned binding holds both views.
 */
package com.velralia.app.stickerconstructor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.velralia.app.stickerconstructor.R;

public final class ViewStickerConstructorStickerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ShapeableImageView viewConstructorStickerEmojiItemImage;

  @NonNull
  public final FrameLayout viewConstructorStickerEmojiProgress;

  private ViewStickerConstructorStickerBinding(@NonNull View rootView,
      @NonNull ShapeableImageView viewConstructorStickerEmojiItemImage,
      @NonNull FrameLayout viewConstructorStickerEmojiProgress) {
    this.rootView = rootView;
    this.viewConstructorStickerEmojiItemImage = viewConstructorStickerEmojiItemImage;
    this.viewConstructorStickerEmojiProgress = viewConstructorStickerEmojiProgress;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Throws NullPointerException with the message parent before inflating when parent is null, so
   * in that case nothing is added anywhere.
   */
  @NonNull
  public static ViewStickerConstructorStickerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_sticker_constructor_sticker, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewStickerConstructorStickerBinding bind(@NonNull View rootView) {
    // On a missing child, id holds the id reported in the exception.
    int id;
    // If the image view is absent the frame is never looked up, and the message names
    // view_constructor_sticker_emoji_item_image.
    missingId: {
      id = R.id.view_constructor_sticker_emoji_item_image;
      ShapeableImageView viewConstructorStickerEmojiItemImage = ViewBindings.findChildViewById(rootView, id);
      if (viewConstructorStickerEmojiItemImage == null) {
        break missingId;
      }

      id = R.id.view_constructor_sticker_emoji_progress;
      FrameLayout viewConstructorStickerEmojiProgress = ViewBindings.findChildViewById(rootView, id);
      if (viewConstructorStickerEmojiProgress == null) {
        break missingId;
      }

      return new ViewStickerConstructorStickerBinding(rootView, viewConstructorStickerEmojiItemImage, viewConstructorStickerEmojiProgress);
    }
    // Resolves the failing id to its package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
